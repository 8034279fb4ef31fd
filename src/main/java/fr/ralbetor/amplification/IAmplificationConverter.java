/*
 * Converts one integer value to another through getValueBin.
 */
package fr.ralbetor.amplification;

public interface IAmplificationConverter
{
  int getValueBin(int val);
}
