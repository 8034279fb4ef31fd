/*
 * Exercises the utilities with windows, beans, timers and applets through their public behavior:
 * XML writing and reading of beans, reflective property access, listeners split between the firing
 * thread and the event thread, tracking of changed data in a tree of units, a repeating timer, two
 * applets that check a file named by a parameter, a file dialog, and the print settings and page
 * layout. Tests that open dialogs run the blocking call on a second thread and drive the windows
 * from the test thread, polling Window.getWindows and clicking buttons on the event thread.
 * Printed output is captured by swapping System.out for a buffer and restoring the real stream in
 * a finally block.
 */
package fr.ralbetor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ralbetor.TestApplet.AppletLectureFichier;
import fr.ralbetor.TestApplet.AppletThreadLectureFichier;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.TreeNodeDataChangedUtil;
import fr.ralbetor.java.awt.DFileDialog;
import fr.ralbetor.java.awt.DPrintImpl;
import fr.ralbetor.java.beans.DXMLDecoder;
import fr.ralbetor.java.beans.DXMLEncoder;
import fr.ralbetor.java.beans.PropertyUtil;
import fr.ralbetor.java.beans.SwingFreeListener;
import fr.ralbetor.java.beans.SwingFreePropertyChangeSupport;
import fr.ralbetor.java.beans.XMLSerialization;
import fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl;
import fr.ralbetor.javax.units.unitsmanagerimpl.UnitsmanagerimplFactory;
import fr.ralbetor.timer.DAnimatorApplicationTimer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.beans.DefaultPersistenceDelegate;
import java.beans.PersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The utilities with windows, beans, timers, applets and the data-changed state. */
public class MoreUtilitiesTest {

	/**
	 * A fresh folder per test for the written XML, the applets' file and the dialog's target
	 * folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Bean written by DXMLEncoder with its own persistence delegate. */
	public static class Point2 implements XMLSerialization {
		/**
		 * The fields are final, so the persistence delegate rebuilds the point through its two-int
		 * constructor from the x and y properties.
		 */
		private final int x, y;
		/**
		 * Set only by updateAfterSerialization, so it shows that the decoder called that method
		 * after reading.
		 */
		private boolean updated;
		public Point2(int x, int y) { this.x = x; this.y = y; }
		public int getX() { return x; }
		public int getY() { return y; }
		public boolean isUpdated() { return updated; }
		public PersistenceDelegate getPersistenceDelegate() { return new DefaultPersistenceDelegate(new String[] {"x", "y"}); }
		public void updateAfterSerialization() { updated = true; }
	}

	/** Bean with a bound property "price", its sub-property "priceCurrency" and a read-only "total". */
	public static class Article {
		/**
		 * Only price fires changes. priceCurrency has a setter that fires nothing, and total has
		 * no setter at all.
		 */
		private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
		private double price;
		private String priceCurrency;
		public double getPrice() { return price; }
		public void setPrice(double p) { double old = price; price = p; pcs.firePropertyChange("price", old, p); }
		public String getPriceCurrency() { return priceCurrency; }
		public void setPriceCurrency(String c) { priceCurrency = c; }
		/**
		 * total is twice the price: 12.5 gives 25.
		 */
		public double getTotal() { return price * 2; }
		public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
		public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
	}

