package fr.ralbetor.palette.palettedataviewerextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.palette.palettedataviewer.PaletteDataViewer;
import fr.ralbetor.palette.palettedataviewer.RectangleColor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;

public class RectangleColorEx extends RectangleColor implements MouseListener
{
   
   /**
    * ===============================================================================
    * FONCTIONS DE L'APPLICATION HOTE SUR LE MouseListener
    * ===============================================================================
    */
   
   @Override
   public void mousePressed(MouseEvent e) {}
   @Override
   public void mouseReleased(MouseEvent e) {}
   
   
   /**
    * <b>ENTREE COULEUR ET EPAISSEUR DE CURSEUR DE L'APPLICATION HOTE</b><br>
    * Transmet l'entrée de la souris sur le rectangle de couleur au PaletteDataViewerEx.
    */
   @Override
   public void mouseEntered(MouseEvent e)
    {
        // The enclosing viewer must be a PaletteDataViewerEx, or the cast throws
        // ClassCastException.
        try
            { ( (PaletteDataViewerEx) PaletteDataViewer.getPaletteDataViewer(this) ).enteredOnRectangle(this); }
        catch (PropertyVetoException pve) { throw new AppliRuntimeException(pve); }
        
    }
   
   
   /**
    * <b>SORTIE COULEUR ET EPAISSEUR DE CURSEUR DE L'APPLICATION HOTE</b><br>
    * Transmet la sortie de la souris du rectangle de couleur au PaletteDataViewerEx.
    */
   @Override
   public void mouseExited(MouseEvent e)
    {
        ( (PaletteDataViewerEx ) PaletteDataViewer.getPaletteDataViewer(this) ).exitedOnRectangle();
    }
   
   
   /**
    * <b>CHANGEMENT DE COULEUR DE L'APPLICATION HOTE</b><br>
    * Un clic gauche déclenche l'édition de la couleur du rectangle,
    * un clic droit déclenche clickedonRight().
    */
   @Override
   public void mouseClicked(MouseEvent e)
    {
        try
            {
                // The modifiers are compared with ==, so a click with any other modifier held
                // (Shift, Ctrl) matches neither branch and is ignored.
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK)
                    ( (PaletteDataViewerEx) PaletteDataViewer.getPaletteDataViewer(this) ).clickOnRectangle(this);
                
                else if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
                    ( (PaletteDataViewerEx) PaletteDataViewer.getPaletteDataViewer(this) ).clickedonRight();
            }
        catch( PropertyVetoException pve ) { throw new AppliRuntimeException(pve); }
    }
   
   
   /**
    * These handlers are not MouseListener methods and are never registered here.
    */
   public void mouseDragged(MouseEvent e) {}
   public void mouseMouved(MouseEvent e) {}
   
   
}
