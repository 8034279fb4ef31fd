/*
 * Static helpers that build IntervalNDImpl objects through ImplFactory and compare IntervalND
 * objects. Each builder sets the dimensions first and the bounds after, and returns null if a
 * setter throws PropertyVetoException. Comparisons first check the dimension count, then that each
 * dimension is the same object; isSame then also checks every min and max.
 */
package fr.ralbetor.dimension;

import fr.ralbetor.dimension.impl.ImplFactory;
import fr.ralbetor.dimension.impl.IntervalNDImpl;

import java.beans.PropertyVetoException;
import java.util.Arrays;

public class IntervalNDTools {
    public static IntervalNDImpl IntervalNdFree(DataDimension d[]){
        IntervalNDImpl area=ImplFactory.createIntervalNDImpl();
        try{
            area.setDataDimensions(d);
            Arrays.fill(area.getMaxs(), 0);
            Arrays.fill(area.getMins(), 0);
        } catch(PropertyVetoException e){
            return null;
        }
        return area;
    }

    public static IntervalNDImpl IntervalNdFree(DataDimension d[],double[] mins,double[] maxs){
        IntervalNDImpl area=ImplFactory.createIntervalNDImpl();
        try{
            area.setDataDimensions(d);
            area.setMins(mins.clone());
            area.setMaxs(maxs.clone());
        } catch(PropertyVetoException e){
            return null;
        }
        return area;
    }

    /**
     * Starts from the zeroed interval, then sets mins to -Double.MAX_VALUE and maxs to
     * Double.MAX_VALUE, the widest finite range a double allows.
     */
    public static IntervalNDImpl IntervalNdFull(DataDimension d[]){
        IntervalNDImpl area=IntervalNdFree(d);
        Arrays.fill(area.getMaxs(), Double.MAX_VALUE);
        Arrays.fill(area.getMins(), -Double.MAX_VALUE);
        return area;
    }

    /**
     * The dimensions are passed as the same array reference, while mins and maxs are passed as
     * fresh copies of areaRef's arrays.
     */
    public static IntervalNDImpl cloned(IntervalND areaRef){
        IntervalNDImpl area=ImplFactory.createIntervalNDImpl();
        try{
            area.setDataDimensions(areaRef.getDimensions());
            area.setMins(areaRef.getMins().clone());
            area.setMaxs(areaRef.getMaxs().clone());
        } catch(PropertyVetoException e){
            return null;
        }
        return area;
    }

    /**
     * Returns null for a null areaRef instead of letting cloned dereference it.
     */
    public static IntervalNDImpl tryCloned(IntervalND areaRef){
        if (areaRef!=null)
            return cloned(areaRef);
        else
            return null;
    }

    /**
     * Dimensions are compared with !=, so they must be the same objects, and bounds are compared
     * exactly. With equal mins, maxs {1,2} against {1,3} returns false in the third loop at i=1. A
     * NaN bound never matches, even against itself.
     */
    public static boolean isSame(IntervalND i1,IntervalND i2){
        if (i1.getDimensionsLength()!=i2.getDimensionsLength())
            return false;

        DataDimension d1[]=i1.getDimensions();
        DataDimension d2[]=i2.getDimensions();
        for(int i=0;i<d1.length;i++){
            if (d1[i]!=d2[i])
                return false;
        }
        double m1[]=i1.getMins();
        double m2[]=i2.getMins();
        for(int i=0;i<m1.length;i++){
            if (m1[i]!=m2[i])
                return false;
        }
        double M1[]=i1.getMaxs();
        double M2[]=i2.getMaxs();
        for(int i=0;i<M1.length;i++){
            if (M1[i]!=M2[i])
                return false;
        }
        return true;
    }

    /**
     * Works like isSame without the bound checks, so two intervals over the same dimension objects
     * match whatever their ranges.
     */
    public static boolean isSameDimension(IntervalND i1,IntervalND i2){
        if (i1.getDimensionsLength()!=i2.getDimensionsLength())
            return false;

        DataDimension d1[]=i1.getDimensions();
        DataDimension d2[]=i2.getDimensions();
        for(int i=0;i<d1.length;i++){
            if (d1[i]!=d2[i])
                return false;
        }
        return true;
    }

}
