/*
 * Drawing entry points that render several kinds of data model onto a DGraphics through a
 * caller-supplied TransformerND. The overload is chosen from the model argument's static type, so
 * callers pick the rendering path by the model class they pass.
 */
package fr.ralbetor.graphic.awt2d;

import fr.ralbetor.dimension.LinearStep;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.ModelND;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.javax.swing.table.DimensionedFastTableModel;

/**
 * This interface provides graphic interface required to draw.
 */
public interface Traceur2D {

  public void trace(
      DimensionedFastTableModel modD,
      DGraphics g,
      TransformerND tsfInDim);

  public void trace(
      ModelND modND,
      DGraphics g,
      TransformerND tsfInDim);

  /**
   * Same inputs as the ModelND overload above, plus drawSelCurve; the shown code does not fix what
   * that flag changes.
   */
  public void trace(
      ModelND modND,
      DGraphics g,
      TransformerND tsfInDim,boolean drawSelCurve);

  public void trace(
      LinearStep model,
      DGraphics g,
      TransformerND tsfInDim);

  public void trace(
      ModelArrayND modND,
      DGraphics g,
      TransformerND tsfInDim);

}
