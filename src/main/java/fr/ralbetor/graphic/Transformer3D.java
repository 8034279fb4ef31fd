/*
 * Extends the N-dimensional transformer with three-axis operations: setting dimensions, resetting
 * to identity, absolute or relative scale and translation, a single-angle rotation, and reading
 * the resulting DMatrice3D.
 */
package fr.ralbetor.graphic;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.maths.DMatrice3D;

public interface Transformer3D extends TransformerND{

  public void setDimensions(DataDimension[] dimD) throws AppliException;

  public void setToIdentity();

  public void scale(double x,double y,double z);

  public void setScale(double x, double y, double z);

  public void setTranslation(double x,double y,double z);

  public void translate(double x,double y,double z);

  public void rotate(double angle);

  public DMatrice3D getTransform();

}
