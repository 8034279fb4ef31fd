package fr.ralbetor.infobus;

/**
 * Une "URI" de mime type à utiliser sur le InfoBus pour identifier un AbstractTreeTableModel
 *
 *
 */
public interface AbstractTreeTableModelImmediateAccess extends DImmediateAccess {
	
	/**
	 * Resolved once when the interface is initialised; a missing AbstractTreeTableModel class
	 * surfaces here as a NoClassDefFoundError.
	 */
	public static final String MIME_TYPE_ABSTRACT_TREE_TABLEMODEL_IMMEDIATE_ACCESS = buildMimeType(); 
	
    static String buildMimeType() {
        StringBuffer buffer = new StringBuffer ("application/x-java-infobus");
        buffer.append(";class=").append(AbstractTreeTableModelImmediateAccess.class.getName());
        Class c;
        try {
        	c = Class.forName("fr.ralbetor.javax.swing.treetable.AbstractTreeTableModel");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage()); // ne doit pas arriver
        }
        // The valueClass part comes from the loaded class's own name, so the mime type always
        // matches the class actually present.
        buffer.append(";valueClass=").append(c.getName()); // forcer la constitution du mime pour être sur qu'il correspond à la classe !
        return buffer.toString();
    }

}
