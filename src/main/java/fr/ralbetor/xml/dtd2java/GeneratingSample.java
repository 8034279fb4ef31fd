package fr.ralbetor.xml.dtd2java;

import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.ElementDecl;
import com.ibm.xml.parser.FormatPrintVisitor;
import com.ibm.xml.parser.InsertableElement;
import com.ibm.xml.parser.NonRecursivePreorderTreeTraversal;
import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.Stderr;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import fr.ralbetor.java.util.DresourceBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * utilitaire d'engendrement d'un fichier XML à partir d'un DTD
 */
class GeneratingSample extends WindowAdapter implements Runnable {
	/** ressouce bundle associé à la classe */
	static DresourceBundle res = DresourceBundle.getBundle(GeneratingSample.class);

	/** l'informatiob 'fin du contenu' */
	final static String S_EOC = "******* End of content *******";

	/** l'information 'n'importe quel texte' */
	final static String S_TEXT = "**** any text ****";
	/** le dtd */
	DTD m_dtd;
	/** table des éléments insérables */
	Hashtable m_hash;
	/** la fenêtre principale */
	Frame m_frame;
	/** les noms de tous les éléments déclarés */
	Vector m_allel;
	/** zone d'affichage du document engendré */
	TextArea m_text;
	/** l'élément racine du document engendré */
	TXElement m_root;

