/*
 * Keeps a process-wide registry of Table objects keyed by id and offers static lookups into them
 * by header name and row index. A table's elements are either a Vector or an array of rows, and
 * each row is itself a Vector or an array; isArray and isRowArray detect which, and their results
 * are passed as flags to getNbRows, getNbCol, getRow and get so each access uses Vector.elementAt
 * or java.lang.reflect.Array. The name-based methods look the table up, resolve column indexes
 * through getColumnIndex, then read cells through get.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Classe des services pour les tables.
 *
 */
public class Tables {

	/**
	 * Resources strings.
	 */
	static DresourceBundle resource;

	static {

		resource = DresourceBundle.getBundle(Tables.class);

	}
	
	/**
	 * Tables connues au moment de l'execution courante.
	 */
	private final static Hashtable tables;
	
	static {
		// Shared by all static methods; Hashtable methods are synchronized, so concurrent put, get
		// and remove each act atomically.
		tables = new Hashtable();
	}
	

	public static Object put(Table table) throws AppliError {
		// Replaces any table stored under the same id and returns the previous one, or null.
		return tables.put(table.getId(), table);
	}

	public static Object get(String id) throws AppliError {
		return tables.get(id);
	}

	public static Object remove(String id) {
		return tables.remove(id);
	}

	/**
	 * Retourne l'indexe pour le header donne.
	 */
	public static int getColumnIndex(Table t, String valColName) throws AppliError {
		// A table without headers cannot be searched by column name, so it raises AppliError.
		String[] h = t.getHeaders();
		if (h == null) {
			throw new AppliError(resource.getString("headerAbsentDansTableId")+t.getId());
		}
		//Recherche de l'index de la colonne des valeurs
		int indx=0;
		// The first matching header wins; headers {"id", "nom"} with "nom" give 1, while an
		// unknown name leaves indx at h.length and raises AppliError.
		for (indx=0; indx<h.length; indx++) {
			if (h[indx].equals(valColName))
				break;
		}
		if (indx >= h.length) {
			throw new AppliError(resource.getString("colonneInconnue")+valColName+resource.getString("dansTableId")+t.getId());
		}
		return indx;
	}

	public static boolean isArray(Table t)
		throws AppliError {
		//Test si la table est tabulee
		Object elm = t.getElements();
		// Any elements object that is not a Vector is taken as an array.
		if (elm instanceof Vector)
			return false;
		try {
			elm.getClass().getComponentType();
		} catch (IllegalArgumentException ei) {
			throw new AppliError(ei);
		}
		return true;
	}

	public static boolean isRowArray(Table t)
		throws AppliError {
		//Test si le premier element d'une ligne est tabule
		Object elm=null;
		// Only row 0 is inspected, so all rows are expected to share its form; an empty table
		// makes this access throw.
		if (t.getElements() instanceof Vector)
			elm = ((Vector)t.getElements()).elementAt(0);
		else
			elm = Array.get(t.getElements(), 0);
		if (elm instanceof Vector)
			return false;
		try {
			elm.getClass().getComponentType();
		} catch (IllegalArgumentException ei) {
			throw new AppliError(ei);
		}
		return true;
	}


	public static int getNbRows(Table t, boolean isArray)
		throws AppliError {

		Object elm = t.getElements();

		try {
			if (!isArray) {
				Vector velm = (Vector) elm;
				return velm.size();
			} else
				return java.lang.reflect.Array.getLength(elm);
		} catch (IllegalArgumentException ei) {
			throw new AppliError(ei);
		}

	}

	public static int getNbCol(Table t, boolean isArray, boolean isRowArray)
		throws AppliError {

		Object elm = t.getElements();

		try {
			if (!isArray) {
				// The column count is read from row 0 only.
				elm = ((Vector) elm).elementAt(0);
			} else
				elm = java.lang.reflect.Array.get(elm, 0);
			if (!isRowArray) {
				Vector velm = (Vector) elm;
				return velm.size();
			} else
				return java.lang.reflect.Array.getLength(elm);
		} catch (IllegalArgumentException ei) {
			throw new AppliError(ei);
		}

	}

	public static Object getRow(Table t, int l, boolean isArray)
		throws AppliError {
		Object elm = t.getElements();
		try {
			if (!isArray) {
				return ((Vector) elm).elementAt(l);
			} else
				return java.lang.reflect.Array.get(elm, l);
		} catch (IllegalArgumentException ei) {
			throw new AppliError(ei);
		}

	}

