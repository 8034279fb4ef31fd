/*
 * Abstract Swing panel that declares the contract a graphic view must meet: interactors, views,
 * selectable layers, display modes, data dimensions and graphic bags. The class itself implements
 * only a few things: an identity-on-X flag, the mark target ordinate and label offset, a static
 * helper that counts quarter turns between two orientations, and a screen capture of the displayed
 * view to a file. Subclasses own all other state. The capture can run on the caller's thread or be
 * posted to the Swing event queue.
 */
package fr.ralbetor.graphic;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;

import java.awt.AWTException;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A PanelView supervise the visualization of GraphicBag.
 */
public abstract class PanelView extends JPanel {

  public final static String ZOOM_EVENT="zoom";
  public final static String UNZOOM_EVENT="unzoom";

  /**
   * The four origin constants are consecutive values from 0 to 3, each built as an offset from
   * ORIGINE_BG.
   */
  public static final int ORIGINE_BG=0; // Bas Gauche
  public static final int ORIGINE_BD=ORIGINE_BG+1; // Bas Droit
  public static final int ORIGINE_HG=ORIGINE_BG+2; // Haut Gauche
  public static final int ORIGINE_HD=ORIGINE_BG+3; // Haut Droite

  /**
   * Interactor modes start at 1, so 0 matches none of them.
   */
  public static final int INTERACTOR_MODE_SELECTION=1;
  public static final int INTERACTOR_MODE_ZOOM=2;
  public static final int INTERACTOR_MODE_MOVE=3;

  /**
   * Public, so it can be read or written directly as well as through getTransformIdentityOnX and
   * setTransformIdentityOnX; it starts false.
   */
  public boolean transformIdentityOnX=false;

  /**
   * Both mark values start at 0 and are stored without any range check.
   */
  private int markTargetY=0; // ordonnee de la cible du marqueur
  private int markLabelOffsetY=0; // depalcement du label du marqueur

  ////////////////////////////////////////////////////////////////////////////
  //
  // Pour les Interactors
  //
  ////////////////////////////////////////////////////////////////////////////

  public abstract int getInteractorMode();
  public abstract void setInteractorMode(int interactorMode);

  public abstract void addInteractor(Interactor interactor);
  public abstract void removeInteractor(Interactor interactor);
  public abstract void removeAllInteractor();
  public abstract Iterator getInteractors();

  /**
   * Ajoute a la liste de vues données, celle passée en parametre et
   * l'affiche.
   */
  public abstract void addView(GraphicBagView graphicBagV);

  /**
   * Renvoie un iterateur sur la liste des View(s) données.
   */
  public abstract Iterator getViews();

  ////////////////////////////////////////////////////////////////////////////
  //
  // Gestion des couches
  //
  ////////////////////////////////////////////////////////////////////////////

  public abstract void setDefaultLayerSelected(String[] defaultLayersId);

  public abstract void setLayersUsedForInterval(String[] layersUsedIntervalId);
  public abstract String[] getLayersUsedForInterval(int layerUsedIntervalId);

  public abstract void addSelectedLayer(String id);

  public abstract Iterator getSelectedLayers(int indInterval);
  public abstract void removeSelectedLayer(String id);

  ////////////////////////////////////////////////////////////////////////////
  //
  // Modes d'affichages
  //
  ////////////////////////////////////////////////////////////////////////////

  public abstract void setIsometrique(boolean b) throws PropertyVetoException;

  public abstract int getDisplayMode();
  public abstract void setDisplayMode(int dm) throws PropertyVetoException;
  public abstract boolean getIsometrique();

  ////////////////////////////////////////////////////////////////////////////
  //
  // Gestion des dimensions
  //
  ////////////////////////////////////////////////////////////////////////////

  public abstract void setDimensions(DataDimension[] dimPossible);
  public abstract DataDimension[] getDimensions();
  public abstract String[] getDimensionsId();
  public abstract void setDataItemName(String itemsName[])
  throws PropertyVetoException;

  ////////////////////////////////////////////////////////////////////////////
  //
  // Gestion des calques dessinnables
  //
  ////////////////////////////////////////////////////////////////////////////

  public abstract void addGraphicBag(GraphicBag gb);
  public abstract void removeGraphicBag(GraphicBag gb);

  public abstract GraphicBag getGraphicBag(int i);

  /**
   * Definir ou se trouve l'origine des ordonnees.
   */
  public abstract void setPositionOrigine(int posOrigine);
  /**
   * retourne la position de l'origine des ordonnees.
   */
  public abstract int getPositionOrigine();

  public abstract void setHold(boolean hold);

