/*
 * Stand-in for IBM's XML4J 1.x API (com.ibm.xml.parser), which no registry serves. Written from
 * this project's calls only (fr.ralbetor.xml.dtd2java): documents are parsed by the JDK's
 * javax.xml.parsers, DTDs by com.wutka:dtdparser.
 */
package com.ibm.xml.parser;


import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.wutka.dtd.DTDAny;
import com.wutka.dtd.DTDAttlist;
import com.wutka.dtd.DTDAttribute;
import com.wutka.dtd.DTDCardinal;
import com.wutka.dtd.DTDChoice;
import com.wutka.dtd.DTDContainer;
import com.wutka.dtd.DTDDecl;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDEmpty;
import com.wutka.dtd.DTDEntity;
import com.wutka.dtd.DTDEnumeration;
import com.wutka.dtd.DTDItem;
import com.wutka.dtd.DTDName;
import com.wutka.dtd.DTDNotationList;
import com.wutka.dtd.DTDPCData;
import com.wutka.dtd.DTDParser;

/**
 * A DTD: its element, attribute and entity declarations in declaration order (the first of two
 * declarations wins, as in XML), its name and external id; as a child of a TXDocument it stands
 * for the DOCTYPE. Parsed by com.wutka:dtdparser.
 */
public class DTD extends TXNode {
    static final String PCDATA = "#PCDATA";
    static final String EOC = " *EOC* ";
    static final String ERROR = " *ERROR* ";

    private String name;
    private ExternalID externalID;
    /** The internal subset as read, printed back in the DOCTYPE. */
    String internalSubset;
    private final Map<String, ElementDecl> elements = new LinkedHashMap<String, ElementDecl>();
    private final Map<String, List<AttDef>> attributes = new LinkedHashMap<String, List<AttDef>>();
    private final Map<String, EntityDecl> entities = new LinkedHashMap<String, EntityDecl>();
    private final Map<String, EntityDecl> parameterEntities = new LinkedHashMap<String, EntityDecl>();

    DTD() {
    }

    /** Parses the declarations read from r; base resolves external parameter entities. */
    static DTD parse(Reader r, final URL base) throws IOException {
        DTDParser p = new DTDParser(r) {
            {
                defaultLocation = base;
            }
        };
        com.wutka.dtd.DTD d = p.parse();
        DTD dtd = new DTD();
        for (Object item : d.items) {
            if (item instanceof DTDElement) {
                dtd.addElement((DTDElement) item);
            } else if (item instanceof DTDAttlist) {
                dtd.addAttlist((DTDAttlist) item);
            } else if (item instanceof DTDEntity) {
                DTDEntity e = (DTDEntity) item;
                // dtdparser marks parameter entities as "parsed"
                Map<String, EntityDecl> m = e.isParsed() ? dtd.parameterEntities : dtd.entities;
                if (!m.containsKey(e.getName())) {
                    m.put(e.getName(), new EntityDecl(e.getExternalID() == null ? e.getValue() : null));
                }
            }
        }
        return dtd;
    }

    private void addElement(DTDElement e) {
        if (elements.containsKey(e.getName())) {
            return;
        }
        DTDItem content = e.getContent();
        int type;
        ContentModel model = null;
        if (content instanceof DTDEmpty) {
            type = ElementDecl.EMPTY;
        } else if (content instanceof DTDAny) {
            type = ElementDecl.ANY;
        } else {
            type = ElementDecl.MODEL;
            model = new ContentModel(toNode(content));
        }
        elements.put(e.getName(), new ElementDecl(e.getName(), type, model));
    }

