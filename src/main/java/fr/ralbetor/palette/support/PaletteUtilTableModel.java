/*
 * Holds one gradient palette and lazily builds, then caches, a palette table model plus two cursor
 * models for the palette's lower and upper bounds. Creating the palette model after the cursor
 * models hands it to each cursor model already built. setPalette pushes a new palette to every
 * model already built, so all of them keep working on the same palette.
 */
package fr.ralbetor.palette.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.palette.gradientpalette.GradientPalette;

public class PaletteUtilTableModel {

  // les tableModels
  private TableModelCurseurPalette tableModelCurseurPaletteMin = null;
  private TableModelCurseurPalette tableModelCurseurPaletteMax = null;
  private TableModelPalette tableModelPalette = null;
  private transient GradientPalette palette;

  public TableModelCurseurPalette createTableModelCurseurPaletteMin(){
    // Both checks only report through process(). The cursor model is still built and cached,
    // possibly with null references; its palette model is filled in later if
    // createTableModelPalette runs afterwards.
    if (palette == null)
      new AppliException("Création CurseurPaletteMin impossible : palette non initialisée.").process();
    else if (tableModelPalette==null)
       new AppliException("Création CurseurPaletteMin impossible : tableModel palette non initialisé.").process();
    if (tableModelCurseurPaletteMin == null){
      tableModelCurseurPaletteMin = new TableModelCurseurPalette(true, palette,tableModelPalette);
    }
    return tableModelCurseurPaletteMin;
  }
  public TableModelCurseurPalette createTableModelCurseurPaletteMax(){
    if (palette == null)
      new AppliException("Création CurseurPaletteMax impossible : palette non initialisée.").process();
    else if (tableModelPalette==null)
       new AppliException("Création CurseurPaletteMin impossible : tableModel palette non initialisé.").process();
    if (tableModelCurseurPaletteMax == null){
      tableModelCurseurPaletteMax = new TableModelCurseurPalette(false, palette,tableModelPalette);
     }
    return tableModelCurseurPaletteMax;
  }
  public TableModelPalette createTableModelPalette(){
    if (tableModelPalette == null){
      tableModelPalette = new TableModelPalette(palette);
      if (tableModelCurseurPaletteMax!=null)
        tableModelCurseurPaletteMax.setTableModelPalette(tableModelPalette);
      if (tableModelCurseurPaletteMin!=null)
        tableModelCurseurPaletteMin.setTableModelPalette(tableModelPalette);
    }
    return tableModelPalette;
  }
  public void setPalette(GradientPalette pal){
    // Uses the colored display rather than the monochrome one.
    setPalette(pal,false);
  }
  /**
   * Only the palette model receives the monochrome flag; the cursor models take just the palette.
   */
  public void setPalette(GradientPalette pal,boolean monoChrome){
    palette = pal;
    if (tableModelPalette!=null)
      tableModelPalette.setPalette(palette,monoChrome);
    if (tableModelCurseurPaletteMax!=null)
      tableModelCurseurPaletteMax.setPalette(palette);
    if (tableModelCurseurPaletteMin!=null)
      tableModelCurseurPaletteMin.setPalette(palette);
  }
}
