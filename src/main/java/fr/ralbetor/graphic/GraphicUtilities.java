/*
 * Reads an RGB color for a graphic object name from a system property.
 */
package fr.ralbetor.graphic;

import java.awt.Color;

public class GraphicUtilities {

    public static java.awt.Color getGraphicObjectColor(String graphicObjectStr) {
        if (graphicObjectStr == null) {
            return null;
        }
        final String key = "fr.multi2000.graphic.GraphicConstructor2DM2000." + graphicObjectStr + ".color";
        String val = System.getProperty(key);
        if (val == null) {
            return null;
        }
        int red, green, blue;
        final char separator = '.';
        try {
            int redIndex = 0;
            // Splits on the first two dots: for "12.34.56", greenIndex is 3 and blueIndex is 6,
            // giving 12, 34 and 56. A missing dot makes a substring end negative, and that
            // exception or a non-numeric part returns null.
            int greenIndex = val.indexOf(separator, redIndex) + 1;
            int blueIndex = val.indexOf(separator, greenIndex) + 1;
            red = Integer.parseInt(val.substring(redIndex, greenIndex - 1));
            green = Integer.parseInt(val.substring(greenIndex, blueIndex - 1));
            blue = Integer.parseInt(val.substring(blueIndex, val.length()));
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            return null;
        }
        return new java.awt.Color(red, green, blue);
    }
}
