package fr.ralbetor.reader;

import fr.ralbetor.application.errtrace.AppliError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * read a table from a character stream: the reader of what writer.TableWriter writes.
 * <br>
 * Each line is a row, its columns split by the separator (default ';'); a separator ending the
 * line is dropped ("1;2;" is two columns), a blank separator stands for any run of blanks.
 * Empty lines are skipped.
 */
public class TableReader {

	/* nombre de lignes imposé (-1 : non fixé), puis lu. */
	private int nblignes = -1;
	/* nombre de colonnes imposé (-1 : non fixé), puis lu. */
	private int nbcol = -1;
	private char separateur = ';';
	private boolean firstLineHeader = false;
	private boolean allowDifferentLines = false;
	private boolean dim1 = false;
	private boolean colsInVector = false;
	private boolean linesInVector = false;
	private Class componentType = null;
	private String[] columnHeaders = null;

	public void setSeparateur(char c) {
		separateur = c;
	}
	public void setFirstLineHeader(boolean b) {
		firstLineHeader = b;
	}
	public void setAllowDifferentLines(boolean b) {
		allowDifferentLines = b;
	}
	/** number of columns expected (-1: not set); after valueOf, the number read. */
	public void setNbc(int c) {
		nbcol = c;
	}
	/** number of lines expected (-1: not set); after valueOf, the number read. */
	public void setNbl(int l) {
		nblignes = l;
	}
	/**
	 * true: a one-dimension table, one line (what TableWriter writes with setNbl(0)), returned as
	 * one array of the component type.
	 */
	public void setDim1(boolean b) {
		dim1 = b;
		// The expected line count is set to 1 only when none is set; a later setNbl replaces it.
		if (b && nblignes == -1)
			nblignes = 1;
	}
	/** type of the values returned (default: String). */
	public void setComponentType(Class c) {
		componentType = c;
	}
	/** true: the columns of a line are returned in a Vector. */
	public void setColsInVector(boolean b) {
		colsInVector = b;
	}
	/** true: the lines are returned in a Vector. */
	public void setLinesInVector(boolean b) {
		linesInVector = b;
	}
	/** the headers read from the first line, or null. */
	public String[] getColumnHeaders() {
		return columnHeaders;
	}
	/** the number of columns, set or read (-1 when unknown). */
	public int getColumnNumber() {
		return nbcol;
	}
	/** the number of lines, set or read (-1 when unknown). */
	public int getRawNumber() {
		return nblignes;
	}