	@Test
	public void xmlEncoderAndDecoderRoundTrip() throws Exception {
		File point = tmp.newFile("point.xml");
		File label = tmp.newFile("label.xml");
		DXMLEncoder.createXMLFromObject(point, new Point2(3, 4));
		DXMLEncoder.createXMLFromObject(label, new JLabel("etiquette"));
		// The file holds y as <int>4</int>, written as a constructor argument.
		assertTrue(Files.readString(point.toPath()).contains("<int>4</int>"));

		Point2 lu = (Point2) DXMLDecoder.createObjectFromXMLFile(point);
		assertEquals(3, lu.getX());
		assertEquals(4, lu.getY());
		// The decoder calls updateAfterSerialization on the object it reads.
		assertTrue(lu.isUpdated());

		Component[] comps = DXMLDecoder.createComponentsFromXMLFiles(new File[] {label});
		assertEquals("etiquette", ((JLabel) comps[0]).getText());
		try {
			// When one file of the list holds a non-Component, the whole call throws
			// AppliException, and so does reading a missing file.
			DXMLDecoder.createComponentsFromXMLFiles(new File[] {label, point});
			fail("a Point2 is not a Component");
		} catch (AppliException expected) {
		}
		try {
			DXMLDecoder.createObjectFromXMLFile(new File(tmp.getRoot(), "absent.xml"));
			fail("missing file");
		} catch (AppliException expected) {
		}
	}

	@Test
	public void propertyUtilReadsWritesAndListens() throws Exception {
		Article a = new Article();
		// With the bean flag set, setting a Double reaches setPrice(double), and the listener is
		// added on the Article, which reports price.
		PropertyUtil pu = new PropertyUtil(a, "price", true);
		List<PropertyChangeEvent> evts = new ArrayList<>();
		assertTrue(pu.addPropertyChangeListener(evts::add));
		pu.setValue(Double.valueOf(12.5));
		assertEquals(12.5, (Double) pu.getValue(), 0);
		assertEquals("price", evts.get(0).getPropertyName());
		assertTrue(pu.isSettable());

		// Sub-properties are found both by the short name currency, joined to the property name,
		// and by the full name priceCurrency; colour is refused.
		assertTrue(pu.isSubProperty("currency"));
		assertTrue(pu.isSubProperty("priceCurrency"));
		assertFalse(pu.isSubProperty("colour"));
		pu.setSubPropertyValue("currency", "EUR");
		assertEquals("EUR", a.getPriceCurrency());
		assertEquals("EUR", pu.getSubPropertyValue("priceCurrency"));
		// name and editable also answer here, with the property's name and TRUE.
		assertEquals("price", pu.getSubPropertyValue("name"));
		assertEquals(Boolean.TRUE, pu.getSubPropertyValue("editable"));
		// getReadMethod for currency returns getPriceCurrency, whose String result fits the
		// CharSequence type asked for.
		assertEquals("getPriceCurrency", pu.getReadMethod("currency", null, CharSequence.class).getName());
		try {
			pu.getSubPropertyValue("colour");
			fail("no such sub-property");
		} catch (AppliException expected) {
		}

		// not a bean: the setter is looked up by the value's own class, and setPrice takes a double
		try {
			new PropertyUtil(a, "price").setValue(Double.valueOf(1));
			fail("setPrice(Double) does not exist");
		} catch (AppliException expected) {
		}
		// total has a getter only: isSettable is false, reading it gives 2·12.5 = 25, and setting
		// it throws AppliException.
		PropertyUtil total = new PropertyUtil(a, "total", true);
		assertFalse(total.isSettable());
		assertEquals(25.0, (Double) total.getValue(), 0);
		try {
			total.setValue(Double.valueOf(1));
			fail("read-only");
		} catch (AppliException expected) {
		}
	}

	@Test
	public void swingFreeListenersHearOnTheFiringThreadOthersOnTheEventThread() throws Exception {
		SwingFreePropertyChangeSupport support = new SwingFreePropertyChangeSupport(this);
		List<Thread> libres = new ArrayList<>();
		CountDownLatch swing = new CountDownLatch(1);
		// The SwingFreeListener marker keeps this listener on the firing thread. The plain
		// listener is expected on the event dispatch thread, where it counts the latch down.
		support.addPropertyChangeListener("p", (SwingFreeListener) e -> libres.add(Thread.currentThread()));
		support.addPropertyChangeListener(e -> {
			if (EventQueue.isDispatchThread())
				swing.countDown();
		});
		assertTrue(support.hasListeners("p"));
		support.firePropertyChange("p", 1, 2);
		support.firePropertyChange("p", true, true); // equal: nothing sent
		// The latch proves that the plain listener ran on the event thread within five seconds,
		// and the list shows that the free listener heard only the first change.
		assertTrue(swing.await(5, TimeUnit.SECONDS));
		assertEquals(List.of(Thread.currentThread()), libres); // once, not again on the event thread
	}

