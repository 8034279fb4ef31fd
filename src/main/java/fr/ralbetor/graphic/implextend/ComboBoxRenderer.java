/*
 * Draws a sample line for each combo-box item, whose value must be an Integer: in thickness mode
 * the value is the stroke width, and in style mode it is the stroke style, drawn at width 1.
 * getListCellRendererComponent stores the item value and background, and paint then draws from
 * that stored value, so one label instance serves every cell.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.graphic.support.StrokeFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Classe permettant de rendre les items d'une combo graphique */
class ComboBoxRenderer extends JLabel implements ListCellRenderer {
    /**
     * These type codes are also read by CurseurImplEx.ComboListener.
     */
    public static final int TYPE_EPAISSEUR = 0;
    public static final int TYPE_STYLE = 1;

    int type = TYPE_EPAISSEUR;
    /**
     * Value of the last rendered item; a null item keeps the previous value.
     */
    int val = 1;

    /** Creates a new instance of ComboBoxRenderer */
    public ComboBoxRenderer(int type) {
        this.type = type;
    }

	public static class Properties{}
	
    public Component getListCellRendererComponent( JList list,
            Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            setBackground(Color.blue);
        } else {
            setBackground(Color.white);
        }
        setPreferredSize(new Dimension(60, 12));
        if (value != null) {
            val = ((Integer) value).intValue();
        }
        return this;
    }

    /**
     * super.paint is not called, so only the line is drawn, without the label's own text or
     * background.
     */
    public void paint(Graphics g) {
        int h = getHeight();
        int w = getWidth();
        if (type == TYPE_EPAISSEUR) {
            ((Graphics2D) g).setStroke(StrokeFactory.createStroke(
                    0, val));
            g.setColor(Color.black);
            g.drawLine(5, h / 2, w - 5, h / 2);
        } else if (type == TYPE_STYLE) {
            ((Graphics2D) g).setStroke(StrokeFactory.createStroke(val, 1));
            g.setColor(Color.black);
            // Style 3 : trait double
            if (val == 3) {
                g.drawLine(5, h / 2 - 1, w - 5, h / 2 - 1);
                g.drawLine(5, h / 2 + 1, w - 5, h / 2 + 1);
                g.setColor(Color.white);
            } else {
                g.drawLine(5, h / 2, w - 5, h / 2);
            }
        }
    }
}
