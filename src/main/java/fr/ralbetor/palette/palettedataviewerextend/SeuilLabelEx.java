/*
 * Turns mouse activity on a threshold label into calls on the enclosing viewer: entering reports
 * this label, leaving clears it, and a click reports a left or right click. Each handler finds the
 * viewer through PaletteDataViewer.getPaletteDataViewer and casts it to PaletteDataViewerEx, so
 * the label must sit inside that kind of viewer. A PropertyVetoException from the viewer is
 * rethrown unchecked as AppliRuntimeException.
 */
package fr.ralbetor.palette.palettedataviewerextend;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.palette.palettedataviewer.PaletteDataViewer;
import fr.ralbetor.palette.palettedataviewer.SeuilLabel;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;

public class SeuilLabelEx extends SeuilLabel implements MouseListener {

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
    try {
      ( (PaletteDataViewerEx) PaletteDataViewer.getPaletteDataViewer(this)).
          enteredOnSeuil(this);
    }
    catch (PropertyVetoException pve) {
      throw new AppliRuntimeException(pve);
    }
  }

  public void mouseExited(MouseEvent e) {
    ( (PaletteDataViewerEx) PaletteDataViewer.getPaletteDataViewer(this)).
        exitedOnSeuil();
  }

  public void mouseClicked(MouseEvent e) {
    try {
      // Modifiers are compared for equality, so a click made with Shift or Ctrl held matches
      // neither branch and does nothing.
      if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
        ( (PaletteDataViewerEx) PaletteDataViewer.getPaletteDataViewer(this)).
            clickOnSeuil(this);
      }
      else if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
          ( (PaletteDataViewerEx) PaletteDataViewer.getPaletteDataViewer(this)).
          clickedonRight();
      }
    }
    catch (PropertyVetoException pve) {
      throw new AppliRuntimeException(pve);
    }
  }

  public void mouseDragged(MouseEvent e) {}

  public void mouseMouved(MouseEvent e) {}



}
