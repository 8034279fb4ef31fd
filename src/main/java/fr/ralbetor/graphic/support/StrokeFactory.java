/*
 * Builds an AWT stroke of a given width from a line-style code; dotted and mixed codes get a dash
 * pattern, while solid, border and any unknown code fall through with a null pattern and so draw
 * solid.
 */
package fr.ralbetor.graphic.support;

import java.awt.BasicStroke;
import java.awt.Stroke;

public final class StrokeFactory
{
    public static final int TRAIT_PLEIN = 0;
    public static final int TRAIT_POINTILLE = 1;
    public static final int TRAIT_MIXTE = 2;
    public static final int TRAIT_BORDURE = 3;
    
    private StrokeFactory()
    {
    }

    public static Stroke createStroke(int type, int epaisseur)
    {
        float[] dash = null;
        switch(type)
        {
            case TRAIT_POINTILLE:
            {
                // Draws 4 units, skips 3, so the pattern repeats every 7 units.
                dash = new float[2];
                dash[0] = 4;
                dash[1] = 3;
            }
            break;
            case TRAIT_MIXTE:
            {
                // Alternates a long dash of 11 and a short one of 6, each followed by a gap of 6,
                // so one period is 29 units.
                dash = new float[4];
                dash[0] = 11;
                dash[1] = 6;
                dash[2] = 6;
                dash[3] = 6;
            }
            break;
        }
        // Uses butt caps, miter joins with limit 2 and dash phase 0 for every style.
        return new java.awt.BasicStroke(epaisseur,java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 2f, dash, 0f);
    }
}
