package fr.ralbetor.util;

/** to be used with a SelectableGroup
 */
public interface Selectable extends fr.ralbetor.java.beans.DPropertyChangeSupport{
    /**
     * Bound property "selected"; SelectableGroup listens on that name.
     */
    public boolean getSelected();
    public void setSelected(boolean b) throws java.beans.PropertyVetoException;
    
}
