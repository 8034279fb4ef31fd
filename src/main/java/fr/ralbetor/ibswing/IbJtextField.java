package fr.ralbetor.ibswing;

import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.ibviewer.IbJtextFieldConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.MutableDataItemConsumer;
import fr.ralbetor.infobus.MutableDataItemViewer;
import fr.ralbetor.infobus.consumers.JTextComponentConsumer;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Cette classe hérite de <B>javax.swing.JTextField</B> et s'utlise de la même manière
 * <P><b>Dans la palette Beanbox, cette composant est visible sous le label <i><b></b>Ib JTextField</b></i><br>
 *
 */
public class IbJtextField extends JTextField implements IbDataItemViewer, MutableDataItemViewer, Serializable, FocusListener {

  // Si vrai, selectionner tous a chaque gain du focus par le composant
  private static boolean autoriseSelectionLorsFocus = false;
  
 
 /** Nom du DataItem auquel se connecte le <B>IbJtextField</B> */
 private String dataItemName;	     
 
 /** Consumer connecté au DataItem */
 private MutableDataItemConsumer dataItemConsumer;
 
 /** Définit le ou les type(s) d'objet que le consumer est capable d'accepter sur l'infobus */
 private DataFlavor[] flavors;
 
 
 /** Mode constant transmis au consumer */
 private boolean modeConstant;
 
 /**	Instancie un <B>IbJtextField</B> */
 public IbJtextField() {
  super();
  // The flag is static and read at construction, so it only affects fields created after it has
  // been set.
  if (autoriseSelectionLorsFocus)
  	addFocusListener(this);
 }

 /** Instancie un <B>IbJtextField</B> */
 public IbJtextField(Document doc, String text, int columns) {
  super(doc, text, columns);
  if (autoriseSelectionLorsFocus)
	addFocusListener(this);
 }

 /** Instancie un <B>IbJtextField</B> ayant une largeur (colonne) particulière
  * @param columns définit la larguer du <B>IbJtextField</B></li>*/
 public IbJtextField(int columns) {
  super(columns);
  if (autoriseSelectionLorsFocus)
	addFocusListener(this);
 }

 /** Instancie un <B>IbJtextField</B> ayant une valeur particulière
  * @param text la valeur du <B>IbJtextField</B></li>
  */
 public IbJtextField(String text) {
  super(text);
  if (autoriseSelectionLorsFocus)
	addFocusListener(this);
 }

 /** Instancie un <B>IbJtextField</B> ayant une valeur et une largeur particulière.
  * @param columns définit la larguer du <B>IbJtextField</B></li>*/
 public IbJtextField(String text, int columns) {
  super(text, columns);
  if (autoriseSelectionLorsFocus)
	addFocusListener(this);
 }	    
 
 /** Ce positionne sur le DataItem souhaité. <br>
  * @param s nom du DtaItem
  */
 public void setDataItemName(String s){
  setDataItemName(new String[] {s});
 }
 
 /** 
  * Ce positionne sur le DataItem souhaité.
  * Le tableau à pour taille de tableau de 1
  * @param s nom du DataItem
  */
 public void setDataItemName (String[] s){
  String s0=null;
  if (s!=null) {
   // Only one data item name is supported; null clears the name.
   if (s.length > 1)
    throw new IllegalArgumentException("dataItemName size is > 1");
   s0 = s[0];
  }  
  this.dataItemName = s0;
  // When a consumer already exists it is updated at once; otherwise the value is applied when the
  // consumer is created.
  if (dataItemConsumer != null)	
   dataItemConsumer.setDataItemName(dataItemName);
 }
 
 /** Selon le mode constant, le consumer va boucler ou non sur lui meme.
  * @param b boolean.
  */  
 public void setModeConstant(boolean b) {
  this.modeConstant = b;
 }	    
 
 /** Permet de definir comme le consumer peut accepter un ou plusieurs flavor
  * @param df ensemble de flavor d'objet que l'on souhaite que le consumer puisse traiter
  * @see #setSupportedFlavors(DataFlavor)
  * @see #setSupportedFlavors(String)
  */ 
 public void setSupportedFlavors(DataFlavor[] df) {
  this.flavors = df;
  if (dataItemConsumer != null)	
   dataItemConsumer.setSupportedFlavors(flavors);
 }

 /** Permet de definir comme le consumer peut accepter un flavor
  * @param df le flavor d'objet que l'on souhaite que le consumer puisse traiter
  * @see #setSupportedFlavors(DataFlavor[])
  * @see #setSupportedFlavors(String)
  */ 
 public void setSupportedFlavors(DataFlavor df) {
  setSupportedFlavors (new DataFlavor[] {df});
 }

 /** Permet de definir comme le consumer peut accepter un format d'objet
  * @param s The Mime Type that the consumer is able to accept as input.
  * The mimeType has format xxxx/yyyy, as in the example "text/plain".
  * @exception ClassNotFoundException
  * @see #setSupportedFlavors(DataFlavor)
  * @see #setSupportedFlavors(DataFlavor[])
  */ 
 public void setSupportedFlavors(String s) throws ClassNotFoundException {
  DataFlavor df = new DataFlavor(s);
  setSupportedFlavors(df);
 }
    
 /** Renvoi le DataItem pour lequel se connecte le <i>IbJtextField</i> */
 public String getDataItemName() {
  return this.dataItemName;
 }
 
 /**
  * Crée un IbJtextFieldConsumer pour ce composant.
  * @see #getDataItemConsumers
  */
 public IbDataItemConsumer createIbDataItemConsummer() {
  return new IbJtextFieldConsumer(this);
 }
 
 /** Retourne la liste des consumers utilisé par le <i>IbJtextField</i>
  * @return un array ayant à une position le consumer
  */	
 public DataItemConsumer[] getDataItemConsumers() {
  // The consumer is created lazily and then reused, taking the name, flavours and constant mode
  // current at that moment.
  if (dataItemConsumer == null){
   JTextComponentConsumer jc = new JTextComponentConsumer(this, dataItemName);
   jc.setSupportedFlavors(flavors);
   // Changing the constant mode after creation has no effect on an existing consumer.
   jc.setModeConstant(modeConstant);
   this.dataItemConsumer = jc;
  }
 
  return new DataItemConsumer[] {dataItemConsumer};
 }
 
 void writeObject(ObjectOutputStream oos) throws IOException {
  oos.defaultWriteObject();
 }
 
 void readObject(ObjectInputStream ois) 
   throws ClassNotFoundException, IOException {
  ois.defaultReadObject();
 }

/* (non-Javadoc)
 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
 */
public void focusGained(FocusEvent e) {
	selectAll();
}

/* (non-Javadoc)
 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
 */
public void focusLost(FocusEvent e) {
	
}

/**
 * Applies to every IbJtextField built afterwards; existing instances keep their listener state.
 */
public static void setAutoriseSelectionLorsFocus(boolean val) {
	autoriseSelectionLorsFocus = val;
}

}
