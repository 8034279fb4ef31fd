package fr.ralbetor.graphic.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.graphic.ObjectFinder;
import fr.ralbetor.graphic.implextend.ObjectFinderImplEx;

/**
 * Factory pour créer une stratégie de recherche de graphique
 * est les initialiser.
 */
public final class ObjectFinderFactory
{
    //-----------------ATTRIBUTS---------------------
    static ObjectFinderFactory off = null;

    /**
     * Matching on these keys is case-sensitive, so "generic" is rejected here although
     * GraphicConstructorFactory accepts it.
     */
    public static final String GENERIC = "Generic";
    public static final String AWT2D = "Awt2d";

    private ObjectFinderFactory()
    {
    }
    //-----------------------------------------------------------
    //
    // METHODES STATIQUES
    //
    //-----------------------------------------------------------
    public static ObjectFinderFactory getInstance()
    {
        // Lazy singleton without synchronization; concurrent first calls may build two instances,
        // which is harmless since the factory holds no state.
        if (off==null)
            off = new ObjectFinderFactory();
        return off;
    }
    
    //-----------------------------------------------------------
    //
    // METHODES d'INSTANCES
    //
    //-----------------------------------------------------------
    /**
     * Permet de créer une stratégie de recherche d'objet par défaut.
     * @throws AppliException si le type de recherche n'est pas géré par
     * la factory.
     */
    public ObjectFinder createObjectFinderDefaut(String type) throws AppliException
    {
        if (type.compareTo(GENERIC)==0)
        {
            return new ObjectFinderImplEx();
        }
        else if ( type.compareTo(AWT2D)==0)
        {
            // Both supported types currently return the same finder implementation.
            return new ObjectFinderImplEx();
        }
        else
            throw new AppliException("Impossible de créer un ObjectFinder du type demandé : "+type+" Ce type n'est pas reconnu comme un type valide");
    }
}
