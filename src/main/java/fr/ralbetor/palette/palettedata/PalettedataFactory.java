package fr.ralbetor.palette.palettedata;

import fr.ralbetor.palette.palettedataextend.PaletteDataEx;

/** 
 * Classe utilitaire.
 */
public class PalettedataFactory {
    private PalettedataFactory() {
        super();
    }

    /** 
     * @return L'id public pour la dtd
     */
  public static String getDtdPublicId() {
    return "-//FR.DELI//DTD palette.palettedata.palettedata_1_0//FR";
  }

    /** 
     * @return Le nom de la dtd
     */
  public static String getDtdName() {
    return "palettedata_1_0.dtd";
  }

  /**
   * Always returns the extended PaletteDataEx, so callers receive that subclass.
   */
  public static PaletteData createPaletteData()
  {
    return new PaletteDataEx();
  }
}
