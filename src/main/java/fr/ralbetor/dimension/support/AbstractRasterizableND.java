/*
 * Interval-based model that adds raster access. The public getRaster translates the area's
 * dimensions into this model's dimension indices and passes them to the subclass's getRaster.
 * fireRasterValueChange signals a "values" change, carrying the area that changed.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.RasterizableND;
import fr.ralbetor.dimension.implextend.IntervalNDImplEx;

/** RepresentationND evoluée, accés raster, ....
 */

public abstract class AbstractRasterizableND extends IntervalNDImplEx implements RasterizableND {
    protected AbstractRasterizableND(){super();}
    
    protected AbstractRasterizableND(String[] laDimId,double[] min,double[] max){
        super(laDimId,min,max);
    }    

     /**
      * Each of the area's dimensions is located by id in this model. For a model ordered (x, y, z)
      * and an area ordered (y, x), areadimIndx becomes {1, 0}.
      */
     public Object getRaster(final IntervalND area,int[] resol){
         DataDimension[] areaDims=area.getDimensions();
         int[] areadimIndx=new int[areaDims.length];
         for(int i=0;i<areaDims.length;i++){
             areadimIndx[i]=getDimensionIndex(areaDims[i].getId());
         }
         return getRaster(area, resol,areadimIndx);
     }
     
     /**
      * The changed area is sent as the new value, so listeners receive the region concerned
      * instead of the whole model.
      */
     public void fireRasterValueChange(IntervalND changedArea)    {
        //Message de modification
         firePropertyChange("values",null,changedArea);
     }
     
     protected abstract Object getRaster(final IntervalND area,int[] resol,int[] areadimIndx);
}
