package fr.ralbetor.javax.swing;

import fr.ralbetor.java.lang.DCloneable;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SpinnerNumberModel;

/**
  Modèle numérique de JSpinner, clonable et piloté par la molette de la souris.
*/
public class DSpinnerNumberModel extends SpinnerNumberModel implements MouseWheelListener, DCloneable {

  /** Retourne une copie du modèle.*/
  public Object clone() throws CloneNotSupportedException {

    DSpinnerNumberModel dm = new DSpinnerNumberModel();
    dm.setValue(getValue());
    dm.setMaximum(getMaximum());
    dm.setMinimum(getMinimum());
    dm.setStepSize(getStepSize());
    return dm;
  }

  public void setEqualTo(Object o) {

    DSpinnerNumberModel dm = (DSpinnerNumberModel) o;
    setValue(dm.getValue());
    setMaximum(dm.getMaximum());
    setMinimum(dm.getMinimum());
    setStepSize(dm.getStepSize());
  }

  // n'utilise pas les getProperty beans : retourne toujours faux.
  public boolean isEqualProperty(String propertyName) {

    return false;
  }

  public DSpinnerNumberModel()
  {
      super();
  }

  /** Construit le modèle avec la valeur, le minimum, le maximum et le pas donnés. */
  public DSpinnerNumberModel(Number value, Comparable minimum, Comparable maximum, Number stepSize)
  {
      super(value, minimum, maximum, stepSize);
  }
    public DSpinnerNumberModel(int value, int minimum, int maximum, int stepSize)
    {
      super(value, minimum, maximum, stepSize);
    }
    public DSpinnerNumberModel(double value, double minimum, double maximum, double stepSize)
    {
       super(value, minimum, maximum, stepSize);
    }

    // implements MouseWheelListener

    public void mouseWheelMoved(MouseWheelEvent e) {

      Object next;

      if (e.getWheelRotation() < 0) {

        next = getNextValue();
        if (next != null) setValue(next);
      }
      else if (e.getWheelRotation() > 0) {

        next = getPreviousValue();
        if (next != null) setValue(next);
      }
    }
}
