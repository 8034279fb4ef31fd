/*
 * A double value tied to a single data dimension. It adds ordering between values of the same
 * dimension by name, lookups of that one dimension by index or id, and the Number conversions.
 * Each lookup that finds no match throws DimensionRuntimeException instead of returning null.
 */
package fr.ralbetor.dimension.implextend;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.DimensionRuntimeException;
import fr.ralbetor.dimension.DimensionedNumber;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.dimension.impl.DimensionedDouble;

import java.beans.PropertyVetoException;

public class DimensionedDoubleEx extends DimensionedDouble
{
    public int compareTo( Object o )
    {
        // Anything that is not a DimensionedDouble, including null, sorts as smaller than this
        // value, so -1 is returned.
        if (o instanceof DimensionedDouble ) {
            return this.compareTo( (DimensionedNumber)o );
        }
        else {
            return -1;
        }
    }

    public int compareTo( DimensionedNumber dm )
    {
        String dim = dm.getDimension().getName();
        // Values whose dimension names differ are not ordered; the call throws instead.
        if ( dim.compareTo( this.getDimension().getName() ) != 0 )
            throw new DimensionRuntimeException("Dimensions non compatibles. Impossible de comparer les nombres "+this.toString()+" et "+dm.toString());

        if (dm instanceof DimensionedDouble ){
            Double d = new Double( this.getVal() );
            // Double.compareTo puts NaN above every other value and -0.0 below 0.0, unlike the <
            // and == operators.
            return(d.compareTo( new Double( ((DimensionedDouble)dm).getVal() ) ));
        }
        else {
            throw new DimensionRuntimeException("Impossible de comparer un "+getClass().getName()+" avec un objet de type "+dm.getClass().getName());
        }
    }

    public int getDimensionsLength() { return 1; }

    public DataDimension getDimensions(int indx)
    {
        // Index 0 is the only valid index; any other index throws.
        if (indx==0) return this.getDataDimension();
        else	throw new DimensionRuntimeException("Le nombre "+toString()
                                                    +"ne contient qu'une"
                                                    +"seule dimension.");
    }

    public void setValue(double val) throws PropertyVetoException
    {
        this.setVal(val);
    }

    public DataDimension[] getDimensions()
    {
        // The array's runtime type is DataDimensionImpl[], so the dimension must be a
        // DataDimensionImpl or the cast below fails.
        DataDimension[] array = new DataDimensionImpl[1];
        array[0] = (DataDimensionImpl)getDimensions(0);
        return array;
    }

    public DataDimension getDimensions(String id)
    {
        DataDimension[] tab = getDimensions();
        for (int i=0; i < tab.length; i++)
        {
            if (tab[i].getId().compareTo(id)==0)
                return tab[i];
        }
        throw new DimensionRuntimeException("L'objet "+this.toString()
                                            +" ne contient pas la dimension"+id);
    }

    public int getDimensionIndex(String id)
    {
        DataDimension[] dims = getDimensions();
        int result = -1;
        // The id test runs only until a match is found; with a single dimension the result is 0,
        // and otherwise the method throws.
        for(int i=0; i<dims.length; i++) if (result == -1) {
            if (dims[i].getId().compareTo(id) == 0) {
                result = i;
            }
        }
        if(result == -1) {
            throw new DimensionRuntimeException("La dimension "+id
                                                +" n'\u00e9xiste pas"+toString());
        }
        return(result);
    }

    /**
     * Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public int intValue() { return (int)Math.round(this.getVal()); }

    public long longValue() { return Math.round(this.getVal()); }

    /**
     * Narrowing to float can lose precision, and values outside the float range become infinite.
     */
    public float floatValue() { return (float)this.getVal(); }

    public double doubleValue() { return this.getVal(); }
}
