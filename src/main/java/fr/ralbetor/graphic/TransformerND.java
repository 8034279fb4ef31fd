package fr.ralbetor.graphic;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.Dimensionable;
import fr.ralbetor.dimension.PointND;

public interface TransformerND extends Dimensionable,Cloneable{

  /**
   * Check if it is possible to transform efficiently these points (predicting
   * all possible values).
   *
   * @return the new PointND's
   */
  public PointND[] transform(PointND[] pt, boolean checkTypes);
  /**
   * This form returns nothing, so the results must come back through the given points.
   */
  public void transform(PointND[] pt);

  /**
   * Transform vector of values (in dimension regarding requiredDim). If vector has dimension equal to
   * 3 it transform it into 2D point, in other case it transform it into 3D point.
   */
  public void transform(DataDimension[] dimV, double[][] v);
  public void transform(DataDimension[] dimV, double[] vNew);

  /**
   * @return the inverse transformer
   */
  public TransformerND getInverse();

  /**
   * Unsupported exception thrown if the transformer is not cloneable.
   * <p>
   * Remark : Exception is forwarded from CloneNotSupportedException.
   *
   * @return The clone of transformer.
   */
  public Object clone() throws CloneNotSupportedException;

}