	@Test
	public void dataChangedFollowsTrackedPropertiesThroughTheTree() throws Exception {
		// Both units' tree nodes go under one root, so the root's changed state follows that of
		// its children.
		DUnitImpl u1 = UnitsmanagerimplFactory.createDUnitImpl();
		DUnitImpl u2 = UnitsmanagerimplFactory.createDUnitImpl();
		DefaultMutableTreeNode racine = new DefaultMutableTreeNode("racine");
		racine.add(u1.getTreeNode());
		racine.add(u2.getTreeNode());
		List<String> vus = new ArrayList<>();
		// The static listener hook records each dataChanged event; the finally block clears it for
		// the other tests.
		DataChangedListener.setEcouteur(e -> vus.add(e.getPropertyName()));
		try {
			assertFalse(TreeNodeDataChangedUtil.isDataChanged(racine));
			// Renaming u2 marks only u2 as changed, marks the root through it, and fires a single
			// dataChanged event.
			u2.setName("metre");
			assertTrue(u2.isDataChanged());
			assertFalse(u1.isDataChanged());
			assertTrue(TreeNodeDataChangedUtil.isDataChanged(racine));
			assertEquals(List.of("dataChanged"), vus);

			// Clearing from the root resets the flag of each child.
			TreeNodeDataChangedUtil.setDataChanged(racine, false);
			assertFalse(u2.isDataChanged());
			assertFalse(TreeNodeDataChangedUtil.isDataChanged((Object) u2));
			// an event on a tracked property with an equal value does not count
			new DataChangedListener().propertyChange(new PropertyChangeEvent(u1, "name", "m", "m"));
			assertFalse(u1.isDataChanged());
			// A name event going from null to m counts as a change and sets u1's flag.
			new DataChangedListener().propertyChange(new PropertyChangeEvent(u1, "name", null, "m"));
			assertTrue(TreeNodeDataChangedUtil.isDataChanged((Object) u1));
		} finally {
			DataChangedListener.setEcouteur(null);
		}
	}

	@Test
	public void animatorTimerTicksUntilStopped() throws Exception {
		CountDownLatch ticks = new CountDownLatch(3);
		DAnimatorApplicationTimer anim = new DAnimatorApplicationTimer() {
			@Override
			public void actionPerformed(ActionEvent e) { ticks.countDown(); }
		};
		// A 50 ms period: three ticks must arrive within five seconds, and after stopping,
		// isRunning is false.
		anim.initTimer(50);
		anim.startAnimation();
		assertTrue(anim.isRunning());
		assertTrue(ticks.await(5, TimeUnit.SECONDS));
		anim.stopAnimation();
		assertFalse(anim.isRunning());
	}

	@Test
	public void appletsCheckTheFileNamedByTheirHost() throws Exception {
		// Both applets take the path from their fileName parameter. A present file is reported as
		// existing and the L'APPLET EST SUR line is printed; an absent one prints
		// FileNotFoundException and not that line.
		File f = tmp.newFile("fichierTest.txt");
		String present = run(new AppletLectureFichier(), f.getPath());
		assertTrue(present, present.contains("existe.") && present.contains("la lecture se ferait ici"));
		assertTrue(present.contains("L'APPLET EST SUR"));
		String absent = run(new AppletThreadLectureFichier(), f.getPath() + ".absent");
		assertTrue(absent, absent.contains("n'existe pas") && absent.contains("FileNotFoundException"));
		assertFalse(absent, absent.contains("L'APPLET EST SUR"));
		absent = run(new AppletLectureFichier(), f.getPath() + ".absent");
		assertTrue(absent, absent.contains("FileNotFoundException") && !absent.contains("L'APPLET EST SUR"));
		// The threaded applet also reaches the reading step when the file is present.
		assertTrue(run(new AppletThreadLectureFichier(), f.getPath()).contains("la lecture se ferait ici"));
	}

