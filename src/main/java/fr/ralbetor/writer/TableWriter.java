package fr.ralbetor.writer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.text.Format;
import java.util.Vector;

/**
 * write a table to a character stream.
 */
public class TableWriter {

	/**
	 * Loaded once for the class in the static block below; every error message is looked up by key
	 * in this bundle.
	 */
	static DresourceBundle res;
	
	/*
	 * nombre de lignes imposé (-1 : non fixé).
	 * Si nblignes = 0, l'objet source est traité comme une seule ligne.
	 * Si nblignes > 0, une erreur est levée si la source n'a pas ce nombre
	 *                  de lignes.
	 */
	private int nblignes=-1; 
	/*
	 * nombre de colonnes imposé (-1 : non fixé).
	 */
	private int nbcol=-1;

	private Format[] formatCol = null;
	private int formatColNbCol = -1;
	private char separateur = ';';
	private boolean firstLineHeader = false;
	private boolean allowDifferentLines = false;
	private String[] columnHeaders = null;
	private int headerNbCol = -1;

	private int nbColMax = -1;
	private int nbColMin = -1;
	private boolean sepNonBlanc;
	
	static {
		res = DresourceBundle
				.getBundle(TableWriter.class);
	}

	// ////////////////////
	// Setter getter
	// ////////////////////
	/**
	 * defines the format of data for numeric columns, in the order of elements
	 * of the array.
	 *
	 * @param f
	 *            array of Format instances.
	 */
	public void setFormatCol(Format[] f) throws AppliError {
		// Keeps the caller's array as given. Entry j formats column j, so the array must cover
		// every column written.
		formatCol = f;
	}
	
	public Format[] getFormatCol() {
		return formatCol;
	}
	/**
	 * Define the column separator of the table (default: ';').
	 *
	 * @param c
	 *            character separator between two columns.
	 */
	public void setSeparateur(char c) {
		separateur = c;
	}
	
	public char getSeparateur() {
		return separateur;
	}
	/**
	 * if true the first line of the table contains the column headers, it is
	 * possible to define their by the method setColumnHeaders (default: false).
	 *
	 * @param b
	 *            true : if a column header is expected.
	 */
	public void setFirstLineHeader(boolean b) {
		firstLineHeader = b;
	}
	
	public boolean getFirstLineHeader() {
		return firstLineHeader;
	}
	/**
	 * Define if the table must be a square table: all lines have the same
	 * number of columns at the maximum is defined.
	 *
	 * @param b
	 *            false : all lines contains the same number of columns.
	 */
	public void setAllowDifferentLines(boolean b) {
		allowDifferentLines = b;
	}
	
	public boolean getAllowDifferentLines() {
		return allowDifferentLines;
	}
	/**
	 * defines the column headers of the table.
	 *
	 * @param columnHeaders
	 *            array of column headers.
	 */
	public void setColumnHeaders(String[] columnHeaders) {
		this.columnHeaders = columnHeaders;
	}
	
