package fr.ralbetor.panels;

import fr.ralbetor.application.errtrace.AppliError;

import java.awt.Component;

/**
 * Vue dynamique d'un onglet de JPanelOnglet : la DynamicView sous les noms de JPanelOnglet.
 */
public class VueDynamique extends DynamicView
{
	/**
	 * Cree le panneau racine de la vue.
	 */
	public Component getNewVueDynamique() throws AppliError
	{
		return getNewDynamicView();
	}
}