	/** Runs the applet as a browser would, with "fileName" as its only parameter. */
	private static String run(Applet applet, String fileName) {
		// The stub answers only the fileName parameter; any other parameter, the document base,
		// the code base and the context are null.
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return "fileName".equals(name) ? fileName : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The output of init and start is captured, and the real stream is restored even if they
		// throw.
		System.setOut(new PrintStream(buf, true));
		try {
			applet.init();
			applet.start();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void fichierEditerReportsAMissingEditor() throws Exception {
		// no notepad here: the failure is printed and the call returns
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Fichier.editer(tmp.newFile("a.txt").getPath());
		} finally {
			System.setOut(out);
		}
		// The printed text starts with pbSurActivationNotepad, showing that the failure was caught
		// and printed rather than thrown.
		assertTrue(buf.toString(), buf.toString().startsWith("pbSurActivationNotepad"));
	}

	@Test
	public void fileDialogOpensOnTheGivenFolderAndCloses() throws Exception {
		File dir = tmp.newFolder("choix");
		// afficheDialogue blocks until the dialog closes, so it runs on another thread while this
		// one finds and checks the window.
		FutureTask<String> choix = new FutureTask<>(
				() -> DFileDialog.afficheDialogue("Choisir", FileDialog.SAVE, dir.getPath(), "a.txt"));
		new Thread(choix).start();
		DFileDialog d = (DFileDialog) waitWindow(w -> w instanceof DFileDialog);
		assertEquals("Choisir", d.getTitle());
		assertEquals(FileDialog.SAVE, d.getMode());
		assertEquals(dir.getAbsolutePath(), d.getDirectory());
		assertEquals("a.txt", d.getFile());
		// Hiding the dialog on the event thread unblocks the call, whose result ends with the file
		// name, and the dialog is no longer displayable afterwards.
		EventQueue.invokeAndWait(() -> d.setVisible(false));
		assertTrue(choix.get(10, TimeUnit.SECONDS).endsWith("a.txt"));
		assertFalse(d.isDisplayable());
	}

	/** Records the area draw receives. */
	static class Impression extends DPrintImpl {
		/**
		 * Clip bounds of the Graphics2D that draw receives, set again on each print.
		 */
		Rectangle zone;
		public void draw(Graphics2D g2d, int page) { zone = g2d.getClipBounds(); }
	}

	/** Prints page 0 on a 500x400 image through the Printable that getDPrintImpl puts in its Book. */
	private static Rectangle imprime(Impression p) throws Exception {
		// The inner PaintViewer class is loaded by name, and its constructor, which takes the
		// enclosing DPrintImpl, is made accessible by reflection.
		Class<?> viewer = Class.forName(DPrintImpl.class.getName() + "$PaintViewer");
		Constructor<?> c = viewer.getDeclaredConstructor(DPrintImpl.class);
		c.setAccessible(true);
		// A 500x400 image and paper with the same imageable area form the page, so the clip that
		// draw sees depends only on the scale and the offset.
		Graphics2D g = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB).createGraphics();
		g.setClip(0, 0, 500, 400);
		Paper paper = new Paper();
		paper.setImageableArea(0, 0, 500, 400);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		assertEquals(Printable.PAGE_EXISTS, ((Printable) c.newInstance(p)).print(g, pf, 0));
		return p.zone;
	}

