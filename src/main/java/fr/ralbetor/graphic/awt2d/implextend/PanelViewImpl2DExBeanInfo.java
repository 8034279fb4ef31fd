/*
 * Describes the twelve read/write properties of PanelViewImpl2DEx to JavaBeans introspection,
 * binding each property name to an explicit getter and setter pair, and answers icon requests. The
 * icon filenames are private and never assigned here, so getIcon returns null for every kind.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PanelViewImpl2DExBeanInfo
    extends SimpleBeanInfo {

  // Property array
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each descriptor names its accessors explicitly, so a property name may differ from them,
      // as defaultLayerSelected does with getSelectedLayers; a missing or mismatched method makes
      // the constructor throw IntrospectionException.
      PropertyDescriptor _dataItemName = new PropertyDescriptor("dataItemName", beanClass, "getDataItemName", "setDataItemName");
      PropertyDescriptor _defaultLayerSelected = new PropertyDescriptor("defaultLayerSelected", beanClass, "getSelectedLayers", "setSelectedLayers");
      PropertyDescriptor _dimensionsId = new PropertyDescriptor("dimensionsId", beanClass, "getDimensionsId", "setDimensionsId");
      PropertyDescriptor _hold = new PropertyDescriptor("hold", beanClass, "getHold", "setHold");
      PropertyDescriptor _currentInteractors = new PropertyDescriptor("currentInteractors", beanClass, "getCurrentInteractors", "setCurrentInteractors");
      PropertyDescriptor _intervalName = new PropertyDescriptor("intervalName", beanClass, "getIntervalName", "setIntervalName");
      PropertyDescriptor _isometrique = new PropertyDescriptor("isometrique", beanClass, "getIsometrique", "setIsometrique");
      PropertyDescriptor _isSquare = new PropertyDescriptor("isSquare", beanClass, "getIsSquare", "setIsSquare");
      PropertyDescriptor _layersUsedForInterval = new PropertyDescriptor("layersUsedForInterval", beanClass, "getLayersUsedForInterval", "setLayersUsedForInterval");
      PropertyDescriptor _positionOrigine = new PropertyDescriptor("positionOrigine", beanClass, "getPositionOrigine", "setPositionOrigine");
      PropertyDescriptor _nbRotationsPiSur2 = new PropertyDescriptor("nbRotationsPiSur2", beanClass, "getNbRotationsPiSur2", "setNbRotationsPiSur2");
      PropertyDescriptor _mirrored = new PropertyDescriptor("mirrored", beanClass, "getMirrored", "setMirrored");

      // Tools see the properties in this array order.
      PropertyDescriptor[] pds = new PropertyDescriptor[] {
        _dataItemName, _defaultLayerSelected, _dimensionsId, _hold, _currentInteractors,
        _intervalName, _isometrique, _isSquare, _layersUsedForInterval,
        _positionOrigine, _nbRotationsPiSur2, _mirrored
      };
      return pds;
    }
    catch (IntrospectionException ex) {
      // Returning null tells the Introspector to fall back to reflection on the bean class, so a
      // single bad descriptor discards the whole explicit list.
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Being static, beanClass is set at class initialisation, before getPropertyDescriptors can read
   * it.
   */
  private static final Class beanClass = PanelViewImpl2DEx.class;
  private static String iconColor16x16Filename = null;
  private static String iconColor32x32Filename = null;
  private static String iconMono16x16Filename = null;
  private static String iconMono32x32Filename = null;
  /**
   * A filename is passed to SimpleBeanInfo.loadImage only when it is non-null; unknown icon kinds
   * also yield null.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
    case BeanInfo.ICON_COLOR_16x16:
      return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename)
          : null;

    case BeanInfo.ICON_COLOR_32x32:
      return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename)
          : null;

    case BeanInfo.ICON_MONO_16x16:
      return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename)
          : null;

    case BeanInfo.ICON_MONO_32x32:
      return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename)
          : null;

    default:
      return null;
    }
  }
}
