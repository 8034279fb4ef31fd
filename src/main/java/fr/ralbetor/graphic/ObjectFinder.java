package fr.ralbetor.graphic;

import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.IntervalND;

import java.util.Iterator;

/**
 * Objet capable de retourner des objets graphiques du GraphicBag, sous certaines conditions
 * (localisation à un certain niveau le plus souvent).
 * 
 *
 */
public interface ObjectFinder {
    /**
     * rajoute un objet aux objets manipulés par l'ObjectFinder
     *
     *
     * @param og objet à ajouter
     */
    void add(GraphicObject og);

    /**
     * La méthode <code>remove</code> retire un objet des objets manipulés par l'ObjectFinder
     * 
     *
     * @param go objet à supprimer
     */
    void remove(GraphicObject go);

    /**
     * retourne l'objet graphique de nom <code>String</code>.
     *
     *
     * @param str le nom de l'objet graphique cherché.
     * @return l'objet graphique de nom nomObjet ou nul si inexistant.
     */
    GraphicObject getGraphicObject(String str);

    /**
     *
     * @return un Iterator sur l'ensemble des objets graphiques.
     */
    Iterator getGraphicObjects();

    /**
     * retourne un itérateur des objets graphiques à un niveau donné et dans un intervalle donné.
     *
     *
     * @param interval l'intervalle à tester.
     * @return un iterateur des objets graphiques à un niveau donné et dans un intervalle donné.
     */
    Iterator getGraphicObjects(IntervalND interval);

    /**
     * La méthode <code>getGraphicObjects</code> retourne un itérateur des objets graphiques
     * selon les dimensions à rechercher.
     *
     *
     * @param nd les dimensions à rechercher.
     * @return un itérateur des objets graphiques.
     */
    Iterator getGraphicObjects(DataDimension[] nd);
} // interface ObjectFinder