	@Test
	public void printSettingsAreCheckedThenShapeThePage() throws Exception {
		// the settings dialog refuses 150 %, takes 50 %, then no print service is found
		Impression p = new Impression();
		// With offset 10 and the dialog on, getDPrintImpl first shows the paramImpr dialog asking
		// for the scale.
		p.setOffsetX(10);
		p.setDialogScalOffst(true);
		Thread t = new Thread(p::getDPrintImpl);
		t.start();
		// 150 is refused with the entrValpourct message, which is closed with OK before the
		// settings dialog shows again.
		saisir((JDialog) waitWindow(w -> w instanceof JDialog && "paramImpr".equals(((JDialog) w).getTitle())), "150");
		JDialog msg = (JDialog) waitWindow(w -> w instanceof JDialog && texts(w).contains("entrValpourct"));
		EventQueue.invokeAndWait(() -> click(msg, "OK"));
		waitGone(msg);
		saisir((JDialog) waitWindow(w -> w instanceof JDialog && "paramImpr".equals(((JDialog) w).getTitle())), "50");
		// With no print service found, getDPrintImpl shows a message, and clicking its OK lets the
		// thread end.
		JDialog noPrinter = (JDialog) waitWindow(w -> w instanceof JDialog && texts(w).contains("No print service found."));
		EventQueue.invokeAndWait(() -> click(noPrinter, "OK"));
		t.join(10000);
		assertFalse(t.isAlive());
		// 50 % of 500x400, moved 10 % (50 pt) right
		assertEquals(new Rectangle(0, 0, 249, 199), imprime(p));
		// Here too the clip is one point narrower and shorter than the scaled size: 250x200 gave
		// 249x199, and 283x141 gives 282x140.
		assertTrue(p.setEchelleMm(100, 50)); // 100 mm = 283 pt, 50 mm = 141 pt
		assertEquals(new Rectangle(0, 0, 282, 140), imprime(p));
		// A 10000 mm width is refused, and setEchelleMm returns false.
		assertFalse(p.setEchelleMm(10000, 50));
	}

	/** Types the scale in the settings dialog and validates it. */
	private static void saisir(JDialog d, String scale) throws Exception {
		// On the event thread the first text field gets the scale and valider is clicked; the test
		// then waits for the dialog to close.
		EventQueue.invokeAndWait(() -> {
			List<JTextField> champs = new ArrayList<>();
			collect(d, JTextField.class, champs);
			champs.get(0).setText(scale);
			click(d, "valider");
		});
		waitGone(d);
	}

	/**
	 * Depth-first collection of every component of the given type, in container order.
	 */
	private static <T> void collect(Container c, Class<T> type, List<T> found) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				collect((Container) k, type, found);
		}
	}

	/**
	 * Texts of every label in the window, used to tell the message dialogs apart.
	 */
	private static List<String> texts(Window w) {
		List<JLabel> labels = new ArrayList<>();
		collect(w, JLabel.class, labels);
		List<String> t = new ArrayList<>();
		for (JLabel l : labels)
			t.add(l.getText());
		return t;
	}

	/**
	 * Clicks the first button with exactly this text, and fails the test if there is none.
	 */
	private static void click(Container c, String text) {
		List<AbstractButton> boutons = new ArrayList<>();
		collect(c, AbstractButton.class, boutons);
		for (AbstractButton b : boutons)
			if (text.equals(b.getText())) {
				b.doClick();
				return;
			}
		fail("no button " + text);
	}

	/**
	 * Polls up to 100 times, 100 ms apart, which is about ten seconds, for a showing window that
	 * matches, then fails with AssertionError.
	 */
	private static Window waitWindow(Predicate<Window> p) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w))
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("window not shown");
	}

	/**
	 * Waits the same ten seconds for the window to hide, then asserts that it did.
	 */
	private static void waitGone(Window w) throws InterruptedException {
		for (int i = 0; i < 100 && w.isShowing(); i++)
			Thread.sleep(100);
		assertFalse(w.isShowing());
	}
}
