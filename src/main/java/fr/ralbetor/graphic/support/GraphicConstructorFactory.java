package fr.ralbetor.graphic.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.graphic.GraphicConstructor;
import fr.ralbetor.graphic.awt2d.implextend.GraphicConstructorImpl2DEx;
import fr.ralbetor.graphic.implextend.GraphicConstructorImplEx;

import java.util.HashMap;

/**
 * Utilse pour fournir des constructeurs de graphiques quand ils ne sont pas
 * spécifiés explicitement.
 */
public class GraphicConstructorFactory
{
    //------------------ ATTRIBUTS ------------------------
    public static String GENERIC = "Generic";
    /**
     * Type keys are matched case-insensitively in createGraphicConstructorDefaut, but a class
     * registered via setGraphicConstructor is looked up by exact key.
     */
    public static String AWT2D = "Awt2d";

    /**
     * Lazily created singleton with no synchronization; setInstance lets a subclass replace it,
     * and getInstance only builds a default when none is set.
     */
    static GraphicConstructorFactory gcf = null;

    private final HashMap factories = new HashMap();
    
    //-------------------CONSTRUCTEURS ------------------------
    protected GraphicConstructorFactory()
    {
    }
    
    //------------------ METHODE STATIC ------------------------
    public static GraphicConstructorFactory getInstance()
    {
        if (gcf==null)
            gcf = new GraphicConstructorFactory();
        return gcf;
    }
    public static void setInstance(GraphicConstructorFactory f)
    {
        gcf = f;
    }
    
    //------------------ METHODE d'INSTANCE ------------------------
    /**
     * Spécifie la classe qui doit être utilsé par le générateur
     * (createGraphicConstructorDefaut) pour créer le GraphicConstructor qui correspond
     * au type spécifié.
     * Si la factory contient une classe pour le type demandé, alors c'est celle ci
     * qui est utilisée, sinon le constructeur est celui par défaut (voir createGraphicConstructorDefaut).
     */
    public void setGraphicConstructor(String type, Class factory)
    {
        // A later call for the same type replaces the earlier class. The class must have an
        // accessible no-argument constructor and implement GraphicConstructor, or creation fails
        // with AppliException.
        factories.put(type,factory);
    }

    /**
     * Permet de créer un constructeur de graphique par défaut.
     * @param type le type de GraphicConstructor a créer.
     * Les type pour Lesquels retourne un constructeur sont :
     * - GraphicConstructorFactory.GENERIC
     * - GraphicConstructorFactory.AWT2D
     * Sinon null est retourné (ou une classe personnelle).
     * @throws AppliException
     */
    public GraphicConstructor createGraphicConstructorDefaut(String type) throws AppliException
    {
        try {
            // teste si une classe est définie pour le type demandé, si c'est le cas
            // sa classe est instanciée et retournée.
            if ( factories.get(type)!=null )
            {
                // A registered class takes precedence over the built-in GENERIC and AWT2D types.
                // Any instantiation or cast failure is wrapped in AppliException below.
                return (GraphicConstructor)((Class)factories.get(type)).newInstance();
            }
            // sinon, on regarde les types supportés par défaut
            if ( type.compareToIgnoreCase(GENERIC)==0)
            {
                return new GraphicConstructorImplEx();
            }
            else if ( type.compareToIgnoreCase(AWT2D)==0)
            {
                return new GraphicConstructorImpl2DEx();
            }
        }
        catch(Exception exc) {throw new AppliException(exc);}
        // Unknown types yield null rather than an exception, unlike ObjectFinderFactory; a null
        // type throws NullPointerException, which is also wrapped.
        return null;
    }
}