	/** contruit un nouvel engendreur de fichier xml à partir du nom du fichier DTD.
	  * @param fname le nom du fichier contenant le dtd
	  */
	public GeneratingSample(String fname) {
		// Blocks the calling thread until the window is closed. Any exception, including a failed
		// DTD read, is only printed and leaves the instance half-initialised.
		try {
			Parser pc = new Parser(fname);
			m_dtd = pc.readDTDStream(pc.getInputStream(fname, null, Stderr.file2URL(fname).toString()));
			if (m_dtd == null) {
				System.err.println(res.getString("noDTD"));
				return;
			}
			// Keeps the declaration order of the DTD. The first declared element is the one given
			// to prepareTable.
			m_allel = new Vector();
			Enumeration en = m_dtd.getElementDeclarations();
			while (en.hasMoreElements()) {
				ElementDecl ed = (ElementDecl) en.nextElement();
				m_allel.addElement(ed.getName());
			}
			// Throws if the DTD declares no element, because elementAt(0) is then out of range.
			// The exception ends up in the catch below.
			m_hash = m_dtd.prepareTable((String) m_allel.elementAt(0));
			en = m_allel.elements();
			// Adds one InsertableElement per declared name to the table returned by prepareTable.
			// makeAvailables reads the status flags of these entries.
			while (en.hasMoreElements()) {
				String n = (String) en.nextElement();
				m_hash.put(n, new InsertableElement(n));
			}
			m_frame = new Frame(res.getString("GeneratingSample"));
			m_frame.addWindowListener(this);
			m_frame.add(m_text = new TextArea(), BorderLayout.CENTER);
			m_frame.pack();
			centerComponentInScreen(m_frame, 384, 512);
			m_frame.show();
			// Polls every 100 ms so the constructor returns only once the frame has stopped
			// showing. The real work runs on the thread started in windowOpened.
			while (m_frame.isShowing())
				Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * centre un composant à partir des dimensions souhaitées
	 * @param c le composant
	 * @param w la largeur souhaitée du composant
	 * @param h la hauteur souhaitée du composant
	 * @param d les dimensions de l'écran
	 */
	public static void centerComponent(Component c, int w, int h, Dimension d) {
		c.setSize(w, h);
		// Integer halving of the leftover space. For example, a 1024x768 screen with a 384x512
		// window gives the location (320,128). If the component is larger than the screen, the
		// coordinates go negative.
		c.setLocation((d.width - w) / 2, (d.height - h) / 2);
	}

	/**
	 * centre un composant à partir des dimensions souhaitées de ce composant sur l'écran
	 * @param c le composant
	 * @param w la largeur souhaitée du composant
	 * @param h la hauteur souhaitée du composant
	 */
	public static void centerComponentInScreen(Component c, int w, int h) {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		centerComponent(c, w, h, d);
	}

	/** appelé lors de l'ouverture de la fenêtre */
	public void windowOpened(WindowEvent e) {
		(new Thread(this)).start();
	}

	/** appelé lors de la fermeture de la fenêtre */
	public void windowClosing(WindowEvent e) {
		m_frame.dispose();
		// Ends the whole JVM, including the construction thread and the sleeping constructor.
		System.exit(0);
	}

	/**
	 * affiche le résultat écrit dans un TextArea
	 */
	void out() {
		try {
			StringWriter sw = new StringWriter();
			(new NonRecursivePreorderTreeTraversal(new FormatPrintVisitor(sw))).traverse(m_root);
			sw.close();
			m_text.setText(sw.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** lancement du traitement */
	public void run() {
		m_text.setText("Select root element name from the list on the dialog.");
		// sortStringVector sorts m_allel in place, so the element list stays alphabetical
		// afterwards.
		String rootname = choice(m_frame, "Select root element", sortStringVector(m_allel));
		m_root = new TXElement(rootname);
		out();
		construct(m_root);
		System.err.println(res.getString("Complete"));
	}

	/** construction interactive du contenu d'un élément */
	void construct(TXElement parent) {
		// Only content type 4 (element content) is built interactively. Types -1, 1 and 2 are
		// reported and leave the element empty.
		switch (m_dtd.getContentType(parent.getNodeName())) {
			case -1 :
				System.err.println(res.getString("ThisElement") + parent.getNodeName() + res.getString("isNotDeclared"));
				break;
			case 1 :
				System.err.println(res.getString("ThisElement") + parent.getNodeName() + res.getString("isDeclaredAsEMPTY"));
				break;
			case 2 :
				System.err.println(res.getString("ThisElement") + parent.getNodeName() + res.getString("isDeclaredAsANY"));
				break;
			case 4 :
				// Asks for one child at a time and descends depth-first into each new element
				// before offering the parent's next child. It stops when nothing can be appended,
				// when the end of content is the only choice, or when the user picks it.
				for (;;) {
					Vector vec = makeAvailables(m_dtd, parent, m_hash);
					if (vec.size() == 0)
						return;
					if (1 == vec.size() && S_EOC.equals(vec.elementAt(0)))
						return;
					// Orders the offered names by the content model of the parent. Names outside
					// that model come after, in the order they had.
					vec = sortNames(m_dtd.makeContentElementList(parent.getNodeName()), vec);
					String chi = choice(m_frame, "Select next child of " + parent.getNodeName(), vec);
					// choice displays #PCDATA as S_TEXT, so both spellings are accepted as a text
					// node.
					if (chi.equals("#PCDATA") || chi.equals(S_TEXT)) {
						parent.appendChild(new TXText("Some text"));
						out();
						continue;
					}
					if (chi.equals(S_EOC))
						return;
					TXElement child = new TXElement(chi);
					parent.appendChild(child);
					out();
					construct(child);
				}
			// Case 4 never falls through here because its loop only exits through return.
			default :
				System.err.println(res.getString("InternalError"));
		}
	}

	/** créé la liste des éléments pouvant être ajoutés au contenu d'un élément */
	static Vector makeAvailables(DTD dtd, TXElement el, Hashtable hash) {
		Vector v = new Vector();
		dtd.getAppendableElements(el, hash);
		// The " *ERROR* " entry must exist in the table, otherwise the cast yields null and the
		// status read throws. Its status marks an invalid current structure, and in that case an
		// empty vector is returned.
		if (!((InsertableElement) hash.get(" *ERROR* ")).status) {
			Enumeration en = hash.elements();
			while (en.hasMoreElements()) {
				InsertableElement ie = (InsertableElement) en.nextElement();
				if (ie.name.equals(" *ERROR* "))
					continue;
				if (ie.status)
					if (ie.name.equals(" *EOC* "))
						v.addElement(S_EOC);
					else
						v.addElement(ie.name);
			}
		} else
			System.err.println(res.getString("ElementHasWrongStructure"));
		return v;
	}

	/** propose une liste de choix à l'utilisateur */
	static String choice(Frame parent, String tit, Vector v) {
		// Modal dialog, so show blocks until OK hides it. The OK button refuses to close the
		// dialog without a selection.
		final Dialog f = new Dialog(parent, tit, true);
		final List list = new List();
		Enumeration en = v.elements();
		while (en.hasMoreElements()) {
			String el = (String) en.nextElement();
			list.add(el.equals("#PCDATA") ? S_TEXT : el);
		}
		Button btok = new Button(res.getString("OK"));
		f.add(list, BorderLayout.CENTER);
		f.add(btok, BorderLayout.SOUTH);
		btok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (list.getSelectedItem() != null)
					f.setVisible(false);
				else
					System.err.println(res.getString("Select1item"));
			}
		});
		f.pack();
		centerComponentInScreen(f, 256, 384);
		f.show();
		// Can be null if the dialog is closed by the window manager instead of by OK. construct
		// would then throw on chi.equals.
		String selected = list.getSelectedItem();
		f.dispose();
		System.err.println(res.getString("SELECTED") + selected);
		return selected;
	}


	/** rangement dans l'ordre */
	private static void fall(String[] pd, int n, int i) {
		// Sift-down for a max-heap stored in pd[0..n-1]. The children of i are at 2i+1 and 2i+2.
		// For example, the children of i=1 are at 3 and 4.
		int j = 2 * i + 1;
		if (j < n) {
			if (j + 1 < n)
				if (pd[j].compareTo(pd[j + 1]) < 0)
					j = 2 * i + 2;
			if (pd[i].compareTo(pd[j]) < 0) {
				String t = pd[i];
				pd[i] = pd[j];
				pd[j] = t;
				fall(pd, n, j);
			}
		}
	}

	/** ordonnancement du tableau */
	static void heapSort(String[] pd) {
		// Heapify from pd.length/2 down to 0. For length 0 the single call with m=0 does nothing,
		// because j=1 is not less than n.
		for (int m = pd.length / 2; m >= 0; m--)
			fall(pd, pd.length, m);
		// Moves the current maximum to the end and re-heaps the shorter prefix, giving ascending
		// String.compareTo order, which is case-sensitive.
		for (int m = pd.length - 1; m > 0; m--) {
			String t = pd[0];
			pd[0] = pd[m];
			pd[m] = t;
			fall(pd, m, 0);
		}
	}

	/** ordonnance le vecteur */
	static Vector sortStringVector(Vector v) {
		String[] as = new String[v.size()];
		v.copyInto(as);
		heapSort(as);
		// Rewrites the same Vector that was passed in and returns it, so callers see their own
		// vector reordered.
		v.removeAllElements();
		v.ensureCapacity(as.length);
		for (int i = 0; i < as.length; i++)
			v.addElement(as[i]);
		return v;
	}

	/**
	  * sorts a Vector containing node names following the order of the
	  * given base vector; names not in base are appended afterwards.
	  * base may be null. In that case, v is sorted alphabetically.
	  */
	static Vector sortNames(Vector base, Vector v) {
		if (base == null)
			return sortStringVector(v);
		Vector ret = new Vector();
		for (int i = 0; i < base.size(); i++) {
			String n = (String) base.elementAt(i);
			// Only the first occurrence is matched. A duplicate name in v stays behind and is
			// appended in the tail loop.
			int ind = v.indexOf(n);
			if (ind >= 0) {
				ret.addElement(n);
				// Removes the matched name from the caller's vector v.
				v.removeElementAt(ind);
			}
		}
		for (int i = 0; i < v.size(); i++) {
			ret.addElement(v.elementAt(i));
		}
		return ret;
	}
}
