/*
 * Combines a Swing table model and a ModelND with palette queries: mapping a value to a color,
 * symmetry and threshold-mode flags, and settable special colors paired with an index array.
 */
package fr.ralbetor.palette.support;

import fr.ralbetor.dimension.ModelND;

import java.awt.Color;

import javax.swing.table.TableModel;

public interface PaletteDataInterface extends TableModel, ModelND {

  public String getName();
  public short[] getColorTab();
  public Color getColorFromValue(double d);
  public boolean getSymetrique();
  public boolean getModeSeuil();

  public int[] getIndiceColorSpecial();
  public Color[] getColorSpecial();

public void setIndiceColorSpecial(int[] c);
  public void setColorSpecial(Color[] c);


  public Object getSource();



}