    private static CMNode toNode(DTDItem item) {
        CMNode n;
        if (item instanceof DTDName) {
            n = new CMLeaf(((DTDName) item).getValue());
        } else if (item instanceof DTDPCData) {
            n = new CMLeaf(PCDATA);
        } else {
            DTDItem[] items = ((DTDContainer) item).getItems();
            int op = item instanceof com.wutka.dtd.DTDSequence ? ',' : '|';
            n = toNode(items[0]);
            for (int i = 1; i < items.length; i++) {
                n = new CM2op(op, n, toNode(items[i]));
            }
        }
        DTDCardinal c = item.getCardinal();
        if (DTDCardinal.OPTIONAL.equals(c)) {
            n = new CM1op('?', n);
        } else if (DTDCardinal.ZEROMANY.equals(c)) {
            n = new CM1op('*', n);
        } else if (DTDCardinal.ONEMANY.equals(c)) {
            n = new CM1op('+', n);
        }
        return n;
    }

    private void addAttlist(DTDAttlist list) {
        List<AttDef> defs = attributes.get(list.getName());
        if (defs == null) {
            defs = new ArrayList<AttDef>();
            attributes.put(list.getName(), defs);
        }
        next:
        for (DTDAttribute a : list.getAttribute()) {
            for (AttDef d : defs) {
                if (d.getName().equals(a.getName())) {
                    continue next;
                }
            }
            Vector<String> values = new Vector<String>();
            int type;
            Object t = a.getType();
            if (t instanceof DTDEnumeration) {
                type = AttDef.NAME_TOKEN_GROUP;
                values.addAll(((DTDEnumeration) t).getItemsVec());
            } else if (t instanceof DTDNotationList) {
                type = AttDef.NOTATION;
                values.addAll(((DTDNotationList) t).getItemsVec());
            } else {
                String s = String.valueOf(t);
                String[] names = {"CDATA", "ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES", "NMTOKEN", "NMTOKENS"};
                type = AttDef.CDATA;
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(s)) {
                        type = i + 1;
                    }
                }
            }
            DTDDecl decl = a.getDecl();
            int defType = DTDDecl.FIXED.equals(decl) ? AttDef.FIXED
                    : DTDDecl.REQUIRED.equals(decl) ? AttDef.REQUIRED
                    : DTDDecl.IMPLIED.equals(decl) ? AttDef.IMPLIED : AttDef.DEFAULT;
            defs.add(new AttDef(a.getName(), type, defType, a.getDefaultValue(), values));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExternalID getExternalID() {
        return externalID;
    }

    public void setExternalID(ExternalID externalID) {
        this.externalID = externalID;
    }

    /** The ElementDecl of every declared element, in declaration order. */
    public Enumeration getElementDeclarations() {
        return Collections.enumeration(new ArrayList<ElementDecl>(elements.values()));
    }

    /** The AttDef of the element's attributes, in declaration order (empty when none). */
    public Enumeration getAttributeDeclarations(String elementName) {
        List<AttDef> defs = attributes.get(elementName);
        return Collections.enumeration(defs == null ? new ArrayList<AttDef>() : new ArrayList<AttDef>(defs));
    }

    /** The content model of an element with element or mixed content, else null. */
    public ContentModel getContentModel(String elementName) {
        ElementDecl e = elements.get(elementName);
        return e == null ? null : e.model;
    }

    /** -1 undeclared, 1 EMPTY, 2 ANY, 4 element or mixed content. */
    public int getContentType(String elementName) {
        ElementDecl e = elements.get(elementName);
        return e == null ? -1 : e.getContentType();
    }

    /** The general (parameter when the flag is set) entity of that name, or null. */
    public EntityDecl getEntityDecl(String entityName, boolean parameter) {
        return (parameter ? parameterEntities : entities).get(entityName);
    }

    /**
     * A table of entries for every declared element, "#PCDATA", end of content and error, to be
     * filled by getAppendableElements.
     */
    public Hashtable prepareTable(String rootName) {
        Hashtable table = new Hashtable();
        for (String n : elements.keySet()) {
            table.put(n, new InsertableElement(n));
        }
        if (rootName != null && !table.containsKey(rootName)) {
            table.put(rootName, new InsertableElement(rootName));
        }
        table.put(PCDATA, new InsertableElement(PCDATA));
        table.put(EOC, new InsertableElement(EOC));
        table.put(ERROR, new InsertableElement(ERROR));
        return table;
    }

