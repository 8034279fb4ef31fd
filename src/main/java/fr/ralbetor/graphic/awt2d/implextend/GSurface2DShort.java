/*
 * Turns a 2D surface of short values into an RGB image by mapping each value to a colour from the
 * palette `pal`. `creerBufferedImage` sizes the image from the surface's dimensions and keeps its
 * pixel array in `tabBufferInt`. `updateImage` then fills that array through whichever kind of
 * access the surface offers: the whole grid, row by row, or column by column. It must be called
 * after the image is created, since every fill path writes into that shared array. With `order[0]
 * != 0` rows and columns are transposed, both for the image size and for pixel placement.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.graphic.TransformerND;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Une GSurface2DShort est l'implementation d'une GSurface2D basee sur un
 * tableau de shorts, convertis en couleurs via la palette.
 */
public class GSurface2DShort extends GSurface2D {
    /**
     * Pixel array that backs the image's `DataBufferInt`, so writing a colour here changes the
     * returned `BufferedImage` directly; it stays null until the private `creerBufferedImage` runs
     * with `save` true.
     */
    private int[] tabBufferInt = null;

    /**
     * Cree un BufferedImage aux dimensions de la surface. Si order[0] != 0,
     * les lignes et les colonnes sont permutees.
     * @return le BufferedImage, ou null si la surface est vide
     */
    protected BufferedImage creerBufferedImage(ModelArrayND surface,
            TransformerND t,
            int[] order){
        // Dimension 1 gives the row count and dimension 0 the column count, each as the maximum
        // value plus one; for example a maximum of 99 gives 100.
        int nbRow = (int)surface.getMaxValue(1,null)+1;
        int nbCol = (int)surface.getMaxValue(0,null)+1;
        if (nbCol == 0 || nbRow == 0){
            return null;
        }
        // When switched, width and height swap: a surface of 100 rows and 40 columns gives an
        // image 100 wide and 40 high.
        boolean switchRowCol = order[0] != 0;
        BufferedImage b=null;
        if (!switchRowCol)
            b = creerBufferedImage(nbCol,nbRow,true);
        else
            b = creerBufferedImage(nbRow,nbCol,true);
        return b;
    }

    protected void updateImageWith2D(ModelArrayND surface,
            IntervalND inter,
            int[] order){
        // Passing 2 asks for the whole grid at once; `tab[i]` is row i and its length is the image
        // width.
        short[][] tab = (short[][])surface.getArrayValues(2);
        if (tab == null)
            return;
        int[] palette = pal.getTabInt();
        int minPal = (int)pal.getMin();
        int nbValHorsPalette=0;
        boolean switchRowCol = order[0] != 0;
        for (int i = 0; i < tab.length; i++) {
            short[] ligne = tab[i];
            if (ligne == null){
                continue;
            }
            // Row-major offset: pixel (i, j) lands at i*width + j, with the row length as width.
            int decaly = i*ligne.length;
            for (int j=0;j<ligne.length;j++){
                int pos;
                if (!switchRowCol){
                    pos = decaly+j;
                }else{
                    // Transposed offset: source column j becomes image row j, whose width is
                    // `tab.length`; with 3 rows, i=1, j=2 gives 3*2+1 = 7.
                    pos = tab.length*j+i;
                }
                // No image buffer yet, so nothing can be drawn and the method leaves early.
                if (tabBufferInt == null)
                    return;
                if (pos < tabBufferInt.length){
                    // Values are shifted by the palette minimum and clamped. With minPal -10 and
                    // 256 colours, 300 gives index 310, so it takes the last colour; -20 gives
                    // -10, so it takes the first. Both cases are counted as outside the palette.
                    int indexpal = (ligne[j]-minPal);
                    if (indexpal <0){
                        nbValHorsPalette++;
                        tabBufferInt[pos] = palette[0];
                    }else if (indexpal >= palette.length){
                        nbValHorsPalette++;
                        tabBufferInt[pos] = palette[palette.length-1];
                    }else{
                        tabBufferInt[pos] = palette[indexpal];
                    }
                }
            }
        }
        // Out-of-range values are reported once per update as a total, not once per pixel.
        if (nbValHorsPalette > 0){
            Trace.logDetail("attention : "+nbValHorsPalette+" valeurs hors palette");
        }
    }

