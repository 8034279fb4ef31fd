/*
 * Groups Selectable items so that, once running, exactly one of them stays selected, like a radio
 * group. addSelectable registers the group as a listener on each item's "selected" property.
 * propertyChange clears the others when one turns on, and turns the first back on when none
 * remains. setSelected records the current item and fires the group's own "selected" change to its
 * listeners. groupEnable brings an existing set of items to a single selection.
 */
package fr.ralbetor.util;

/** selectable renderer group selection
 */
public class SelectableGroup implements java.beans.PropertyChangeListener, fr.ralbetor.java.beans.DPropertyChangeSupport {
    /**
     * Null when empty; otherwise sized exactly to the item count and reallocated on each add or
     * remove.
     */
    Selectable[] tab = null;
    protected transient java.beans.PropertyChangeSupport propertyChangeListeners = new java.beans.PropertyChangeSupport(this);
    /**
     * Updated only by setSelected(Selectable); getSelected() ignores it and scans tab instead.
     */
    Selectable selected = null;
    
    public SelectableGroup(){
        super();
    }
    
    public void addSelectable(Selectable s){
        if (tab == null){
            tab = new Selectable[1];
        }
        else{
            Selectable[] t = new Selectable[tab.length + 1];
            System.arraycopy(tab, 0, t, 0, tab.length);
            tab = t;
        }
        // The new item always goes in the last slot, either of the fresh one-element array or of
        // the array grown by one.
        tab[tab.length-1] = s;
        s.addPropertyChangeListener("selected",this);
    }
    
    /**
     * If nothing is selected, the first item is selected, so tab must not be empty. The loop then
     * keeps the first selected item in array order and clears the rest: with items 1 and 3
     * selected, item 3 is turned off.
     */
    public void groupEnable() throws fr.ralbetor.application.errtrace.AppliException{
        try{
            Selectable sel = getSelected();
            if (sel == null)
                tab[0].setSelected(true);
            boolean isOneSelected = false;
            for(int i = 0; i < tab.length; i++){
                if (tab[i].getSelected()){
                    if (isOneSelected)
                        tab[i].setSelected(false);
                    else
                        isOneSelected = true;
                }
            }
        } catch(java.beans.PropertyVetoException pve){throw new fr.ralbetor.application.errtrace.AppliException(pve);}
    }
    
    public void removeSelectable(int indx){
        // The group stops listening before the item leaves the array. Removing the selected item
        // does not select another one.
        tab[indx].removePropertyChangeListener("selected",this);
        if (tab.length == 1)
            tab = null;
        else{
            Selectable[] t = new Selectable[tab.length-1];
            // Two copies skip slot indx: for length 4 and indx 1, t[0] gets tab[0], then t[1..2]
            // get tab[2..3].
            System.arraycopy(tab,0,t,0,indx);
            System.arraycopy(tab,indx+1,t,indx,tab.length-(indx+1));
            tab = t;
        }
    }
    
    /**
     * The item is turned on before the field changes, and listeners then receive the old and the
     * new item.
     */
    public void setSelected(Selectable s) throws java.beans.PropertyVetoException{
        Selectable oldS = selected;
        s.setSelected(true);
        selected = s;
        firePropertyChange("selected",oldS,selected);
    }
    
    /**
     * Returns the first selected item in array order, or null when the group is empty or nothing
     * is selected.
     */
    public Selectable getSelected(){
        if (tab == null)
            return null;
        for(int i = 0; i < tab.length; i++)
            if (tab[i].getSelected())
                return tab[i];
        return null;
    }
    
    public void propertyChange(java.beans.PropertyChangeEvent evt){
        try{
            Selectable source = (Selectable)evt.getSource();
            boolean sel = ((Boolean)evt.getNewValue()).booleanValue();
            // An item turned on: every other item is cleared, then the group records it and
            // notifies its own listeners.
            if (sel){//un selectable vient d'etre selectionne
                for(int i = 0; i < tab.length; i++)
                        if (tab[i] != source)
                            tab[i].setSelected(false);
                setSelected(source);
            }
            else{// un  a ete desactivé on verifie s'il lst encore un autre activé
                // An item turned off: the group scans for any item still on; if none is, the first
                // item is turned on, so the group is never left with no selection.
                sel = false;
                for(int i = 0; i < tab.length; i++)
                    if (tab[i].getSelected())
                        sel = true;
                if (!sel)// aucun autre n'etait activé, on active le premier
                    tab[0].setSelected(true);
            }
        } catch(java.beans.PropertyVetoException pve){new fr.ralbetor.application.errtrace.AppliException(pve).process();}
    }
    
    // fr.ralbetor.java.beans.DPropertyChangeSupport impl
    
    public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
        // All listener bookkeeping is delegated to the PropertyChangeSupport. The add and remove
        // methods are synchronized; the fire methods are not.
        propertyChangeListeners.addPropertyChangeListener(l);
    }
    
    public synchronized void addPropertyChangeListener(String propertyName, java.beans.PropertyChangeListener l) {
        propertyChangeListeners.addPropertyChangeListener(propertyName, l);
    }
    
    public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(l);
    }
    
    public synchronized void removePropertyChangeListener(String propertyName,java.beans.PropertyChangeListener l) {
        propertyChangeListeners.removePropertyChangeListener(propertyName, l);
    }
    
    public synchronized boolean hasListeners(String propertyName) {
        return propertyChangeListeners.hasListeners(propertyName);
    }
    
    public void firePropertyChange(java.beans.PropertyChangeEvent evt) {
        propertyChangeListeners.firePropertyChange(evt);
    }
    
    public void firePropertyChange(String propertyName, boolean oldValue,boolean newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue,newValue);
    }
    
    public void firePropertyChange(String propertyName, int oldValue,int newValue) {
        propertyChangeListeners.firePropertyChange(propertyName, oldValue,newValue);
    }
    
    public void firePropertyChange(String propertyName, Object oldValue,Object newValue) {
        propertyChangeListeners.firePropertyChange(propertyName,oldValue,newValue);
    }
    
}
