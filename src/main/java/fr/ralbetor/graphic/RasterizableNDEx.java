package fr.ralbetor.graphic;

import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.RasterizableND;

public interface RasterizableNDEx extends RasterizableND{

    /**
     * nbPoints gives the number of sample points per dimension of the displayed interval.
     */
    public Object getRaster(IntervalND displ,int[] nbPoints,TransformerND tr);

    public void clearRaster();

    /**
     * Return true if this Singleton object must keep the same raster even when :
     * -thread:ui cut the process for repainting
     * -data displayed by this singleton field are sliced.
     */
    public boolean isFreezeRaster();

}//RasterizableNDEx
