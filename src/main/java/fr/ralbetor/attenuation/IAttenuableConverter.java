package fr.ralbetor.attenuation;

/**
 * Converts values for attenuation as a binary value, in decibels, or as a palette colour.
 */
public interface IAttenuableConverter
{
  /** valeur inférieure à atténuer à 0 */
  static final short A_AMPLITUDE_PARTICULAR_VALUES_LOWER = 0;
  /** valeur supérieure à atténuer à 6 */
  static final short A_AMPLITUDE_PARTICULAR_VALUES_UPPER = 6;
  
  int getValueBin(int val);
  double getValueDb(int val);
  /**
   * Returns the colour to use in place of oldColor for the given palette index and column count.
   */
  int getValueColorMap(int oldColor, int paletteIndex, int numCol);
}
