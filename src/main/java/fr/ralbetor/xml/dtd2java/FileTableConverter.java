/*
 * Converts text tables to Java values and back through TableReader and TableWriter, and reads a
 * space-split text file into Short values. Each public conversion first sets the dim and
 * componentType fields from the MaquetteVariable, and from args too when a Table is the context.
 * The private overloads then choose the reader or writer layout from those fields and the row and
 * column counts. With a Table context, its counts, separator and header flag configure the reader
 * or writer, read results are copied back into it, and it may be registered in Tables. The two
 * fields keep the values of the last call on an instance.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.reader.TableReader;
import fr.ralbetor.writer.TableWriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;
import java.util.Vector;

/**
 * Convertisseur de tableaux au format texte
 * Permet de stocker les tableaux dans une table
 */
public class FileTableConverter extends TableConverter implements FileConverter {

static DresourceBundle res = DresourceBundle.getBundle (TableConverter.class);

/**
 * Local variables
 */
private int dim;
/**
 * Element class for the converted array. It may be primitive, which limits the accepted dimensions
 * below.
 */
private Class componentType;

public Object valueOf (StringBuffer s, MaquetteVariable mvTarget, Object context, String[] args)
	throws AppliError {
	return valueOf (s.toString(), mvTarget, context, args);
}

public Object valueOf (String s, MaquetteVariable mvTarget, Object context, String[] args) throws AppliError {
	return valueOf (new StringReader(s), mvTarget, context, args);
}
public Object valueOf (Reader r, MaquetteVariable mvTarget, Object context, String[] args) throws AppliError {

	// A Table context switches to the table-aware path, which also reads args for class and
	// dimension overrides.
	if (context instanceof Table) {
		initConvTable (mvTarget, args);
		return valueOf (r, mvTarget, (Table)context, args);
	}
	initConvNoTable (mvTarget, args);
	// Lecteur du tableau
	TableReader tblr = new TableReader();
	// Dimension 1 asks the reader for a one-dimensional array of the component type.
	if (dim == 1) {
		tblr.setDim1(true);
		tblr.setComponentType (componentType);
	}

	return valueOf (r, tblr);
}
/**
 * After reading, the table gets the headers, column count and row count reported by the reader, so
 * its settings from before the read are overwritten.
 */
private Object valueOf (Reader r, MaquetteVariable mvTarget, Table t, String[] args) throws AppliError {
	try {
		// Lecteur du tableau
		TableReader tblr = new TableReader();
		int ncol = t.getNcol();
		tblr.setNbc (ncol);
		int nlig = t.getNlig();
		tblr.setNbl (nlig);
		tblr.setSeparateur (t.getSeparateur());
		boolean firstLineHeader = t.getFirstLineHeader();
		tblr.setFirstLineHeader (firstLineHeader);
		Object elements = valueOf (r, tblr);
		t.setHeaders (tblr.getColumnHeaders());
		t.setNcol (tblr.getColumnNumber());
		t.setNlig (tblr.getRawNumber());

		// Stockage de la table
		addToTables (t, mvTarget);
		return elements;
	} catch (AppliError ae) {
		// Logs which table failed, then rethrows the same exception unchanged.
		String id = t.getId();
		if (id == null)
			id = t.toString();
		Trace.logDetail (res.getString("erreurSurLaTable") + id);
		throw ae;
	} catch (RuntimeException re) {
		String id = t.getId();
		if (id == null)
			id = t.toString();
		Trace.logDetail (res.getString("erreurSurLaTable") + id);
		throw re;
	}
}

/**
 * Chooses the result layout. With several rows and columns, a primitive type needs dim 2; an
 * object type with dim 1 keeps columns in Vectors, with dim 2 gets typed arrays, and otherwise
 * nests Vectors. For example, int with dim 2 gives an int matrix.
 */
private Object valueOf (Reader r, TableReader tblr) throws AppliError {
	int ncol = tblr.getColumnNumber();
	int nlig = tblr.getRawNumber();

	if (ncol == -1) tblr.setAllowDifferentLines (true);
	// A count of exactly 1 for rows or columns is treated as a single line of values.
	if (ncol != 1 && nlig != 1) {
		if (componentType.isPrimitive()) {
			if (dim != 2) throw new AppliError (res.getString("typePrimitifNeedDim2"));
			tblr.setComponentType (componentType);
		} else {
			if (dim == 1) tblr.setColsInVector (true);
			else if (dim == 2) tblr.setComponentType (componentType);
			else {
				tblr.setColsInVector (true);
				tblr.setLinesInVector (true);
			}
		}
	} else {
		if (componentType.isPrimitive()) {
			// A single primitive line needs at least dim 1; object types with dim 0 fall back to
			// nested Vectors.
			if (dim < 1) throw new AppliError (res.getString("typePrimitifNeedDim1"));
		} else {
			if (dim >= 1) tblr.setComponentType (componentType);
			else {
				tblr.setColsInVector (true);
				tblr.setLinesInVector (true);
			}
		}
	}
	return tblr.valueOf (r);
}

public String toXmlString (Object src, MaquetteVariable mvTarget, Object context, String[] args) throws AppliError {
	StringWriter sw = new StringWriter();
	writeXml (sw, src, mvTarget, context, args);
	return sw.toString();
}
public void writeXml (Writer w, Object src, MaquetteVariable mvTarget, Object context, String[] args) throws AppliError {
	if (context instanceof Table) {
		initConvTable (mvTarget, args);
		writeXml (w, src, mvTarget, (Table)context, args);
	} else {
		initConvNoTable (mvTarget, args);
		// Writer du tableau
		TableWriter tblw = new TableWriter();
		// A row count of 0 falls into the single-line checks below instead of the matrix checks.
		tblw.setNbl (0);
		writeXml (w, src, tblw);
	}
}
/**
 * Writes the table's own elements and headers using its counts and separator. Failures are logged
 * with the table id and rethrown, as in the read path.
 */
private void writeXml (Writer w, Object src, MaquetteVariable mvTarget, Table t, String[] args) throws AppliError {
	try {
		// Initialisation
		initConvTable (mvTarget, args);

		// Writer du tableau
		TableWriter tblw = new TableWriter();
		int ncol = t.getNcol();
		tblw.setNbc (ncol);
		int nlig = t.getNlig();
		tblw.setNbl (nlig);
		tblw.setSeparateur (t.getSeparateur());
		boolean firstLineHeader = t.getFirstLineHeader();
		tblw.setFirstLineHeader (firstLineHeader);
		tblw.setColumnHeaders (t.getHeaders());
		writeXml (w, t.getElements(), tblw);
	} catch (AppliError ae) {
		String id = t.getId();
		if (id == null)
			id = t.toString();
		Trace.logDetail (res.getString("erreurSurLaTable") + id);
		throw ae;
	} catch (RuntimeException re) {
		String id = t.getId();
		if (id == null)
			id = t.toString();
		Trace.logDetail (res.getString("erreurSurLaTable") + id);
		throw re;
	}
}

private void writeXml (Writer w, Object elems, TableWriter tblw) throws AppliError {
	int ncol = tblw.getNbc();
	int nlig = tblw.getNbl();

	if (ncol == -1) tblw.setAllowDifferentLines (true);
	// Applies the read path's primitive-type rules; nlig 0 counts as the single-line case.
	if (ncol != 1 && nlig != 1 && nlig != 0) {
		if (componentType.isPrimitive() && dim != 2)
			throw new AppliError (res.getString("typePrimitifNeedDim2"));
	} else if (componentType.isPrimitive() && dim < 1)
		throw new AppliError (res.getString("typePrimitifNeedDim1"));
	tblw.write (w, elems);
}

protected void addToTables (Table t, MaquetteVariable mvTarget) throws AppliError {
	VarSpecialAttributes spe = mvTarget.getSpecialAttributes();
	if (spe != null) {
		// Registers only when special attributes exist, the add flag is set and the no-add flag is
		// not. A previous entry returned by put is only reported at debug level.
		boolean add = spe.getIndexAddTable() && !spe.getIndexNoAddTable();
		if (add) {
			Object last = Tables.put (t);
			if (last != null)
				Trace.logDbg (res.getString("tableDejaPresente") + t.getId());
		}
	}
}


/**
 * A class name in args[1] is loaded through this class's loader, and a missing class becomes an
 * AppliError. A non-numeric args[2] throws NumberFormatException, and values outside 0 to 2 keep
 * the variable's dimension.
 */
protected void initConvTable (MaquetteVariable mvTarget, String[] args) throws AppliError {
	componentType = mvTarget.getDefaultVarClass();
	if (componentType == null) {
		throw new AppliError (res.getString("typeDeVariableNonSupporte"));
	}
	dim = mvTarget.getVarDim();

	// Classe de composants si args.length >= 2
	try {
		// args[0] is ignored; "*" in args[1] keeps the default class, "*" in args[2] the default
		// dimension.
		if (args.length >= 2 && !"*".equals(args[1]))
			componentType = getClass().getClassLoader().loadClass(args[1]);
	} catch (ClassNotFoundException cnf) {
		throw new AppliError(cnf);
	}
	// Dimension si args.length >= 3
	if (args.length >= 3 && !"*".equals(args[2])) {
		Integer argDim = new Integer(args[2]);
		int argdim = argDim.intValue();
		if (argdim >= 0 && argdim <= 2)
			dim = argdim;
	}
}

/**
 * Unlike initConvTable, args are ignored here; class and dimension come only from the variable.
 */
protected void initConvNoTable (MaquetteVariable mvTarget, String[] args) throws AppliError {
	componentType = mvTarget.getDefaultVarClass();
	if (componentType == null) {
		throw new AppliError (res.getString("typeDeVariableNonSupporte"));
	}
	dim = mvTarget.getVarDim();
}

