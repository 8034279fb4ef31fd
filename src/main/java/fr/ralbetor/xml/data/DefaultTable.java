/*
 * Mutable table description: header labels, separator, header-line flag, column and row counts,
 * and an untyped elements value. FileTableConverter reads these settings to configure its table
 * reader and writer, and after a read it stores the headers and counts back. The header methods
 * treat a null array as empty and replace the whole array on every add or remove. An instance
 * counter gives each table a sequential number, which toString and the default id use.
 */
package fr.ralbetor.xml.data;

import fr.ralbetor.xml.dtd2java.Table;

/**
 *
 * Définition d'une table dans l'application.
 *
 */

public class DefaultTable implements Table {

public static final String DTD2JAVA_VERSION = "1.0";

public DefaultTable () {
     super();
}

// Traitement des attributs headers
private transient String[] headers;

/**
 * Stores the caller's array as given, so later changes to that array show through getHeaders.
 */
public void setHeaders (String[] s) {
    this.headers = s;
}

public String[] getHeaders () {
    return this.headers;
}


/**
 * Requires a non-null headers array and an index between 0 and length-1; otherwise the array
 * access throws.
 */
public void setHeadersAt (String s, int indx0) {
    this.headers[indx0] = s;
}

public void addHeaders (String s) {
	String[] array = { s };
    addHeaders (array);
}

/**
 * Returns 0 when no headers are set, so callers need not test for null.
 */
public int getHeadersLength () {
	int length = 0;
	if (this.headers != null)
       length = this.headers.length;
	return length;
}

/**
 * Builds a new array each time and appends s after the existing headers. For example, 2 existing
 * plus 3 new gives a 5-element array in that order.
 */
public void addHeaders (String [] s) {
    String [] oldheaders = this.headers;
    String [] newheaders = (String[]) null;
    int indxdeb = 0;
    if (oldheaders != null) {
        indxdeb = oldheaders.length;
        newheaders = new String [indxdeb + s.length];
        System.arraycopy(oldheaders, 0, newheaders, 0, indxdeb);
        System.arraycopy(s, 0, newheaders, indxdeb, s.length);
    } else {
        newheaders = new String [s.length];
        System.arraycopy(s, 0, newheaders, 0, s.length);
    }
    setHeaders (newheaders);
}

public String getHeaders (int indx0) {
    return this.headers[indx0];
}

/**
 * Removing the only header leaves headers null rather than empty. An index at or past the length
 * raises AppliError with the 1-based number, so index 4 reports element 5.
 */
public void removeHeaders (int indx)
	throws fr.ralbetor.application.errtrace.AppliError {
    String [] oldheaders = this.headers;
    String [] newheaders = (String[]) null;
    if (oldheaders != null) {
        if (indx >= oldheaders.length)
            throw new fr.ralbetor.application.errtrace.AppliError ("l'élément n° " +
                    (indx + 1) + " n'existe pas");
        if (oldheaders.length > 1) {
            newheaders = new String[oldheaders.length-1];
            if (indx > 0)
                System.arraycopy (oldheaders, 0, newheaders, 0, indx);
            if (indx < (oldheaders.length-1))
                System.arraycopy (oldheaders, indx+1, newheaders, indx, (oldheaders.length-indx-1));
        }
    }
    setHeaders (newheaders);
}

/**
 * A null or empty index list keeps the same array. Each index is checked for range and duplicates
 * before anything is removed, so a failure leaves headers unchanged.
 */
public void removeHeaders (int indx[])
	throws fr.ralbetor.application.errtrace.AppliError {
    String [] oldheaders = this.headers;
    String [] newheaders = (String[]) null;
    if (oldheaders != null) {
        if (indx == null || indx.length == 0) newheaders = oldheaders; else {
            for (int i = indx.length-1; i >=0; i--) {
                if (indx[i] >= oldheaders.length || indx[i] < 0)
                    throw new fr.ralbetor.application.errtrace.AppliError ("l'élément n° " +
                            (indx[i] + 1) + " n'existe pas");
                    for (int j = indx.length-1; j >= 0; j--) {
                        if (i != j) {
                            if (indx[i] == indx[j])
                                throw new fr.ralbetor.application.errtrace.AppliError("Suppression en double de l'élément n° " +
                                (indx[i] + 1));
                        }
                    }
                }
            // With a single header, removing it leaves null.
            if (oldheaders.length > 1) {
                newheaders = new String[oldheaders.length - indx.length];
                // Walks the old array from the end and fills the new one from its end, skipping
                // the listed indexes. For example, [A,B,C,D] with {1,3} gives [A,C].
                for (int i = oldheaders.length - 1, j = newheaders.length - 1; i >= 0; i--) {
                    boolean foundIndex = false;
                    for (int k = indx.length-1; k >= 0; k--)
                        if (indx[k] == i) {
                            foundIndex = true;
                            break;
                        }
                    if (!foundIndex) {
                        System.arraycopy(oldheaders, i, newheaders, j--, 1);
                    }
                }
            }
        }
    }
    setHeaders (newheaders);
}

// Traitement de l'attribut separateur
private char separateur = ';';

public void setSeparateur (char c) {
    this.separateur = c;
}

public char getSeparateur () {
    return this.separateur;
}


// Traitement de l'attribut firstLineHeader
private boolean firstLineHeader = true;

/**
 * Labels indexed like the boolean constants below: "non" for false, "oui" for true.
 */
public static final String[] FIRSTLINEHEADER = { 
                     "non",
                     "oui",
                 };

public static final boolean FIRSTLINEHEADER_non = false;

public static final boolean FIRSTLINEHEADER_oui = true;

public void setFirstLineHeader (boolean b) {
    this.firstLineHeader = b;
}

public boolean getFirstLineHeader () {
    return this.firstLineHeader;
}


// Traitement des autres attributs

// Attribut id
private String id;

public void setId (String s) {
	this.id = s;
}

/**
 * When no id is set, derives one from toString with '@' and '$' turned into '.', e.g.
 * fr.ralbetor.xml.data.DefaultTable.3.
 */
public String getId () {
	String s = null;
	if ((s = this.id) == null) {
		if ((s = toString()) != null) {
			s = s.replace ('@', '.');
			s = s.replace ('$', '.');	
		}
	}
	return s;
}

// Attribut ncol
private int ncol = -1;

public void setNcol (int i) {
    this.ncol = i;
}

public int getNcol () {
    return this.ncol;
}


// Attribut nlig
private int nlig = -1;

public void setNlig (int i) {
    this.nlig = i;
}

public int getNlig () {
    return this.nlig;
}


// Traitement du tableau des éléments
private java.lang.Object elements;

public void setElements (java.lang.Object elem) {
    this.elements = elem;
}

public java.lang.Object getElements () {
    return this.elements;
}

// Gestion de toString() pour permettre une identification formelle
private static int occNum = 0;
/**
 * Each construction increments the shared counter, so numbers start at 1 and follow creation
 * order.
 */
private transient int idNum = ++occNum;

/**
 * Gives each instance a sequential number, e.g. the third table created shows as
 * fr.ralbetor.xml.data.DefaultTable@3.
 */
public String toString () {
    return getClass().getName() + '@' + Integer.toString (idNum);
}

}