  // Methode sans doute trop specifique
  public abstract boolean isLabelsAllowed();

  public abstract void setDisplayModeEnable(int[] enable);

  public abstract int[] getDisplayModeEnable();

  /**
   * Retourne le nombre de rotations de PI sur 2 necessaires au passage
   * de l'orientation dans la position de depart à celle de fin.
   * <p>
   * Convention : sens trigonometrique positif
   */
  public static int getNbRotationsPiSur2(
      int orientationDepart,
      int orientationFin) {
    // The result is (orientationFin - orientationDepart) mod 4, with 3 written as -1, so it is
    // always in -1..+2. Example: start 2, end 1 gives (1-2) mod 4 = 3, returned as -1. Start 1,
    // end 3 gives +2. Equal orientations give 0. Only 1 to 4 are accepted for either argument.
    switch (orientationFin) {
      case 1:

        switch (orientationDepart) {
          case 1:
            return 0;
          case 2:
            return -1;
          case 3:
            return +2;
          case 4:
            return +1;
          default:
            throw new IllegalStateException("unexpected start orientation : " + orientationDepart);
        }
      case 2:
        switch (orientationDepart) {
          case 1:
            return +1;
          case 2:
            return 0;
          case 3:
            return -1;
          case 4:
            return +2;
          default:
            throw new IllegalStateException("unexpected start orientation : " + orientationDepart);
        }
      case 3:
        switch (orientationDepart) {
          case 1:
            return +2;
          case 2:
            return +1;
          case 3:
            return 0;
          case 4:
            return -1;
          default:
            throw new IllegalStateException("unexpected start orientation : " + orientationDepart);
        }
      case 4:
        switch (orientationDepart) {
          case 1:
            return -1;
          case 2:
            return +2;
          case 3:
            return +1;
          case 4:
            return 0;
          default:
            throw new IllegalStateException("unexpected start orientation : " + orientationDepart);
        }

    }
    // Reached only when orientationFin is outside 1..4, because every inner switch either returns
    // or throws.
    throw new IllegalStateException("unexpected final orientation : " + orientationFin);
  }

  public boolean getTransformIdentityOnX() {
    return transformIdentityOnX;
  }

  public void setTransformIdentityOnX(boolean b) {
    transformIdentityOnX=b;
  }

  /**
   * Donne l'ordonnee souhaitee pour la cible de mark desora.
   */
  public void setMarkTargetY(int y){
    markTargetY=y;
  }

  public int getMarkTargetY(){
    return markTargetY;
  }

  public int getMarkLabelOffsetY(){
    return markLabelOffsetY;
  }

  public void setMarkLabelOffsetY(int value){
    markLabelOffsetY=value;
  }

  /**
   * Copy the currently displayed view in the specified file.
   */
  public void copyToFile(final String fullFileNameBMP,final boolean colorInversion,boolean newThread){

    // When true, the capture is queued with invokeLater and the method returns at once, so the
    // file may not exist yet when the caller continues. When false, the capture runs on the
    // calling thread.
    if (newThread){
      SwingUtilities.invokeLater(new Runnable (){

        @Override
        public void run(){
          // The parameters are final so that this anonymous Runnable can capture them.
          copyToFile(fullFileNameBMP, colorInversion);
        }
      });
    }
    else{
      copyToFile(fullFileNameBMP, colorInversion);
    }
  }
    
  private void copyToFile(String fullFileNameBMP, boolean colorInversion ){
    // The outer try sends an UnsatisfiedLinkError to AppliException.process. The inner try only
    // prints AWTException and IOException, so the caller gets no failure signal in any of these
    // cases.
    try{
      // The captured area is the parent container's on-screen bounds, not this panel's. The panel
      // must therefore have a parent that is showing on screen, or getParent or
      // getLocationOnScreen fails.
      Container source=getParent();
      Point p=source.getLocationOnScreen();
      int x=p.x;
      int y=p.y;
      int width=source.getWidth();
      int height=source.getHeight();
      Robot robot;
      try {
        robot = new Robot();
        // Robot reads actual screen pixels, so any window overlapping that rectangle appears in
        // the image.
        BufferedImage image=robot.createScreenCapture(new Rectangle(x,y,width,height));
        File file = new File(fullFileNameBMP);
        // Always encodes in JPEG format, whatever extension the given file name has.
        ImageIO.write(image, "jpg", file);
      }catch (AWTException ae) {
        ae.printStackTrace();
      }catch (IOException ae) {
        ae.printStackTrace();
      }
    }catch (UnsatisfiedLinkError ule){new AppliException(ule).process() ;}
  }

}
