/*
 * Renders a table of short values as an RGB image by mapping each value through a palette of
 * packed ints. creerBufferedImage sizes an int buffer from the table's short[][] array, keeps it
 * in tabBufferInt and wraps it as the image raster, so updateImage can later fill that same buffer
 * with palette colours without rebuilding the image. creerBufferedImage must therefore run before
 * updateImage, as BasicImage2D.draw does.
 */
package fr.ralbetor.graphic.awt2d.implextend;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.graphic.TransformerND;
import fr.ralbetor.javax.swing.table.DimensionedFastTableModel;
import fr.ralbetor.javax.swing.table.DimensionedTableModel;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class BasicImage2DShort extends BasicImage2D
{
	/**
	 * Pixel array behind the raster of the last image built with save set; updateImage writes into
	 * it.
	 */
	private int[] tabBufferInt = null;

	@Override
	protected BufferedImage creerBufferedImage(DimensionedTableModel tm, TransformerND t, int[] order)
	{
		DimensionedFastTableModel df = (DimensionedFastTableModel)tm;
		short[][] tab = (short[][])df.getFastAccesObject(-1, -1);

		if (tab == null)
		{
			return (null);
		}

		int nbRow = tab.length;
		// An empty array has no first row, so its column count is taken as zero and null is
		// returned below.
		int nbCol = (nbRow == 0) ? 0 : tab[0].length;

		if ((nbCol == 0) || (nbRow == 0))
		{
			return (null);
		}

		// When the source order puts the second dimension first, rows and columns are swapped: a
		// 2-row by 3-column array gives a 2-wide, 3-high image instead of 3-wide, 2-high.
		boolean switchRowCol = (order[0] != 0);

		BufferedImage b = null;

		if (switchRowCol == false)
		{
			b = creerBufferedImage(nbCol, nbRow, true);
		}
		else
		{
			b = creerBufferedImage(nbRow, nbCol, true);
		}

		return (b);
	} //creerBufferedImage()

	@Override
	public void updateImage(DimensionedTableModel tm, IntervalND inter, int[] order)
	{
		DimensionedFastTableModel df = (DimensionedFastTableModel)tm;
		short[][] tab = (short[][])df.getFastAccesObject(-1, -1);

		int[] palette = pal.getTabInt();

		int minPal = (int)pal.getMin();
		int coefPal = 1;

		int nbValHorsPalette = 0;

		boolean switchRowCol = (order[0] != 0);

		for (int i = 0;i < tab.length;i++)
		{
			short[] ligne = tab[i];
			int decaly = i * ligne.length;

			for (int j = 0;j < ligne.length;j++)
			{
				int pos;

				if (switchRowCol == false)
				{
					pos = decaly + j;
				}
				else
				{
					// Transposed index: with 2 rows, tab[1][2] lands at 2*2+1 = 5, column 1 of row
					// 2 in the 2-wide image.
					pos = (tab.length * j) + i;
				}

				// on ignore les positions hors du buffer de l'image
				if(pos<tabBufferInt.length)
				{
					// coefPal stays 1, so the index is the offset from the palette minimum; with a
					// minimum of -100, a value of 50 selects entry 150, and values outside the
					// palette are clamped to its first or last colour and counted.
					int indexpal = (ligne[j] - minPal) * coefPal;

					if (indexpal < 0)
					{
						nbValHorsPalette++;
						tabBufferInt[pos] = palette[0];
					}
					else if (indexpal >= palette.length)
					{
						nbValHorsPalette++;
						tabBufferInt[pos] = palette[palette.length - 1];
					}
					else
					{
						tabBufferInt[pos] = palette[indexpal];
					}
				}
			}
		}

		if (nbValHorsPalette > 0)
		{
			Trace.logDetail("attention : " + nbValHorsPalette + " valeurs hors palette");
		}
	}

	private BufferedImage creerBufferedImage(int width, int height, boolean save)
	{
		// The small image only supplies the TYPE_INT_RGB colour model; the real raster is built
		// from the int buffer below.
		BufferedImage temp = new BufferedImage(5,5, BufferedImage.TYPE_INT_RGB);
		ColorModel c= temp.getColorModel();
		int nbelem = width*height;
		int[] tab = new int[nbelem];
		if(save) tabBufferInt = tab;
		DataBufferInt dataBuffer = new DataBufferInt(this.tabBufferInt, nbelem);
  		SampleModel sample2 = c.createCompatibleSampleModel(width, height);

		WritableRaster	wRast = Raster.createWritableRaster(sample2, dataBuffer , null);
		return new BufferedImage(c, wRast,false, null);
	}
}
