package fr.ralbetor.application.objet;

/**
 * An object that gives its title and tool tip.
 */
public interface ObjTextDescriptor {

	/** name of the property fired when the title changes. */
	public static final String PROPERTY_TITRE = "titre";

	/**
	 * Shown as the tab name by SplitPaneTreeApplet; a change is fired under PROPERTY_TITRE.
	 */
	public String getTitre();

	public String getToolTip();
}
