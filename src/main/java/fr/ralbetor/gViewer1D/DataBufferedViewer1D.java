/*
 * Describes one image held in a table cell: a grid of short samples with its size, resolution,
 * offset and corner, a priority that sets drawing order, a value range and unit for the palette,
 * and named special values with their colours.
 */
package fr.ralbetor.gViewer1D;

public interface DataBufferedViewer1D {
	public short[] getDatas();

	public double getOffsetX();

	public double getOffsetY();

	public double getResolutionX();

	public double getResolutionY();

	public byte getNumCoin();

	public int getNbColonnes();

	public int getNbLignes();

	public byte getPriorite();

	public short getMinVal();

	public short getMaxVal();

	public float getMinValUnit();

	public float getMaxValUnit();

	public String getUnit();

	public int getValeurParticulieresLength();

	public String getNameValeurParticulieres(int i);

	public short getValeurParticulieres(int i);

	public int getCouleurParticulieres(int i);
}
