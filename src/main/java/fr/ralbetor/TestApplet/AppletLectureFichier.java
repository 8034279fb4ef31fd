/*
 * Checks whether the running code may open one file and prints each step to standard output. init
 * picks the path: a fixed location when isStandalone is set, otherwise the applet parameter
 * "fileName". start then tries to open that file. main takes the browser's place by showing a
 * zero-size Frame, setting isStandalone, and calling init and then start. The stream is opened and
 * closed at once, and nothing is read.
 */
package fr.ralbetor.TestApplet;

import java.applet.Applet;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AppletLectureFichier extends Applet
{
  /**
   * Only initialiserAttributs reads this, so it must be set before init.
   */
  boolean isStandalone = false;
  String fileName = null;
	
  @Override
  public void init()
  {
    try
    {
      // Any exception is printed rather than thrown. fileName then stays null, and start does
      // nothing.
      initialiserAttributs();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
	
  @Override
  public void start() 
  {
    ouvrirFichier();  
  }
  
  @Override
  public void stop()
  {
  }

  @Override
  public void destroy()
  {
  }

  @Override
  public String getAppletInfo()
  {
    return "Information applet";
  }

  @Override
  public String[][] getParameterInfo()
  {
    return null;
  }

  public static void main(String[] args) 
  {
    AppletLectureFichier applet = new AppletLectureFichier();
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
      // This check only reports. The open below runs either way, so a missing file ends in the
      // FileNotFoundException branch.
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
        // Returning here skips both the success message and the closing marker.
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
}
