package fr.ralbetor.graphic;

import fr.ralbetor.dimension.Dimensionable;
import fr.ralbetor.dimension.PointND;

public interface Transformable extends Dimensionable{
  /**
   * @return <code>false</code> if not possible and <code>true</code> if
   * transformation was accomplished.
   */
  public boolean transform(PointND pt,TransformerND tsf);
}
