/*
 * JUnit tests that drive Swing widgets from the test thread. Each test builds a widget, shows it
 * through show, then sends synthetic mouse, wheel or window events on the event dispatch thread
 * and checks counters, model values or the answer a dialog returns. The helpers poll instead of
 * blocking: dialog and waitFor retry every 50 ms for up to 200 tries, about 10 seconds, and
 * settled checks that a counter has stopped moving. The frame field is shared by show, the proxy
 * application of the option pane test and close, which clears the application and disposes the
 * frame after each test.
 */
package fr.ralbetor.javax.swing;

import static org.junit.Assert.*;

import fr.ralbetor.application.main.Application;
import fr.ralbetor.application.main.ApplicationServeur;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** DJButtonRepeat, DButtonGroup, DJSpinner with DSpinnerNumberModel, DJOptionPane, DJFileChooser. */
public class WidgetsTest {

    /**
     * Gives each test a fresh directory, removed after the test, for the files the option pane and
     * the file chooser look at.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by show on the EDT and read by close and by the proxy application; it stays null in
     * tests that never call show.
     */
    private JFrame frame;

    @After
    public void close() throws Exception {
        // Clears the application installed by optionPaneIsAnsweredByClicking so that a later test
        // does not reach its frame.
        ApplicationServeur.setApplication(null);
        // Disposal runs on the EDT, and the null check covers tests that showed nothing.
        SwingUtilities.invokeAndWait(() -> {
            if (frame != null) frame.dispose();
        });
    }