	public String[] getColumnHeaders() {
		return columnHeaders;
	}
	/**
	 * sets the number of columns of the table, is used to check that the src
	 * object conforms (default: -1).
	 * 
	 * @param c
	 *            number of table columns, -1 means that it is not set.
	 */
	public void setNbc(int c) {
		nbcol = c;
	}
	/**
	 * Get the set number of columns of the table (default: -1).
	 * <br>
	 * If nbc has not been defined with setNbc, returns -1
	 * 
	 * @return number of table columns.
	 */
	public int getNbc() {
		return nbcol;
	}
	/**
	 * sets the number of lines of the table, is used to check that the src
	 * object conforms (default: -1).
	 * 
	 * @param l
	 *            number of table lines, -1 means that it is not set.
	 */
	public void setNbl(int l) {
		nblignes = l;
	}
	/**
	 * Get the set number of lines of the table (default: -1).
	 * <br>
	 * If nbl has not been defined with setNbl, returns -1
	 * 
	 * @return number of table lines.
	 */
	public int getNbl() {
		return nblignes;
	}
	/**
	 * Writes o as rows, one per line, separated by '\n' but with no newline after the last row.
	 * Rows come from a Vector or an array, or from o itself when nblignes is 0, and each row must
	 * be a Vector or an array. A null o writes nothing. IOException is wrapped in AppliError.
	 */
	public void write(Writer writer, Object o) throws AppliError {
		try {
			if (o == null)
				return;
			Vector lvect;
			Object l0;
			int nbl=-1, i;
			boolean unD = false;
			boolean islvect = false;
			boolean iscvect = false;
			boolean isPrimitive = false;
			Class elemClass = null;
			// When nblignes is 0, o itself is the single row, so no line count is checked.
			if (nblignes != 0) {
				islvect = o instanceof Vector;
				if (islvect) {
					lvect = (Vector) o;
					nbl = lvect.size();
					l0 = nbl > 0 ? lvect.firstElement() : null;
				} else if (o.getClass().isArray()) {
					nbl = Array.getLength(o);
					l0 = nbl > 0 ? Array.get(o, 0) : null;
				} else
					throw new AppliError(res.getString("typeLigneObjSrcNonConforme"));
				// The line count is checked before the empty return, so an empty source still
				// fails when nblignes is above 0.
				checkNbl(nbl);
				if (nbl == 0)
					return;
			} else {
				l0 = o;
				unD = true;
				islvect = true;
			}
			Vector<Object> src;
			// With any separator other than a blank, each line, header included, ends with one
			// extra separator before its newline. Example: row {1,2} with ';' gives "1;2;".
			sepNonBlanc = separateur != ' ';
			// Headers are written only when both columnHeaders is set and firstLineHeader is true.
			// Otherwise headerNbCol stays -1 and no header check runs in checkNbc.
			headerNbCol = (columnHeaders != null && firstLineHeader) ? columnHeaders.length
					: -1;
			formatColNbCol = (formatCol != null) ? formatCol.length : -1;
			// These bounds build up across the rows of one call, so they are reset at the start of
			// each write.
			nbColMax = -1;
			nbColMin = -1;
			/*
			 * vérification du nombre de colonnes imposé
			 */
			if (nbcol != -1)
				checkNbc(nbcol);

			// Only the first row decides the row type. Every later row is cast to the same type,
			// and a row of another type fails with ClassCastException.
			if (!((iscvect = l0 instanceof Vector))) {
				if (!l0.getClass().isArray())
					throw new AppliError(res
							.getString("typeColonneObjSrcNonConforme"));
				elemClass = l0.getClass().getComponentType();
				// Primitive rows go to the matching typed writeLigne overload. Any other array row
				// is handled as Object[].
				isPrimitive = elemClass.isPrimitive();
				// elemClass non primitif => les lignes sont traitées comme Object[]
			} 

			if (!allowDifferentLines) {
				if (iscvect) {
					// nbColMin is set before checkNbc, so with fixed-width lines the first row
					// fixes both bounds. Example: a first row of 3 columns gives nbColMin=3 and
					// nbColMax=3, and every later row must have exactly 3.
					nbColMin = ((Vector)l0).size();
				} else {
					nbColMin = Array.getLength(l0); // nombre de colonnes de la première ligne
				}
				if (nbcol != -1 && nbColMin != nbcol)
					throw new AppliError(res
							.getString("nbColonnesDiffdeNbImpose"));
				checkNbc(nbColMin);
			}

			if (headerNbCol != -1) {
				for (int j = 0; j < headerNbCol; j++) {
					if (j > 0) {
						writer.write(separateur);
					}
					writer.write(columnHeaders[j]);
				}
				if (sepNonBlanc)
					writer.write(separateur);
				writer.write('\n');
			}
			if (islvect) {				
				if (unD) {
					if (!iscvect) {
						// la source est une seule ligne sous forme de tableau
						src = new Vector(1);
						src.addElement(l0);
						// nbl is still -1 on this path, so it is set so that the single wrapped
						// row gets written.
						nbl = 1;
					} else {
						src = new Vector(1);
						src.addElement(l0);
						nbl = 1;
					}
				} else {
					src = (Vector)o;
				}
				if (iscvect) {
					for (i=0; i<nbl; i++) {
						// eol is false for the last row only, so the output does not end with a
						// newline.
						writeLigne(writer, (Vector)src.elementAt(i), i<nbl-1);
					}
				} else if (!isPrimitive) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (Object[])(src.elementAt(i)), i<nbl-1);
					}
				} else if (elemClass == byte.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (byte[])src.elementAt(i), i<nbl-1);
					}
				} else if (elemClass == char.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (char[])src.elementAt(i), i<nbl-1);
					}
				} else if (elemClass == short.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (short[])src.elementAt(i), i<nbl-1);
					}
				} else if (elemClass == int.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (int[])src.elementAt(i), i<nbl-1);
					}
				} else if (elemClass == long.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (long[])src.elementAt(i), i<nbl-1);
					}
				} else if (elemClass == float.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (float[])src.elementAt(i), i<nbl-1);
					}
				} else if (elemClass == double.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (double[])src.elementAt(i), i<nbl-1);
					}
				} else if (elemClass == boolean.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (boolean[])src.elementAt(i), i<nbl-1);
					}
				}
			} else {
				if (iscvect) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (Vector)Array.get(o, i), i<nbl-1);
					}
				} else if (!isPrimitive) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (Object[])Array.get(o, i), i<nbl-1);
					}
				} else if (elemClass == byte.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (byte[])Array.get(o, i), i<nbl-1);
					}
				} 
				if (elemClass == char.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (char[])Array.get(o, i), i<nbl-1);
					}
				} 
				if (elemClass == short.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (short[])Array.get(o, i), i<nbl-1);
					}
				}
				if (elemClass == int.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (int[])Array.get(o, i), i<nbl-1);
					}
				}
				if (elemClass == long.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (long[])Array.get(o, i), i<nbl-1);
					}
				}
				if (elemClass == float.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (float[])Array.get(o, i), i<nbl-1);
					}
				}
				if (elemClass == double.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (double[])Array.get(o, i), i<nbl-1);
					}
				}
				if (elemClass == boolean.class) {
					for (i=0; i<nbl; i++) {
						writeLigne(writer, (boolean[])Array.get(o, i), i<nbl-1);
					}
				}
			}
		} catch (IOException ioe) {
			// Write failures reach the caller only as AppliError.
			throw new AppliError(ioe);
		}
	}
	private void writeLigne(Writer writer, Vector l, boolean eol) throws AppliError, IOException {
		int c = l.size();

		checkNbc(c);
		for (int j = 0; j < c; j++) {
			if (j > 0) {
				writer.write(separateur);
			}
			if (formatColNbCol != -1) {
				writer.write(formatCol[j].format(l.elementAt(j)));
			} else {
				writer.write(l.elementAt(j).toString());
			}
		}
		if (sepNonBlanc)
				writer.write(separateur);
		if (eol) writer.write('\n');
	}
	/**
	 * Array fields inside the row are written as their own lines, with a newline after each one
	 * but the last. Only scalar fields are separator-joined here, and formatCol is indexed by the
	 * field position j.
	 */
	private void writeLigne(Writer writer, Object[] t, boolean eol) throws AppliError, IOException {
		int c = t.length;

		// While en is true, no scalar field has been written, so no closing separator or newline
		// is added. A row made only of nested arrays leaves line ending to those arrays.
		boolean en; // mis à false au premier champ non tableau
		boolean localEol = false;

		checkNbc(c);
		int j;
		for (j = 0, en = true; j < c; j++) {
			localEol = (j < c-1);
			if (t[j] instanceof byte[]) {
				writeLigne(writer, (byte[])t[j], localEol);
			} else if (t[j] instanceof char[]) {
				writeLigne(writer, (char[])t[j], localEol);
			} else if (t[j] instanceof double[]) {
				writeLigne(writer, (double[])t[j], localEol);
			} else if (t[j] instanceof float[]) {
				writeLigne(writer, (float[])t[j], localEol);
			} else if (t[j] instanceof int[]) {
				writeLigne(writer, (int[])t[j], localEol);
			} else if (t[j] instanceof long[]) {
				writeLigne(writer, (long[])t[j], localEol);
			} else if (t[j] instanceof short[]) {
				writeLigne(writer, (short[])t[j], localEol);
			} else if (t[j] instanceof Object[]) {
				writeLigne(writer, (Object[])t[j], localEol);
			} else {
				// champ non tableau : écrit comme une colonne
				en = false;
				if (j > 0) {
					writer.write(separateur);
				}
				if (formatColNbCol != -1) {
					writer.write(formatCol[j].format(t[j]));
				} else {
					writer.write(t[j].toString());
				}
			}
		}
		if (!en) {
			if (sepNonBlanc)
				writer.write(separateur);
			if (eol) writer.write('\n');
		}
	}
	private void writeLigne(Writer writer, byte[] t, boolean eol) throws AppliError, IOException {
		int c = t.length;

		checkNbc(c);
		for (int j = 0; j < c; j++) {
			if (j > 0) {
				writer.write(separateur);
			}
			if (formatColNbCol != -1) {
				// The primitive is boxed because Format.format takes an Object.
				writer.write(formatCol[j].format(new Byte(t[j])));
			} else {
				writer.write(Byte.toString(t[j]));
			}
		}
		if (sepNonBlanc)
				writer.write(separateur);
		if (eol) writer.write('\n');
	}
	private void writeLigne(Writer writer, char[] t, boolean eol) throws AppliError, IOException {
		int c = t.length;

		checkNbc(c);
		for (int j = 0; j < c; j++) {
			if (j > 0) {
				writer.write(separateur);
			}
			if (formatColNbCol != -1) {
				writer.write(formatCol[j].format(new Character(t[j])));
			} else {
				writer.write(new Character(t[j]).toString());
			}
		}
		if (sepNonBlanc)
				writer.write(separateur);
		if (eol) writer.write('\n');
	}
	private void writeLigne(Writer writer, short[] t, boolean eol) throws AppliError, IOException {
		int c = t.length;

		checkNbc(c);
		for (int j = 0; j < c; j++) {
			if (j > 0) {
				writer.write(separateur);
			}
			if (formatColNbCol != -1) {
				writer.write(formatCol[j].format(new Short(t[j])));
			} else {
				writer.write(Short.toString(t[j]));
			}
		}
		if (sepNonBlanc)
				writer.write(separateur);
		if (eol) writer.write('\n');
	}
	private void writeLigne(Writer writer, int[] t, boolean eol) throws AppliError, IOException {
		int c = t.length;

		checkNbc(c);
		for (int j = 0; j < c; j++) {
			if (j > 0) {
				writer.write(separateur);
			}
			if (formatColNbCol != -1) {
				writer.write(formatCol[j].format(new Integer(t[j])));
			} else {
				writer.write(Integer.toString(t[j]));
			}
		}
		if (sepNonBlanc)
				writer.write(separateur);
		if (eol) writer.write('\n');
	}
	private void writeLigne(Writer writer, long[] t, boolean eol) throws AppliError, IOException {
		int c = t.length;

		checkNbc(c);
		for (int j = 0; j < c; j++) {
			if (j > 0) {
				writer.write(separateur);
			}
			if (formatColNbCol != -1) {
				writer.write(formatCol[j].format(new Long(t[j])));
			} else {
				writer.write(Long.toString(t[j]));
			}
		}
		if (sepNonBlanc)
				writer.write(separateur);
		if (eol) writer.write('\n');
	}
	private void writeLigne(Writer writer, float[] t, boolean eol) throws AppliError, IOException {
		int c = t.length;

		checkNbc(c);
		for (int j = 0; j < c; j++) {
			if (j > 0) {
				writer.write(separateur);
			}
			if (formatColNbCol != -1) {
				writer.write(formatCol[j].format(new Float(t[j])));
			} else {
				writer.write(Float.toString(t[j]));
			}
		}
		if (sepNonBlanc)
				writer.write(separateur);
		if (eol) writer.write('\n');
	}
	private void writeLigne(Writer writer, double[] t, boolean eol) throws AppliError, IOException {
		int c = t.length;

		checkNbc(c);
		for (int j = 0; j < c; j++) {
			if (j > 0) {
				writer.write(separateur);
			}
			if (formatColNbCol != -1) {
				writer.write(formatCol[j].format(new Double(t[j])));
			} else {
				writer.write(Double.toString(t[j]));
			}
		}
		if (sepNonBlanc)
				writer.write(separateur);
		if (eol) writer.write('\n');
	}
	private void writeLigne(Writer writer, boolean[] t, boolean eol) throws AppliError, IOException {
		int c = t.length;

		checkNbc(c);
		for (int j = 0; j < c; j++) {
			if (j > 0) {
				writer.write(separateur);
			}
			if (formatColNbCol != -1) {
				writer.write(formatCol[j].format(new Boolean(t[j])));
			} else {
				writer.write(new Boolean(t[j]).toString());
			}
		}
		if (sepNonBlanc)
				writer.write(separateur);
		if (eol) writer.write('\n');
	}
	/**
	 * Levée d'exception en cas de non conformité du nombre de lignes entre la
	 * source et la table dest imposé.
	 * 
	 * @param nblSrc
	 *            taille de la ligne de la source.
	 */
	private void checkNbl(int nblSrc) throws AppliError {
		if (nblignes != -1 && nblignes != nblSrc)
			throw new AppliError(res
					.getString("nbLignesNeCorrespondPas"));
	}
	/**
	 * Levée d'exception en cas de non conformité du nombre de colonnes entre la
	 * source et la table dest imposé.
	 * <br>
	 * nbColMax is set by the first checked count, and raised afterwards by a
	 * larger count only if allowDifferentLines is true.
	 * <br>
	 * When nbColMax changes, it must not exceed nbcol (if set), and
	 * formatColNbCol or headerNbCol (if defined) must be equal to nbColMax,
	 * or greater or equal when allowDifferentLines is true.
	 * <br>
	 * The checked count must lie between nbColMin and nbColMax.
	 * 
	 * @param nbcSrc
	 *            taille de la ligne de la source.
	 */
	private void checkNbc(int nbcSrc) throws AppliError {

		// nbColMax is taken from the first checked count. Afterwards it grows only when
		// allowDifferentLines is true and a wider row is seen.
		if ((allowDifferentLines || nbColMax == -1) && nbColMax < nbcSrc ) {
			nbColMax = nbcSrc;
			// Each new maximum is checked against nbcol, formatCol and the headers. Example: with
			// allowDifferentLines true and 4 formats, a 5-column row fails, while rows of 2 to 4
			// columns pass.
			if (nbcol != -1 && nbColMax > nbcol) {
				throw new AppliError(res
						.getString("nbColonnesDiffdeNbImpose"));
			}
			// With fixed-width lines the format count must equal the width exactly. With varying
			// lines it only has to be at least the widest row so far.
			if (formatColNbCol != -1 && (formatColNbCol < nbColMax || !allowDifferentLines
						&& formatColNbCol != nbColMax)) {
				throw new AppliError(res.getString("nbColDeFormatColIncorrect"));
			}
			if (headerNbCol != -1 && (headerNbCol < nbColMax || !allowDifferentLines
						&& headerNbCol != nbColMax))
				throw new AppliError(res
						.getString("nbColDeColumnHeaderIncorrect"));
				
		}
		
		// Every row, including the first, must lie in [nbColMin, nbColMax]. nbColMin stays -1 when
		// lines may differ, so only the upper bound applies then.
		if (nbcSrc < nbColMin || nbcSrc > nbColMax) {
			throw new AppliError(res
					.getString("nbColDeObjetSrcIncorrect"));
		}

	}	
}
