/*
 * Runs the same file-open check as the non-threaded applet, but on a worker thread that start
 * waits for. doStart raises doFlagStart, starts a Thread on this Runnable, polls until that thread
 * ends, then lowers the flag. run opens the file only while the flag is up. main sets isStandalone
 * before calling init and start, because init chooses the path from that flag.
 */
package fr.ralbetor.TestApplet;

import java.applet.Applet;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AppletThreadLectureFichier extends Applet implements Runnable
{
  boolean isStandalone = false;
  String fileName = null;
  /**
   * Gate for run. It is true only while doStart is waiting, so a call to run at any other time
   * does nothing.
   */
  private boolean doFlagStart = false;
	
  public void init()
  {
    try
    {
      initialiserAttributs();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
	
  public void start() 
  {
    doStart();
  }
  
  public void stop()
  {
  }

  public void destroy()
  {
  }

  public String getAppletInfo()
  {
    return "Information applet";
  }

  public String[][] getParameterInfo()
  {
    return null;
  }

  public static void main(String[] args) 
  {
    AppletThreadLectureFichier applet = new AppletThreadLectureFichier();
    Frame frame = new Frame();
    frame.setTitle("Frame de debug");
    frame.setSize(0,0);
    frame.setVisible(true);
    applet.isStandalone = true;
    applet.init();
    applet.start();
  }
  
  private void initialiserAttributs()
  {
    if(isStandalone) 
      fileName = "c:/DeliSrcPath/fr/ralbetor/TestApplet/fichierTest.txt"; 
    else
      fileName = getParameter("fileName");
    System.out.println("fileName : " + fileName);
  }
  
  private void ouvrirFichier()                                                    
  { 
    if(fileName != null)
    {
      System.out.println("---debut test");
      File f = new File(fileName);
      if(f.exists())
        System.out.println("le fichier " + fileName + " existe.");
      else
        System.out.println("le fichier " + fileName + " n\'existe pas !!");
      try 
      {
        FileInputStream fileInputStream = new FileInputStream(f);
        System.out.println("---la lecture se ferait ici");
        fileInputStream.close();
      } 
      catch(FileNotFoundException FileNotFoundExc) 
      {
        System.out.println("ERREUR (FileNotFoundException) : L\'APPLET N\'EST PAS SUR");
        FileNotFoundExc.printStackTrace();
        return;
      } 
      catch(IOException IOExc) 
      {
        System.out.println("ERREUR (IOException) : L\'APPLET N\'EST PAS SUR");
        IOExc.printStackTrace();
        return;
      }
      if(isStandalone) 
        System.out.println("fonctionne en standalone, tester l\'applet depuis une page HTML"); 
      else
        System.out.println("L\'APPLET EST SUR");
      System.out.println("---fin test");
    }
  }
  
  public void run()
  {
    if(doFlagStart)
      ouvrirFichier();  
  }
  
  private void doStart()
  {
    // The flag is set before Thread.start, which makes the true value visible to the new thread.
    doFlagStart = true;
    doThread();
    // The flag is lowered only after the worker has ended, so it cannot cut the check short.
    doFlagStart = false;
  }
    
  private void doThread()
  {
    Thread printThread = new Thread(this);
    printThread.start();
    // Polls every 50 ms until the worker dies, so start blocks until the check ends. An interrupt
    // is ignored and polling continues.
    while(printThread.isAlive())
    {
      try{Thread.sleep(50);}catch(InterruptedException e){}
    }
  }
}
