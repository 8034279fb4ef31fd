/*
 * Describes the properties of the DPanelView2D bean to the JavaBeans introspector.
 * getPropertyDescriptors builds one descriptor per property, naming its getter and setter
 * explicitly, and getIcon maps the four standard icon kinds to resource file names. Since the four
 * file names stay null, getIcon returns null for every kind.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;

/**
 * Classe qui fournit une description du bean DPanelView2D.
 *
 * @see java.beans.SimpleBeanInfo
 *
 */
public class DPanelView2DBeanInfo extends SimpleBeanInfo
{
	// Bean descriptor information for DPanelView2D.
    private final static Class beanClass = DPanelView2D.class;
	/**
	 * Resource names passed to SimpleBeanInfo.loadImage, which looks them up relative to this
	 * class; null means no icon of that kind.
	 */
	private static String iconColor16x16Filename = null;
	private static String iconColor32x32Filename = null;
	private static String iconMono16x16Filename = null;
	private static String iconMono32x32Filename = null;

	/**
	 * Retourne les descripteurs des propriétés du bean.
	 *
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// The descriptors are returned in the order they are added here.
			ArrayList list = new ArrayList();
            // Each constructor looks up the named getter and setter on DPanelView2D and throws
            // IntrospectionException if either is absent or has the wrong signature, so renaming
            // an accessor without updating this list sends every call into the catch below.
            list.add(new PropertyDescriptor("autoSizeMarges", beanClass, "getAutoSizeMarges", "setAutoSizeMarges"));
            list.add(new PropertyDescriptor("axesBasPresent", beanClass, "getAxesBasPresent", "setAxesBasPresent"));
            list.add(new PropertyDescriptor("axesGauchePresent", beanClass, "getAxesGauchePresent", "setAxesGauchePresent"));
            list.add(new PropertyDescriptor("axisInsetsStandard", beanClass, "getAxisInsetsStandard", "setAxisInsetsStandard"));
            list.add(new PropertyDescriptor("axisInsets", beanClass, "getAxisInsets", "setAxisInsets"));
			list.add(new PropertyDescriptor("curvesAreaBackground", beanClass, "getCurvesAreaBackground", "setCurvesAreaBackground"));
			list.add(new PropertyDescriptor("unitGroups", beanClass, "getUnitGroups", "setUnitGroups"));
			list.add(new PropertyDescriptor("displayUnitNameGroups", beanClass, "getDisplayUnitNameGroups", "setDisplayUnitNameGroups"));
			list.add(new PropertyDescriptor("vue", beanClass, "getVue", "setVue"));
			list.add(new PropertyDescriptor("fontAxeX", beanClass, "getFontAxeX", "setFontAxeX"));
			list.add(new PropertyDescriptor("fontAxeY", beanClass, "getFontAxeY", "setFontAxeY"));
			list.add(new PropertyDescriptor("nbDigitAxeX", beanClass, "getNbDigitAxeX", "setNbDigitAxeX"));
			list.add(new PropertyDescriptor("nbDigitAxeY", beanClass, "getNbDigitAxeY", "setNbDigitAxeY"));
			list.add(new PropertyDescriptor("textColor", beanClass, "getTextColor", "setTextColor"));
            list.add(new PropertyDescriptor("isometrique", beanClass, "getIsometrique", "setIsometrique"));
            list.add(new PropertyDescriptor("displayMode", beanClass, "getDisplayMode", "setDisplayMode"));
            list.add(new PropertyDescriptor("selectedIndex", beanClass, "getSelectedIndex", "setSelectedIndex"));
            list.add(new PropertyDescriptor("autoSizeSquare", beanClass, "getAutoSizeSquare", "setAutoSizeSquare"));

			// Presizing the array lets toArray fill it in place and return it with the
			// PropertyDescriptor element type.
			PropertyDescriptor[] pds = new PropertyDescriptor[list.size()];
			pds = (PropertyDescriptor[])list.toArray(pds);
			return (pds);
		}
		catch (IntrospectionException ex)
		{
			// Returning null tells the Introspector to discover the properties by reflection
			// instead of using descriptors from this class.
			ex.printStackTrace();
			return (null);
		}
	}

	 /**
	  * Retourne l'icone du bean pour le type demandé :
	  * <UL>
	  *     <LI> ICON_COLOR_16x16
	  *     <LI> ICON_COLOR_32x32
	  *     <LI> ICON_MONO_16x16
	  *     <LI> ICON_MONO_32x32
	  *   </UL>
	  */
	@Override
	public Image getIcon(int iconKind)
	{
		// Any kind other than the four BeanInfo icon constants falls to the default and gets no
		// icon.
		switch (iconKind)
		{
				case BeanInfo.ICON_COLOR_16x16:
				{
					return ((iconColor16x16Filename != null) ? loadImage(iconColor16x16Filename) : null);
				}

				case BeanInfo.ICON_COLOR_32x32:
				{
					return ((iconColor32x32Filename != null) ? loadImage(iconColor32x32Filename) : null);
				}

				case BeanInfo.ICON_MONO_16x16:
				{
					return ((iconMono16x16Filename != null) ? loadImage(iconMono16x16Filename) : null);
				}

				case BeanInfo.ICON_MONO_32x32:
				{
					return ((iconMono32x32Filename != null) ? loadImage(iconMono32x32Filename) : null);
				}
				default :{return(null);}

		}
	}
}