	public static Object get(Table t, int l, int c, boolean isArray, boolean isRowArray) throws AppliError {
		Object elm = t.getElements();
		try {
			if (!isArray) {
				elm = ((Vector) elm).elementAt(l);
			} else
				elm = java.lang.reflect.Array.get(elm, l);
			if (!isRowArray) {
				return ((Vector) elm).elementAt(c);
			} else
				return java.lang.reflect.Array.get(elm, c);
		} catch (IllegalArgumentException ei) {
			throw new AppliError(ei);
		}
	}

	public static Object getColumn(String tableName, String valColName) throws AppliError {
		Table t = (Table)tables.get(tableName);
		if (t == null) {
			throw new AppliError(resource.getString("tableInconnue")+tableName);
		}
		//Recherche de l'index de la colonne des valeurs
		int indx = getColumnIndex(t, valColName);
		boolean isArray = isArray(t);
		boolean isRowArray = isRowArray(t);
		int nbLines = getNbRows(t, isArray);
		// The result array's element type is the class of the row 0 value, e.g. three rows holding
		// Strings give a String[3]; a later row of another class makes Array.set throw
		// IllegalArgumentException.
		Class elmClass = get(t, 0, indx, isArray, isRowArray).getClass();
		Object res = Array.newInstance(elmClass, nbLines);
		int lineNum=0;
		for (lineNum=0; lineNum<nbLines; lineNum++) {
			Array.set(res, lineNum, get(t, lineNum, indx, isArray, isRowArray));
		}
		return res;
	}

   /**
    * Retourne la valeur de la colonne valColName a la ligne numero lineIndx.
    * @param tableName id de la table
    * @param valColName nom de la colonne des valeurs
    * @param lineIndx indice de ligne considere
    * @param allowUnknownIndx <code>true</code> si renvoie null si indice inconnu
    */
	public static Object getValForIndex(String tableName, String valColName, int lineIndx, boolean allowUnknownIndx) throws AppliError {
		Table t = (Table)tables.get(tableName);
		if (t == null) {
			throw new AppliError(resource.getString("tableInconnue") + tableName);
		}
		//Recherche de l'index de la colonne des valeurs
		int indx = getColumnIndex(t, valColName);
		boolean isArray = isArray(t);
		boolean isRowArray = isRowArray(t);
		// Vector.elementAt and Array.get both throw ArrayIndexOutOfBoundsException for a bad row
		// or column index, so this catch covers either storage form; with allowUnknownIndx the
		// caller gets null.
		try {
			return get(t, lineIndx, indx, isArray, isRowArray);
		} catch (ArrayIndexOutOfBoundsException ex) {
			if (allowUnknownIndx)
				return null;
			else
				throw new AppliError(ex);
		}
	}

	public static Object getValForIndex(String tableName, String valColName, String keyColName, Object key, boolean allowUnknownKey) throws AppliError {
		Table t = (Table)tables.get(tableName);
		if (t == null) {
			throw new AppliError(resource.getString("tableInconnue")+tableName);
		}
		boolean isArray = isArray(t);
		boolean isRowArray = isRowArray(t);
		//Recherche de l'index de la ligne
		int lineNum = getIndex(t, keyColName, key, allowUnknownKey);
		// When the key is absent and unknown keys are allowed, the key itself is returned in place
		// of a looked-up value.
		if (lineNum == -1) return key;
		//Recherche de l'index de la colonne des valeurs
		int indx = getColumnIndex(t, valColName);
		return get(t, lineNum, indx, isArray, isRowArray);
	}

	public static int getIndex(String tableName, String keyColName, Object key, boolean allowUnknownKey) throws AppliError {
		Table t = (Table)tables.get(tableName);
		if (t == null) {
			throw new AppliError(resource.getString("tableInconnue")+tableName); 
		}
		return getIndex(t, keyColName, key, allowUnknownKey);
	}

	public static int getIndex(Table t, String keyColName, Object key, boolean allowUnknownKey) throws AppliError {
		//Recherche de l'index de la colonne des cles
		int indx = getColumnIndex(t, keyColName);
		boolean isArray = isArray(t);
		boolean isRowArray = isRowArray(t);
		int nbLines = getNbRows(t, isArray);
		int lineNum=0;
		// Linear scan calling equals on each stored key; the first equal row is returned, so
		// duplicate keys resolve to the earliest row.
		for (lineNum=0; lineNum<nbLines; lineNum++) {
			Object keylue = get(t, lineNum, indx, isArray, isRowArray);
			if (keylue.equals(key))
				break;
		}
		// The loop ran to the end without a match: -1 when allowed, AppliError naming the key,
		// column and table otherwise.
		if (lineNum >= nbLines) {
			if (!allowUnknownKey) {
				throw new AppliError("\""+key+resource.getString("cleNonTrouveCol")+keyColName+resource.getString("tableId")+t.getId());
			} else {
				return -1;
			}
		}
		return lineNum;
	}

}
