package fr.ralbetor.javax.units.implviewer;

import fr.ralbetor.ibswing.IbJtable;
import fr.ralbetor.panels.JPanelDefault;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** 
 * Graphic user interface to choose units.
 */
public class UnitsManagerViewer
extends JPanelDefault 
{
    /** Constructor
     */
    public UnitsManagerViewer()
    {
        // panelTitre
        panelTitre.setTitre("Choix des unités");
        
        // panelSaisie
        panelSaisie.setLayout(new BorderLayout());

        // table of units
        panelSaisie.add(getEditor());
    }
    
    /**
     * Builds the units table inside a scroll pane; the table content is bound to the item the
     * units manager publishes, /fr.ralbetor.javax.units.UnitsManager/$UnitsManager_ID/tableUnites.
     */
    private Component getEditor()
    {
        JPanel pan = new JPanel();
        IbJtable table = new IbJtable();
        // Adds 6 pixels to the default row height, e.g. 16 becomes 22.
        table.setRowHeight(table.getRowHeight() + 6);
        table.setDataItemName("/fr.ralbetor.javax.units.UnitsManager/$UnitsManager_ID/tableUnites");
        JScrollPane scroll = new JScrollPane(table);
        pan.add(scroll);
        return pan;        
    } 
}
