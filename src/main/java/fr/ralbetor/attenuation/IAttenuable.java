/*
 * Tells whether attenuation applies and gives the delegate that handles it.
 */
package fr.ralbetor.attenuation;

public interface IAttenuable
{
  boolean isAttenuable();
  IAttenuableDelegate getAttenuableDelegate();
}
