/*
 * Drives the "Dtd2Java create" window from the test thread. For each choice dialog, choose waits
 * for it, checks its title and listed items, selects one item and fires OK on the event thread.
 * The path goes through library, title, text, book, author and ref, then ends library. The final
 * text area of the GeneratingSample frame must hold the matching indented XML.
 */
package fr.ralbetor.xml.dtd2java;

import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** "Dtd2Java create": the window offers, at each step, exactly the children the DTD allows. */
public class GeneratingSampleTest {
    private static final String TEXT = GeneratingSample.S_TEXT;
    private static final String EOC = GeneratingSample.S_EOC;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The dialog handled last, skipped while it may still be showing, so the same one is never
     * answered twice.
     */
    private Dialog last;

    /**
     * Returns the first direct child of that type, or fails the test.
     */
    private static <T extends Component> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits for the next choice dialog, checks its title and items, and picks one. */
    private void choose(String title, java.util.List<String> offered, String pick) throws Exception {
        Dialog d = null;
        // The sleep sits in the loop's update, so the first look is immediate; polling every 20 ms
        // gives up after about 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; d == null; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no dialog " + title);
            }
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w != last && w.isShowing() && ((Dialog) w).getTitle().startsWith("Select")) {
                    d = (Dialog) w;
                }
            }
        }
        last = d;
        assertEquals(title, d.getTitle());
        List list = find(d, List.class);
        assertEquals(offered, Arrays.asList(list.getItems()));
        final Button ok = find(d, Button.class);
        // pick must be among the offered items, since its index there is the one selected.
        list.select(offered.indexOf(pick));
        // invokeAndWait runs the OK click on the event thread and returns only after it has been
        // handled.
        EventQueue.invokeAndWait(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK")));
    }

    @Test
    public void offersWhatTheDtdAllows() throws Exception {
        File dtd = Samples.copy("library_1_0.dtd", tmp.getRoot());
        // The window runs on its own thread so this thread can answer its dialogs. As a daemon, it
        // cannot keep the JVM alive.
        Thread window = new Thread(() -> new GeneratingSample(dtd.getPath()));
        window.setDaemon(true);
        window.start();

        // Every element of the DTD is offered as root, in the order asserted.
        choose("Select root element", Arrays.asList("author", "book", "isbn", "library", "note", "ref", "title"), "library");
        choose("Select next child of library", Arrays.asList("title"), "title");
        // Picking text offers the same choice again. The text is written as "Some text", as the
        // final assertion shows.
        choose("Select next child of title", Arrays.asList(TEXT, EOC), TEXT);
        choose("Select next child of title", Arrays.asList(TEXT, EOC), EOC);
        choose("Select next child of library", Arrays.asList("book", "note", EOC), "book");
        choose("Select next child of book", Arrays.asList("author"), "author");
        choose("Select next child of author", Arrays.asList(TEXT, EOC), EOC);
        // No end-of-content item here, so book cannot end straight after author.
        choose("Select next child of book", Arrays.asList("author", "isbn", "ref"), "ref");
        // ref is EMPTY, and after it book may only end: no dialog for either
        choose("Select next child of library", Arrays.asList("book", "note", EOC), EOC);

        Frame frame = null;
        // Among the showing frames, the last one titled GeneratingSample is kept.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "GeneratingSample".equals(f.getTitle())) {
                frame = f;
            }
        }
        TextArea text = find(frame, TextArea.class);
        // Two-space indentation per level; elements with no content are written self-closed.
        assertEquals("<library>\n  <title>Some text</title>\n  <book>\n    <author/>\n    <ref/>\n  </book>\n</library>",
                text.getText());
        // Disposing the frame lets the window thread end, and the test waits at most 5 seconds for
        // it.
        frame.dispose();
        window.join(5000);
    }
}
