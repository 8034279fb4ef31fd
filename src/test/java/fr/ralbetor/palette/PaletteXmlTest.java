/*
 * Writes palettes to XML and reads them back, comparing the results with equals. Writing uses an
 * XmlWriter whose XmlClassLoader has parsed the palette's DTD. The gradient palette is read by an
 * XmlReader and must come back as the extended class. The threshold palette is read through
 * PaletteDataEx.createFromXmlFile, and its table model must show the colours read.
 */
package fr.ralbetor.palette;

import static org.junit.Assert.*;

import fr.ralbetor.palette.gradientpalette.GradientPalette;
import fr.ralbetor.palette.gradientpalette.GradientpaletteFactory;
import fr.ralbetor.palette.gradientpalette.Plage;
import fr.ralbetor.palette.gradientpaletteextend.GradientPaletteEx;
import fr.ralbetor.palette.palettedata.PaletteData;
import fr.ralbetor.palette.palettedata.PalettedataFactory;
import fr.ralbetor.palette.palettedataextend.PaletteDataEx;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;
import fr.ralbetor.xml.dtd2java.XmlWriter;

import java.awt.Color;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Palettes saved with their DTDs and read back. */
public class PaletteXmlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gradientPaletteSavedAndRead() throws Exception {
        // The base palette comes from PaletteViewerTest; a special range and a dimension id are
        // added so they also pass through the file.
        GradientPaletteEx p = PaletteViewerTest.palette();
        Plage special = GradientpaletteFactory.createPlage();
        special.setNom("hors");
        special.setIsSpecial(true);
        special.setSeuilSpecial(-1);
        special.setColor(Color.magenta);
        p.addPlages(special);
        p.setDimensionsIds(new String[] { "D_amplitude" });

        XmlClassLoader cl = new XmlClassLoader();
        // The writer's class loader must know the DTD, by public id and name, before the palette
        // is written.
        cl.parseDtd(GradientpaletteFactory.getDtdPublicId(), GradientpaletteFactory.getDtdName());
        File f = new File(tmp.getRoot(), "palette.xml");
        new XmlWriter(cl).write(p, f.getPath());

        // The reader gets a fresh XmlClassLoader with no DTD parsed in this test, yet must still
        // produce a GradientPaletteEx.
        GradientPalette q = (GradientPalette) new XmlReader(new XmlClassLoader()).read(f.getPath());
        assertTrue(q instanceof GradientPaletteEx);
        assertEquals(p, q);
    }

    @Test
    public void thresholdPaletteReadFromItsFile() throws Exception {
        PaletteDataEx d = (PaletteDataEx) PalettedataFactory.createPaletteData();
        d.setNom("seuils");
        d.setSeuilOrigine(-5);
        // The four arrays are read index by index as thresholds, colours, flags and names of the
        // ranges.
        d.setPlages(new double[] { 10, 20 }, new Color[] { Color.blue, new Color(12, 34, 56) },
                new boolean[] { false, true }, new String[] { "", "trou" });
        XmlClassLoader cl = new XmlClassLoader();
        cl.parseDtd(PalettedataFactory.getDtdPublicId(), PalettedataFactory.getDtdName());
        File f = new File(tmp.getRoot(), "seuils.xml");
        new XmlWriter(cl).write(d, f.getPath());

        PaletteData r = PaletteDataEx.createFromXmlFile(f.getPath());
        assertEquals(d, r);
        // Row 2, column 1 of the table model holds the colour given to the second range, so
        // colours read from the file reach the model.
        assertEquals(new Color(12, 34, 56), ((PaletteDataEx) r).getTableModel().getValueAt(2, 1));
    }
}
