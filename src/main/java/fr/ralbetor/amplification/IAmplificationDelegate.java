/*
 * Gives an action listener, takes a Swing viewer, reports whether amplification is active, and
 * gives its converter.
 */
package fr.ralbetor.amplification;

public interface IAmplificationDelegate
{
  public java.awt.event.ActionListener getListener();
  public void setViewer(javax.swing.JComponent viewer);
  public boolean isAmplificationActif();
  IAmplificationConverter getAmplificationConverter();
}