    /**
     * Wraps c in a JPanel, whose default FlowLayout keeps c at its preferred size instead of
     * filling the frame; invokeAndWait returns only once the frame has been made visible.
     */
    private void show(Component c) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("widgets");
            JPanel p = new JPanel();
            p.add(c);
            frame.getContentPane().add(p);
            frame.setSize(400, 200);
            frame.setVisible(true);
        });
    }

    /**
     * Depth-first search of c's descendants: a matching child is added before its own descendants,
     * so the list follows tree order, and c itself is never included.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> l = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) l.add(type.cast(child));
            if (child instanceof Container) l.addAll(all((Container) child, type));
        }
        return l;
    }

    /**
     * Returns the first button in tree order whose text equals text exactly; the AssertionError
     * fails the test when none matches.
     */
    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }

    /** The visible dialog with this title, waited for. */
    static Dialog dialog(String title) throws Exception {
        // The dialog is opened by a task queued on the EDT, so it appears some time after the
        // call; this loop polls up to 200 times, 50 ms apart.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
                    return (Dialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * The condition is tested before each sleep, so a condition already true returns at once; the
     * final assertTrue reports a timeout after about 10 seconds.
     */
    static void waitFor(java.util.function.BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(c.getAsBoolean());
    }

    /**
     * A press carries BUTTON1_DOWN_MASK, any other id no modifier; every event is at (5, 5) with a
     * click count of 1 and is dispatched synchronously on the EDT.
     */
    private static void mouse(Component c, int id) throws Exception {
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    /**
     * Same press, but with button 3 and its mask.
     */
    private static void rightPress(Component c) throws Exception {
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3)));
    }

    /** The count once the events already queued are handled, and still the same 200 ms later. */
    private static int settled(AtomicInteger count) throws Exception {
        // The sleep lets timer events that are already due get posted, and the empty invokeAndWait
        // drains them from the queue before the count is read.
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        int n = count.get();
        // A count that still changes after 200 ms means a repeat is still running.
        Thread.sleep(200);
        assertEquals(n, count.get());
        return n;
    }

    @Test
    public void buttonRepeatFiresWhileHeld() throws Exception {
        DJButtonRepeat b = new DJButtonRepeat("plus");
        // With a 100 ms initial delay and a 20 ms period, nothing fires during the first 50 ms,
        // and five events arrive after about 180 ms.
        b.setInitialDelay(100);
        b.setDelay(20);
        AtomicInteger count = new AtomicInteger();
        List<Object> sources = new ArrayList<Object>();
        b.addActionListener(e -> { count.incrementAndGet(); sources.add(e.getSource()); });
        show(b);

        mouse(b, MouseEvent.MOUSE_PRESSED);
        Thread.sleep(50);
        assertEquals(0, count.get()); // still in the initial delay
        // At least five events show that the action keeps repeating, not just firing once on
        // press.
        waitFor(() -> count.get() >= 5);
        mouse(b, MouseEvent.MOUSE_RELEASED);
        // 150 ms spans several 20 ms periods, so any event still pending after the release is
        // queued before the count is taken.
        Thread.sleep(150);
        SwingUtilities.invokeAndWait(() -> { });
        int held = count.get();
        Thread.sleep(200);
        assertEquals("no event once released", held, count.get());
        // The listener fills the list on the EDT, so the list is read there too; the source must
        // be the button itself.
        SwingUtilities.invokeAndWait(() -> assertSame(b, sources.get(0)));

        // leaving the button stops the repeat as well
        mouse(b, MouseEvent.MOUSE_PRESSED);
        // A new press restarts the repeat, and the exit event must then stop it as a release does.
        waitFor(() -> count.get() > held);
        mouse(b, MouseEvent.MOUSE_EXITED);
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        int left = count.get();
        Thread.sleep(200);
        assertEquals(left, count.get());
    }

    @Test
    public void buttonRepeatOnlyRunsOneTimerForAnEnabledLeftPress() throws Exception {
        DJButtonRepeat b = new DJButtonRepeat("plus");
        b.setInitialDelay(20);
        b.setDelay(20);
        AtomicInteger count = new AtomicInteger();
        b.addActionListener(e -> count.incrementAndGet());
        show(b);

        // a second press while held, then one release: the repeat stops
        mouse(b, MouseEvent.MOUSE_PRESSED);
        // A second press while held must not start a second repeat; if it did, one release would
        // leave events coming and settled would fail.
        mouse(b, MouseEvent.MOUSE_PRESSED);
        waitFor(() -> count.get() >= 3);
        mouse(b, MouseEvent.MOUSE_RELEASED);
        int held = settled(count);

        // neither the right button nor a disabled button fires
        rightPress(b);
        // 200 ms is ten periods, time enough for any repeat started by the right press to fire.
        Thread.sleep(200);
        mouse(b, MouseEvent.MOUSE_RELEASED);
        SwingUtilities.invokeAndWait(() -> b.setEnabled(false));
        mouse(b, MouseEvent.MOUSE_PRESSED);
        Thread.sleep(200);
        mouse(b, MouseEvent.MOUSE_RELEASED);
        // settled also checks that no event comes afterwards.
        assertEquals(held, settled(count));
    }

    @Test
    public void buttonGroupLetsTheSelectedButtonBeDeselected() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DButtonGroup g = new DButtonGroup();
            JToggleButton[] bs = { new JToggleButton("a"), new JToggleButton("b"), new JToggleButton("c") };
            for (JToggleButton b : bs) g.add(b);
            bs[1].setSelected(true);
            // Deselecting the only selected button must also clear the group's selection, so that
            // no button is selected.
            bs[1].setSelected(false);
            assertNull(g.getSelection());
            for (JToggleButton b : bs) assertFalse(b.isSelected());
        });
    }

    @Test
    public void spinnerStepsWithinItsLimits() throws Exception {
        // Going by the assertions below, the value starts at 5, steps by 5 and stays between 0 and
        // 10.
        DSpinnerNumberModel model = new DSpinnerNumberModel(5, 0, 10, 5);
        DJSpinner s = new DJSpinner(model);
        // The model receives the wheel events itself, as a listener on the spinner.
        s.addMouseWheelListener(model);
        show(s);
        SwingUtilities.invokeAndWait(() -> {
            s.setToolTipText("pas de 5");
            assertEquals("pas de 5", s.getComponentText().getToolTipText());
            // Worked through: -1 steps 5 to 10, two more -1 stay at the maximum 10, +1 goes back
            // to 5, 0 leaves 5, and -2 ends at 10.
            int[] rotations = { -1, -1, -1, 1, 0, -2 };
            int[] expected = { 10, 10, 10, 5, 5, 10 };
            for (int i = 0; i < rotations.length; i++) {
                s.dispatchEvent(new MouseWheelEvent(s, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
                        MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotations[i]));
                assertEquals(expected[i], s.getValue());
            }
            s.setValue(0);
            assertEquals(0, model.getValue());
            // At the minimum 0 there is no previous value, so null is returned.
            assertNull(model.getPreviousValue()); // lower limit
            assertEquals("0", s.getComponentText().getText());
        });

        // a copy steps like its source
        DSpinnerNumberModel copy = (DSpinnerNumberModel) model.clone();
        // The model now holds 0, so a clone and a model made equal to it must both give 0 + 5 = 5
        // as the next value.
        DSpinnerNumberModel equal = new DSpinnerNumberModel();
        equal.setEqualTo(model);
        assertEquals(5, copy.getNextValue());
        assertEquals(5, equal.getNextValue());
    }

    @Test
    public void optionPaneIsAnsweredByClicking() throws Exception {
        // The file exists, so the overwrite question is asked.
        File existing = tmp.newFile("deja.txt");
        AtomicReference<Boolean> answer = new AtomicReference<Boolean>();
        // A null entry closes the window instead of clicking; "Non" and closing both answer false,
        // and only "Oui" answers true.
        String[] clicks = { "Non", null, "Oui" };
        boolean[] expected = { false, false, true };
        for (int i = 0; i < clicks.length; i++) {
            // Reset so that waitFor sees only this round's answer.
            answer.set(null);
            // invokeLater keeps the test thread free to find and answer the modal dialog while the
            // call waits on the EDT.
            SwingUtilities.invokeLater(() -> answer.set(DJOptionPane.fileOverWriteDialog(existing.getPath(), "Ecraser")));
            Dialog d = dialog("Ecraser");
            String click = clicks[i];
            SwingUtilities.invokeAndWait(() -> {
                if (click != null) button(d, click).doClick();
                else d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
            });
            waitFor(() -> answer.get() != null);
            assertEquals(expected[i], answer.get());
        }
        // For a file that does not exist the answer is true; no dialog may appear, since nothing
        // here would close it.
        assertTrue(DJOptionPane.fileOverWriteDialog(new File(tmp.getRoot(), "nouveau.txt").getPath(), null));

        // the wait box closes itself when the work ends, leaving the application's window shown
        show(new JPanel());
        // Dynamic proxy implementing Application: getMainComponent returns the frame shown above
        // and every other method returns null.
        ApplicationServeur.setApplication((Application) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { Application.class }, (p, m, a) -> m.getName().equals("getMainComponent") ? frame : null));
        AtomicInteger done = new AtomicInteger();
        // done reaches 2 only after both the 500 ms work and the startAndDisplayDialog call have
        // finished.
        SwingUtilities.invokeLater(() -> {
            try {
                DJOptionPane.startAndDisplayDialog(() -> {
                    try { Thread.sleep(500); } catch (InterruptedException e) { }
                    done.incrementAndGet();
                }, "calcul", true);
                done.incrementAndGet();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The wait box shows under the title "Message".
        Dialog attente = dialog("Message");
        waitFor(() -> done.get() == 2);
        // Once both counts are in, the wait box must be hidden and the frame still shown.
        assertFalse(attente.isShowing());
        assertTrue(frame.isShowing());
    }

    @Test
    public void fileChooserSelectsAFileOfItsFilter() throws Exception {
        File dir = tmp.getRoot();
        File xml = new File(dir, "mesure.xml");
        assertTrue(xml.createNewFile());
        File sub = tmp.newFolder("sous");
        AtomicReference<String> chosen = new AtomicReference<String>();
        // Queued with invokeLater because the chooser dialog is modal; the result is set once it
        // closes.
        SwingUtilities.invokeLater(() -> chosen.set(DJFileChooser.chooseFileAccessoryShowDirectory(dir.getPath(),
                "xml", "fichiers xml", "Ouvrir mesure", null, null, null, "Prendre", true)));
        Dialog d = dialog("Ouvrir mesure");
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser fc = all(d, JFileChooser.class).get(0);
            javax.swing.filechooser.FileFilter f = fc.getFileFilter();
            // Extension matching ignores case, so AUTRE.XML passes.
            assertTrue(f.accept(new File(dir, "AUTRE.XML")));
            assertFalse(f.accept(new File(dir, "notes.txt")));
            // Folders pass while the accessory check box is unchecked.
            assertTrue(f.accept(sub));
            // the accessory box hides the folders
            all(d, JCheckBox.class).get(0).doClick();
            assertFalse(f.accept(sub));
            all(d, JCheckBox.class).get(0).doClick();
            // Types the file name into the chooser's first text field before approving with
            // "Prendre".
            all(fc, JTextField.class).get(0).setText("mesure.xml");
            button(d, "Prendre").doClick();
        });
        waitFor(() -> chosen.get() != null);
        // The answer is the absolute path of the chosen file.
        assertEquals(xml.getAbsolutePath(), chosen.get());

        DJFileChooser images = new DJFileChooser(dir);
        images.addChoosableFileFilter(new String[] { "png", "JPG" }, "Images");
        // Index 1 skips the filter already at index 0 and takes the one added just above.
        javax.swing.filechooser.FileFilter f = images.getChoosableFileFilters()[1];
        assertTrue(f.accept(new File(dir, "photo.jpg")));
        // Extensions are shown lowercased, so "JPG" becomes ".jpg"; the pattern accepts either
        // order.
        assertTrue(f.getDescription(), f.getDescription().matches("Images \\(\\.(png|jpg), \\.(png|jpg)\\)"));
    }
}
