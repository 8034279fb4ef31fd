/*
 * Static factory for the dimension beans. Each create method returns a new instance of the
 * matching implextend subclass, typed as its impl base class, so callers never name the
 * subclasses. The two DTD methods give the public identifier and file name of the DTD that goes
 * with these beans.
 */
package fr.ralbetor.dimension.impl;

import fr.ralbetor.dimension.implextend.DataDimensionImplEx;
import fr.ralbetor.dimension.implextend.DimensionedDoubleEx;
import fr.ralbetor.dimension.implextend.IntervalNDImplEx;
import fr.ralbetor.dimension.implextend.ModelNdContainerImplEx;
import fr.ralbetor.dimension.implextend.ParticularValuesImplEx;
import fr.ralbetor.dimension.implextend.PointNDImplEx;
import fr.ralbetor.dimension.implextend.SurfaceNDIOEx;

/**
 *  Class ImplFactory
 *  To get the factory instances of the dimension beans
 */
public class ImplFactory {

    /**
     * Private constructor: the class offers only static methods.
     */
    private ImplFactory() {}

    // get the public Id of the dtd
    public static String getDtdPublicId() {
        // Public identifier paired with the file name returned by getDtdName.
        return "-//FR.DELI//DTD dimension.impl.IntervalND_1_0//FR";
    }

    // get the name of the dtd
    public static String getDtdName() {
        return "IntervalND_1_0.dtd";
    }

    public static DataDimensionImpl createDataDimensionImpl() {
        return new DataDimensionImplEx();
    }

    public static IntervalNDImpl createIntervalNDImpl() {
        return new IntervalNDImplEx();
    }

    public static PointNDImpl createPointNDImpl() {
        return new PointNDImplEx();
    }

    public static DimensionedDouble createDimensionedDouble() {
        // Returns the concrete DimensionedDoubleEx, since DimensionedDouble itself is abstract.
        return new DimensionedDoubleEx();
    }

    public static ParticularValuesImpl createParticularValuesImpl() {
        return new ParticularValuesImplEx();
    }

    public static ModelNdContainerImpl createModelNdContainerImpl() {
        return new ModelNdContainerImplEx();
    }

    public static SurfaceNDIO createSurfaceNDIO() {
        return new SurfaceNDIOEx();
    }
}
