/*
 * Static creation points for the gradient palette elements, together with the DTD public id and
 * file name. The palette, segment and plage are created as extended subclasses, while Palier and
 * ParticularValuesXml are created from their own classes.
 */
package fr.ralbetor.palette.gradientpalette;

import fr.ralbetor.palette.gradientpaletteextend.GradientPaletteEx;
import fr.ralbetor.palette.gradientpaletteextend.GradientSegmentXmlEx;
import fr.ralbetor.palette.gradientpaletteextend.PlageEx;

public class GradientpaletteFactory  {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private GradientpaletteFactory() {
    }

    public static String getDtdPublicId() {
        return "-//FR.DELI//DTD palette.gradientpalette.gradientPalette_1_0//FR";
    }

    public static String getDtdName() {
        return "gradientPalette_1_0.dtd";
    }

    public static GradientPalette createGradientPalette() {
        return new GradientPaletteEx();
    }

    public static Palier createPalier() {
        return new Palier();
    }
    
    public static GradientSegmentXml createGradientSegmentXml() {
        return new GradientSegmentXmlEx();
    }

    public static Plage createPlage() {
        return new PlageEx();
    }

    public static ParticularValuesXml createParticularValuesXml() {
        return new ParticularValuesXml();
    }
}
