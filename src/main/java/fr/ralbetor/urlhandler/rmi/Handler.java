package fr.ralbetor.urlhandler.rmi;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URLHandler de protocol : rmi
 *
 */
public class Handler extends URLStreamHandler
{

/**
 * @see URLStreamHandler#openConnection(URL)
 * retourn une instance de <code>RmiURLConnection</code>
 */
protected URLConnection openConnection(URL u) throws IOException
{
	// Each call returns a new, unconnected connection; the file is resolved only on connect.
	return new RmiURLConnection(u);
}

public static void main(String args[])
{
	try
	{
		// Makes URL look up the handler under fr.ralbetor.urlhandler.<protocol>.Handler, so it must be
		// set before the rmi: URLs below are built.
		System.setProperty("java.protocol.handler.pkgs","fr.ralbetor.urlhandler");

		// recupere toutes les dependances de bersoNG
		URLClassLoader cl = new MonURLClassLoader(new URL[]{
			new URL("rmi:<hostserver/service>/BersoNG/lib/bersoNG.jar"),
			new URL("rmi:<hostserver/service>/DeliComponents/lib/robot_JVM130.jar"),
			new URL("rmi:<hostserver/service>/DeliComponents/lib/delicomponents_JVM130.jar"),
			new URL("rmi:<hostserver/service>/Deli_redist/ib12/infobus.jar"),
			new URL("rmi:<hostserver/service>/Deli_redist/concurrent_1_2_6/lib/concurrent_JVM_130.jar"),
			new URL("rmi:<hostserver/service>/Deli_redist/xml4j_1_1_16/xml4j_1_1_16.jar")
		});

		// The class is loaded through the rmi: loader, so its jars are read from the local paths
		// that follow '>'.
		Class bersocl = cl.loadClass("com.seso.bersong.appli.BersoNG");

		// chargement de la properties du repertoire racine de l'application
		System.setProperty("fr.ralbetor.application.install.dir","/BersoNG");

		// lance bersoNG
		Object bersoNG = bersocl.newInstance();
		// main is looked up as main(String[]) and gets this program's own arguments; it is called
		// on an instance although a static main would ignore it.
		Class[] paramTypes = new Class[]{String[].class};
		Method main = bersocl.getMethod("main",paramTypes);
		Object[] paramList = new Object[]{args};
		main.invoke(bersoNG,paramList);
		System.out.println("fin du main");
	}
	catch (Exception e)
	{
		// Any failure, including a missing jar or class, is only printed; the program does not
		// exit with an error.
		e.printStackTrace();
	}
}
private static class MonURLClassLoader extends URLClassLoader
{
	public MonURLClassLoader(URL[] urls)
	{
		super(urls);
	}
}
}
