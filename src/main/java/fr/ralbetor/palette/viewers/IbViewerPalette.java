package fr.ralbetor.palette.viewers;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.palette.palettedataviewerextend.PaletteDataViewerEx;

/**
 * Palette viewer bound to a bus data item: the item's value, a TableModel of thresholds and
 * colours, becomes the viewer's model through IbViewerPaletteConsumer.
 */
public class IbViewerPalette extends PaletteDataViewerEx implements IbDataItemViewer {

  private String dataItemName;

  public void setDataItemName(String s) {
    this.dataItemName = s;
  }

  public String getDataItemName() {
    return dataItemName;
  }

  public IbDataItemConsumer createIbDataItemConsummer() {
    // Each call creates a new consumer bound to this viewer.
    return new IbViewerPaletteConsumer(this);
  }
}
