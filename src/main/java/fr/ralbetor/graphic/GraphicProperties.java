package fr.ralbetor.graphic;

import fr.ralbetor.java.lang.DCloneable;

/**
 * Interface définnissant des propriétés graphiques constantes associées à un objet pour le dessiner.
 *
 *
 */
public interface GraphicProperties extends DCloneable {

    /**
     * La méthode <code>setProperty</code> définit une propriété générique.
     *
     *
     * @param name nom de la propriété.
     * @param value valeur de la propriété.
     */
    void setProperty(String name, Object value);

    /**
     * La méthode <code>getProperty</code> retourne la propriété de ce nom.
     *
     *
     * @param name nom de la propriété à chercher.
     * @return l'objet cherché correspondant si il existe ; null sinon.
     */
    Object getProperty(String name);

    /**
     * La méthode <code>apply</code> applique les propriétés graphiques voulues à un objet graphique.
     *
     *
     * @param go auquel on veut affecter les propriétés graphiques.
     */
    void apply(DGraphics go);
} // interface GraphicProperties
