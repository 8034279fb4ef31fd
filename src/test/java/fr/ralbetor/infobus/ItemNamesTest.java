/*
 * Checks how DInfoBusBeanSupport turns a path and an item name into a full infobus name. It also
 * checks how macros are expanded from a stack of definition maps that is pushed and popped around
 * the calls, with ARRAY_INDEX taken from a separate index. The last test checks the static
 * IbDataItem.buildFullItemName, which takes its macros from a Hashtable passed in.
 */
package fr.ralbetor.infobus;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Hashtable;

import org.junit.Test;

import fr.ralbetor.ibviewer.IbDataItem;

/** Item names: paths, macros ($NAME, $(NAME), ARRAY_INDEX), nested macro levels. */
public class ItemNamesTest {

    /**
     * Builds a raw map from alternating key and value arguments; with an odd count, kv[i + 1]
     * reads past the end and throws ArrayIndexOutOfBoundsException.
     */
    private static HashMap map(String... kv) {
        HashMap m = new HashMap();
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void fullNamesResolveAgainstBusAndPath() {
        DInfoBusBeanSupport s = new DInfoBusBeanSupport("Bus");
        // A relative name is appended to the path under the bus given to the constructor. A
        // leading slash drops the path, and a null path acts like the bus root. A path already in
        // infobus: form brings its own bus, and a name already in infobus: form is returned as is.
        assertEquals("infobus:/Bus/a/b", s.buildFullItemName("a", "b"));
        assertEquals("infobus:/Bus/b", s.buildFullItemName("a", "/b"));
        assertEquals("infobus:/Bus/b", s.buildFullItemName(null, "b"));
        assertEquals("infobus:/Autre/x/b", s.buildFullItemName("infobus:/Autre/x", "b"));
        assertEquals("infobus:/Autre/b", s.buildFullItemName("infobus:/Autre/x", "/b"));
        assertEquals("infobus:/Z/q", s.buildFullItemName("a", "infobus:/Z/q"));
    }

    @Test
    public void macrosExpandWithNestingAndArrayIndex() {
        DInfoBusBeanSupport s = new DInfoBusBeanSupport("Bus");
        // With no definitions pushed, a macro is left as written, dollar included.
        assertEquals("$A/x", s.expandMacros("$A/x"));
        s.pushMacrosDefs(map("A", "un", "B", "deux"));
        assertEquals("un/x", s.expandMacros("$A/x"));
        assertEquals("undeux/x", s.expandMacros("$A$B/x"));
        assertEquals("pre-deux-post", s.expandMacros("pre-$(B)-post"));
        // Once a level exists, an undefined macro is replaced by its bare name, and a doubled
        // dollar yields one literal dollar.
        assertEquals("inconnu/x", s.expandMacros("$inconnu/x"));
        assertEquals("a$b", s.expandMacros("a$$b"));
        // An unclosed parenthesis is kept as written; ARRAY_INDEX with no index set falls back to
        // its name like any unknown macro.
        assertEquals("$(A", s.expandMacros("$(A"));
        assertEquals("ARRAY_INDEX", s.expandMacros("$ARRAY_INDEX"));
        // setMacroIndex returns the previous index, here -1 since none was set before.
        int avant = s.setMacroIndex(3);
        assertEquals(-1, avant);
        assertEquals("e3/x", s.expandMacros("e$(ARRAY_INDEX)/x"));

        // The inner level wins for A, and its ARRAY_INDEX entry wins over the index set earlier,
        // while B is still found in the outer level; popping the inner level brings back un and 3.
        s.pushMacrosDefs(map("A", "inner", "ARRAY_INDEX", "k"));
        assertEquals("inner/deux/k", s.expandMacros("$A/$B/$ARRAY_INDEX"));
        s.popMacrosDefs();
        assertEquals("un/3", s.expandMacros("$A/$ARRAY_INDEX"));
        s.popMacrosDefs();
        // Popping the last level leaves no definitions at all.
        assertNull(s.getMacrosDefs());

        s.pushMacrosDefs(map("M", "m"));
        // Macros are expanded before the name is joined to the path, so an unknown one leaves its
        // bare name in the result.
        assertEquals("infobus:/Bus/p/m/x", s.buildFullItemName("p", "$M/x"));
        assertEquals("infobus:/Bus/p/inconnu/x", s.buildFullItemName("p", "$inconnu/x"));
    }

    @Test
    public void macroGivingAFullBusNameIsAbsolute() {
        DInfoBusBeanSupport s = new DInfoBusBeanSupport("Bus");
        s.pushMacrosDefs(map("RACINE", "infobus:/Autre/r"));
        // The expansion is itself a full infobus name, so it supplies both the bus and the path.
        assertEquals("infobus:/Autre/r/x", s.buildFullItemName("p", "$RACINE/x"));
    }

    @Test
    public void oldApiNamesExpandMacrosEndedBySlash() {
        Hashtable m = new Hashtable();
        m.put("machine", "mc");
        // A defined macro at the start gives a name placed under the bus root with p dropped; an
        // undefined one keeps p, and its name follows a doubled slash.
        assertEquals("infobus:/B/mc/Traffic0", IbDataItem.buildFullItemName("infobus:/B/p", "$machine/Traffic0", m));
        assertEquals("infobus:/B/p/x", IbDataItem.buildFullItemName("infobus:/B/p", "x", m));
        assertEquals("infobus:/B/x", IbDataItem.buildFullItemName("infobus:/B/p", "/x", m));
        assertEquals("infobus:/B/p//zz/x", IbDataItem.buildFullItemName("infobus:/B/p", "$zz/x", m));
    }
}
