package fr.ralbetor.javax.units.models;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.beans.PropertyUtil;
import fr.ralbetor.javax.swing.table.DefaultTransformedTableModel;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.UnitSet;
import fr.ralbetor.javax.units.UnitsGroup;
import fr.ralbetor.javax.units.UnitsManager;
import fr.ralbetor.javax.units.UnitsManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.TableModel;

import ucar.units.ConversionException;

/**
 * Modele de donnees transforme avec unites.
 * <p>
 * Il ajoute les capacites du gestion des unites de mesure a son
 * ascendant DefaultTransformedTableModel :
 * <ul>
 * <li>la reecriture des methodes <code>getValueAt(int, int)</code> 
 *     et <code>setValueAt(Object, int, int)</code> 
 *     <code>getColumnClass(int)</code> pour gerer en plus 
 *     les conversion d'unite.
 * <li>definir pour chaque colonne une unite de destination 
 *		 (<code>setColumnConvertUnit()</code>)
 * <li>garder la valeur particuliere de chaque colonne du modele source
 *     meme s'il y'a une conversion d'unite 
 *     (<code>getParticularValue()</code>) 
 * </ul>
 *
 */
public class DefaultTransformedUnitTableModel extends DefaultTransformedTableModel
  implements UnitTableModel {
//============ attributs de la classe ===================================

  /** mapping des unites/format/... vers les indices de colonnes
   */
  private HashMap columnManagerMap;

  /** indicateurs du mode conversion de donnees lors d'un changement d'unite
   */
  private boolean modeConstant;

//============ methodes d'instance ======================================

  /**
   * Retourne la DUnit de l'unite de la colonne indiquee du modele de source 
   * si implemente UnitTableModel, null sinon
   *
   * @param rowColumnIndex l'indice (dans la source) de la colonne a inspecter, 
   * 						 en fonction du sens de la transformation 
   * @return retourne la DUnit de l'unite de la colonne du modele de source 
   * si implemente UnitTableModel
   * @see UnitTableModel
   */
  public DUnit getColumnUnit(int rowColumnIndex) {
	  rowColumnIndex= checkSourceColumnIndex(rowColumnIndex);
	  if(rowColumnIndex < 0)
		  return null;
	  if(!( srcTableModel instanceof UnitTableModel))
		  return null;
	  return ((UnitTableModel)srcTableModel).getColumnUnit(rowColumnIndex); 
  }

  /**
   * Retourne la valeur  particuliere de la colonne indiquee du modele de source 
   * si implemente UnitTableModel, null sinon.
   *
   * @param rowColumnIndex l'indice de la colonne a inspecter en fonction 
   *					du sens de la transformation 
   * @return retourne la valeur  particuliere de la colonne sous forme Number
   * @see UnitTableModel
   */
  public Number getParticularValue(int rowColumnIndex){
	  rowColumnIndex= checkSourceColumnIndex(rowColumnIndex);
	  if(rowColumnIndex < 0)
		  return null;
	  if(!( srcTableModel instanceof UnitTableModel))
		  return null;
	  return ((UnitTableModel)srcTableModel).getParticularValue(rowColumnIndex);
  }

  /**
   * Lance l'ecoute des changements d'unites et met a jour les unites
   * effectives de chaque colonne.
   */
  public void start(){
     // Listeners are attached only here. Managers created after start() do not listen until
     // start() is called again.
     if(columnManagerMap!= null) {
	    Iterator it= columnManagerMap.values().iterator();
	    while(it.hasNext())
	    	((UnitColumnManager) it.next()).init();
     }
  }

  /**
   * Arrete l'ecoute des changements d'unites
   */
  public void stop() {
     if(columnManagerMap!= null) {
	  	Iterator it= columnManagerMap.values().iterator();
	  	while(it.hasNext())
	    	((UnitColumnManager) it.next()).reset();
     }
  }

  /***
   * Affecte une unite au modele pour une colonne d'un modele de source
   *
   * @param sourceColumnIndex indice de la colonne destination en fonction 
   * 							du sens de la transformation
   * @param unit 	l'unite affecte, soit UnitSet, soit UnitsGroup, 
   * 				soit UnitAlias, soit DUnit, soit String contenant un
   * 				DUnitsGroup
   */
  public void setColumnConvertUnit (Object unit, int sourceColumnIndex) {
     UnitColumnManager ucm= null;
     // Managers are keyed by the boxed column index. Setting a unit on a column that already has
     // one reuses its manager, whose listener moves to the new unit object.
     Integer ikey= new Integer(sourceColumnIndex);
     if(columnManagerMap == null)
     	columnManagerMap= new HashMap();
     else 
       	ucm= (UnitColumnManager) columnManagerMap.get(ikey);
     if(ucm == null) {
     	// enregistrement du nouveau manager 
     	ucm= new UnitColumnManager(sourceColumnIndex);		  
     	columnManagerMap.put(ikey, ucm); 
     }
     // Setting the unit object runs a full update right away, which may rewrite source values in
     // constant mode.
     ucm.setUnitObject(unit);
  }

  /** Positionne le modele de table source principal du modele transforme
   * Réecriture de la mêthode pour mettre a jour les unites effectives
   * @param src le modele principal
   */
   public void setSourceTableModel(TableModel src) {
	 super.setSourceTableModel(src);
	 // When the new source has columns, each manager refreshes its effective unit, source class
	 // and particular value. This step uses src.getColumnCount(), so src must not be null.
	 if(columnManagerMap != null && src.getColumnCount() > 0) {
       // recuperation des classes
	   Iterator i = columnManagerMap.values().iterator();
	   while(i.hasNext())
		   ((UnitColumnManager) i.next()).updateEffectiveUnit();
	 	   
	 }
	 
  }
  
  /**
   * Retourne l'unite de la colonne destination indiquee dans le modele transforme.
   *
   * @param columnIndex l'indice de la colonne du modele transforme 
   * 
   * @return retourne l'unite de la colonne ou null si 
   * il s'agit d'une colonne non definie 
   */
  public DUnit getColumnConvertUnit (int columnIndex) {
	 UnitColumnManager ucm= getUnitColumnManager(columnIndex);
     if(ucm == null)
       return null;
     else 
       return ucm.getEffectiveUnit();
  }

  private UnitColumnManager getUnitColumnManager(int columnIndex){
	 if(columnManagerMap == null)
     	return null;
     return (UnitColumnManager) columnManagerMap.get(new Integer(columnIndex));
  }
	  
  /**
   * Retourne l'alias  de l'unite de destination enregistré de la 
   * colonne correspondant au modele transforme.
   *
   * @param columnIndex l'indice de la colonne du modele transforme   
   *
   * @return retourne l'alias de l'unite de destination  
   * du modele transforme ou null si il s'agit d'une colonne non definie
   */
  public UnitAlias getColumnConvertUnitAlias(int columnIndex){
     if(columnManagerMap == null)
       return null;
     UnitColumnManager ucm= (UnitColumnManager) columnManagerMap.get(new Integer(columnIndex));
     if(ucm == null)
       return null;
     else 
       return ucm.getEffectiveUnitAlias();
  }

  /**
   * Reecriture de la methode getValueAt pour gerer la conversion d'unit
   *
   * @param rowIndex l'indice de la ligne
   * @param columnIndex l'indice de la colonne ( si defini, en fonction de la source)
   *
   * @return retourne l'objet final stocke dans la cellule
   */
  public Object getValueAt(int rowIndex,int columnIndex){
	  // recuperation et verification de la valeur sans conversion
	  Object val= super.getValueAt(rowIndex, columnIndex);
	  if(val == null)
	  	return null;
	  // transformation de la colonne sources en colonne destination 
	  if(!isCellSourceModel(rowIndex, columnIndex))
		return val;

	  // In a transposed model, the row index picks the unit column.
	  int col= columnIndex; if(isTransposed()) col= rowIndex;
	  // recuperation de l'unite de destination
	  DUnit toUnit= getColumnConvertUnit(col);
      if(toUnit != null) {
         // recuperation de l'unite d'origine
         DUnit srcUnit= getColumnUnit(col);
		 if(srcUnit == null) throw new AppliRuntimeException(
						"unit not defined in source model, column name : "+getColumnName(col));
         // conversion des unit et de la valeur en fonction de la transformation        
         try {
		   UnitColumnManager ucm=getUnitColumnManager(col);
		   // check si valeur particuliere
		   Number pv= ucm.getParticularValue();
		   // The particular value is compared before any conversion, so it reaches the formatter
		   // without being converted and is shown as '*' characters.
		   if(pv != null && pv.equals(val)) // correspond a la particularite
		   	 val = ucm.objectToString(val); 
		   else {
		     if(val instanceof Number) { // type val quelconque
			   val= srcUnit.convertTo((Number) val, toUnit);
			   val= ucm.objectToString(val); // conversion de la valeur en Sting
		     } else if(val instanceof String) { // val text             
               try {
				 // Text is read with ',' or '.' as the decimal point. When it does not parse or
				 // does not convert, the text is returned without conversion.
				 val= ((String)val).replace(',','.');
				 Double d= new Double((String)val);
                 val= srcUnit.convertTo(d, toUnit);
			     val= ucm.objectToString(val); // conversion de la valeur en Sting
               } catch(Exception ex) { // on ne retraite pas
               }
             } else {
               throw new AppliRuntimeException(val.getClass()+" : can't convert the value");               
             }
		   }
         } catch(Exception e) {
            // Every failure is logged with the column and both unit names, then thrown again
            // unchecked. This includes the unsupported-type exception above.
            Trace.log(
          	e.getLocalizedMessage()+"\n"
            	+"Colonne "+getColumnName(col)+" : "
                +"conversion de "+srcUnit.getName()+" vers "+toUnit.getName(), 
            -1
            );
            throw new AppliRuntimeException(e);
         }
	 }
	 return val;
  }

  /**
   * Reecriture de la methode setValueAt pour gerer la conversion d'unite
   *
   * @param aValue l'objet passe en argument
   * @param rowIndex l'indice de la ligne
   * @param columnIndex l'indice de la colonne dans le modele de points qui peut etre
   * 					la source
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	  // utilisable telle quelle sans unite
	  if(!isCellSourceModel(rowIndex, columnIndex))  {
		   super.setValueAt(aValue, rowIndex, columnIndex);
		   return;
	  } 
	  // le modele est concerne par une mise a jour en utilisant les unites :
	  // conversion de la valeur avant de l'affecter au source
	  // transformation de la colonne sources en colonne destination 
	  int col= columnIndex; if(isTransposed()) col= rowIndex;
	  // recuperation de l'unite de destination
	  DUnit toUnit= getColumnConvertUnit(col);
	  if(toUnit != null){	
		// recuperation de l'unite d'origine
		DUnit srcUnit= getColumnUnit(col);
		if(srcUnit == null) throw new AppliRuntimeException(
					  "unit not defined in source model, column name : "+getColumnName(col));
		// conversion de l'unite dans le sens inverse et de la valeur en fonction de la transformation
		try {
		   UnitColumnManager ucm= getUnitColumnManager(col);
           Number pv= ucm.getParticularValue();
		   // The incoming value has to be a String, since it is cast here. It is parsed into the
		   // source column type before the particular-value check, so '*' input maps back to the
		   // particular value.
		   aValue= ucm.stringToObject((String)aValue);
		   if(pv != null && pv.equals(aValue)) // correspond a la particularite
		     	 aValue = pv; 
		   else  
             aValue= toUnit.convertTo((Number) aValue, srcUnit);
		 } catch(ucar.units.ConversionException ce) {
     	   throw new AppliRuntimeException(ce);
	     } catch(AppliException ae) {
	     	throw new AppliRuntimeException(ae);
	     } 
	  }
	  // The source is always written through the parent, whether or not a conversion took place.
	  super.setValueAt(aValue, rowIndex, columnIndex);
  }

  /**
   * Definit le mode constant lors d'un changement d'unite
   * 
   * Le mode constant signifie si une grandeur est conserve quelque
   * soit l'unite selectionnee.
   *
   * @param b Mettre a true si le mode constant est indique ou false sinon.
   */
  public void setModeConstant(boolean b){ 
	  modeConstant=b; 
  }
  
  /**
   * Retourne l'indicateurs du mode constant lors d'un changement d'unite.
   *
   * @return retourne true si le mode constant est actif.
   * @see #setModeConstant(boolean)
   */
  public boolean getModeConstant(){ 
	  return modeConstant; 
  }

  /**
   * Ajout d'une valeur supplémentaire à une cellule.
   * 
   * Ajoute l'unite  correspondant a la colonne si l'aValue est une unite ou sinon 
   * ignore l'objet.
   * 
   * @param aValue Valeur supplémentaire à attribuer à une ou plusieurs cellules de données.
   * @param rowIndex L'index des lignes à modifier
   * @param columnIndex L'index des colonnes à modifier
   */
  public void setExtraValueAt(Object aValue, int rowIndex, int columnIndex){
	  boolean isUnit= false;
	  // Only UnitAlias, UnitsGroup and DUnit values are taken. Anything else is ignored without an
	  // error.
	  if(aValue instanceof UnitAlias)  isUnit= true;
	  else if(aValue instanceof UnitsGroup)  isUnit= true;
      else if(aValue instanceof DUnit) isUnit= true; 
      else return;
	  int col= columnIndex; if(isTransposed()) col= rowIndex;
	  setColumnConvertUnit(aValue, col);
  }

  /**
   * Donne la valeur supplémentaire attribuée à une cellule.
   * Recupere l'unite correspondant a la colonne
   * @param rowIndex L'index de la ligne a lire
   * @param columnIndex L'index de la colonne a lire
   * @return retourne le nom ou symbole localise de l'unite de destination
   * de la colonne, ou null si aucune unite n'est definie
   */
  public Object getExtraValueAt(int rowIndex, int columnIndex) {
	  int col= columnIndex; if(isTransposed()) col= rowIndex;
	  DUnit unit= getColumnConvertUnit(col);
      if(unit == null)
        return null;
	  String symbol= unit.getSymbol();
      UnitAlias alias= getColumnConvertUnitAlias(col);
	  // The localized alias name is preferred, then the localized alias symbol, then the unit's
	  // own symbol.
	  if(alias != null){ 
        String localName= alias.getLocalizedName();
        if(localName == null) localName= alias.getLocalizedSymbol();        
        if(localName != null) symbol= localName;
	  }
      return symbol;
  }

  static Class stringClass;
  static Class objectClass;
  
  /**
   * Retourne le type de donnees d'une colonne de donnees.
   *
   * @param columnIndex L'index de la colonne
   * 
   * @return L'objet retourné est assez neutre (String) pour s'adapter au 
   * fonctionnement de données variées suivant les unités (en particulier se 
   * ramener toujours à String si conversion possible) ou sinon vers son type 
   * d'origine en cohérence avec la classe retournée par getValueAt().
   */
  public Class getColumnClass(int columnIndex) {
	  if(srcTableModel == null) 
	  	return null;
	  int col= checkSourceColumnIndex(columnIndex);
	  // Cells that are not mapped to a source column are reported as String.
	  if(col < 0) {
		if(stringClass == null)  try {
			stringClass= Class.forName("java.lang.String");
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}       
		return stringClass;
	  } else if(transformer != null && transformer.isTransposed()){
	  	if(objectClass == null)  try {
			objectClass= Class.forName("java.lang.Object");
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}       
		return objectClass;  
	  }	
	  // Gestion du probleme des unites
	  // recuperation de l'unite de destination
	  DUnit toUnit= getColumnConvertUnit(col);
      // Converted columns hold formatted strings, as getValueAt returns them.
      if(toUnit != null) {
	  	if(stringClass == null)  try {
			stringClass= Class.forName("java.lang.String");
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}		
		return stringClass; 
	  }
      // retour de la classe de la colonne source si pas de conversion d'unite
      return srcTableModel.getColumnClass(col);
  }

  /**
   * Reecriture de la méthode qui renvoit le type d'objet sous jacent du modele de 
   * source suivant les unites
   * @param rowIndex l'indice de la ligne
   * @param columnIndex l'indice de la colonne dans le modele de points qui peut etre
   * 					la source
   * @return retourne l'objet source
   */
  public Class getSourceCellClass(int rowIndex, int columnIndex) {
	// The class is String only for source cells of columns whose unit is converted.
	if(srcTableModel != null && isCellSourceModel(rowIndex, columnIndex)) {
	  int col= columnIndex; if(isTransposed()) col= rowIndex;
  	  DUnit toUnit= getColumnConvertUnit(col);
      if(toUnit != null) {
	    if(stringClass == null)  try {
          stringClass= Class.forName("java.lang.String");
        } catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        return stringClass;  
	  } else {
		return super.getSourceCellClass(rowIndex, columnIndex);
	  }
    } else {
		return super.getSourceCellClass(rowIndex, columnIndex);
    }
  }

//------------- classes internes ---------------------------------

  /** classe interne de gestion (conversion) des donnees d'une colonne unitaires
   * (dans la perspective du modele)
   */
  private class UnitColumnManager implements PropertyChangeListener {
  //============ attributs d'instance =====================================  
  	private int columnIndex;
  	private Object unitObject;
	private String unitObjStr;
	
  	private transient DUnit effectiveUnit;
  	private transient UnitAlias effectiveAlias;
  	private transient DecimalFormat effectiveFormat;
  	private transient Class srcClass;
  	private transient Number particularValue;
  	private transient int formatLn;
  	private transient boolean listening;
  	private transient DPropertyChangeSupport listened;
  	
  //============ constructeurs ============================================

  	UnitColumnManager(int columnIndex) {
  		this.columnIndex= columnIndex;
  	}

  //============ methodes d'instance ======================================  	

  	void setUnitSet(UnitSet s) {
  		setUnitObject(s);
  	}
  	void setUnitGroup(UnitsGroup g) {
  		setUnitObject(g);
  	}
  	void setUnitAlias(UnitAlias u){
  		setUnitObject(u);
  	}
  	void setUnit(DUnit u){
  		setUnitObject(u);
  	}
	void setUnitObjStr(String s) {
		setUnitObject(s);	
	}
  	
  	DUnit getEffectiveUnit() {
  		return effectiveUnit;
  	}
  	/** retourne l'alias
  	 */
  	UnitAlias getEffectiveUnitAlias() {
  		return effectiveAlias;
  	}
  	/** retourne le format ou null
  	 */
  	DecimalFormat getEffectiveFormat() {
  		return effectiveFormat;
  	}
  	/** retourne la valeur particuliere (non formatee) ou null
  	 * si inexistante
  	 */
  	Number getParticularValue() {
  		return particularValue;
  	}

	/** affecte l'objet unite et met a jour l'unite effective
	 */  	
  	private void setUnitObject(Object newUnitObject) { 
  			unitObject= newUnitObject;
  			updateEffectiveUnit();
  			if(listening) listen();
  	}

	/** deplace l'ecoute de l'objet ecoute vers l'objet unite courant
	 */
  	private void listen() {
  		if(listened != null)
  			listened.removePropertyChangeListener("currentUnit", this);
  		listened= unitObject instanceof DPropertyChangeSupport ? (DPropertyChangeSupport) unitObject : null;
  		if(listened != null)
  			listened.addPropertyChangeListener("currentUnit", this);
  	}
    
	/** initialisation effective du manager : 
	 * 1) demarrage de l'ecoute des modifications de l'unite d'origine
	 * 2) mise a jour de l'unite effective
	 */
  	void init() {
  		listening= true;
  		listen();
  	  	updateEffectiveUnit();
  	}

	/** arret effectif du manager : 
	 * 1) arret de l'ecoute des modifications de l'unite d'origine
	 * 2) suppression de toutes les variables d'instances
	 */
	void reset(){
	if(listened != null)
			listened.removePropertyChangeListener("currentUnit", this);
		listened= null;
		listening= false;
		unitObjStr= null;
		// Clearing the unit object runs one more update, which can redraw the column.
		setUnitObject(null);
		effectiveFormat= null;
		srcClass= null;
		setUnitGroup(null);
		particularValue= null;
	}
	
  	/** mise a jour de l'unite effective
  	 * cette methode s'occupe a la traduction unitobject => unitsgroup => unit
  	 * chaque fois d'un evenement "currentUnit"
  	 */
  	void updateEffectiveUnit() {
       // The previous unit is kept so that, further down, the method can tell whether the unit
       // changed and convert in constant mode.
       DUnit lastUnit= effectiveUnit;
	   effectiveAlias= null;
  	   effectiveUnit= null;
	   // si unitObjet non null, recherche instance potentielle
	   if(unitObject != null) {
		if(unitObject instanceof UnitSet) {
				// A UnitSet is accepted by the setter but makes this update throw.
				throw new UnsupportedOperationException("to be implemented");
	 	} else if(unitObject instanceof UnitsGroup) {
				UnitsGroup unitsGroup= (UnitsGroup) unitObject;
				UnitAlias alias= unitsGroup.getCurrentUnit();
				// When the group has no current unit, its default unit is used. When both are
				// missing, the effective unit stays null and the column is shown without
				// conversion.
				if(alias==null) // defaults if undefined
					alias= unitsGroup.getDefaultUnit();
				if(alias!=null) {
		  		      effectiveAlias= alias;
		          	  effectiveUnit= effectiveAlias.getUnit();
		        }
		} else if(unitObject instanceof UnitAlias) {
				UnitAlias unitAlias= (UnitAlias) unitObject;
			    effectiveAlias= unitAlias;
			    effectiveUnit= effectiveAlias.getUnit();
		} else if(unitObject instanceof DUnit) {
		        effectiveUnit= (DUnit) unitObject;
		} else if(unitObject instanceof String) { 
		        // cas unitobject=une chaine de caractere
		        // recherche : profil d'axe ? unitAlias ?
			    UnitsManager um=UnitsManagerFactory.getCurrentUnitsManager();
			    Object object= um.getObject((String) unitObject);
                if(object == null)
			    	 throw new AppliRuntimeException(
                    "Units Manager : the object "+unitObject.toString()+" doesn't exist.");
			    // The string is replaced by the object it names, so the later check and the
			    // listener in init() apply to that object.
			    unitObject= object;
		}
        // When unitObject is set, it must end up as a DPropertyChangeSupport or a DUnit. Any other
        // kind throws here. Because this method runs from setUnitObject, that
        // includes the setter call itself.
        if(!( unitObject instanceof DPropertyChangeSupport) && !( unitObject instanceof DUnit))
		       	throw new IllegalStateException(
			    "Unexpected unitObject class : "
			    +unitObject.getClass().getName());
    	} // if(unitObject != null)
      
        // mise a jour du format
		effectiveFormat= null;
    	if(effectiveAlias != null && effectiveAlias.getFormat() instanceof DecimalFormat)
	    	effectiveFormat= (DecimalFormat) effectiveAlias.getFormat();
    	if(effectiveFormat == null && effectiveUnit != null && effectiveUnit.getFormat() instanceof DecimalFormat)
	    	effectiveFormat= (DecimalFormat) effectiveUnit.getFormat();
        formatLn= 0;
        if(effectiveFormat != null) { 
	    	String pattern= effectiveFormat.toPattern();
	    	String subFmt;
	    	// recherche si motif avec partie seuil (negative/positive
	    	// ou mono)
	    	int indexNeg= pattern.indexOf(';');
	    	if(indexNeg >= 0) { // separation en deux motifs negatif et positif
		    	// When the text after ';' is at least as long as the text before it, its length is
		    	// used; otherwise the text before it is used. Example: "0.00;-0.00" has 4
		    	// characters before and 5 after, so formatLn is 5. The result sets how many '*'
		    	// objectToString writes for the particular value.
		    	if(pattern.length() > 1 && pattern.length()-indexNeg > indexNeg) 
		    		subFmt= pattern.substring(indexNeg+1);
		   		else	
		   			subFmt= pattern.substring(0, indexNeg);
	    	}  else subFmt= pattern; // monoseuil
	    	formatLn= subFmt.length();
   	    }
   	    
		// The source column class is read here so that stringToObject can build the right wrapper
		// type. It stays null while the index does not map to a source column.
		int col= checkSourceColumnIndex(columnIndex);
		if(col < 0)
			srcClass= null;
		else
            srcClass= srcTableModel.getColumnClass(col);
    	// This value is read again on every update because it depends on the current source model.
    	particularValue= DefaultTransformedUnitTableModel.this.getParticularValue(columnIndex);
		// When the effective unit has not changed, the method stops here, so the source model is
		// not rewritten and the column is not redrawn. The format, source class and particular
		// value have already been refreshed by this point.
		if(PropertyUtil.areEquals(lastUnit, this.effectiveUnit))
			return;
		// gestion/conversion des unite a partir unite d'origine
		// se fait dans le cas du changement d'unite destination
		// et exclut les valeurs particulieres de la colonne
		if( modeConstant && lastUnit != null && effectiveUnit != null) {
			// recherche unite de source de la colonne
			DUnit srcUnit= getColumnUnit(columnIndex);
			TableModel modelSource= getSourceTableModel();
			if(srcUnit == null) throw new AppliRuntimeException(
					"unit not defined in source model, column name : "+getColumnName(columnIndex));
			// conversion de toutes les lignes excepte les points particuliers
			try{					
			for(int i=0; i<modelSource.getRowCount(); i++) {
				Object val= modelSource.getValueAt(i, columnIndex);			
				if(val != null) {
					// Cells that hold the column's particular value are left as they are, so the
					// marker value is never put through a unit conversion.
					if(particularValue != null && particularValue.equals(val))
						continue;
					boolean isText= val instanceof String;
					if(isText) try {
						val= new Double(((String) val).replace(',','.'));
					} catch(NumberFormatException nfe) { // on ne retraite pas
						continue;
					}
					// Each stored value is first converted from the source unit into the previous
					// destination unit, then read as if it were in the new destination unit and
					// converted back to the source unit. The number the user sees stays the same,
					// and the quantity it stands for changes with the unit.
					val= srcUnit.convertTo((Number) val, lastUnit); 
					val= effectiveUnit.convertTo((Number) val, srcUnit);
					if(isText) val= val.toString();
					modelSource.setValueAt(val, i, columnIndex);					
				}
			}
			}catch(ConversionException ce) {
	     	throw new AppliRuntimeException(ce);
		    } 
		}else { 
			// force un rafraichissement de la colonne
			DefaultTransformedUnitTableModel.this.fireTableColumnUpdate(columnIndex);
		} 
  	}
  	
	/** (implementation de <code>PropertyChangeListener</code>)
     */  
    public void propertyChange(PropertyChangeEvent evt){
     // An event coming from a UnitsGroup makes the manager ask the group again. From any other
     // source, the new value is taken as the alias, and the event's new value must then be a
     // UnitAlias; the listener stays on the source, so its next events still arrive.
     if(!(evt.getSource() instanceof UnitsGroup)) {
	    unitObject= (UnitAlias) evt.getNewValue();
	    updateEffectiveUnit();
     } else updateEffectiveUnit();
    }

    /**
     * Convertit une chaine de caractères en fonction d'une unite pour une 
     * insertion dans le modele couleur.
     * @param val la chaine de caractère
     * 
     * @return l'objet dans son état passif ou actif selon l'unité
     * 
     * @throws AppliException si ce n'est pas du convertible en fonction de l'unite
     */
    Object stringToObject(String val) throws AppliException {
    	// verification si cell = particularite
    	if(particularValue != null){
    		boolean isparticular= false;
    		// Any text made only of '*' characters, one or more, is read as the particular value.
    		// The empty string is not.
    		if(val.length() > 0 && val.charAt(0)=='*') { 
    			isparticular= true; // supposee d'abord
    			for(int i= 1; i < val.length(); i++) 
    				if(val.charAt(i) != '*') {
    					isparticular= false;
    					break;
    				}
    		} if(isparticular) return particularValue;
    	}
    	// changement de classe et formatage des chaines
    	try {
    		// Without a format, the text is parsed with the wrapper constructors, which expect '.'
    		// as the decimal separator.
    		if (effectiveFormat == null) {
				if (byte.class.isAssignableFrom(srcClass)||(Byte.class).isAssignableFrom(srcClass))
					return new Byte(val);
				else if (short.class.isAssignableFrom(srcClass)||(Short.class).isAssignableFrom(srcClass))
		   		 	return new Short(val);
				else if (int.class.isAssignableFrom(srcClass)||(Integer.class).isAssignableFrom(srcClass))
		         return new Integer(val);
				else if (long.class.isAssignableFrom(srcClass)||(Long.class).isAssignableFrom(srcClass))
		         return new Long(val);
				else if (float.class.isAssignableFrom(srcClass)||(Float.class).isAssignableFrom(srcClass))
		         return new Float(val);
				else if (double.class.isAssignableFrom(srcClass)||(Double.class).isAssignableFrom(srcClass))
		         return new Double(val);
				throw new AppliException(
					  "type source non supporte"+srcClass.getName());
    		}
    		// transformation string => objet suivant classe de base ...
    		// Text the format reads whole (grouping, prefix, suffix) is taken as it reads it;
    		// other text is read as before.
    		java.text.ParsePosition pos= new java.text.ParsePosition(0);
    		Number n= effectiveFormat.parse(val, pos);
    		if (n != null && pos.getIndex() == val.length()) val= n.toString();
    		char sep;
    		if (byte.class.isAssignableFrom(srcClass)||(Byte.class).isAssignableFrom(srcClass))
   				return new Byte(val);
			else if (short.class.isAssignableFrom(srcClass)||(Short.class).isAssignableFrom(srcClass))
   		 		return new Short(val);
			else if (int.class.isAssignableFrom(srcClass)||(Integer.class).isAssignableFrom(srcClass))
         		return new Integer(val);
			else if (long.class.isAssignableFrom(srcClass)||(Long.class).isAssignableFrom(srcClass))
         		return new Long(val);
			else if (float.class.isAssignableFrom(srcClass)||(Float.class).isAssignableFrom(srcClass)){
				// The decimal separator of the format is replaced with '.' before parsing.
				// Example: with a ',' separator, "3,5" becomes "3.5".
				sep=effectiveFormat.getDecimalFormatSymbols().getDecimalSeparator();
				val=val.replace(sep,'.');
				return new Float(val);
			}else if (double.class.isAssignableFrom(srcClass)||(Double.class).isAssignableFrom(srcClass)){
				sep=effectiveFormat.getDecimalFormatSymbols().getDecimalSeparator();
				val=val.replace(sep,'.');
				return new Double(val);
			}
			throw new AppliRuntimeException(
					  "type source non supporte"+srcClass.getName());
    	} catch(NumberFormatException nfe) {
    		// NumberFormatException is turned into a checked AppliException, which setValueAt
    		// turns back into AppliRuntimeException.
    		throw new AppliException("donnee invalide "+val);
    	}
	}
 
    /**
     * Convertit un objet en fonction d'une unite en une chaine de caractères.
     * @param obj la valeur a formater
     * 
     * @return la chaine formatee selon le format de l'unite, ou une suite
     * de '*' pour la valeur particuliere
     */
    String objectToString(Object obj){
			if (effectiveFormat == null) {
				if (particularValue != null && 
	  	  			   particularValue.equals(obj)) {
	  	   				// Without a format, a single '*' stands for the particular value.
	  	   				// stringToObject accepts any run of '*' characters.
	  	   				return "*";   
	  			} else return obj.toString();
			}
    		// transformation de l'objet en Sring suivant le format
			StringBuffer fmtBuff=new StringBuffer(64); 
    		FieldPosition position= new FieldPosition(0);
    		// cas de valeur particuliere de la cellule 
    		if (particularValue != null && particularValue.equals(obj)) {
    			for(int i=0; i< formatLn; i++)
       				fmtBuff.append('*');
    		} else {
	    		if (isFlottant(obj.getClass())) {
	    			// The number is read back through its decimal text, so every floating value is
	    			// formatted as a double and every other number as a long. A non-integer number
	    			// that is not Float or Double fails the Long parse here.
	    			double val= (new Double(((Number) obj).toString())).doubleValue();
	    			effectiveFormat.format(val, fmtBuff, position);
	    		
	
	    		} else {
	    		long val= (new Long(((Number) obj).toString())).longValue();
	    			effectiveFormat.format(val, fmtBuff, position);
	    		}
    		}
			return fmtBuff.toString();
    }
    
    /* verifie si la classe de la donnee est flottante
     */
    private boolean isFlottant(Class objClass){
    	if( float.class.isAssignableFrom(objClass) || (Float.class).isAssignableFrom(objClass)
			|| double.class.isAssignableFrom(objClass)||(Double.class).isAssignableFrom(objClass))
			return true;
		else return false;
	}

    }

}
