package fr.ralbetor.ibswing;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.javax.swing.table.DIncrementalTableModel;
import fr.ralbetor.javax.swing.table.DefaultTransformedTableModel;
import fr.ralbetor.javax.swing.table.DgeneralUnitTableModel;
import fr.ralbetor.javax.swing.table.TransformedTableModel;
import fr.ralbetor.javax.units.models.DefaultTransformedUnitTableModel;
import fr.ralbetor.javax.units.models.DtransformedUnitTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/** 
 * Permet d'affecter des consumers aux cellules d'une JTable ou via un autre composant graphique.
 * Cette classe hérite de JTable.
 * Cette classe permet de dimensionner automatiquement les colonnes de la table
 * en fonction du nom des colonnes
 * @see DefaultTransformedTableModel
 */
public class IbJtableCalibre extends IbJtable {

 // taille de la jtable
 private int tailleTotalJtable = 0;

 private final String SAUT_LIGNE = "\n";

  // nb de ligne max
 private int maxNbLigne = 0;
 
 // saisie de la taille de la jtable de l'exterieur
 private int width = 0;

 // editeurs de cellule specialisés
 private transient DefaultCellEditor[] cellEditor = null;

 // editeurs de cellule specialisés
 private transient DefaultCellEditor[] supplLineEditor = null;
 private int lineSupEditor=0;
  
 /** Instancie une <I>IbJtableCalibre</I> tout comme l'instanciation d'une <I>IbJtable</I>
  */
 public IbJtableCalibre(boolean reorderingAllowed) 
 {
  super(reorderingAllowed);
 }

 /** Instancie une <I>IbJtableCalibre</I> tout comme l'instanciation d'une <I>JTable</I>*/
 public IbJtableCalibre()
 {
 }

 /**
  * Positionnement du nb de max de ligne 
  */
 public void setNbLigneMax(int nbLigne)
 {
	maxNbLigne = nbLigne;
 }	 
 
 /**
  * Positionne la largeur de la JTable.
  */
 public void setWidth(int w) {
	width = w;
 }	

 /** 
  * Permet l'edition d'une ligne avec un editeur específique
  */
 public void setSupplLineEditorAt(DefaultCellEditor[] supplLineEditor,int line)
 {
	this.supplLineEditor = supplLineEditor;
	lineSupEditor = line;
 }
 
 /**
  * Retourne l'editeur de cellule à utilisé.
  * <br>Utilisé par la JTable pour récupérer l'editeur pour la cellule [row,column].
  * <br>Si la cellule représente une donnée décrite par le modele source,
  * le CellEditor par défaut correspondant est retourné.
  * <br>Si la cellule contient une donnée du modèle destination
  * le CellEditor défini lors d'un appel à setCellEditor est retourné.
  * @see DefaultTransformedTableModel#isCellSourceModel
  * @see DefaultTransformedTableModel.isTransposed()
  * @see IbJtableCalibre#setCellEditor(DefaultCellEditor[]) 
  */
 public TableCellEditor getCellEditor(int row, int column)
 {
  TableCellEditor editor = null;

  TransformedTableModel tm = getTransformedTableModel();
  
  int columnModel = convertColumnIndexToModel(column);

  if (tm instanceof DefaultTransformedUnitTableModel) {
  
   // Cas particulier sur une ligne (suppl line editor)
   int scrCol = ((DefaultTransformedUnitTableModel)tm).getTransformer().getSourceColumnIndex(columnModel);
   // The supplementary-line editor is chosen by source row and source column, so it follows the
   // data through transposition; it takes precedence over every other editor and applies only when
   // the model is a DefaultTransformedUnitTableModel.
   int scrLine = ((DefaultTransformedUnitTableModel)tm).getTransformer().getSourceRowIndex(row);
   if (scrLine==lineSupEditor && supplLineEditor!=null )
	return supplLineEditor[scrCol];
	
  }
  
  // Without column editors or a transformed model the standard JTable lookup applies, so the
  // transformed model is not consulted further.
  if (cellEditor == null || tm == null)
   return super.getCellEditor(row, column);
   
  if (tm.isCellSourceModel(row, columnModel)) {
   Class cellClass = tm.getSourceCellClass(row, columnModel);
   editor = getDefaultEditor(cellClass);
  } else {
   int col = column;
   // In a transposed model the destination columns run along the rows, so the editor array is
   // indexed by row instead of column.
   if (tm.isTransposed())
    col = row;
   editor = cellEditor[col];
   // A null slot in the editor array falls back to the JTable default for that cell.
   if (editor == null) 
    editor = super.getCellEditor(row, column);
  }
  return editor;
 }

