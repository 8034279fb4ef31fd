/*
 * Exercises unrelated helpers with inline inputs and exact expected outputs: DFile tree copying in
 * a temporary folder, Chaine text filters, Objet number parsing, Conversion angles, comment
 * containers, StringUtil macros and parsing, StringUtil2 numbered prefixes, and StopWatch timing.
 */
package fr.ralbetor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.StopWatch;
import fr.ralbetor.java.util.StopWatchFactory;
import fr.ralbetor.java.util.StringUtil;
import fr.ralbetor.java.util.StringUtil2;
import fr.ralbetor.util.impl.Comment;
import fr.ralbetor.util.impl.CommentsContainer;
import fr.ralbetor.util.impl.ImplFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Pure-Java utilities. */
public class UtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void xcopyCopiesATree() throws Exception {
		File src = tmp.newFolder("src");
		new File(src, "sous").mkdir();
		Files.writeString(new File(src, "a.txt").toPath(), "A");
		Files.writeString(new File(src, "sous/b.txt").toPath(), "B");
		// dst does not exist yet; xcopy is expected to create it together with the subfolder sous.
		DFile dst = new DFile(tmp.getRoot(), "dst");

		DFile.xcopy(new DFile(src), dst, false);
		assertEquals("A", Files.readString(new File(dst, "a.txt").toPath()));
		assertEquals("B", Files.readString(new File(dst, "sous/b.txt").toPath()));

		// merge keeps what the target had; effacedir empties it first
		Files.writeString(new File(dst, "extra.txt").toPath(), "X");
		DFile.xcopy(new DFile(src), dst, false);
		assertTrue(new File(dst, "extra.txt").exists());
		// With the third argument true, extra.txt disappears while the copied files are present
		// again.
		DFile.xcopy(new DFile(src), dst, true);
		assertFalse(new File(dst, "extra.txt").exists());
		assertTrue(new File(dst, "sous/b.txt").exists());

		// a source that cannot be opened leaves the existing target as it was
		try {
			// copyTo throws IOException for a missing source, and a.txt must still hold "A"
			// afterwards.
			new DFile(src, "absent.txt").copyTo(new File(dst, "a.txt"));
			fail("missing source");
		} catch (IOException expected) {
		}
		assertEquals("A", Files.readString(new File(dst, "a.txt").toPath()));

