/*
 * Static factory for the graphic implementation types, plus the DTD identifiers for the graphicbag
 * document type. All but two create methods return an instance of the matching subclass from the
 * implextend package, typed as the base class. The other two, GPalette and QuadrillageProperties,
 * are built directly. No state is held: every call builds and returns a new object.
 */
package fr.ralbetor.graphic.impl;

import fr.ralbetor.graphic.implextend.BasicCurveImplEx;
import fr.ralbetor.graphic.implextend.BasicImageImplEx;
import fr.ralbetor.graphic.implextend.CurseurImplEx;
import fr.ralbetor.graphic.implextend.CurseurPropertiesEx;
import fr.ralbetor.graphic.implextend.GCurveNDImplEx;
import fr.ralbetor.graphic.implextend.GIntervalNDImplEx;
import fr.ralbetor.graphic.implextend.GPointNDImplEx;
import fr.ralbetor.graphic.implextend.GSurfaceNDImplEx;
import fr.ralbetor.graphic.implextend.GraphicBackgroundEx;
import fr.ralbetor.graphic.implextend.GraphicBagImplEx;
import fr.ralbetor.graphic.implextend.GraphicBuilderImplEx;
import fr.ralbetor.graphic.implextend.GraphicDataItemConsumerEx;
import fr.ralbetor.graphic.implextend.GraphicObjectImplEx;
import fr.ralbetor.graphic.implextend.IbGraphicBagEx;
import fr.ralbetor.graphic.implextend.ImagePropertiesEx;
import fr.ralbetor.graphic.implextend.MarqueurNDImplEx;
import fr.ralbetor.graphic.implextend.MarqueurPropertiesEx;
import fr.ralbetor.graphic.implextend.QuadrillageEx;
import fr.ralbetor.graphic.implextend.Transformer3DImplEx;

/**
 *  Class ImplFactory
 *  To get the factory instances of the framework
 */

public class ImplFactory {

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private ImplFactory() {}

	/**************************************************************************
    /* Static Methodes
    /**************************************************************************/

	// get the public Id of the dtd
    public static String getDtdPublicId() {
        // A constant public identifier for the DTD, returned unchanged on every call; it pairs
        // with the file name from getDtdName.
        return "-//FR.DELI//DTD graphic.impl.graphicbag_1_0//FR";
    }

    // get the name of the dtd
    public static String getDtdName() {
        // The DTD file name that goes with the public identifier above.
        return "graphicbag_1_0.dtd";
    }

	/**************************************************************************
    /* Creational Methodes
    /**************************************************************************/

    public static GIntervalNDImpl createGIntervalNDImpl() {
        return new GIntervalNDImplEx();
    }

    public static ImageProperties createImageProperties() {
        // ImageProperties is abstract, so callers get a concrete ImagePropertiesEx here. Its
        // construction runs the ImageProperties constructor, which bumps the shared instance count
        // used by toString and registers a DataChangedListener.
        return new ImagePropertiesEx();
    }

    public static Quadrillage createQuadrillage() {
        return new QuadrillageEx();
    }

    public static MarqueurProperties createMarqueurProperties() {
        // MarqueurNDImpl.setEqualTo calls this when its own marqueurProperties is null and the
        // source's is not. It then copies values into the new object, so that object is always of
        // the Ex subtype.
        return new MarqueurPropertiesEx();
    }

    public static BasicImageImpl createBasicImageImpl() {
        return new BasicImageImplEx();
    }

    public static GraphicBackground createGraphicBackground() {
        return new GraphicBackgroundEx();
    }

    public static BasicCurveImpl createBasicCurveImpl() {
        return new BasicCurveImplEx();
    }

    public static GraphicBuilderImpl createGraphicBuilderImpl() {
        return new GraphicBuilderImplEx();
    }

    public static GraphicBagImpl createGraphicBagImpl() {
        return new GraphicBagImplEx();
    }

    public static GPalette createGPalette() {
        // Built directly rather than through an Ex subclass.
        return new GPalette();
    }

    public static GSurfaceNDImpl createGSurfaceNDImpl() {
        return new GSurfaceNDImplEx();
    }

    public static GCurveNDImpl createGCurveNDImpl() {
        return new GCurveNDImplEx();
    }

    public static CurseurImpl createCurseurImpl() {
        return new CurseurImplEx();
    }

    public static IbGraphicBag createIbGraphicBag() {
        return new IbGraphicBagEx();
    }
    
    public static GraphicDataItemConsumer createGraphicDataItemConsumer() {
        return new GraphicDataItemConsumerEx();
    }

    public static Transformer3DImpl createTransformer3DImpl() {
        return new Transformer3DImplEx();
    }

    public static GraphicObjectImpl createGraphicObjectImpl() {
        return new GraphicObjectImplEx();
    }

    public static CurseurProperties createCurseurProperties() {
        return new CurseurPropertiesEx();        
    }

    public static GPointNDImpl createGPointNDImpl() {
        return new GPointNDImplEx();
    }

    public static QuadrillageProperties createQuadrillageProperties() {
        // Also built directly, with no Ex subclass.
        return new QuadrillageProperties();
    }

    public static MarqueurNDImpl createMarqueurNDImpl() {
        // The new marker's marqueurProperties stays null until a caller sets it.
        return new MarqueurNDImplEx();
    }
}
