/*
 * Static factory that gives out the awt2d bag, layer and object types, always returning their
 * implextend subclasses, together with the public id and file name of the matching DTD.
 */
package fr.ralbetor.graphic.awt2d.impl;

import fr.ralbetor.graphic.awt2d.implextend.GraphicBagImpl2DEx;
import fr.ralbetor.graphic.awt2d.implextend.GraphicObjectImpl2DEx;
import fr.ralbetor.graphic.awt2d.implextend.LayerImpl2DEx;

public class ImplFactory {

    /**
     * Private, so the class is used only through its static methods.
     */
    private ImplFactory() {}

    public static String getDtdPublicId() {
        return "-//FR.DELI//DTD graphic.awt2d.impl.graphicbag2d_1_0//FR";
    }
    public static String getDtdName() {
        return "graphicbag2d_1_0.dtd";
    }


    public static GraphicBagImpl2D createGraphicBagImpl2D() {
        return new GraphicBagImpl2DEx();
    }
    
    public static LayerImpl2D createLayerImpl2D() {
        return new LayerImpl2DEx();
    }
    
    public static GraphicObjectImpl2D createGraphicObjectImpl2D() {
        // Declared as the base type, so callers don't depend on the subclass that is built.
        return new GraphicObjectImpl2DEx();
    }

}
