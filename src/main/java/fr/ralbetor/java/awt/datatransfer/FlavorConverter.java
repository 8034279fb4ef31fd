package fr.ralbetor.java.awt.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Implementations list the flavors they can produce. convertData is expected to accept those
 * flavors and throw UnsupportedFlavorException for others.
 */
public interface FlavorConverter {

  /**
   * Return the list of the DataFlavor supported as output.
   * <p>In Java DShapePanel design, components import flavors supported
   * are also the export flavors supported.
   * <p/>
   * @return a list of DataFlavor
   */
  public DataFlavor[] getOutputDataFlavors();

  /**
   * Try to convert the source specified into the flavor.
   * @param  src a Object
   * @param  flavor the flavor used as the target representation
   * @return a Object converted in the flavor or null if never possible
   * @throws UnsupportedFlavorException the flavor is unsupported
   */
  public Object convertData(final Object src, final DataFlavor flavor)
     throws UnsupportedFlavorException ;


}
