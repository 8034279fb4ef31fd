/*
 * Generates, inside a class being written, table model inner classes that expose an array member
 * of that class as rows and columns. writeSrc is called once per position: position 0 reads the
 * tableModelItem and tableModelDimension parameters from the class's special attributes into the
 * two Vector fields and emits imports, position 2 declares one field per item, and position 6
 * writes each TableModel inner class. Positions 2 and 6 only use the state that position 0 stored,
 * so position 0 must run first on the same instance. getTokens splits each parameter string into
 * words, and getVarClass picks the wrapper class used to box cell values.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

public class TableModelGen implements SrcGenerator {

    /**
     * Message bundle loaded once in the static block; getTokens reads its tropDeParametres entry
     * to build its error text.
     */
    static DresourceBundle res;

    /**
     * Parameter key whose value is one string or a Vector of strings, each holding a member name
     * optionally followed by one of the order codes below.
     */
    public final static String tableModelItemVarName = "tableModelItem";
    
    /** Liste, si defini, des table model a generer.
     */
    private Vector tableModelItems;
    
    /**
     * Parameter key for the dimension lists; entry i is read together with entry i of the item
     * list, as a blank-separated list of at most ten dimension ids.
     */
    public final static String tableModelDimensionVarName = "tableModelDimension";
    /** Liste, si defini, des dimensions des table model a generer
     */
    private Vector tableModelDimension;
    
    /**
     * Order codes accepted as the second word of an item entry; they decide what the generated
     * getColDimension and getRowDimension return, and Col applies when the entry has only one
     * word.
     */
    private final static String DIM_LIGNES_COLONNES = "RowCol";
    private final static String DIM_COLONNES_LIGNES = "ColROw";
    private final static String DIM_LIGNES = "Row";
    private final static String DIM_COLONNES = "Col";
    
    /**
     * 0 => on affiche la colonne suivant la premiere dimension ; 
     * 1 => suivant la 2e.
     */
    private int sens = 0;
    
    static {

        res = DresourceBundle.getBundle(TableModelGen.class);

    }

    /**
     * Methode d'ecriture du code source des table model.
     *
     * @param src        ecriture dans le fichier source
     * @param cl         description de la classe source
     * @param pos        position relative dans la definition de classe
     * @param addComment generation ou non de commentaire
     * @return si true alors l'ecriture de commentaire est necessaire
     */
    public boolean writeSrc(PrintWriter src, MaquetteClass cl, short pos, 
            boolean addComment) throws AppliError {
        //On regarde si on doit mettre en place une sortie graphique
        switch (pos) {
            // Position 0: a single non-Vector value is wrapped in a one-element Vector so that
            // positions 2 and 6 can always iterate; imports are written only for the parameters
            // that are present.
            case 0 :
                {
                    Hashtable parms = null;
                    VarSpecialAttributes sp = cl.getSpecialAttributes();
                    if (sp != null && sp.getParams() != null) {
                        parms = sp.getParams();
                        Object p = parms.get(tableModelItemVarName);
                        if (p != null) {
                            if (!(p instanceof Vector)) {
                                tableModelItems = new Vector(1);
                                tableModelItems.addElement(p);
                            } else
                            	tableModelItems = (Vector)p;
                            // Written once per class, however many items are listed.
                            src.println("import fr.ralbetor.infobus.TableModelDataItem;");
                        }
                        p = parms.get(tableModelDimensionVarName);
                        if (p != null) {
                            if (!(p instanceof Vector)) {
                                tableModelDimension = new Vector(1);
                                tableModelDimension.addElement(p);
                            } else
                            	tableModelDimension = (Vector)p;
                            // The generated implements clause and the dimension code written at
                            // position 6 need these three imports.
                            src.println("import fr.ralbetor.javax.swing.table.DimensionedTableModel;");
                            src.println("import fr.ralbetor.dimension.DataDimension;");
                            src.println("import fr.ralbetor.dimension.support.DimensionManager;");
                        }
                    }
                    // True asks the caller to write a comment at this position; positions 1, 2, 5
                    // and 6 return false and any other position returns the incoming flag
                    // unchanged.
                    addComment = true;
                }
                break;
            case 1 :
                addComment = false;
                break;
            case 2 :
                // Declares one protected field per item, typed by the inner class that position 6
                // writes; for example the entry "prix RowCol" gives the field tableModelPrix of
                // type TableModelPrix.
                if (tableModelItems != null) {
                    for (int i=0; i<tableModelItems.size(); i++) {
                        String[] nomVarT = new String[2];
                        // Only the first word is used here; the array has two slots, so an entry
                        // with three or more words makes getTokens throw AppliError.
                        getTokens((String)tableModelItems.get(i), nomVarT);
                        String nomVar = nomVarT[0];
						String nomVarMaj = nomVarT[0];
                		// Upper-cases the first character only, so "prix" becomes "Prix" and the
                		// rest keeps its case.
                		nomVarMaj = nomVar.substring(0, 1).toUpperCase();
                		nomVarMaj += nomVar.substring(1);
                		src.println("\tprotected TableModel"+nomVarMaj+ " tableModel"+nomVarMaj+";");
                    }
                }
                addComment = false;
                break;
            case 5 :
                addComment = false;
                break;
            case 6 :
            	//Ecriture des sous-classes
                if (tableModelItems != null) {
                    for (int i=0; i<tableModelItems.size(); i++) {
                        String[] nomVarT = new String[2];
                        // nbNoms is 1 for a bare member name and 2 when an order code follows it.
                        int nbNoms = getTokens((String)tableModelItems.get(i), nomVarT);
						String nomVar = nomVarT[0];
						String nomVarMaj = nomVar;
                		nomVarMaj = nomVar.substring(0, 1).toUpperCase();
                		nomVarMaj += nomVar.substring(1);
                		String ordre = DIM_COLONNES;
                		if (nbNoms > 1) {
                			ordre = nomVarT[1];
                		}
                		//Recherche de la variable associee
						MaquetteVariable v = cl.getMember(nomVar);
                		src.println();
                		// The class implements DimensionedTableModel only when a dimension list
                		// was configured, the same condition that later emits the methods that
                		// interface declares.
                		src.println("\tprotected class TableModel"+nomVarMaj);
						src.print("\t\t\t\t\t\textends TableModelDataItem ");
						if (tableModelDimension != null) {
							src.print("implements DimensionedTableModel");						
						}
						src.println(" {");
						src.println("");
                		if (tableModelDimension != null) {
                			//Les dimensions de la classe
                			String val[] = new String[10];
	                		// Uses dimension entry i, so the dimension parameter needs at least as
	                		// many entries as the item parameter; more than ten ids makes
	                		// getTokens throw.
	                		int nbDim = getTokens((String)tableModelDimension.get(i), val);
	                		// Each id becomes a string literal, e.g. the list "a b" gives {"a",
	                		// "b"}.
	                		src.print("\t\tprivate String[] dims = new String[] {");
	                		for (int d=0; d<nbDim; d++) {
	                			if (d > 0) {
	                				src.print(", ");
	                			}
	                			src.print("\""+val[d]+"\"");
	                		}
							src.println("};");
							src.println("\t\t//Construit un tableau de dimensions pour acces rapide");
							src.println("\t\tprivate DataDimension[] dataDims;");
							// The generated initDimensions resolves each id through
							// DimensionManager; every generated accessor calls it while dataDims
							// is still null, so the lookup happens on first use.
							src.println("\t\tprivate void initDimensions() {");
							src.println("\t\t\tdataDims= new DataDimension[dims.length];");
							src.println("\t\t\tfor (int i=0; i<dims.length; i++)");
							src.println("\t\t\t\tdataDims[i] = DimensionManager.getDimensionById(dims[i]);");
							src.println("\t\t}");
		                    src.println("\t\tpublic DataDimension getColDimension(int col) {");
		                    src.println("\t\t\tif (dataDims==null) {");
		                    src.println("\t\t\t\tinitDimensions();");
		                    src.println("\t\t\t}");
		                    // Col gives each column its own dimension and rows none; Row is the
		                    // reverse; RowCol uses dims[1] for columns and dims[0] for rows;
		                    // ColROw swaps those two.
		                    if (ordre.compareTo(DIM_COLONNES) == 0) {
		                    	//colonne = 1d=dataDims[col]
		                    	src.println("\t\t\treturn dataDims[col];");
		                    } else if (ordre.compareTo(DIM_LIGNES) == 0) {
		                    	//ligne = 1d
		                    	src.println("\t\t\treturn null;");
		                    } else if (ordre.compareTo(DIM_LIGNES_COLONNES) == 0) {
		                    	//colonne = dim2
		                    	src.println("\t\t\treturn dataDims[1];");
		                    } else if (ordre.compareTo(DIM_COLONNES_LIGNES) == 0) {
		                    	//colonne = dim1
		                    	src.println("\t\t\treturn dataDims[0];");
		                    }
		                    src.println("\t\t}");
		                    src.println("\t\tpublic DataDimension getRowDimension(int row) {");
		                    src.println("\t\t\tif (dataDims==null) {");
		                    src.println("\t\t\t\tinitDimensions();");
		                    src.println("\t\t\t}");
		                    // Mirror of the column case above: Col returns null, Row indexes by
		                    // row, RowCol gives dims[0] and ColROw gives dims[1].
		                    if (ordre.compareTo(DIM_COLONNES) == 0) {
		                    	//colonne = 1d
		                    	src.println("\t\t\treturn null;");
		                    } else if (ordre.compareTo(DIM_LIGNES) == 0) {
		                    	//ligne = 1d
		                    	src.println("\t\t\treturn dataDims[row];");
		                    } else if (ordre.compareTo(DIM_LIGNES_COLONNES) == 0) {
		                    	//ligne = dim1
		                    	src.println("\t\t\treturn dataDims[0];");
		                    } else if (ordre.compareTo(DIM_COLONNES_LIGNES) == 0) {
		                    	//ligne = dim2
		                    	src.println("\t\t\treturn dataDims[1];");
		                    }
		                    src.println("\t\t}");
		                    // Length and indexed access both go through the same lazy
		                    // initDimensions call before reading dataDims.
		                    src.println("\t\tpublic int getDimensionsLength() {");
							src.println("\t\t\tif (dataDims==null) {");
							src.println("\t\t\t\tinitDimensions();");
							src.println("\t\t\t}");
		                    src.println("\t\t\treturn dataDims.length;");
		                    src.println("\t\t}");
		                    src.println("\t\tpublic DataDimension getDimensions(int indx) {");
							src.println("\t\t\tif (dataDims==null) {");
							src.println("\t\t\t\tinitDimensions();");
							src.println("\t\t\t}");
		                    src.println("\t\t\treturn dataDims[indx];");
		                    src.println("\t\t}");
		                    src.println("\t\tpublic DataDimension[] getDimensions() {");
							src.println("\t\t\tif (dataDims==null) {");
							src.println("\t\t\t\tinitDimensions();");
							src.println("\t\t\t}");
		                    src.println("\t\t\treturn dataDims;");
		                    src.println("\t\t}");
                    	}
                		// Every generated model reports all cells as editable.
                		src.println("\t\tpublic boolean isCellEditable(int rowIndex, int columnIndex) {");
                    	src.println("\t\t\treturn true;");
                		src.println("\t\t}");
                		src.println("\t\tpublic Object getValueAt(int row, int column) {");
                		// nomClass names the wrapper for the member's type code; it boxes the cell
                		// in getValueAt and is also returned as the column class.
                		String nomClass = getVarClass(v.getVarType());
                		src.print("\t\t\treturn new "+nomClass+"(");
                		// With sens at 0, a one-dimensional member is shown as a single row whose
                		// columns are its elements, and a two-dimensional one is indexed
                		// [row][column]; sens 1 transposes both cases.
                		if (v.getVarDim() == 1) {
                			if (sens == 0) {
                				src.println(v.getMethodName(false)+"()[column]);");
                			} else {
                				src.println(v.getMethodName(false)+"()[row]);");
                			}
                		} else if (v.getVarDim() == 2) {
                			if (sens == 0) {
                				src.println(v.getMethodName(false)+"()[row][column]);");
                			} else {
                				src.println(v.getMethodName(false)+"()[column][row]);");
                			}
                		}
                		src.println("\t\t}");
                		src.println("\t\tpublic String getColumnName(int column) {");
						src.println("\t\t\treturn new String(\"Colonne \"+column);");

						src.println("\t\t}");
						src.println("\t\tpublic Class getColumnClass(int columnIndex) {");
						src.println("\t\t\treturn "+nomClass+".class;");
						src.println("\t\t}");
						// Row and column counts return 0 while the member's array is null, so an
						// unset member shows as an empty table.
						src.println("\t\tpublic int getRowCount() {");
						src.println("\t\t\tif ("+v.getMethodName(false)+"()==null) {");
						src.println("\t\t\t\treturn 0;");
						src.println("\t\t\t}");
						src.print("\t\t\treturn ");
                		// For a 2D member int[3][4] with sens 0 this gives 3 rows; a 1D member
                		// gives a single row.
                		if (v.getVarDim() == 1) {
                			if (sens == 0) {
                				src.println("1;");
                			} else {
                				src.println(v.getMethodName(false)+"Length();");
                			}
                		} else if (v.getVarDim() == 2) {
                			if (sens == 0) {
                				src.println(v.getMethodName(false)+"().length;");
                			} else {
                				src.println(v.getMethodName(false)+"()[0].length;");
                			}
                		}
						src.println("\t\t}");
						src.println("\t\tpublic int getColumnCount() {");
						src.println("\t\t\tif ("+v.getMethodName(false)+"()==null) {");
						src.println("\t\t\t\treturn 0;");
						src.println("\t\t\t}");
						src.print("\t\t\treturn ");
                		// A 1D member's column count comes from the generated name followed by
                		// Length() rather than from the array length; a 2D member reads the length
                		// of row 0, so rows are expected to share that length.
                		if (v.getVarDim() == 1) {
                			if (sens == 0) {
                				src.println(v.getMethodName(false)+"Length();");
                			} else {
                				src.println("1;");
                			}
                		} else if (v.getVarDim() == 2) {
                			if (sens == 0) {
                				src.println(v.getMethodName(false)+"()[0].length;");
                			} else {
                				src.println(v.getMethodName(false)+"().length;");
                			}
                		}
						src.println("\t\t}");
						
						// clone and setEqualTo are generated to throw AppliRuntimeException, so
						// these models cannot be copied or assigned.
						src.println("\t\tpublic Object clone() throws CloneNotSupportedException {");
						src.println("\t\t\tthrow new fr.ralbetor.application.errtrace.AppliRuntimeException(\"Méthode non supportée\");");
						src.println("\t\t}");
						
						src.println("\t\tpublic void setEqualTo(Object p0) {");
						src.println("\t\t\tthrow new fr.ralbetor.application.errtrace.AppliRuntimeException(\"Méthode non supportée\");");
						src.println("\t\t}");
						
                		src.println("\t}");
                    }
                }
                addComment = false;
                break;
            default :
                break;
        }
        // Carries the value chosen by the position branch, or the caller's flag for unlisted
        // positions.
        return addComment;
    }

    /**
     * Maps the member's numeric type code to the wrapper class name written into generated code;
     * only the eight listed codes give a name, any other code gives null.
     */
    private String getVarClass(short type) {
    	String s=null;
        switch (type) {
            case 1 :
                s="Boolean";
                break;
            case 2 :
                s="Byte";
                break;
            case 4 :
                s="Short";
                break;
            case 5 :
                s="Integer";
                break;
            case 6 :
                s="Long";
                break;
            case 7 :
                s="Float";
                break;
            case 8 :
                s="Double";
                break;
            case 10 :
                s="String";
                break;
            default :
                break;
        }
        return s;
    }
    
    /**
     * Decoupe une liste en mots separes par des blancs.
     *
     * @param liste  liste a decouper
     * @param tokens       tableau dans lequel stocker les champs trouves
     * @return le nombre de tokens trouves.
     * @exception AppliError si la liste contient plus de mots que le tableau ne peut en recevoir
     */
    private int getTokens(String liste, String[] tokens) throws AppliError {
        //decoupage en token
        StreamTokenizer sTokenizer = new StreamTokenizer(new StringReader(liste));
        // After resetSyntax every character is ordinary; space to 255 become word characters and
        // then 0 through space are made whitespace, so words are runs of characters 33 to 255.
        // Example: "prix  RowCol" yields "prix" and "RowCol" and returns 2.
        sTokenizer.resetSyntax();
        sTokenizer.wordChars(' ', 255);
        sTokenizer.whitespaceChars(0, ' ');
        // dim caps the words accepted; the check runs before storing, so with a two-slot array a
        // third word raises AppliError whose message is the bundle text followed by the whole
        // list.
        int dim = tokens.length;
        int tokenIndex = 0;
        int tokenType;

        try {
            do {
                tokenType = sTokenizer.nextToken();
                switch (tokenType) {
                    //Un mot a ete trouve
                    case StreamTokenizer.TT_WORD :
                        //Trop de parametres suivants (pas ou pas bien definis dans la classe ?)
                        if (tokenIndex >= dim) {
                            throw new AppliError(res.getString("tropDeParametres") + liste);
                        }
                        tokens[tokenIndex++] = sTokenizer.sval;
                        break;
                    default :
                        break;
                }
            } while (tokenType != StreamTokenizer.TT_EOF);
        } catch (IOException e) {
            // Read errors are rethrown as AppliError so callers handle one exception type.
            throw new AppliError(e);
        }
        // The count can be less than tokens.length; slots past it keep their previous contents.
        return tokenIndex;
    }
    
}