		try {
			// A fresh DFile built from src's path counts as the same directory and is refused.
			DFile.xcopy(new DFile(src), new DFile(src.getPath()), false);
			fail("copy onto itself");
		} catch (IOException expected) {
		}
		try {
			// The target is an existing file, so copying a directory onto it is refused.
			DFile.xcopy(new DFile(src), new DFile(new File(dst, "a.txt")), false);
			fail("directory onto a file");
		} catch (IOException expected) {
		}
	}

	@Test
	public void chaineObjetConversion() {
		// Outer blanks are dropped and '-' and '_' become blanks: " a-b_1 " gives "a b 1"; in
		// "a1,b" the digit and the comma each become one blank.
		assertEquals("a b 1", Chaine.filtrerAlphaNum(" a-b_1 ", true));
		assertEquals("a  b", Chaine.filtrerAlpha("a1,b", false));
		// Line breaks become blanks and the trailing one is dropped: "l1\nl2\n" gives "l1 l2".
		assertEquals("l1 l2", Chaine.filtrer("l1\nl2\n"));
		assertEquals("3.500", Chaine.completerDecimales("3.5", 3, '0'));

		// Lookup matches by equality, not identity, so the separate "debug" instance is found at
		// index 1; a null array gives -1.
		assertEquals(1, Objet.getIdObjetDansTab(new String[] { "a", new String("debug") }, "debug"));
		assertEquals(-1, Objet.getIdObjetDansTab(null, "debug"));
		// A comma is accepted as the decimal separator.
		assertEquals(0.5f, Objet.getFloatValue("0,5"), 0);
		// "20E-01" is 2.0 and yields 2; the Double 11.1 yields 11.
		assertEquals(2, Objet.getIntegerValue("20E-01"));
		assertEquals(11, Objet.getIntegerValue(Double.valueOf(11.1)));
		assertEquals(0.1, Objet.getDoubleValue("0,1"), 0);
		assertEquals(123456789.5, Objet.getDoubleValue("123456789.5"), 0);
		try {
			Objet.getDoubleValue("douze");
			fail("not a number");
		} catch (NumberFormatException expected) {
		}

		// 540 degrees is 3π, yet π is expected; in the other direction, -3π gives -180.
		assertEquals(Math.PI, Conversion.degresVersRadians(540), 1e-12);
		assertEquals(-180, Conversion.radiansVersDegres(-3 * Math.PI), 1e-9);
	}

	@Test
	public void completerDecimalesPadsBeforeTheExponent() {
		// The zeros go before the exponent: "1.0E10" becomes "1.000000E10".
		assertEquals("1.000000E10", Chaine.completerDecimales(Float.valueOf(1.0E10f), 6, '0'));
	}

	@Test
	public void clonedCommentsContainerHasItsOwnTree() throws Exception {
		CommentsContainer c = ImplFactory.createCommentsContainer();
		c.addComments(new Comment[] { new Comment(), new Comment() });
		CommentsContainer copie = (CommentsContainer) c.clone();
		// The clone must own its tree node: removing a comment from the copy leaves the original
		// with 2 children.
		copie.removeComments(0);
		assertEquals(2, c.getTreeNode().getChildCount());
		assertEquals(1, copie.getTreeNode().getChildCount());
	}

	@Test
	public void equalCommentsHashAlike() throws Exception {
		Comment a = new Comment();
		a.setKey("k");
		Comment b = new Comment();
		b.setKey("k");
		// Two comments with the same key must give the same hash code.
		assertEquals(a.hashCode(), b.hashCode());
	}

	@Test
	public void stringUtils() throws Exception {
		Properties p = new Properties();
		p.setProperty("DIR", "/opt");
		System.setProperty("fr.ralbetor.test.macro", "sys");
		// $(DIR) comes from the Properties and the dotted name from system properties; the unknown
		// name and the empty $() stay as written.
		assertEquals("/opt/x/sys/$(INCONNU)/$()", StringUtil.expandMacros("$(DIR)/x/$(fr.ralbetor.test.macro)/$(INCONNU)/$()", p));
		assertEquals("sans macro", StringUtil.expandMacros("sans macro", p));
		System.clearProperty("fr.ralbetor.test.macro");

		assertEquals("abc", StringUtil.removeChar("a b c ", ' '));
		// Duplicates are kept, and "U" sorts before "U0", "U3" and "U:", which follow character
		// order ('0' < '3' < ':').
		assertArrayEquals(new String[] { "U", "U", "U0", "U3", "U:" }, StringUtil.getSorted(new String[] { "U3", "U", "U:", "U", "U0" }));
		// Fields are trimmed; false drops empty fields, while true keeps them, including the one
		// after the trailing ';', which gives 4 entries.
		assertArrayEquals(new String[] { "a", "b" }, StringUtil.parseStrings(" a ; ;b;", ';', false));
		assertArrayEquals(new String[] { "a", "", "b", "" }, StringUtil.parseStrings(" a ; ;b;", ';', true));
		// When every field is empty and empty fields are dropped, the result is null, not an empty
		// array.
		assertNull(StringUtil.parseStrings(" ; ", ';', false));

		// The digits after the prefix are skipped: "Source_" is 7 characters, plus "10" gives
		// index 9 and the remainder "Bscan". A prefix without digits gives null, and an absent
		// prefix gives -1.
		assertEquals("Bscan", StringUtil2.substringNumberedPrefix("Source_10Bscan", "Source_"));
		assertEquals(9, StringUtil2.indexofNumberedPrefix("Source_10Bscan", "Source_"));
		assertNull(StringUtil2.substringNumberedPrefix("Source_Bscan", "Source_"));
		assertEquals(-1, StringUtil2.indexofNumberedPrefix("Cible_10", "Source_"));
	}

	@Test
	public void stopWatchTimesNamedPoints() throws Exception {
		StopWatch w = StopWatchFactory.newStopWatch();
		w.allocate(2);
		w.start();
		Thread.sleep(40);
		// Durations are in milliseconds; after a 40 ms sleep, 35 is accepted to allow for timer
		// slack.
		double a = w.getDuration("a");
		Thread.sleep(40);
		w.stop("fin");
		assertTrue(a >= 35 && a < w.getDuration());
		assertTrue(w.getDuration() >= 75 && w.getDuration() < 10000);
		String s = w.getDurationString("mesure");
		// The report text starts with the title and " :", has one line per named point, and ends
		// with a total.
		assertTrue(s, s.startsWith("mesure :\na : ") && s.contains("\nfin : ") && s.contains("total : "));
	}
}
