package fr.ralbetor.palette.palettedataviewer;

import fr.ralbetor.palette.palettedataviewerextend.PaletteDataCouleurEditeurEx;
import fr.ralbetor.palette.palettedataviewerextend.PaletteDataCouleurRendererEx;
import fr.ralbetor.palette.palettedataviewerextend.PaletteDataSeuilRendererEx;
import fr.ralbetor.palette.palettedataviewerextend.PaletteDataViewerEx;
import fr.ralbetor.palette.palettedataviewerextend.RectangleColorEx;
import fr.ralbetor.palette.palettedataviewerextend.SeuilLabelEx;

/**
 * Classe assurant la creation d'objets hors espace de nom de la classe palettedataviewer ainsi que celles basees sur une interface
 */
public class PalettedataviewerFactory {
  //constructeur
  private PalettedataviewerFactory() {
    super();
  }

//-- PaletteDataSeuilRenderer --------------------------------
  /**
   * Creer un objet PaletteDataSeuilRenderer
  */
  public static PaletteDataSeuilRenderer createPaletteDataSeuilRenderer() {
    // Callers get the extended subclass while the return type stays the base type, so code
    // depending on the factory does not depend on the extension package.
    return new PaletteDataSeuilRendererEx();
  }
//-- PaletteDataCouleurEditeur --------------------------------
  /**
   * Creer un objet PaletteDataCouleurEditeur
  */
  public static PaletteDataCouleurEditeur createPaletteDataCouleurEditeur() {
    return new PaletteDataCouleurEditeurEx();
  }
//-- PaletteDataCouleurRenderer --------------------------------
  /**
   * Creer un objet PaletteDataCouleurRenderer
  */
  public static PaletteDataCouleurRenderer createPaletteDataCouleurRenderer() {
    return new PaletteDataCouleurRendererEx();
  }
//-- SeuilLabel --------------------------------
  /**
   * Creer un objet SeuilLabel
  */
  public static SeuilLabel createSeuilLabel() {
    // setEqualTo in the renderer builds its copies through this method, so labels it creates are
    // always SeuilLabelEx.
    return new SeuilLabelEx();
  }
//-- PaletteDataViewer --------------------------------
  /**
   * Creer un objet PaletteDataViewer
  */
  public static PaletteDataViewer createPaletteDataViewer() {
    return new PaletteDataViewerEx();
  }
//-- RectangleColor --------------------------------
  /**
   * Creer un objet RectangleColor
  */
  public static RectangleColor createRectangleColor() {
    return new RectangleColorEx();
  }
//-- PaletteDataSeuilEditeur --------------------------------
  /**
   * Creer un objet PaletteDataSeuilEditeur
  */
  public static PaletteDataSeuilEditeur createPaletteDataSeuilEditeur() {
    // Unlike the other methods, this one builds the base class directly and has no extended
    // version.
    return new PaletteDataSeuilEditeur();
  }
}
