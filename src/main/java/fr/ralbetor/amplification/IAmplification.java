/*
 * Tells whether amplification applies and gives the delegate that handles it.
 */
package fr.ralbetor.amplification;

public interface IAmplification
{
  boolean isAmplification();
  IAmplificationDelegate getAmplificationDelegate();
}
