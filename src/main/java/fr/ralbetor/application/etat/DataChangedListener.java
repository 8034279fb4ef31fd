/*
 * Marks a DataChangedSupport source as changed when a property event carries a real value change.
 * Every event with a source goes first to ecouteurFull, while ecouteur only gets dataChanged
 * events; both hooks are static and shared by every instance.
 */
package fr.ralbetor.application.etat;

import fr.ralbetor.java.lang.DCloneable;

public class DataChangedListener implements java.beans.PropertyChangeListener {
    static java.beans.PropertyChangeListener ecouteur = null;
    static java.beans.PropertyChangeListener ecouteurFull = null;

    public static void setEcouteur(java.beans.PropertyChangeListener ecouteur) {
        DataChangedListener.ecouteur = ecouteur;
    }
    public static void setEcouteurFull(java.beans.PropertyChangeListener ecouteur) {
        DataChangedListener.ecouteurFull = ecouteur;
    }

    public void propertyChange(java.beans.PropertyChangeEvent evt) {
        Object src = evt.getSource();
        if (src == null)
            return;
        if (ecouteurFull != null)
            ecouteurFull.propertyChange(evt);
        // Only sources that are both DataChangedSupport and DCloneable can be flagged.
        if(!(src instanceof DataChangedSupport)) return;
        if(!(src instanceof DCloneable)) return;

        String propertyName = evt.getPropertyName();

        if (ecouteur != null){
            if("dataChanged".equals(propertyName))
            ecouteur.propertyChange(evt);
        }
        boolean change;
        if (!((DCloneable)src).isEqualProperty(propertyName)) return;
        // dataChanged events never set the flag themselves.
        if("dataChanged".equals(propertyName)) return;

        Object oldv = evt.getOldValue();
        Object newv = evt.getNewValue();
        if(oldv==null && newv==null) return;

        // Both null means no change, null to non-null is a change, and otherwise equals decides:
        // old "a" and new "a" leaves the flag alone.
        change =  (oldv==null) ;
        if(!change) change = !oldv.equals(newv);
         if(!change) return;

        ((DataChangedSupport)src).setDataChanged(true);
    }
}
