package fr.ralbetor.dimension;

import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.support.DimensionManager;

import java.beans.PropertyVetoException;

/**
 * Fabrique (singleton) des intervalles et des dimensions.
 */
public class DimensionFactory {
    /**
     * Created lazily under the synchronized getInstance. getInstance always builds the base class,
     * even though the constructor is protected.
     */
    private static DimensionFactory instance;

    protected DimensionFactory() {
    }

    public static synchronized DimensionFactory getInstance() {
        if (instance == null)
            instance = new DimensionFactory();
        return instance;
    }

    /** @return un intervalle sans dimension. */
    public MutableIntervalND createIntervalND() {
        return ImplFactory.createIntervalNDImpl();
    }

    /** @return un intervalle sur les dimensions données, de bornes nulles. */
    public MutableIntervalND createIntervalND(DataDimension[] dims) throws PropertyVetoException {
        MutableIntervalND area = IntervalNDTools.IntervalNdFree(dims);
        // A null from IntervalNdFree becomes a PropertyVetoException that carries no event.
        if (area == null)
            throw new PropertyVetoException("dimensions refusées", null);
        return area;
    }

    /**
     * @return un intervalle sur les dimensions d'identifiants ids, connues de DimensionManager,
     * de bornes nulles.
     */
    public MutableIntervalND createIntervalND(String[] ids) throws PropertyVetoException {
        DataDimension[] dims = new DataDimension[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // An unknown id throws the unchecked DimensionRuntimeException before any interval is
            // built, not the declared PropertyVetoException.
            dims[i] = DimensionManager.getDimensionById(ids[i]);
            if (dims[i] == null)
                throw new DimensionRuntimeException("dimension non trouvée : " + ids[i]);
        }
        return createIntervalND(dims);
    }

    /**
     * @param register true pour inscrire aussi la dimension auprès de DimensionManager.
     * @return une nouvelle dimension.
     */
    public DataDimension createDataDimension(String id, String name, String unitStr, boolean register)
            throws PropertyVetoException {
        DataDimensionImpl dim = ImplFactory.createDataDimensionImpl();
        dim.setId(id);
        dim.setName(name);
        dim.setUnitStr(unitStr);
        // Registration happens only after all three setters pass, so a veto leaves nothing
        // registered.
        if (register)
            DimensionManager.addDimension(dim);
        return dim;
    }
}
