/*
 * A table whose cells of class AbstractAction are shown and edited as buttons built on the cell's
 * Action. The constructor first runs the parent setup, then registers the renderer, then the
 * editor. The renderer makes a new button on every paint. The editor starts on one click, shows a
 * button for the edited Action and returns that same value when editing stops, so the cell keeps
 * its Action.
 */
package fr.ralbetor.ibswing;

import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IbJtableAction extends IbJtableCalibre {

    ActionRenderer actionRenderer;
    public IbJtableAction(){
        super();
        setUpActionRenderer();
        setUpActionEditor();
    }
    
    /**
     * Renders AbstractAction cells as buttons.
     */
    public void setUpActionRenderer() {
        actionRenderer = new ActionRenderer(this);
        // Used for columns whose class is AbstractAction.
        setDefaultRenderer(AbstractAction.class, actionRenderer);
    }	
    static class ActionRenderer extends JButton implements TableCellRenderer {
        final IbJtableAction action;
        public ActionRenderer(IbJtableAction action){
            super();
            this.action = action;
        }
        
        public Component getTableCellRendererComponent(JTable table, 
                Object action, boolean isSelected, boolean hasFocus, int row, int column) {
            
            // A fresh button on each paint; the value is cast to Action, so a non-Action value in
            // such a column throws ClassCastException.
            return new JButton((Action)action);
        }
    }
    
    /**
     * Edits AbstractAction cells with buttons.
     */
    public void setUpActionEditor() {
        setDefaultEditor(AbstractAction.class, new ActionEditor(this));
    }
    static class ActionEditor extends DefaultCellEditor {
        final IbJtableAction action;
        private Object editedValue;
        public ActionEditor(IbJtableAction action){
            // The combo box only meets the DefaultCellEditor constructor; the component actually
            // shown is the button from getTableCellEditorComponent.
            super(new JComboBox());
            this.action = action;
            // One click is enough to start editing and show the button.
            this.setClickCountToStart(1);
        }
    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }

        public Object getCellEditorValue() {
            // Returning the Action being edited stores it back, so the cell keeps its Action.
            return editedValue;
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
        	JButton b = new JButton((Action)value);	
            // Kept so getCellEditorValue can return the same Action when editing stops.
            editedValue = value;
            return b;
        }
    }
}
