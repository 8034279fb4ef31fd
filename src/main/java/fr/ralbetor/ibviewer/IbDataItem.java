package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.datatransfer.DataFlavor;
import java.util.Hashtable;

import javax.infobus.DataItem;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemChangeManager;
import javax.infobus.DataItemChangeManagerSupport;
import javax.infobus.InfoBusEventListener;

/**
 * DataItem de base publie par un IbDataProducer, avec gestion
 * du nombre de 'clients' connectes et de proprietes.
 */
public class IbDataItem
       implements DataItem, DataItemChangeManager {

   static private DresourceBundle res = DresourceBundle.getBundle(IbDataItem.class);

    public static final String LENGTH = "length";
    public static final String ENABLED = "enabled";
    public static final String EDITABLE = "editable";
    public static final String DESCRIPTION = "description";
	protected static final String INFOBUS = "infobus:"; // prefixe reserve dans infobus pour les pathnames
    protected String m_name;
    protected DataItemChangeManagerSupport m_changeSupport;
    protected InfoBusEventListener m_source;
    protected Hashtable properties;
	protected static Hashtable macros; // macros en cours pour expandMacros()
    protected int dataItemRequestCount;

    /*
     * Make a new DataItem.
     */
    public IbDataItem() {    
        m_changeSupport = new DataItemChangeManagerSupport(this); 
    }

    /*
     * Make a new DataItem with a specific name.
     * @param name the item's name.
     */
    public IbDataItem(String name) {
        m_name = name;
        m_changeSupport = new DataItemChangeManagerSupport(this); 
    }
	
    /*
     * make a new DataItem with a name built with baseName
	 * and relName. 
     */
	public IbDataItem(String baseName, String relName) {
        m_name = buildFullItemName(baseName, relName);
        m_changeSupport = new DataItemChangeManagerSupport(this); 
	}
    /*
     * Set the DataItem's name, explicitly.
     * @param s the item's name.
     */

    public void setDataItemName(String s) {
        m_name = s;
    }

    /*
     * Construit le nom complet de l'objet infobus a partir
	 * du baseName et relName. Le repertoire courant est baseName.
	 * identique a setDataItemName(baseName + "/" + relName)
	 * sauf que les partie $machine@noeud/ sont traitees correctement
     */
    public void setDataItemName(String baseName, String relName) {
		m_name = buildFullItemName(baseName, relName);
	}

    /*
     * Get the DataItem's name.
     * @return the DataItem's name.
     */

    public String getDataItemName() {
        return m_name;
    }

    /*
     * Set the event source for the DataItem.
     * @param src an InfoBusEventSource.
     */

    public void setInfoBusEventSource(InfoBusEventListener src) {
        m_source = src;
    }

    /*
     * Get the the event source for the DataItem.
     * @return the DataItem's InfoBusEventSource.
     */

    public InfoBusEventListener getInfoBusEventSource() {
       return m_source;
    }

    /*
     * Return the recognised data flavors, if any, represented by this item.
     * None by default.
     * @return an array of DataFlavor classes, or null.
     */

    public DataFlavor[] getSupportedFlavors() {
        return null;
    }

    /*
     * Adds the specified DataItemChange listener to receive events from this Item.
     * @param l - the listener.
     */
    public void addDataItemChangeListener(DataItemChangeListener l) {
        m_changeSupport.addDataItemChangeListener(l);        
    }

    /*
     * Removes the specified DataItemChange listener so that it no longer receives events.
     * @param l - the listener.
     */
    public void removeDataItemChangeListener(DataItemChangeListener l) {
        m_changeSupport.removeDataItemChangeListener(l);
    }

    public InfoBusEventListener getSource() { return m_source; }
    /*
     * retourne la valeur de la propriete propertyName, ou
     * a defaut le nom de l'item pour la propriete "name"
     */
    public Object getProperty(String propertyName) {
      if (properties != null) {
          // An explicit property wins, so setting "name" in the table hides the item's own name.
          Object val = properties.get(propertyName);
          if (val != null) {
              return val;
          }
      }
	  // The "name" fallback ignores case, but table lookups are case-sensitive.
	  if ("name".equalsIgnoreCase(propertyName)) {
		  return m_name;
	  }
	  return null;
    }
    
  	/*
     * incremente le nombre de 'clients' (cf un viewer)
	 * sur ce DataItem.
	 * Si 0 --> 1, appelle (dataItemFirstRequest())
     */
    protected void dataItemRequested() {
		// The count and the callback are not synchronized here; the producer calls this while
		// holding its data lock, so first-request and the increment stay atomic only on that path.
		if (dataItemRequestCount == 0) {
			dataItemFirstRequest();
		}
		++dataItemRequestCount;
	}
	/**
	 * rend le DataItem (cf. en quelque sorte un release()).
	 */
	public void release() {
		// An unmatched release leaves the count at 0 and only logs a warning, so
		// dataItemEndRequest() runs at most once per 1 to 0 transition.
		if (dataItemRequestCount > 0) {
			if (dataItemRequestCount == 1) {
				dataItemEndRequest();
			}
			--dataItemRequestCount;
		}
		else {
			Trace.logWarn(res.getString("release")+ m_name + res.getString("plusDeConsumersConnectes"));
		}
	}
    /*
     * Appele par le producteur lorsque l'item est publie sur l'infobus.
     */
	protected void dataItemAvailable() {
		// en general a surcharger, seul l'appel a la methode generale
		// est fait.
	}
    /*
     * Appele par le producteur lorsque l'item est retire de l'infobus.
     * Si des clients sont encore connectes, dataItemEndRequest() est appele.
     */
    protected void dataItemRevoked() {
		// de facon generale il est conseille d'appeler
		// cette methode quand 'surchargee'
		if (dataItemRequestCount > 0) {
			// Clients still connected at revocation are dropped all at once: one
			// dataItemEndRequest() call, then the count is forced to 0 whatever its value.
			Trace.logWarn(res.getString("dataItemRevoked")+m_name + res.getString("consumersEncoreConnectes") + dataItemRequestCount);
			dataItemEndRequest();
			dataItemRequestCount = 0;
		}
    }
    /*
     * Retourne vrai s'il y a encore au moins 1 consumer.
     */
    protected boolean isDataItemRequested() {
	  	if (dataItemRequestCount > 0) {
		  	return true;
		}
		return false;
	}
	/*
     * Callback appele quand le nombre de 'clients' passe de 0 a 1.
     */
	protected void dataItemFirstRequest() {
	}

    /*
     * Callback appele quand le nombre de 'clients' passe de 1 a 0.
     */
	protected void dataItemEndRequest() {
	}

    /*
     * ajoute la propriete propertyName=value
     */
    protected void setProperty(String propertyName, Object val) {
		if (properties == null) {
			properties = new Hashtable(5);
		}
		properties.put(propertyName, val);
    }
    /*
     * Supprime la propriete propertyName de la liste des proprietes.
     * no-op si la propriete n'existe pas.
     */    
 	protected void removeProperty(String propertyName) {
		if (properties != null) {
			properties.remove(propertyName);
		}
       
    }
	/*
	 * définit les macros 
	 * (la precedente definition est detruite).
	 * toutes les entrees de la hashtable sont de type 
	 * String/String.
	 */
	public static void pushMacrosDefs(Hashtable m) {
		// The table is stored as given and shared by every item through a static field; a later
		// push replaces it rather than stacking.
		macros = m;
	}
	/* detruit la definitionn des macros 
       et utilise null a la place 
	 */
	public static void popMacrosDefs() {
		macros = null;
        
	}
	/*
	 * retourne la definition courante des macros
	 * (ou null si aucune).
	 */
	public static Hashtable getMacrosDefs() {
		return macros;
	}
    /*
     * Construit une hierarchie reelle par concatenation
     * de deux hieararchie.
     * Traite les '$machine@noeud/' en prenant pour 'machinecour@noeudcour/' machine
     * et noeud les valeur de machine et noeud extraites du 'chemin'.
     * ##// pas du tout api officielle, juste utile de temps en temps
     * Note : utilise les macros courantes definies par pushMacrosDefs.
     */
    public static String buildFullItemName(String pathName, String relName) {
        return buildFullItemName(pathName, relName, macros);
    }
    /*
     * Construit une hierarchie reelle par concatenation
     * de deux hieararchie.
     * Traite les '$machine@noeud/' en prenant pour 'machinecour@noeudcour/' machine
     * et noeud les valeur de machine et noeud extraites du 'chemin'.
     * ##// pas du tout api officielle, juste utile de temps en temps
     */
    public static String buildFullItemName(String pathName, String relName, Hashtable macrosCour) {
		String	ibn = getInfoBusPathName(pathName);
		String	iname = expandMacros(relName, macrosCour);
		String fullPath;
		// Equality means no macro was replaced, though a '$' may remain. An empty relName throws
		// here on charAt(0).
		if (iname.equals(relName)) { // pas de macro trouvee
			// A leading '/' is anchored at the first two segments of pathName, for example "a/b/c"
			// with "/x" gives "a/b/x".
			if (relName.charAt(0) == '/') {
				fullPath = ibn + relName; // y a le / sep !!
			}
			else {
				if (relName.startsWith(INFOBUS)){
					fullPath = relName;
				}
				else {
					// A plain relative name is appended to the whole pathName, for example "a/b/c"
					// with "x" gives "a/b/c/x".
					fullPath =  pathName + "/" + relName;
				}
			}
		}
		else {
			if (iname.startsWith(INFOBUS)) {
			    fullPath = iname;
			}
			else {
				// attention peut se terminer par / (cf $sim/);
				if (iname.charAt(0) == '/') {
					fullPath = ibn + iname; // y a le / sep !!
				}
				else {
					// An expanded name is always anchored at the first two segments of pathName,
					// never at the full path.
					fullPath = ibn + "/" + iname;					
				}
			}
		}
		// Done last, so '$' and '@' left unexpanded or coming from pathName also become
		// separators, for example "$m@n/x" gives "/m/n/x".
		fullPath = fullPath.replace('$', '/');
		fullPath = fullPath.replace('@', '/');		
		return fullPath;
    }
    /*
     * Retourne comme infobusName le debut du pathName
     * limite a ses 2 premiers segments (cf typiquement comme infobusName retoune
	 * machine/nodeId).
     * ##// pas du tout api officielle, juste utile de temps en temps
     */
    public static String getInfoBusPathName(String pathName) {
		int indx = pathName.indexOf('/');
		if (indx < 0) {
			return pathName;
		}
		// Finds the second '/'; "m/n/rest" gives "m/n", and with fewer than two '/' the whole path
		// is returned.
		indx = pathName.indexOf('/', indx+1);
		if (indx < 0) {
			return pathName;
		}
		else {
			return pathName.substring(0, indx);
		}
		
    }
    /*
     * Construit le nom relatif d'un item.
     * Le nom complet du repertoire de reference de l'item est
	 * passe comme premier arg (peut être null).
     * ##// pas du tout api officielle, juste utile de temps en temps
     */
    public static String getRelItemName(String pathName, String fullName) {
	   String relname = fullName;
		// on transforme les items en path avec remplacement des $machine@ par /
		relname = relname.replace('$', '/');
		relname = relname.replace('@', '/');
		if (pathName != null) {
			// The prefix is removed only when followed by '/', so "ab/x" is not taken as lying
			// under "a".
			if (relname.startsWith(pathName+"/")) {
				relname = relname.substring(pathName.length()+1);
			}
		}
		return relname;
    }
    /*
     * Extrait de fullName le dernier segment (apres le dernier /),
     * ou fullName entier si aucun segment ne suit un / */   
 	public static String getBaseName(String fullName) {
        if (fullName.length() == 0) {
			return fullName;
		}
		int indx = fullName.lastIndexOf('/');
		// A trailing '/' returns fullName unchanged, so "a/b/" gives "a/b/", not "b".
		if (indx >= 0 && indx < fullName.length()-1) {
			indx++;
			return fullName.substring(indx);
		}
		return fullName;        
        
    }

	/*
	 * substitue les 'macros' precedemment definies par un appel a pushMacrosDefs
	 * ceci se presente comme des macros du type $var/ qui sont substituees
	 * par valeurvar exemple on pushMacrosDef( {machine=machineCour,
	 *                                                     noeud=noeudCour}
	 *  et si expandMacros est appele avec $machine/Traffic0/data
	 *  on retourne machineCour/Traffic0/data
     */
	public static String expandMacros(String srcPath) {
       if (macros != null && srcPath.indexOf('$') != -1) {
       		return expandMacros(srcPath, macros);
	   }
	   return srcPath;
	}
	/*
	 * substitue les 'macros' sr la hashtable passee en arg.
     */
	public static String expandMacros(String srcPath, Hashtable macrosCour) {
       if (macrosCour != null && srcPath.indexOf('$') != -1) {
		   String macro, replacement;
		   int indx;
		   // Initial capacity only; the buffer grows if replacements are longer.
		   StringBuffer expandedName = new StringBuffer(srcPath.length()*3);
		   for (;;) {
       	   	  indx = srcPath.indexOf('$');
			  if (indx < 0) {
			  	expandedName.append(srcPath);
				break;
			  }
			  expandedName.append(srcPath.substring(0, indx)); 
			  // A macro name runs from '$' to the next '/'; a '$' with no '/' after it is copied
			  // as is and ends the scan.
			  int indx2 = srcPath.indexOf('/', indx);
			  if (indx2 < 0) {
			  	expandedName.append(srcPath.substring(indx));
				break;
			   }
			  // "$/" holds an empty name and is copied literally.
			  if (indx2 <= indx+1) { 
				  indx2++;
				  expandedName.append(srcPath.substring(indx, indx2));
			   }
			   else {
				macro = srcPath.substring(indx+1, indx2);
				replacement = (String)macrosCour.get(macro);
				if (replacement != null) { // a trouve de macro
					// The replacement gets its '/' back, so "$machine/Traffic0" with machine=mc
					// gives "mc/Traffic0".
					expandedName.append((String)macrosCour.get(macro));
			   		expandedName.append("/");
					indx2++;
		       	}
				else {
						// pas trouve de
						// remplacement on laisse
						indx2++;
					  	// An unknown macro is kept with its '$' and '/', for example "$zz/";
					  	// buildFullItemName later turns that '$' into '/'.
					  	expandedName.append(srcPath.substring(indx, indx2));
				}
		   	}
			// Processing continues past the '/', so several macros in one path are each expanded.
			if (indx2 < srcPath.length()) {
			    srcPath = srcPath.substring(indx2);
			}
			else {
				srcPath = null;
			}
			if (srcPath == null) {
				break;
			}
			
	   	}
	   	return expandedName.toString();
	   	
 	}
   	return srcPath;
}
   
}
