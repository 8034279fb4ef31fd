/*
 * Extends the data dimension with unit handling and static helpers that search and match arrays of
 * dimensions by name or id. getUnit builds a unit object once from the unit string, gives it this
 * dimension's converters and caches it. setUnit clears that cache, and setUnitsConverters moves a
 * shared listener that forwards converter change events to the cached unit. Loading and unloading
 * through XML events add and remove the dimension in DimensionManager.
 */
package fr.ralbetor.dimension.implextend;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.support.DimensionManager;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitsManagerFactory;
import fr.ralbetor.javax.units.converter.UnitsConverter;
import fr.ralbetor.xml.dtd2java.XmlEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

public class DataDimensionImplEx extends DataDimensionImpl
{
	private UnitsConverter[] _converters 	= null;
    private DUnit 		 	 _unit       	= null;
    private transient ConverterListener _convertListener = new ConverterListener();

    /**
     * Two dimensions are equal when the other object is any DataDimensionImpl with the same id;
     * other fields are not compared.
     */
    public boolean equals(Object o)
    {
		boolean result = false;
		// Si on essaye de comparer un objet de type DataDimension ?
		if (o instanceof DataDimensionImpl)
		{
			// Si les dimensions ont le même id:
			if ( getId().compareTo( ((DataDimensionImpl)o).getId() ) == 0)
				result = true;
		}
		return result;
	}

	/**
	 * Keeps each non-null d1 entry whose name matches some non-null d2 entry, in d1 order. For
	 * example names [x, y, z] against [z, x] give [x, z]. When nothing matches, the result is null
	 * rather than an empty array.
	 */
	public static DataDimension[] getCompatibleDimensions(	DataDimension[] d1,
															DataDimension[] d2 )
	{
		ArrayList al = new ArrayList();
		int i = 0, j = 0;
		DataDimension dd1 = null;
		DataDimension dd2 = null;

		for (i = 0; i < d1.length; i++)
		{
			dd1 = d1[i];
			if (dd1==null) continue;
			for (j = 0; j < d2.length; j++)
			{
				dd2 = d2[j];
				if (dd2==null) continue;
				if (dd1.getName().compareTo(dd2.getName())==0)
				{
					al.add(dd1);
					break; // Pass to the next d1 dimension.
				}
			}
		}
		int nbDimCom = al.size();
		DataDimension[] res = (DataDimension[])null;
		if (nbDimCom > 0) {
			res = new DataDimension[nbDimCom];
			for (i = 0; i < nbDimCom; i++)
				res[i] = (DataDimension)al.get(i);
                }
		return res;
	}


	/**
	 * Linear search that returns the first entry with this name, or null if there is none.
	 */
	public static DataDimension getDimByName(DataDimension[] tabD, String name)
	{
		DataDimension result = null;
		int           i      = 0;

		for (i = 0; i < tabD.length; i++)
		{
			if (name.compareTo(tabD[i].getName())==0)
			{
				result = tabD[i];
				break;
			}
		}
		return result;
	}

	public static DataDimension getDimById(DataDimension[] tabD, String id)
	{
		DataDimension result = null;
		int           i      = 0;

		for (i = 0; i < tabD.length; i++)
		{
			if (id.compareTo(tabD[i].getId())==0)
			{
				result = tabD[i];
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the position of the first entry with this name, or -1 when the array is null or has
	 * no such entry.
	 */
	public static int getIndexDimByName(DataDimension[] tabD, String name)
	{
		int numDim = -1;
		if (tabD == null) return numDim;
		for (int i = 0; i < tabD.length; i++) {
			if (name.compareTo(tabD[i].getName())==0) {
				numDim = i;
				break;
			}
		}
		return numDim;
	}

    public void xmlEvent(XmlEvent xev) {
        // The parent handles the event first; then the dimension is registered in DimensionManager
        // on load and removed on unload.
        super.xmlEvent(xev);
        switch(xev.getId()) {
            case XmlEvent.LOADED:
                DimensionManager.addDimension(this);
            break;
            case XmlEvent.UNLOAD:
                DimensionManager.removeDimension(this);
            break;
        }
    }

    public DUnit getUnit()
    {
        if (_unit != null) return _unit;
        DUnit u = UnitsManagerFactory.getCurrentUnitsManager().getUnitDB()
                  .getUnit(getUnitStr());
        // A missing unit is not cached, so later calls look it up again.
        if (u == null) return null;
        // The unit found in the database is cloned under its own name with "." and this
        // dimension's id, and the converters are attached to the clone.
        _unit = u.clone(u.getUnitName(), "." + getId());
        _unit.setUnitsConverters(getUnitsConverters());
        return _unit;
    }

    public UnitsConverter[] getUnitsConverters() { return _converters; }

    /**
     * Removes the forwarding listener from the old converters before adding it to the new ones, so
     * each converter holds it at most once. Null clears the converters and is also passed on to
     * the cached unit.
     */
    public void setUnitsConverters(UnitsConverter[] converters)
    {
        if (_converters != null) {
            for(int i=0; i<_converters.length; i++) {
                _converters[i].removePropertyChangeListener(_convertListener);
            }
        }
        _converters = converters;
        if (_unit != null) _unit.setUnitsConverters(_converters);
        if (_converters != null) {
            for(int i=0; i<_converters.length; i++) {
                _converters[i].addPropertyChangeListener(_convertListener);
            }
        }
    }

    public void setUnit(DUnit d)
        throws PropertyVetoException
    {
        super.setUnit(d);
        // The cache is cleared so the next getUnit builds the unit again from the unit string set
        // just below.
        _unit = null;
        super.setUnitStr(d.getName());
    }

    /**
     * Sends each converter property change on as an event of the cached unit, which must implement
     * DPropertyChangeSupport; while no unit is cached, the event is dropped.
     */
    private class ConverterListener implements PropertyChangeListener
    {
        ConverterListener() { }

        public void propertyChange(PropertyChangeEvent evt)
        {
            if (_unit != null) ((DPropertyChangeSupport)_unit).firePropertyChange(evt);
        }
    }

    /**
     * True when every id in dimsB occurs in dimsA; an empty dimsB gives true.
     */
    public static boolean containsDimensionsById(
        DataDimension[] dimsA, DataDimension[] dimsB)
    {
        String idb = null;
        int a = 0;
        int b = 0;
        boolean found = false;
        for(b=0; b<dimsB.length; b++) {
            idb = dimsB[b].getId();
            found = false;
            for(a=0; a<dimsA.length; a++) {
                if (dimsA[a].getId().equals(idb)) {
                    found = true;
                    break;
                }
            }
            if (found == false) return(false);
        }
        return(true);
    }
}
