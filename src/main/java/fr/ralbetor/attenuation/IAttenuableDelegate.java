/*
 * Gives an action listener, takes a Swing viewer, names the current and attenuated palettes,
 * reports whether attenuation is on, and gives its converter.
 */
package fr.ralbetor.attenuation;

public interface IAttenuableDelegate
{
  public java.awt.event.ActionListener getListener();
  public void setViewer(javax.swing.JComponent viewer);
  public String getNamePaletteCurrent();
  public String getNamePaletteAttenuee();
  public boolean isAttenuationActif();
  IAttenuableConverter getAttenuableConverter();
}
