package fr.ralbetor.loader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Lit le contenu des entrees d'un fichier jar (ou zip).
 */
public class JarResources
{
	private final String jarPath;

	public JarResources(String jarPath)
	{
		this.jarPath = jarPath;
	}

	/**
	 * Retourne les octets de l'entree name ("a/b/C.class"), null si le jar ne la contient pas.
	 */
	public byte[] getResource(String name) throws IOException
	{
		// The jar is opened on each call and closed in finally, so no file handle is held between
		// calls, but each call pays the cost of opening it.
		JarFile jar = new JarFile(jarPath);
		try
		{
			ZipEntry entry = jar.getEntry(name);
			if (entry == null)
				return null;
			InputStream in = jar.getInputStream(entry);
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				// read blocks until at least one byte is available or returns -1 at the end, so
				// the loop stops only at the end of the entry.
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				return out.toByteArray();
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			jar.close();
		}
	}
}