 /**
  * Methode redefinie pour prendre en consideration les objets numeriques.
  * @see DefaultTransformedTableModel
  * @see DefaultTransformedTableModel#isCellSourceModel
  *
  */
 static Class numberClass;
 public TableCellRenderer getCellRenderer(int row, int column)
 {
  TableCellRenderer tr = super.getCellRenderer(row, column);
  DefaultTransformedTableModel tm = (DefaultTransformedTableModel)getTransformedTableModel();
  if (tm != null) {
   int columnModel = convertColumnIndexToModel(column);
   Class cellClass = tm.getSourceCellClass(row, columnModel);
   
   if (tm.isCellSourceModel(row, columnModel))
    tr = getDefaultRenderer(cellClass);
   if (tr instanceof DefaultTableCellRenderer) {
    if (cellClass != null) {
     // Number is resolved lazily once and cached in a static field; every numeric subclass
     // (Integer, Double...) is right-aligned.
     Class c = numberClass; 
     if (c == null) {
      try {
       c = Class.forName("java.lang.Number");
      } catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
      }
      numberClass = c;
     }
     if (c.isAssignableFrom(cellClass)) {
      ((DefaultTableCellRenderer)tr).setHorizontalAlignment(SwingConstants.RIGHT);
      return tr;
     }
    }
    // centrage par défaut si le modèle n'est pas transposé
	if (!tm.isTransposed()) {
     ((DefaultTableCellRenderer)tr).setHorizontalAlignment(SwingConstants.CENTER);
    }
   }
  }
  return tr;
 }
 
 /** Permet d'effectuer le dimensionnement d'une colonne.
  * @param tailleColonne qui correspond à la taille à donner à la colonne.
  * @param colonneATailler qui est la colonne à dimensionner
  */
 private void tailleLaColonne(int tailleColonne, TableColumn colonneATailler) {
 
	 // laisse un peu de marge pour les boutons +/-
	 TableModel tmo = this.getModel();
	 boolean incremental = false;
	 if (tmo instanceof DIncrementalTableModel) incremental = true;
	 else if ((tmo instanceof DtransformedUnitTableModel) && 
	          (((DtransformedUnitTableModel)tmo).getSourceTableModel() instanceof DIncrementalTableModel)) incremental = true;
	 // Incremental models show +/- buttons in the header, so their width is added, either directly
	 // or through the source model of a transformed unit model.
	 if (incremental) tailleColonne += getBoutonsPlusMoinsSize();
	 
	 	 colonneATailler.setPreferredWidth(tailleColonne);
		 // The running total becomes the preferred viewport width and is reset at the start of
		 // each calibration.
		 tailleTotalJtable += tailleColonne;
 }

 /** Permet de dimensionner la colonne pour le header multilignes (donc comportant des sauts de ligne)
	* <br>
	* <br>Renvoie la taille
	*/
 private int traiteHeaderMultiLigne(String columnName) {
	int lastIndex = 0;
	int index=0;
	// Starting from MIN_VALUE lets the first segment always win; an empty header still yields 0
	// from stringWidth.
	int columnSize = Integer.MIN_VALUE;
	String s = null;
	do {
	 index = columnName.indexOf(SAUT_LIGNE,lastIndex);
	 // A newline at index 0 is treated as no separator, so the whole remaining text is measured as
	 // a single segment.
	 if (index > 0){
	  s = columnName.substring(lastIndex,index);
	  lastIndex = index+1;
	  columnName.substring(lastIndex,columnName.length());
	 }
	 else {
	  s = columnName.substring(lastIndex,columnName.length());
	 }
	 // The widest line of the header sets the column width; for "Temp\nMax" the larger of the two
	 // measured widths is kept.
	 columnSize = Math.max(columnSize, getFontMetrics(getFont()).stringWidth(s));
	}while (index>0);
	
	return columnSize;
 }	

 /** Permet d'effectuer le dimensionnement d'une colonne
  * après affichage d'un nouveau jeu de données.
  * @param tm
  */
 private void calibreLaJtable(TableModel tm) {
 
  tailleTotalJtable = 0;
  int colCount = 0;
  
  // recupere la police de la jtable
  Font fontCourante = this.getFont(); 
  
  if (tm.getColumnCount() != 0) {
   // initiatlise la taille entre chaque colonnes
   int spacingSize = getFontMetrics(fontCourante).stringWidth("sp");
   TableColumnModel tcm = getColumnModel();
   colCount = tcm.getColumnCount();
   TableColumn column = null;
   for (int i = 0; i < colCount; i++) {
    column = tcm.getColumn(i);
    String columnName = tm.getColumnName(i);
    if (columnName == null) {
	    // A missing column name is fatal except in simulation mode, where a placeholder keeps
	    // layout going.
	    if (!ApplicationServeur.isSimulation())
			throw new AppliRuntimeException ("No column name defined.");
		else
			columnName = "Simulation";
	}
    int columnSize = 0;
	if (columnName.indexOf(SAUT_LIGNE)!=-1){
	  columnSize = traiteHeaderMultiLigne(columnName);
	  columnSize += spacingSize;
	} else { // header standard
      columnSize = getFontMetrics(fontCourante).stringWidth(columnName) + spacingSize;
	}
	
    tailleLaColonne(columnSize,column);
   }
  }

  // on calcul le nombre de ligne maximum et si ce nombre est a zero (soit non positionné) on applique le nombre de ligne du IbJtableCalibre.
  int nbLigne = maxNbLigne;
  if (nbLigne <= 0)
   nbLigne = getRowCount();
    
  // calcul de la taille du conteneur de la IbJtableCalibre.
  Dimension dim = new Dimension(this.tailleTotalJtable, (getRowHeight() + getRowMargin()) * nbLigne - (int)getIntercellSpacing().getHeight() * nbLigne);
  this.setPreferredScrollableViewportSize(dim);
 }
 
 /** Affecte un data model
  * @param model
  */
 public void setModel(TableModel model) {
  super.setModel(model);
  // Calibration runs after super.setModel so the column model already matches the new model.
  if (model != null) {
   
   calibreLaJtable(model);
   
   // The unit model is given back the transformed model that the table now holds.
   if (model instanceof DgeneralUnitTableModel)
    ((DgeneralUnitTableModel)model).setTransformedTableModel(getTransformedTableModel());  
  }
 }

 /** Spécifie le CellEditor à utiliser pour un column du
  * modèle de destination. Utilisé par {@link #getCellEditor}.
  * @param cellEditor Liste des cellules éditeurs de cellule.
  */
 public void setCellEditor(DefaultCellEditor[] cellEditor) {
  this.cellEditor = cellEditor;
 }
 
 /** Retoure la taille totale de la JTable.
  * @return taille totale de la JTable
  */
 public int getTailleTotalJtable() {
  return this.tailleTotalJtable;
 }
 
 /**
  * Récupération des <I>DataItemConsummers</I> existants si cellEditor = null.
  * Sinon on va appeler les DataItemConsummer contenu dans le CellEditor par défaut
  */
 public DataItemConsumer[] getDataItemConsumers() {
  DataItemConsumer[] t1 = super.getDataItemConsumers();
  
  if (this.cellEditor == null)
   return t1;
  
  // Consumers from viewer components inside the column editors are appended after those of the
  // base table so the infobus also reaches them.
  ArrayList t2 = new ArrayList();
  for (int i=0; i<cellEditor.length; i++) {
   if (this.cellEditor[i] != null) {
    Component c = cellEditor[i].getComponent();
    if (c != null && c instanceof DataItemViewer) {
     DataItemConsumer[] cons = ((DataItemViewer)c).getDataItemConsumers();
     if (cons!= null)
      for (int k=0; k<cons.length; k++)
       t2.add(cons[k]);
    }
   }
  }
  // When no editor provides a consumer, the base array is returned unchanged.
  if (t2.size() == 0)
   return t1;
   
  DataItemConsumer[] t3 = new DataItemConsumer[t1.length + t2.size()];
  System.arraycopy(t1, 0, t3, 0, t1.length);
  Object[] ot2 = t2.toArray();
  System.arraycopy(ot2, 0, t3, t1.length, ot2.length);
  return t3;
 }
 
 /**
  * Surcharge de la methode tableChanged de IbJtable.
  * Cette fonction calibre la JTable si le listener n'est pas notifié de la modification d'une seule
  * cellule mais bien d'une ligne entière
  * @param e le TableModelEvent envoyé au listener
  * @see javax.swing.event.TableModelListener
  */
 public void tableChanged(TableModelEvent e){
   super.tableChanged(e);
   // A first row of -1 signals a structure or header change; only then are the column widths
   // recalculated, and single-cell updates are skipped.
   if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
     calibreLaJtable(getModel());
  }

 /**
  * Permet de brancher les dataItemConsumers situées dans les cellules
  * à leurs modèles respectifs.
  */
 public void plug(String baseItemName, boolean post) {
 
  // Only DefaultTransformedUnitTableModel needs the extra wiring; any other model uses the
  // inherited behaviour.
  if (!(ttm instanceof DefaultTransformedUnitTableModel)) {
   super.plug(baseItemName, post);
   return;
  }
  // All wiring is done in the pre-plug pass; the post pass does nothing here.
  if (post)
   return;
  
  if (this.ttm != null)
   doSetTransformedTableModel(ttm);
   
  DefaultTransformedUnitTableModel transformedTm = (DefaultTransformedUnitTableModel)getTransformedTableModel();
  if (this.cellEditor != null && transformedTm != null) {
   
   for (int i=0; i<this.cellEditor.length; i++) {
    
	if (this.cellEditor[i] != null) {
     
	 // Each non-null column editor must wrap an IbUaJComboBox; its first consumer drives the unit
	 // conversion of column i.
	 IbUaJComboBox ucombo = (IbUaJComboBox)cellEditor[i].getComponent();
     transformedTm.setColumnConvertUnit(ucombo.getDataItemConsumers()[0], i);
   
	}	
	
   }
   
  }
  // The model starts only once every column unit consumer is attached.
  if (ttm instanceof DefaultTransformedUnitTableModel)
   ((DefaultTransformedUnitTableModel)ttm).start();
 }
 
 /**
  * Permet de deconnecter les dataItemConsumers situées dans les cellules
  * à leurs modèles respectifs.
  */
 public void unplug(boolean post){
  super.unplug(post);
 }

}
