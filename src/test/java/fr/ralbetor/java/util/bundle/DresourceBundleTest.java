package fr.ralbetor.java.util.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fr.ralbetor.java.util.DresourceBundle;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The bundle of a class is named after its package (here bundle/bundle.properties), its keys
 * are prefixed by the short class name and the optional prefix; a missing key gives the key.
 */
public class DresourceBundleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void lookUpWithPrefixAndFallback() {
		DresourceBundle res = DresourceBundle.getBundle(DresourceBundleTest.class);
		assertEquals("Titre", res.getString("titre"));
		assertEquals("absente", res.getString("absente"));
		// The "commande" pattern orders its arguments itself: {250, 20} gives "20 exemplaires a
		// 250 euros".
		assertEquals("20 exemplaires a 250 euros", res.getFormattedString("commande", new Object[] { 250, 20 }));

		DresourceBundle ecran = DresourceBundle.getBundle(DresourceBundleTest.class, "ecran");
		assertEquals("Titre de l'ecran", ecran.getString("titre"));
		// With the "ecran" prefix there is no fallback to the unprefixed key; the key itself comes
		// back.
		assertEquals("commande", ecran.getString("commande"));
		assertEquals("defaut", ecran.getString("absente", "defaut"));
		assertEquals("absente", ecran.getString("absente")); // the key again after such a call
	}

	@Test
	public void ressourceMapReadsKeyValueFile() throws Exception {
		String lang = Locale.getDefault().getLanguage();
		String base = new File(tmp.getRoot(), "messages").getPath();
		// Without a file the result is null, not an empty map.
		assertNull(DresourceBundle.getRessourceMap(base));
		// The file is named after the default locale, doubled: language "fr" gives
		// messages_fr_FR.properties.
		Files.writeString(new File(base + "_" + lang + "_" + lang.toUpperCase() + ".properties").toPath(),
				"ouvrir=Ouvrir\n\nfermer=Fermer\n");
		HashMap map = DresourceBundle.getRessourceMap(base);
		// The blank line adds no entry.
		assertEquals(2, map.size());
		assertEquals("Ouvrir", map.get("ouvrir"));
		assertEquals("Fermer", map.get("fermer"));

		// a comment line, without '=', is skipped
		Files.writeString(new File(base + "_" + lang + "_" + lang.toUpperCase() + ".properties").toPath(),
				"# Menu Fichier\nouvrir=Ouvrir\n");
		map = DresourceBundle.getRessourceMap(base);
		assertEquals(1, map.size());
		assertEquals("Ouvrir", map.get("ouvrir"));
	}
}