    protected void updateImageArray1(ModelArrayND surface,
            IntervalND inter,
            int[] order){
        double[] params = new double[2];
        params[0] = Double.NaN;
        // Row count, found the same way as when the image was sized.
        int nbV = (int)surface.getMaxValue(1,null)+1;
        final int[] palette = pal.getTabInt();
        final int minPal = (int)pal.getMin();
        int nbValHorsPalette=0;
        boolean switchRowCol = order[0] != 0;
        for (int i = 0; i < nbV ; i++) {
            // NaN in slot 0 leaves dimension 0 free, so each call returns the full row of index i.
            params[1] = i;
            short[] ligne = (short[])surface.getArrayValues(2,params);
            if (ligne == null){
                continue;
            }
            int decaly = i*ligne.length;
            for (int j=0;j<ligne.length;j++){
                int pos;
                if (!switchRowCol){
                    pos = decaly+j;
                }else{
                    pos = nbV*j+i;
                }
                // Offsets past the buffer are skipped, so a surface larger than the image cannot
                // overflow it.
                if (pos < tabBufferInt.length){
                    int indexpal = (ligne[j]-minPal);
                    if (indexpal <0){
                        nbValHorsPalette++;
                        tabBufferInt[pos] = palette[0];
                    }else if (indexpal >= palette.length){
                        nbValHorsPalette++;
                        tabBufferInt[pos] = palette[palette.length-1];
                    }else{
                        tabBufferInt[pos] = palette[indexpal];
                    }
                }
            }
        }
        if (nbValHorsPalette > 0){
            Trace.logDetail("attention : "+nbValHorsPalette+" valeurs hors palette");
        }
    }

    protected void updateImageArray2(ModelArrayND surface,
            IntervalND inter,
            int[] order){
        int[] palette = pal.getTabInt();
        int minPal = (int)pal.getMin();
        int nbValHorsPalette=0;
        boolean switchRowCol = order[0] != 0;
        double[] params = new double[2];
        // Here dimension 1 is left free, so each call returns the full column j.
        params[1] = Double.NaN;
        int nbU = (int)surface.getMaxValue(0,null)+1;
        for (int j = 0; j < nbU ; j++) {
            params[0] = j;
            short[] colonne = (short[])surface.getArrayValues(2,params);
            // A missing column is skipped, as in the row-based paths.
            if (colonne == null){
                continue;
            }
            for (int i = 0; i < colonne.length; i++) {
                int pos;
                // Image width is the column count `nbU`, so non-transposed pixel (i, j) is at
                // i*nbU + j.
                int decaly = i*nbU;
                if (!switchRowCol){
                    pos = decaly+j;
                }else{
                    // Transposed, the column length is the image width, so column j fills image
                    // row j.
                    pos = colonne.length*j+i;
                }
                if (pos < tabBufferInt.length){
                    int indexpal = (colonne[i]-minPal);
                    if (indexpal <0){
                        nbValHorsPalette++;
                        tabBufferInt[pos] = palette[0];
                    }else if (indexpal >= palette.length){
                        nbValHorsPalette++;
                        tabBufferInt[pos] = palette[palette.length-1];
                    }else{
                        tabBufferInt[pos] = palette[indexpal];
                    }
                }
            }
        }
        if (nbValHorsPalette > 0){
            Trace.logDetail("attention : "+nbValHorsPalette+" valeurs hors palette");
        }
    }

    public void updateImage(ModelArrayND surface,
            IntervalND inter,
            int[] order){
        // Access modes are tried in order of preference: the whole grid, then rows, then columns.
        // If the surface offers none of them, the image is left unchanged.
        if (surface.isArrayAccessible(2,
                new boolean[]{true,true}))
            updateImageWith2D(surface,inter,order);
        else if (surface.isArrayAccessible(2,
                new boolean[]{true,false}))
            updateImageArray1(surface,inter,order);
        else if (surface.isArrayAccessible(2,
                new boolean[]{false,true}))
            updateImageArray2(surface,inter,order);
    }

    private BufferedImage creerBufferedImage(int width, int height,boolean save){
        // This small temporary image only supplies the RGB colour model that the real image
        // reuses.
        BufferedImage temp = new BufferedImage(5,5,BufferedImage.TYPE_INT_RGB);
        ColorModel c = temp.getColorModel();
        int nbelem = width*height;
        final int[] tab = new int[nbelem];
        if (save)
            tabBufferInt = tab;
        // The data buffer wraps the field rather than the local array, so pixel writes made
        // through `tabBufferInt` show up in this image.
        DataBufferInt dataBuffer = new DataBufferInt(tabBufferInt, nbelem);
        SampleModel sample2 = c.createCompatibleSampleModel(width,height);
        final WritableRaster wRast = Raster.createWritableRaster(sample2, dataBuffer, null);
        return new BufferedImage(c, wRast,false,null);
    }
}
