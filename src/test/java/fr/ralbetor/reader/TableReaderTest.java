/*
 * Round-trips tables between TableWriter and TableReader. Each case configures a writer, writes
 * into a StringWriter, then gives a reader matching options (header line, separator, component
 * type, Vector output) and parses the text back, checking values and sizes. The remaining cases
 * check that a fixed column count or uneven lines raise AppliError, unless setAllowDifferentLines
 * is on.
 */
package fr.ralbetor.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.writer.TableWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.Test;

/** What TableWriter writes, TableReader reads back to the same values. */
public class TableReaderTest {

	@Test
	public void writtenTableReadsBack() throws Exception {
		int[][] t = { { 1, 2, 3 }, { 4, 5, 6 } };
		TableWriter w = new TableWriter();
		w.setFirstLineHeader(true);
		w.setColumnHeaders(new String[] { "a", "b", "c" });
		StringWriter sw = new StringWriter();
		w.write(sw, t);
		// Every cell is followed by ';', even the last of a row, and lines are joined by '\n' with
		// none after the final one.
		assertEquals("a;b;c;\n1;2;3;\n4;5;6;", sw.toString());

		TableReader r = new TableReader();
		r.setFirstLineHeader(true);
		// The component type sets the element type of the result: int.class yields int[][], which
		// the cast below relies on.
		r.setComponentType(int.class);
		assertArrayEquals(t, (int[][]) r.valueOf(new StringReader(sw.toString())));
		assertArrayEquals(new String[] { "a", "b", "c" }, r.getColumnHeaders());
		assertEquals(3, r.getColumnNumber());
		// getRawNumber counts data lines only: three text lines minus the header line gives 2.
		assertEquals(2, r.getRawNumber());

		// blank separator, lines in Vectors
		w = new TableWriter();
		w.setSeparateur(' ');
		sw = new StringWriter();
		w.write(sw, new double[][] { { 1.5, -2 }, { 3, 4 } });
		r = new TableReader();
		// The reader is given the same blank separator that the writer used.
		r.setSeparateur(' ');
		r.setComponentType(Double.class);
		r.setColsInVector(true);
		// With both flags set, the result is a Vector of row Vectors of Double, hence the
		// nested-list toString; -2 reads back as -2.0 because the cells are Double.
		r.setLinesInVector(true);
		Vector lignes = (Vector) r.valueOf(new StringReader(sw.toString()));
		assertEquals("[[1.5, -2.0], [3.0, 4.0]]", lignes.toString());
	}

	@Test
	public void oneLineTableAndSizeChecks() throws Exception {
		// a one-dimension array is written as a single line (nbl 0) and read with setDim1
		TableWriter w = new TableWriter();
		w.setNbl(0);
		StringWriter sw = new StringWriter();
		w.write(sw, new double[] { 0.5, 1, 2 });
		TableReader r = new TableReader();
		r.setDim1(true);
		r.setComponentType(double.class);
		// setDim1 alone already makes the reader report one line, before any text is read.
		assertEquals(1, r.getRawNumber());
		// A delta of 0 demands exact values; 0.5, 1 and 2 are exact in binary.
		assertArrayEquals(new double[] { 0.5, 1, 2 }, (double[]) r.valueOf(new StringReader(sw.toString())), 0);

		r = new TableReader();
		// With two columns fixed, the three-cell second line is an error.
		r.setNbc(2);
		try {
			r.valueOf(new StringReader("1;2\n3;4;5\n"));
			fail("3 columns where 2 are set");
		} catch (AppliError expected) {
		}
		r = new TableReader();
		try {
			// By default, lines of unequal length are refused.
			r.valueOf(new StringReader("1;2\n3\n"));
			fail("lines of different lengths");
		} catch (AppliError expected) {
		}
		r = new TableReader();
		r.setAllowDifferentLines(true);
		// Without a component type the cells stay Strings, and uneven lines give a jagged
		// String[][].
		String[][] s = (String[][]) r.valueOf(new StringReader("1;2\n3\n"));
		assertArrayEquals(new String[][] { { "1", "2" }, { "3" } }, s);
	}

	@Test
	public void writerRefusesRowsNarrowerThanImposed() throws Exception {
		TableWriter w = new TableWriter();
		w.setNbc(3);
		try {
			w.write(new StringWriter(), new int[][] { { 1, 2 }, { 3, 4 } });
			fail("2 columns where 3 are set");
		} catch (AppliError expected) {
		}
	}

	@Test
	public void writerWritesOneVectorRow() throws Exception {
		TableWriter w = new TableWriter();
		w.setNbl(0);
		StringWriter sw = new StringWriter();
		// A Vector is written as one row; with nbl 0 the output is "1;2;", keeping the trailing
		// separator and no newline.
		w.write(sw, new Vector<Object>(java.util.List.of(1, 2)));
		assertEquals("1;2;", sw.toString());
	}
}
