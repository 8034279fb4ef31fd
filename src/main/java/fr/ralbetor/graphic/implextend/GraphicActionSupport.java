package fr.ralbetor.graphic.implextend;

import fr.ralbetor.javax.swing.DAbstractAction;

/**
 * Interface pour retourner
 * toutes les actions dans le contexte des objets Graphiques.
 *
 */
public interface GraphicActionSupport{

    /**
     * Donne les actions
     */
    public DAbstractAction[] getActions();

}//GraphicActionSupport
