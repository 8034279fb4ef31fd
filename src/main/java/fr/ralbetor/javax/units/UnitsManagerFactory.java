package fr.ralbetor.javax.units;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * La classe associée à un UnitsManager. La classe est un Singleton
 * qui lit le UnitsManager depuis un fichier xml.
 *
 */
public class UnitsManagerFactory
{
    /** Le nom de la propriété système pour spécifier l'URL du fichier
	de description des unités.
    */
    public static final String UNITS_MANAGER_XML_URL_PROP = 
	"fr.ralbetor.javax.units.UnitsManagerFactory.xmlURL";
    
    /** Le nom par défaut du fichier de description des unités.
     */
    public static final String UNITS_MANAGER_DEFAULT_XML_FILE_NAME =
	"unitsmanager.xml";
    
    /**
     * Guards the lazy creation of the single factory.
     */
    private static final Object lock = new Object();
    
    // Le seul UnitsManagerFactory (voire SingleTone)
    private static volatile UnitsManagerFactory currentFactory;
    
    // Le UnitsManager symétrique du UnitsManagerFactory
    private final UnitsManager unitsManager;
    
    private UnitsManagerFactory()
    {
	this.unitsManager = createUnitsManager();
    }
    
    /**
     * Accède au gestionnaire d'unités courant.
     *
     * @return une instance du gestionnaire d'unités courant.
     */
    static public UnitsManager 
    getCurrentUnitsManager()
    {
	// Double-checked creation; currentFactory is volatile and is set only after the data are
	// published.
	if (currentFactory == null)
	{
	    synchronized (lock)
	    {
		if (currentFactory == null)
		{
		    UnitsManagerFactory factory = new UnitsManagerFactory();
                
		    // The data are published once, by the call that created the factory.
		    try
		    {
			if (factory.unitsManager instanceof DataSource)
			    ((DataSource) factory.unitsManager).setDatasAvailable(null);
		    }
		    catch (AppliException ae)
		    {throw new AppliRuntimeException(ae);}
		    currentFactory = factory;
		}
	    }
	}
	
	// Every call returns the same manager after the first one succeeds.
	return currentFactory.unitsManager;
    }
    
    
    private UnitsManager 
    createUnitsManager()
    {
	// All checked failures become AppliRuntimeException, so a bad file stops the first
	// getCurrentUnitsManager call and no factory is kept.
	try
	{
	    // The system property, when set, must be a full URL; otherwise the default file in the
	    // application constants directory is used.
	    URL xmlUrl = null;
            
	    String xmlUrlStr = System.getProperty(UNITS_MANAGER_XML_URL_PROP);
	    
	    if (xmlUrlStr != null)
		xmlUrl = new URL(xmlUrlStr);
	    else
	    {
		// fichier par défaut dans le répertoire des constantes de l'application
		String dataPath =
		    ApplicationServeur.getAppliConstDir();
		
		// Builds a file URL with no host and port 0 from the directory path and the default file
		// name.
		xmlUrl = new URL("file",
				 null,
				 0,
				 dataPath+"/"+UNITS_MANAGER_DEFAULT_XML_FILE_NAME);
	    }
	    
	    XmlReader xml = 
		new XmlReader(new XmlClassLoader());
	    
	    Object root = xml.read(xmlUrl);
	    
	    // The XML root element must produce a UnitsManager; anything else is rejected at runtime.
	    if (root instanceof UnitsManager)
		return (UnitsManager) root;
	    else
		throw new AppliRuntimeException(xmlUrl.toString() + " : "
						+ "root tag is not a UnitsManager");
	}
	catch (MalformedURLException mue)
	{throw new AppliRuntimeException(mue);}
	catch (AppliException ae)
	{throw new AppliRuntimeException(ae);}
    }
}