	/**
	 * reads the table. Default result: String[][]; with a component type, an array of that
	 * type, one-dimension with setDim1 or when a single line or column is expected; Vectors as
	 * set by setColsInVector and setLinesInVector.
	 */
	public Object valueOf(Reader reader) throws AppliError {
		// Every line is read into memory before any count is checked.
		Vector<String[]> lignes = new Vector<String[]>();
		try {
			BufferedReader br = new BufferedReader(reader);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				String[] cols = split(line);
				// columnHeaders is never cleared, so on a later valueOf with the same reader no
				// line is taken as a header.
				if (firstLineHeader && columnHeaders == null)
					columnHeaders = cols;
				else
					lignes.addElement(cols);
			}
		} catch (IOException ioe) {
			throw new AppliError(ioe);
		}
		int nbl = lignes.size();
		// Blank lines and the header line are not counted.
		if (nblignes != -1 && nblignes != nbl)
			throw new AppliError("nbLignesNeCorrespondPas");
		int max = -1;
		for (String[] cols : lignes) {
			// With allowDifferentLines, lines may be shorter than nbcol but never longer; without
			// it, every line must have exactly nbcol columns.
			if (nbcol != -1 && (cols.length > nbcol || !allowDifferentLines && cols.length != nbcol))
				throw new AppliError("nbColonnesDiffdeNbImpose");
			if (!allowDifferentLines && max != -1 && cols.length != max)
				throw new AppliError("nbColDeObjetSrcIncorrect");
			max = Math.max(max, cols.length);
		}
		// Computed before the counts are replaced, so it uses the expected counts: Integer with
		// setNbl(1) gives a flat Integer[].
		boolean unD = dim1 || componentType != null && (nbcol == 1 || nblignes == 1);
		// The counts are replaced by what was read, so a next valueOf on the same reader checks
		// against them.
		nblignes = nbl;
		// With no lines, max stays -1 and the expected column count is kept.
		if (max != -1)
			nbcol = max;
		Class type = componentType == null ? String.class : componentType;
		if (unD) {
			int n = 0;
			for (String[] cols : lignes)
				n += cols.length;
			// Flat result: the cells of all lines in order; a primitive type gives a primitive
			// array, and Array.set unboxes.
			Object res = Array.newInstance(type, n);
			n = 0;
			for (String[] cols : lignes)
				for (String s : cols)
					Array.set(res, n++, convert(s, type));
			return res;
		}
		Object lines = linesInVector ? new Vector(nbl)
				: Array.newInstance(colsInVector ? Vector.class : Array.newInstance(type, 0).getClass(), nbl);
		for (int i = 0; i < nbl; i++) {
			String[] cols = lignes.elementAt(i);
			Object l;
			if (colsInVector) {
				Vector v = new Vector(cols.length);
				for (String s : cols)
					v.addElement(convert(s, type));
				l = v;
			} else {
				l = Array.newInstance(type, cols.length);
				for (int j = 0; j < cols.length; j++)
					Array.set(l, j, convert(cols[j], type));
			}
			if (linesInVector)
				((Vector) lines).addElement(l);
			else
				Array.set(lines, i, l);
		}
		return lines;
	}

	private String[] split(String line) {
		// A blank separator uses the StringTokenizer defaults (space, tab, newline, CR, form
		// feed), so leading or repeated blanks make no empty column.
		if (separateur == ' ') {
			StringTokenizer st = new StringTokenizer(line);
			String[] t = new String[st.countTokens()];
			for (int i = 0; i < t.length; i++)
				t[i] = st.nextToken();
			return t;
		}
		Vector<String> v = new Vector<String>();
		int deb = 0, fin;
		// Other separators: "1;;2" gives "1", "", "2"; ";1" gives "", "1"; a trailing separator
		// adds no column.
		while ((fin = line.indexOf(separateur, deb)) != -1) {
			v.addElement(line.substring(deb, fin));
			deb = fin + 1;
		}
		if (deb < line.length())
			v.addElement(line.substring(deb));
		return v.toArray(new String[v.size()]);
	}

	private static Object convert(String s, Class type) throws AppliError {
		// Strings are kept untrimmed; other types are trimmed before parsing.
		if (type == String.class || type == Object.class)
			return s;
		s = s.trim();
		try {
			if (type == int.class || type == Integer.class)
				return Integer.valueOf(s);
			if (type == double.class || type == Double.class)
				return Double.valueOf(s);
			if (type == float.class || type == Float.class)
				return Float.valueOf(s);
			if (type == long.class || type == Long.class)
				return Long.valueOf(s);
			if (type == short.class || type == Short.class)
				return Short.valueOf(s);
			if (type == byte.class || type == Byte.class)
				return Byte.valueOf(s);
			// Never fails: anything other than "true" (in any case) gives false.
			if (type == boolean.class || type == Boolean.class)
				return Boolean.valueOf(s);
			// Takes the first character; an empty cell throws, wrapped in AppliError.
			if (type == char.class || type == Character.class)
				return Character.valueOf(s.charAt(0));
			// Other types need a public constructor taking a String, otherwise AppliError is
			// thrown.
			Constructor c = type.getConstructor(String.class);
			return c.newInstance(s);
		} catch (Exception e) {
			throw new AppliError(e);
		}
	}
}