	/**
	 * Récupération de l'extension par défaut des fichiers à utiliser
	 */
	public String getFileExt () {
		return "txt";
	}

	/**
	 * Récupération du fichier externe correspondant à file et création de l'instance
	 * java correspondante (file ne doit pas être null)
	 */
	public Object valueOf (String fileFullPath, Properties prop, MaquetteVariable mvTarget, Object context, String[] args)
		throws AppliError {
		
		// Keeps lines that are not comments, cuts each into four space-separated tokens and parses
		// every token as a Short, so the result holds four values per kept line in file order.
		Vector v = serialIn(fileFullPath);
		Object[] ot = vecToTab (v);
		Short[] sh = new Short[ot.length];
		for (int i = 0; i <sh.length; i++) {
			sh[i] = new Short ((String)ot[i]);
		}
		return sh;
	}

	/**
	 * Création du fichier externe correspondant à l'objet java src
	 */
	public Properties toXmlString (String fileFullPath, Object src, MaquetteVariable mvTarget, Object context, String[] args)
		throws AppliError {
		return null;
	}


	// Lecture des lignes du fichier, hors lignes de commentaire commençant par '#'
	private static Vector serialIn (String fileName) throws AppliError
	{
		Vector v = new Vector();
		// try-with-resources closes the file on both normal and exceptional exit.
		try (RandomAccessFile rf = new RandomAccessFile (fileName, "r")) {
			String str = rf.readLine() + "\n";
			while (str != null) {
				// Empty lines are skipped.
				if (str.length() > 0 && str.charAt(0) != '#')
					v.addElement(str);
				// Later lines come from readLine without a newline added; the loop ends when it
				// returns null at end of file.
				str = rf.readLine();
			}
			return v;
		} catch (FileNotFoundException  e) {
			throw new AppliError (e);
		} catch (IOException e) {
			throw new AppliError (e);
		}
	}
	
	// Découpage de chaque ligne en quatre valeurs séparées par des espaces
	private static Object[] vecToTab (Vector v) {
        String str = null;
        String strTemp = null;
        Vector vt = new Vector();
        int begin = 1;
        int end = 0;
        for (int i = 0; i < v.size(); i++) {
            str = (String) v.elementAt(i);
            // Each pass takes the text up to the next space, then drops it and that space, so four
            // passes consume four fields of the line.
            for (int j = 0; j < 4; j++) {
                end = str.indexOf(" ");
                strTemp = str.substring(begin, end);
                str = str.substring(end + 1);
                vt.add(strTemp);
            }
        }
        return vt.toArray();
    }
}
