/*
 * Fills the zone between two comment tags of an HTML template with a table built from a Swing
 * table model, then checks the exact file written back. TableModelToHtml is used in this order:
 * open, border and size settings, tag search, addTableau, insert, close. The temporary file passed
 * to open is gone after close. The second test checks that a leftover temporary file does not leak
 * into the result.
 */
package fr.ralbetor.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A table model written into an HTML template between its insertion tags. */
public class TableModelToHtmlTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tableReplacesTheInsertionZone() throws Exception {
		File html = tmp.newFile("rapport.html");
		Files.writeString(html.toPath(), "<HTML><BODY>\r\n<!--insert_1-->ancien<!--finins_1-->\r\n</BODY></HTML>\r\n");
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "x", 2, Boolean.TRUE, "cache" } },
				new Object[] { "Nom", "N", "Ok", "Cachee" });

		TableModelToHtml t = new TableModelToHtml();
		t.open(html.getPath(), new File(tmp.getRoot(), "temp.html").getPath());
		// Border 0 and cell spacing 2 in the TABLE tag.
		t.setBorders(0, 2);
		// The width is written as a percentage.
		t.setTableSize(50);
		assertEquals(true, t.rechercheTagDebutTagFin("<!--insert_1-->", "<!--finins_1-->", false));
		// Column 3, Cachee, is left out of the output, and the Boolean renders as Oui.
		t.addTableau(model, new int[] { 3 });
		t.insert();
		t.close();

		String enter = "\r\n", f = "<FONT SIZE='3'>";
		// The old text between the tags is replaced while the tags and the lines around them are
		// kept; each row and cell ends with CRLF.
		assertEquals("<HTML><BODY>\r\n<!--insert_1-->"
				+ "<TABLE BORDER='0' CELLSPACING='2' WIDTH='50%'>" + enter
				+ "<TR>" + enter
				+ "<TH bgcolor='#bbbbbb'>" + f + "Nom</FONT></TH>" + enter
				+ "<TH bgcolor='#bbbbbb'>" + f + "N</FONT></TH>" + enter
				+ "<TH bgcolor='#bbbbbb'>" + f + "Ok</FONT></TH>" + enter
				+ "</TR>" + enter + "<TR>" + enter
				+ "<TD>" + f + "x</FONT></TD>" + enter
				+ "<TD>" + f + "2</FONT></TD>" + enter
				+ "<TD>" + f + "Oui</FONT></TD>" + enter
				+ "</TR>" + enter + "</TABLE>" + enter
				+ "<!--finins_1-->\r\n</BODY></HTML>\r\n", Files.readString(html.toPath()));
		assertFalse(new File(tmp.getRoot(), "temp.html").exists());
	}

	@Test
	public void tempFileLeftByAnEarlierRunIsNotCopiedBack() throws Exception {
		File html = tmp.newFile("page.html");
		Files.writeString(html.toPath(), "<!--insert_1-->ancien<!--finins_1-->fin");
		File temp = tmp.newFile("temp.html");
		// Longer than the page, so any of it copied back would show up after fin.
		Files.writeString(temp.toPath(), "queue plus longue d'une ex\u00e9cution interrompue");

		TableModelToHtml t = new TableModelToHtml();
		t.open(html.getPath(), temp.getPath());
		assertEquals(true, t.rechercheTagDebutTagFin("<!--insert_1-->", "<!--finins_1-->", false));
		// With no table added, the zone is emptied.
		t.insert();
		t.close();
		assertEquals("<!--insert_1--><!--finins_1-->fin", Files.readString(html.toPath()));
	}
}