    /**
     * Resets every entry of the table, then marks what may be appended to the parent's present
     * children: the names that may follow, " *EOC* " when its content may end there, or only
     * " *ERROR* " when the children already break its content model (or it is not declared).
     */
    public void getAppendableElements(Element parent, Hashtable table) {
        for (Object o : table.values()) {
            ((InsertableElement) o).status = false;
        }
        ElementDecl decl = elements.get(parent.getNodeName());
        List<String> kids = childNames(parent, decl);
        Set<String> next = new LinkedHashSet<String>();
        boolean end;
        if (decl == null) {
            mark(table, ERROR);
            return;
        } else if (decl.getContentType() == ElementDecl.EMPTY) {
            end = kids.isEmpty();
        } else if (decl.getContentType() == ElementDecl.ANY) {
            next.addAll(elements.keySet());
            next.add(PCDATA);
            end = true;
        } else {
            if (decl.automaton == null) {
                decl.automaton = new ContentAutomaton(decl.model.getContentModelNode());
            }
            BitSet states = decl.automaton.run(kids);
            decl.automaton.nextNames(states, next);
            end = decl.automaton.canEnd(states);
        }
        if (next.isEmpty() && !end) {
            mark(table, ERROR);
            return;
        }
        for (String n : next) {
            mark(table, n);
        }
        if (end) {
            mark(table, EOC);
        }
    }

    private static void mark(Hashtable table, String n) {
        InsertableElement ie = (InsertableElement) table.get(n);
        if (ie == null) {
            ie = new InsertableElement(n);
            table.put(n, ie);
        }
        ie.status = true;
    }

    /**
     * The parent's children as content model names: tag names, and "#PCDATA" for a run of text
     * (white space only counts where the model takes text).
     */
    private List<String> childNames(Element parent, ElementDecl decl) {
        boolean takesText = decl != null && (decl.getContentType() == ElementDecl.ANY
                || (decl.model != null && contentNames(decl.model.getContentModelNode()).contains(PCDATA)));
        List<Node> nodes = new ArrayList<Node>();
        if (parent instanceof TXNode) {
            nodes.addAll(((TXNode) parent).children);
        } else {
            NodeList nl = parent.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                nodes.add(nl.item(i));
            }
        }
        List<String> names = new ArrayList<String>();
        for (Node n : nodes) {
            short t = n.getNodeType();
            if (t == Node.ELEMENT_NODE) {
                names.add(n.getNodeName());
            } else if (t == Node.TEXT_NODE || t == Node.CDATA_SECTION_NODE) {
                if (!takesText && n.getNodeValue().trim().length() == 0) {
                    continue;
                }
                if (names.isEmpty() || !PCDATA.equals(names.get(names.size() - 1))) {
                    names.add(PCDATA);
                }
            }
        }
        return names;
    }

    private static Set<String> contentNames(CMNode n) {
        Set<String> names = new LinkedHashSet<String>();
        collect(n, names);
        return names;
    }

    private static void collect(CMNode n, Set<String> names) {
        if (n instanceof CMLeaf) {
            names.add(((CMLeaf) n).getName());
        } else if (n instanceof CM1op) {
            collect(((CM1op) n).getNode(), names);
        } else {
            collect(((CM2op) n).getLeft(), names);
            collect(((CM2op) n).getRight(), names);
        }
    }

    /** The names in the element's content model, in the order written, or null without one. */
    public Vector makeContentElementList(String elementName) {
        ContentModel m = getContentModel(elementName);
        return m == null ? null : new Vector<String>(contentNames(m.getContentModelNode()));
    }

    public String getNodeName() {
        return name;
    }

    public short getNodeType() {
        return DOCUMENT_TYPE_NODE;
    }

    void acceptPre(Visitor v) throws Exception {
        v.visitDTDPre(this);
    }

    void acceptPost(Visitor v) throws Exception {
        v.visitDTDPost(this);
    }
}
