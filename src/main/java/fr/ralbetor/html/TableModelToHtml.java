/*
 * Writes HTML text, centred strings and tables built from a Swing TableModel into a file opened
 * for random access, and can splice that output between two marker strings already in the file.
 * After open(), rechercheTagDebutTagFin() finds the markers, saves the tail that starts at the end
 * marker into the temp file and sets the write position. The tag*, addChaine* and addTableau
 * methods then write at that position, overwriting bytes in place. insert() writes the saved tail
 * back, and close() cuts the file at the final position and deletes the temp file.
 */
package fr.ralbetor.html;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class TableModelToHtml {


	/**
	 * Bundle looked up by this class; it supplies the messages for the exceptions thrown here and
	 * the demo's text.
	 */
	static DresourceBundle res =
			DresourceBundle.getBundle(fr.ralbetor.html.TableModelToHtml.class);


	/**
	 * Target file, opened read-write: it is both scanned for the markers and overwritten in place.
	 */
	protected File htmlInput;
	/**
	 * Holds the saved tail between rechercheTagDebutTagFin() and insert().
	 */
	protected File htmlTemp;
	protected RandomAccessFile htmlFileIn;
	protected RandomAccessFile htmlFileTmp;
	/**
	 * Read by addTableau each time it runs, so a change affects only tables written afterwards;
	 * the setter refuses values above 7 but accepts zero or negatives.
	 */
	protected int taillePoliceTableau = 3;
	protected int taillePoliceChaine = 6;
	protected int border = 1;
	protected int cellSpacing = 0;
	/**
	 * Written as a percentage WIDTH; the setter refuses values above 100 only.
	 */
	protected int tablePercentSize = 100;

	/**
	 * Both names are required, and mode "rw" creates either file if it is absent; any IOException
	 * is replaced by one carrying only the bundle message.
	 */
	public void open(String nomInput, String nomTemp) throws IOException, AppliException {
		if (nomInput != null && nomInput != "") {

			if (nomTemp != null && nomTemp != "") {
				try {

					htmlInput = new File(nomInput);
					htmlTemp = new File(nomTemp);
					htmlFileIn = new RandomAccessFile(htmlInput, "rw");
					htmlFileTmp = new RandomAccessFile(htmlTemp, "rw");
					// Emptying the temp file keeps a tail left over from an earlier run from being
					// written back by insert().
					htmlFileTmp.setLength(0);
				} catch (IOException e) {
					throw new IOException(res.getString("impossibleOuvrir"));
				}
			} else
				throw new AppliException(res.getString("nomFichierTemp"));
		} else
			throw new AppliException(res.getString("nomFichierInput"));
	}

	/**
	 * Must follow open(), because the handles are used without null checks.
	 */
	public void close() throws IOException {
		try {

			// Writes overwrite in place, so whatever lies past the last written byte is cut off;
			// for example, a 1000-byte file ending at position 800 keeps bytes 0 to 799.
			htmlFileIn.setLength(htmlFileIn.getFilePointer());
			htmlFileIn.close();
			htmlFileTmp.close();

			htmlTemp.delete();

		} catch (IOException e) {
			throw new IOException(res.getString("impossibleFermer"));
		}
	}


	public void setTaillePoliceTableau(int taillePoliceTableau) throws AppliException {
		if (taillePoliceTableau > 7)
			throw new AppliException(res.getString("taillePoliceCreatHtml"));

		this.taillePoliceTableau = taillePoliceTableau;
	}

	public void setTaillePoliceChaine(int taillePoliceChaine) throws AppliException {
		if (taillePoliceChaine > 7)
			throw new AppliException(res.getString("taillePoliceTitre"));
		this.taillePoliceChaine = taillePoliceChaine;
	}

	public void setBorders(int border, int cellSpacing) {
		this.border = border;
		this.cellSpacing = cellSpacing;

	}

	public void setTableSize(int tablePercentSize) throws AppliException {
		if (tablePercentSize > 100)
			throw new AppliException(res.getString("tailleTableau"));
		this.tablePercentSize = tablePercentSize;
	}

	/**
	 * Looks for the start tag then the end tag; when both are found, everything from the
	 * end tag onwards is copied into the temp file and the HTML file is positioned either
	 * at the end tag (ajout) or just after the start tag.
	 */
	public boolean rechercheTagDebutTagFin(String insertDeb, String insertFin, boolean ajout)
	                                                throws IOException, AppliException {

		boolean trouve = false;
		boolean finDeFich = false;
		byte car;
		if (htmlFileIn == null)
			throw new AppliException(res.getString("fichierHtmlNonOuvert"));
		if (htmlFileTmp == null)
			throw new AppliException(res.getString("fichierTempNonOuvert"));

		try {
			// If either marker is null or empty, the pointer moves to the end of the file so later
			// writes append, nothing is saved, and the method returns false.
			if ((insertDeb != null && insertDeb.length() > 0) && (insertFin != null && insertFin.length() > 0)) {
				// Bytes are compared with chars one by one, and pointeur is advanced on every
				// extra read so the loop bound tracks the real file position.
				for (int pointeur = 0; pointeur < htmlFileIn.length(); pointeur++) {
					if (htmlFileIn.readByte() == insertDeb.charAt(0)) {
						for (int j = 1; j < insertDeb.length(); j++) {
							car = htmlFileIn.readByte();
							pointeur++;
							if (car == -1) {
								finDeFich = true;
								break;
							} else if (car != insertDeb.charAt(j)) break;
							else if (j == insertDeb.length() - 1) trouve = true;
						}
					}
					if (trouve || finDeFich) break;
				}

				// When the start marker was found, this is the byte just after it.
				long positionDeb = htmlFileIn.getFilePointer();
				if (trouve) {
					trouve = false;
					int j;
					// The end marker is searched for only after the start marker.
					for (long pointeur = positionDeb; pointeur < htmlFileIn.length(); pointeur++) {
						if (htmlFileIn.readByte() == insertFin.charAt(0)) {
							for (j = 1; j < insertFin.length(); j++) {
								car = htmlFileIn.readByte();
								pointeur++;
								if (car == -1) {
									finDeFich = true;
									break;
								} else if (car != insertFin.charAt(j)) break;
								else if (j == insertFin.length() - 1) trouve = true;
							}
						}
						if (trouve) break;
					}
				}

				if (trouve) {
					// Steps back onto the first byte of the end marker; with the 15-character
					// marker used in main, a pointer at 515 goes back to 500.
					htmlFileIn.seek(htmlFileIn.getFilePointer() - insertFin.length());
					long positionFin = htmlFileIn.getFilePointer();

					// The tail, end marker included, is appended at the temp file's current
					// position, so the bytes saved by each successful call accumulate there.
					long longueurFin = htmlFileIn.length() - htmlFileIn.getFilePointer();
					for (long i = 0; i < longueurFin; i++) {
						htmlFileTmp.writeByte(htmlFileIn.readByte());
					}
					// With ajout, new output goes just before the end marker and the old content
					// between the markers is kept; without it, output starts right after the start
					// marker and overwrites that content.
					if (ajout)
						htmlFileIn.seek(positionFin);
					else
						htmlFileIn.seek(positionDeb);
				}
			} else
				htmlFileIn.seek(htmlFileIn.length());
		} catch (IOException e) {
			throw new IOException(res.getString("impossibleAccesRechercheTagDebutTagFin"));
		}

		// When a marker is missing, nothing is saved and the pointer stays wherever the scan
		// stopped.
		return trouve;
	}


	/**
	 * Copies the whole temp file at the current position, so it is called after the new content
	 * has been written to put the saved tail back behind it.
	 */
	public void insert() throws IOException, AppliException {
		if (htmlFileIn == null)
			throw new AppliException(res.getString("fichierHtmlNonOuvert"));
		if (htmlFileTmp == null)
			throw new AppliException(res.getString("fichierTempNonOuvert"));

		try {
			htmlFileTmp.seek(0);
			for (long i = 0; i < htmlFileTmp.length(); i++) {
				htmlFileIn.writeByte(htmlFileTmp.readByte());
			}
		} catch (IOException e) {
			throw new IOException(res.getString("impossibleAccesInsert"));
		}
	}

	/**
	 * Lets the caller choose the write position by hand instead of using the marker search.
	 */
	public void seekHTMLFile(long pos) throws IOException, AppliException {
		if (htmlFileIn == null)
			throw new AppliException(res.getString("fichierHtmlNonOuvert"));

		try {
			htmlFileIn.seek(pos);
		} catch (IOException e) {
			throw new IOException(res.getString("seek"));
		}
	}

	/**
	 * Uses the default-locale number format, with no hidden columns and no anchors.
	 */
	public void addTableau(TableModel model) throws IOException, AppliException {

		addTableau(model, NumberFormat.getInstance(), new int[0], new int[0]);
	}

	public void addTableau(TableModel model, int[] indicecolnonprint) throws IOException, AppliException {

		addTableau(model, NumberFormat.getInstance(), indicecolnonprint, new int[0]);
	}

	/**
	 * Both index arrays are searched with Arrays.binarySearch, so they must be sorted in ascending
	 * order. Hidden columns are left out of the header and of every row, and cells in anchor
	 * columns link to the row number, for example <A href="#2"> for row 2.
	 */
	public void addTableau(TableModel model, NumberFormat numbF,
	                       int[] indicecolnonprint, int[] indicescolonne_ancre)
	                                             throws IOException, AppliException {
		String enter = "\r\n";
		if (htmlFileIn == null)
			throw new AppliException(res.getString("fichierHtmlNonOuvert"));

		try {
			// writeBytes writes only the low eight bits of each char, so all text goes out one
			// byte per character.
			htmlFileIn.writeBytes("<TABLE BORDER='");
			htmlFileIn.writeBytes(Integer.toString(border));
			htmlFileIn.writeBytes("' CELLSPACING='");
			htmlFileIn.writeBytes(Integer.toString(cellSpacing));
			htmlFileIn.writeBytes("' WIDTH='");
			htmlFileIn.writeBytes(Integer.toString(tablePercentSize));
			htmlFileIn.writeBytes("%'>");
			htmlFileIn.writeBytes(enter);

			htmlFileIn.writeBytes("<TR>");
			htmlFileIn.writeBytes(enter);
			for (int i = 0;i < model.getColumnCount();i++) {
				if (Arrays.binarySearch(indicecolnonprint, i) < 0) {
					htmlFileIn.writeBytes("<TH bgcolor='#bbbbbb'>");
					htmlFileIn.writeBytes("<FONT SIZE='");
					htmlFileIn.writeBytes(Integer.toString(taillePoliceTableau));
					htmlFileIn.writeBytes("'>");
					// Names with no text print &nbsp; so empty header cells still render.
					if (model.getColumnName(i) != null && model.getColumnName(i) != "")
						htmlFileIn.writeBytes(model.getColumnName(i));
					else
						htmlFileIn.writeBytes("&nbsp;");
					htmlFileIn.writeBytes("</FONT>");
					htmlFileIn.writeBytes("</TH>");
					htmlFileIn.writeBytes(enter);
				}
			}
			htmlFileIn.writeBytes("</TR>");
			htmlFileIn.writeBytes(enter);

			for (int i = 0;i < model.getRowCount();i++) {
				htmlFileIn.writeBytes("<TR>");
				htmlFileIn.writeBytes(enter);
				int j = 0;
				for (j = 0;j < model.getColumnCount();j++) {
					if (Arrays.binarySearch(indicecolnonprint, j) < 0) {
						htmlFileIn.writeBytes("<TD>");
						htmlFileIn.writeBytes("<FONT SIZE='");
						htmlFileIn.writeBytes(Integer.toString(taillePoliceTableau));
						htmlFileIn.writeBytes("'>");
						if (Arrays.binarySearch(indicescolonne_ancre, j) >= 0)
							htmlFileIn.writeBytes(
							new StringBuffer("<A href=\"#").append(i).append("\">").toString());
						// Numbers go through numbF, Booleans become Oui or Non, and any other
						// value uses toString().
						Object o = model.getValueAt(i, j);
						String result = null;
						// Null cells, and the literal empty string when it is the same instance,
						// are written as &nbsp; so the cell keeps its border.
						if (o != null && o != "") {
							if (o instanceof Number)
								result = numbF.format(o);
							else if (o instanceof Boolean) {
								result = ((Boolean)o).booleanValue() ? "Oui" :
										"Non";
							} else
								result = o.toString();
						} else
							result = "&nbsp;";

						htmlFileIn.writeBytes(result);
						if (Arrays.binarySearch(indicescolonne_ancre, j) >= 0)
							htmlFileIn.writeBytes("</A>");

						htmlFileIn.writeBytes("</FONT>");
						htmlFileIn.writeBytes("</TD>");
						htmlFileIn.writeBytes(enter);
					}
				}
				htmlFileIn.writeBytes("</TR>");
				htmlFileIn.writeBytes(enter);
			}
			htmlFileIn.writeBytes("</TABLE>");
			htmlFileIn.writeBytes(enter);

		} catch (IOException e) {
			throw new IOException(res.getString("impossibleAccesAddTableau"));
		}
	}

	/**
	 * A non-empty string is written between CRLFs with no tags, an empty one becomes <BR/>, and
	 * null writes nothing.
	 */
	public void addChaineNoFormat(String chaine) throws IOException, AppliException {
		String enter = "\r\n";

		if (htmlFileIn == null)
			throw new AppliException(res.getString("fichierHtmlNonOuvert"));

		try {
			if (chaine != null) {
				if (chaine.length() > 0) {
					htmlFileIn.writeBytes(enter);
					htmlFileIn.writeBytes(chaine);
					htmlFileIn.writeBytes(enter);
				} else
					htmlFileIn.writeBytes("<BR/>");
			}
		} catch (IOException e) {
			throw new IOException(res.getString("impossibleAccesAddChaine"));
		}
	}


	/**
	 * The font size is read at call time, so changing taillePoliceChaine between calls alters only
	 * the later strings.
	 */
	public void addChaine(String chaine) throws IOException, AppliException {
		String enter = "\r\n";

		if (htmlFileIn == null)
			throw new AppliException(res.getString("fichierHtmlNonOuvert"));

		try {
			if (chaine != null) {
				if (chaine.length() > 0) {
					htmlFileIn.writeBytes("<CENTER><FONT COLOR='black'");
					htmlFileIn.writeBytes(" SIZE='");
					htmlFileIn.writeBytes(Integer.toString(taillePoliceChaine));
					htmlFileIn.writeBytes("'>");
					htmlFileIn.writeBytes(enter);
					htmlFileIn.writeBytes(chaine);
					htmlFileIn.writeBytes(enter);
					htmlFileIn.writeBytes("</FONT></CENTER>");
					htmlFileIn.writeBytes(enter);
				} else
					htmlFileIn.writeBytes("<BR></BR>");
			}
		} catch (IOException e) {
			throw new IOException(res.getString("impossibleAccesAddChaine"));
		}
	}

	/**
	 * Output lands at the current pointer, like every other writer here.
	 */
	public void tagDebut() throws IOException, AppliException {
		String enter = "\r\n";
		if (htmlFileIn == null)
			throw new AppliException(res.getString("fichierHtmlNonOuvert"));
		try {
			htmlFileIn.writeBytes("<HTML>");
			htmlFileIn.writeBytes(enter);
			htmlFileIn.writeBytes("<BODY>");
			htmlFileIn.writeBytes(enter);
		} catch (IOException e) {
			throw new IOException(res.getString("impossibleAccesTagDebut"));
		}
	}

	public void tagFin() throws IOException, AppliException {
		String enter = "\r\n";
		if (htmlFileIn == null)
			throw new AppliException(res.getString("fichierHtmlNonOuvert"));

		try {
			htmlFileIn.writeBytes("</BODY>");
			htmlFileIn.writeBytes(enter);
			htmlFileIn.writeBytes("</HTML>");
			htmlFileIn.writeBytes(enter);

		} catch (IOException e) {
			throw new IOException(res.getString("impossibleAccesTagFin"));
		}
	}


	/**
	 * Shows the call order: open, search with ajout false, write the content, then insert() before
	 * tagFin(), so the closing tags come after the restored tail. Columns 3 to 14 return the
	 * literal "", which is the same instance as the one tested in addTableau, so their headers
	 * print &nbsp;. The URL cell at row 3, column 1 is never written because column 1 is hidden.
	 */
	public static void main(String[] args) {
		String insertDeb = "<!--insert_1-->";
		String insertFin = "<!--finins_1-->";

		try {
			TableModelToHtml nouvhtml = new TableModelToHtml();
			nouvhtml.open("C:/Jecas/constant/reportmodel/ModeleRapportInd.html", "C:/Jecas/temp.html");
			boolean insert = nouvhtml.rechercheTagDebutTagFin(insertDeb, insertFin, false);
			DefaultTableModel tabval = new DefaultTableModel() {
				public int getRowCount() {
					return 5;
				}

				public int getColumnCount() {
					return 15;
				}

				public String getColumnName(int col) {
					switch (col) {
						case 0 : return "col A";
						case 1 : return "col B";
						case 2 : return "col C";
					}
					return "";
				}

				public Object getValueAt(int rowIndex, int columnIndex) {
					if (rowIndex == 3 && columnIndex == 1) {
						URL url = null;
						try {

							url = new URL(
							"C:/Jecas/constant/reportmodel/picture.jpg");

						} catch (MalformedURLException exc) {
							System.out.println("bad URL");
						}
						return url;
					} else
						return new StringBuffer("c[").append(rowIndex).append(
						", ").append(
						columnIndex).append(
						"]").toString();
				}
			};

			nouvhtml.tagDebut();
			nouvhtml.setTaillePoliceChaine(6);
			nouvhtml.setTaillePoliceTableau(3);
			nouvhtml.setBorders(1, 0);
			nouvhtml.setTableSize(80);
			nouvhtml.addChaine("");
			nouvhtml.addChaine(res.getString("titre"));
			nouvhtml.addChaine("");
			nouvhtml.addTableau(tabval, new int[]{1});
			nouvhtml.setTaillePoliceChaine(4);
			nouvhtml.addChaine("");
			nouvhtml.addChaine(res.getString("insertionChaineCaract"));
			if (insert) nouvhtml.insert();
			nouvhtml.tagFin();
			nouvhtml.close();
		} catch (Exception e) {
			// Any failure ends the demo with only the bundle message printed.
			System.out.println(res.getString("impossibleCreerHtmlBuff"));
		}
	}

}
