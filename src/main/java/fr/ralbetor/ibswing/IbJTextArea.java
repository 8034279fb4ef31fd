package fr.ralbetor.ibswing;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.ibviewer.IbJTextAreaConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.infobus.consumers.JTextComponentConsumer;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * Description of a JTextArea auto-selected when focus gained.
 * If the value of the component change, publish the value for dataitem named <code>dataItemName</code>
 */
public class IbJTextArea extends JTextArea implements IbDataItemViewer, DataItemViewer,java.io.Serializable,FocusListener {
	/**
	 * Static, so the setting applies to every instance but is read only in the constructors.
	 * Changing it later does not affect text areas that already exist.
	 */
	private static boolean autoriseSelectionLorsFocus = false;
	private String dataItemName;
	private DataItemConsumer dataItemConsumer;

	public IbJTextArea() {
		super();
		// With the flag on, the area listens to its own focus so focusGained can select all its
		// text.
		if(autoriseSelectionLorsFocus)this.addFocusListener(this);
	}

	public IbJTextArea(int rows, int columns) {
		super(rows, columns);
		if(autoriseSelectionLorsFocus)this.addFocusListener(this);
	}

	public IbJTextArea(String text) {
		super(text);
		if(autoriseSelectionLorsFocus)this.addFocusListener(this);
	}

	public IbJTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		if(autoriseSelectionLorsFocus)this.addFocusListener(this);
	}

	public IbJTextArea(Document doc) {
		super(doc);
		if(autoriseSelectionLorsFocus)this.addFocusListener(this);
	}

	public IbJTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		if(autoriseSelectionLorsFocus)this.addFocusListener(this);
	}


	public void setDataItemName( String s ) {
		dataItemName = s;
	}

	public String getDataItemName() {
		return dataItemName;
	}

	public IbDataItemConsumer createIbDataItemConsummer(){
		return new IbJTextAreaConsumer(this);
	}

	/**
	 * The consumer is built once with the current name. A later setDataItemName does not reach it.
	 */
	public DataItemConsumer[] getDataItemConsumers(){
		if(dataItemConsumer == null)
			dataItemConsumer = new JTextComponentConsumer(this, dataItemName);
		return new DataItemConsumer[] {dataItemConsumer};
	}

	/**
	 * Accepts null or one name only. An empty array throws on s[0], and more than one name is
	 * rejected.
	 */
	public void setDataItemName( String[] s ) {
		String s0 = null;
		if (s != null) {
			if (s.length > 1) {
				throw new IllegalArgumentException("dataItemName size is > 1");
			}
			else s0 = s[0];
		}
		setDataItemName(s0);
	}

	void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
	}

	/* (non Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// Selecting all means the next keystroke replaces the whole content.
		this.selectAll();
	}

	/* (non Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
	}
/**
 * Permet d'autoriser la selection de tous le texte lorsque l'on click dans le textField
 * @param val <code>true</code> on autorise la selection si le textFied a focus.
 * <code>false</code>on bloque la selection.
 * Par defaut <code>false</code>
 */
public static void setAutoriseSelectionLorsFocus(boolean val) {
	// Affects only text areas constructed after this call.
	autoriseSelectionLorsFocus = val;
}
}
