package fr.ralbetor.javax.units.unitsmanagerimpl;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.etat.DataChangedListener;
import fr.ralbetor.application.etat.DataChangedSupport;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.converter.UnitsConverter;
import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.text.Format;

import javax.swing.tree.DefaultMutableTreeNode;

import ucar.units.BaseQuantity;
import ucar.units.BaseUnit;
import ucar.units.NameException;
import ucar.units.UnitExistsException;
import ucar.units.UnitImpl;
import ucar.units.UnitName;

/**
 * Classe de base des unités, dérivée de ucar.units.BaseUnit et
 * implémentant DUnit, avec un symbole et un java.text.Format.
 * 
 * Permet de gérer la classe comme JavaBean et la rendre "Tree Element"
 * 
 */
public abstract class DBaseUnit extends BaseUnit implements DUnit,
		fr.ralbetor.java.lang.DCloneable, DataChangedSupport, DPropertyChangeSupport,
		TreeNodeElement, XmlEventListener {

	/** id version of this class */
	public static final String DTD2JAVA_VERSION = "1.0";

	/**
	 * Mesure de référence BaseQuantity de l'unité
	 */
	private BaseQuantity baseQuantity;

	/** Symbole de l'unité (m, m2, m3 ...) ou UTF code converted to String */
	private String symbol;

	/** format de la valeur */
	private Format format;

	/** nom de l'instance */
	private String name;

	/**
	 * liste des conversions possible depuis cette instance
	 */
	private transient UnitsConverter[] unitsConverters;

	// TreeNode related
	private static int occNum = 0;

	private transient int idNum;

	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(
			this);

	protected transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(
			this);

	protected transient DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(
			this, false);

	protected transient boolean dataChanged;

	static Class dbaseUnitClass;

	static Class dcloneableClass;

	
	public DBaseUnit() throws NameException {
		// ucar.units 4.5.5 has no BaseUnit() : a named unit is built, then left unnamed
		super(UnitName.newUnitName("?", null, "?"), null);
		_setUnitName(null);
		// occNum is static and incremented without synchronization, so ids are unique only if
		// units are created from one thread.
		idNum = ++occNum;
		Object listenerObj = new DataChangedListener();
		// The instanceof tests let the constructor register the DataChangedListener for whichever
		// listener kinds it implements.
		if (listenerObj instanceof VetoableChangeListener) {
			addVetoableChangeListener((VetoableChangeListener) listenerObj);
		}
		if (listenerObj instanceof PropertyChangeListener) {
			addPropertyChangeListener((PropertyChangeListener) listenerObj);
		}
	}

	/***************************************
	 ************ METHODES GET & SET ********
	 **************************************/

	/**
	 * @param newBaseQuantity
	 *            nouvelle valeur de la propriété BaseQuantity
	 * @exception PropertyVetoException
	 *                Si un listener refuse la modif
	 */
	public void setBaseQuantity(BaseQuantity newBaseQuantity)
			throws PropertyVetoException {
		BaseQuantity oldbaseQuantity = baseQuantity;
		// Vetoes are asked before the field changes, so a PropertyVetoException leaves the old
		// value in place and fires no property change.
		vetoableChangeListeners.fireVetoableChange("baseQuantity",
				oldbaseQuantity, newBaseQuantity);
		baseQuantity = newBaseQuantity;
		try {
			_setBaseQuantity(newBaseQuantity);
		} catch (UnitExistsException e) {
			throw new AppliRuntimeException(e);
		}
		doFirePropertyChange("baseQuantity", oldbaseQuantity, newBaseQuantity);
	}

	/**
	 * @param newSymbol
	 *            nouvelle valeur de la propriété Symbol
	 * @exception PropertyVetoException
	 *                Si un listener refuse la modif
	 */
	public void setSymbol(String newSymbol) throws PropertyVetoException {
		String oldsymbol = symbol;
		vetoableChangeListeners.fireVetoableChange("symbol", oldsymbol,
				newSymbol);
		symbol = newSymbol;
		setUnitName();
		doFirePropertyChange("symbol", oldsymbol, newSymbol);
	}

	/**
	 * @param newFormat
	 *            nouvelle valeur de la propriété Format
	 * @exception PropertyVetoException
	 *                Si un listener refuse la modif
	 */
	public void setFormat(Format newFormat) throws PropertyVetoException {
		Format oldformat = format;
		vetoableChangeListeners.fireVetoableChange("format", oldformat,
				newFormat);
		format = newFormat;
		doFirePropertyChange("format", oldformat, newFormat);
	}

	/**
	 * @return retourne la valeur de la propriété Format
	 */
	public Format getFormat() {
		return format;
	}

	/**
	 * @param newName
	 *            nouvelle valeur de la propriété Name
	 * @exception PropertyVetoException
	 *                Si un listener refuse la modif
	 */
	public void setName(String newName) throws PropertyVetoException {
		String oldname = name;
		vetoableChangeListeners.fireVetoableChange("name", oldname, newName);
		name = newName;
		setUnitName();
		doFirePropertyChange("name", oldname, newName);
	}

	/**
	 * getName, getSymbol and getBaseQuantity are final in ucar.units 4.5.5 and read the unit's
	 * UnitName and base quantity: they are set here from the bean properties. Without a name the
	 * name is the symbol (toString, getID).
	 */
	private void setUnitName() {
		try {
			_setUnitName(name == null && symbol == null ? null
					: UnitName.newUnitName(name != null ? name : symbol, null, symbol));
		} catch (NameException e) {
			throw new AppliRuntimeException(e);
		}
	}

	/** Remplace le UnitName de ucar (champ final dans ucar.units 4.5.5). */
	protected void _setUnitName(UnitName id) {
		setUcarField(UnitImpl.class, "id", id);
	}

	/** Remplace la BaseQuantity de ucar (champ final dans ucar.units 4.5.5). */
	protected void _setBaseQuantity(BaseQuantity q) throws UnitExistsException {
		setUcarField(BaseUnit.class, "baseQuantity", q);
	}

	private void setUcarField(Class owner, String field, Object value) {
		try {
			java.lang.reflect.Field f = owner.getDeclaredField(field);
			f.setAccessible(true);
			f.set(this, value);
		} catch (ReflectiveOperationException e) {
			throw new AppliRuntimeException(e);
		}
	}

	/**
	 * @param newConverters
	 *            nouvelle valeur de la propriété UnitsConverters
	 */
	public void setUnitsConverters(UnitsConverter[] newConverters) {
		// No veto is offered for converters, unlike the other properties.
		UnitsConverter[] oldunitsConverters = unitsConverters;
		unitsConverters = newConverters;
		doFirePropertyChange("unitsConverters", oldunitsConverters,
				newConverters);
	}

	/**
	 * @return retourne la valeur de la propriété UnitsConverters
	 */
	public UnitsConverter[] getUnitsConverters() {
		return unitsConverters;
	}

	/**----------------------------------------------------------------
	 * fixe sur la valeur UnitsConverters[index] le converter UnitsConverter
	 ------------------------------------------------------------*/
	public void setUnitsConvertersAt(UnitsConverter converter, int index) {
		// Fires an event with the single old and new converter rather than the arrays; throws
		// NullPointerException when no converters are set.
		UnitsConverter oldunitsConverters = unitsConverters[index];
		unitsConverters[index] = converter;
		doFirePropertyChange("unitsConverters", oldunitsConverters,
				converter);
	}

	/**
	 * Ajoute à la liste des convertisseurs déjà enregistrés, un nouveau
	 * {@link UnitsConverter};
	 * 
	 * @param converter
	 *            le convertisseur à ajouter
	 */
	public void addUnitsConverters(UnitsConverter converter) {
		UnitsConverter[] ftab = { converter };
		addUnitsConverters(ftab);
	}

	/**
	 * retourne la longeur du tableau UnitsConverters
	 * 
	 * @return 0 si null
	 */
	public int getUnitsConvertersLength() {
		int ln = 0;
		if (unitsConverters != null) {
			ln = unitsConverters.length;
		}
		return ln;
	}

	/**------------------------------------------------------------------
	 * Ajoute à la liste des convertisseurs déjà enregistrés, un (des) nouveau(x)
	 * {@link UnitsConverter}
	 * 
	 * @param converters
	 *            les convertisseurs à ajouter
	 --------------------------------------------------------------------*/
	public void addUnitsConverters(UnitsConverter[] converters) {
		UnitsConverter[] oldunitsConverters = unitsConverters;
		UnitsConverter[] newunitsConverters = (UnitsConverter[]) null;
		int indxdeb = 0;
		if (oldunitsConverters != null) {
			indxdeb = oldunitsConverters.length;
			// Builds a new array rather than growing the old one, so the old reference passed to
			// listeners keeps its content; e.g. 2 existing plus 1 added gives length 3, new one at
			// index 2.
			newunitsConverters = new UnitsConverter[indxdeb
					+ converters.length];
			System.arraycopy(oldunitsConverters, 0, newunitsConverters, 0,
					indxdeb);
		} else {
			newunitsConverters = new UnitsConverter[converters.length];
		}
		System.arraycopy(converters, 0, newunitsConverters, indxdeb,
				converters.length);
		setUnitsConverters(newunitsConverters);
	}

	/**
	 * @param index
	 *            à fixer
	 * @return UnitsConverter[index]
	 */
	public UnitsConverter getUnitsConverters(int index) {
		return unitsConverters[index];
	}

	/**
	 * supprimme un element de UnitsConverter par son indice
	 * 
	 * @param index
	 *            d'indice UnitsConverter
	 * @throws AppliError
	 *             si n'existe pas
	 */
	public void removeUnitsConverters(int index) throws AppliError {
		UnitsConverter[] oldunitsConverters = unitsConverters;
		UnitsConverter[] newunitsConverters = (UnitsConverter[]) null;
		if (oldunitsConverters != null) {
			// Negative indexes are not checked here and surface as ArrayIndexOutOfBoundsException
			// from arraycopy; the message shows the index 1-based.
			if (index >= oldunitsConverters.length) {
				throw new AppliError(new StringBuffer("l'élément n° ").append(
						index + 1).append(" n'existe pas").toString());
			}
			// Removing the last remaining converter leaves the property null, not an empty array.
			if (oldunitsConverters.length > 1) {
				newunitsConverters = new UnitsConverter[oldunitsConverters.length - 1];
				if (index > 0) {
					System.arraycopy(oldunitsConverters, 0,
							newunitsConverters, 0, index);
				}
				if (index < oldunitsConverters.length - 1) {
					System.arraycopy(oldunitsConverters, index + 1,
							newunitsConverters, index, oldunitsConverters.length
									- index - 1);
				}
			}
		}
		setUnitsConverters(newunitsConverters);
	}

	/**
	 * Supprime le "UnitsConverters" aux indices indiqués dans le tableau "indexes";
	 * 
	 * @param indexes
	 *            liste d'indices à supprimer
	 * @throws AppliError
	 *             si n'existe pas ou si double
	 */
	public void removeUnitsConverters(int[] indexes) throws AppliError {
		UnitsConverter[] oldunitsConverters = unitsConverters;
		UnitsConverter[] newunitsConverters = (UnitsConverter[]) null;
		if (oldunitsConverters != null) {
			if (indexes == null || indexes.length == 0) {
				return;
			}
			for (int i = indexes.length - 1; i >= 0; i--) {
				// All indexes are validated, including duplicates, before anything is changed, so
				// an error leaves the converters untouched.
				if (indexes[i] >= oldunitsConverters.length || indexes[i] < 0) {
					throw new AppliError(new StringBuffer("l'élément n° ").append(
							indexes[i] + 1).append(" n'existe pas").toString());
				}
				for (int j = indexes.length - 1; j >= 0; j--) {
					if (i == j) {
						continue;
					}
					if (indexes[i] == indexes[j]) {
						throw new AppliError(new StringBuffer(
								"Suppression en double de l'élément n° ").append(
								indexes[i] + 1).toString());
					}
				}
			}
			// With a single converter, a valid removal can only target it, so the result is null.
			if (oldunitsConverters.length > 1) {
				newunitsConverters = new UnitsConverter[oldunitsConverters.length
						- indexes.length];
				// Copies backwards, filling the new array from its end, so kept elements stay in
				// their original order; e.g. length 4 removing {1,3} keeps old 0 and 2 at new 0
				// and 1.
				for (int i = oldunitsConverters.length - 1, j = newunitsConverters.length - 1; i >= 0; i--) {
					boolean foundIndex = false;
					for (int k = indexes.length - 1; k >= 0; k--) {
						if (indexes[k] == i) {
							foundIndex = true;
							break;
						}
					}
					if (!foundIndex) {
						System.arraycopy(oldunitsConverters, i, newunitsConverters,
								j--, 1);
					}
				}
			}
		}
		setUnitsConverters(newunitsConverters);
	}

	/**
	 * Add a PropertyChangeListener to the listener list. The listener is
	 * registered for all properties.
	 * 
	 * @param l
	 *            The PropertyChangeListener to be added
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if (propertyChangeListeners != null) {
			propertyChangeListeners.addPropertyChangeListener(l);
		}
	}

	/**
	 * Add a PropertyChangeListener for a specific property. The listener will
	 * be invoked only when a call on firePropertyChange names that specific
	 * property.
	 * 
	 * @param propertyName
	 *            The name of the property to listen on
	 * @param l
	 *            The PropertyChangeListener to be added
	 */
	public synchronized void addPropertyChangeListener(String propertyName,
			PropertyChangeListener l) {
		if (propertyChangeListeners != null) {
			propertyChangeListeners.addPropertyChangeListener(propertyName, l);
		}
	}

	/**
	 * Remove a PropertyChangeListener from the listener list. This removes a
	 * PropertyChangeListener that was registered for all properties.
	 * 
	 * @param l
	 *            The PropertyChangeListener to be removed
	 */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener l) {
		if (propertyChangeListeners != null) {
			propertyChangeListeners.removePropertyChangeListener(l);
		}
	}

	/**
	 * Remove a PropertyChangeListener for a specific property.
	 * 
	 * @param propertyName
	 *            The name of the property that was listened on
	 * @param l
	 *            The PropertyChangeListener to be removed
	 */
	public synchronized void removePropertyChangeListener(String propertyName,
			PropertyChangeListener l) {
		if (propertyChangeListeners != null) {
			propertyChangeListeners.removePropertyChangeListener(propertyName,
					l);
		}
	}

	/**
	 * Check if there are any listeners for a specific property.
	 * 
	 * @param propertyName
	 *            the property name.
	 * @return true if there are one or more listeners for the given property
	 */
	public synchronized boolean hasListeners(String propertyName) {
		if (propertyChangeListeners != null) {
			return propertyChangeListeners.hasListeners(propertyName);
		}
		return false;
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if the given event's old and new values are equal and non-null.
	 * 
	 * @param evt
	 *            The PropertyChangeEvent object.
	 */
	public void firePropertyChange(PropertyChangeEvent evt) {
		if (propertyChangeListeners != null) {
			propertyChangeListeners.firePropertyChange(evt);
		}
	}

	/**
	 * Report a boolean bound property update to any registered listeners. No
	 * event is fired if old and new are equal and non-null.
	 * 
	 * <p>
	 * This is merely a convenience wrapper around the more general
	 * firePropertyChange method that takes Object values.
	 * 
	 * @param propertyName
	 *            The programmatic name of the property that was changed.
	 * @param oldValue
	 *            The old value of the property.
	 * @param newValue
	 *            The new value of the property.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
		if (propertyChangeListeners != null) {
			propertyChangeListeners.firePropertyChange(propertyName, oldValue,
					newValue);
		}
	}

	/**
	 * Report an int bound property update to any registered listeners. No event
	 * is fired if old and new are equal and non-null.
	 * 
	 * <p>
	 * This is merely a convenience wrapper around the more general
	 * firePropertyChange method that takes Object values.
	 * 
	 * @param propertyName
	 *            The programmatic name of the property that was changed.
	 * @param oldValue
	 *            The old value of the property.
	 * @param newValue
	 *            The new value of the property.
	 */
	public void firePropertyChange(String propertyName, int oldValue,
			int newValue) {
		if (propertyChangeListeners != null) {
			propertyChangeListeners.firePropertyChange(propertyName, oldValue,
					newValue);
		}
	}

	/**
	 * Report a bound property update to any registered listeners. No event is
	 * fired if old and new are equal and non-null.
	 * 
	 * @param propertyName
	 *            The programmatic name of the property that was changed.
	 * @param oldValue
	 *            The old value of the property.
	 * @param newValue
	 *            The new value of the property.
	 */
	public void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		if (propertyChangeListeners != null) {
			propertyChangeListeners.firePropertyChange(propertyName, oldValue,
					newValue);
		}
	}

	/**
	 * Add a VetoableChangeListener to the listener list. The listener is
	 * registered for all properties.
	 * 
	 * @param l
	 *            The VetoableChangeListener to be added
	 */
	public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
		if (vetoableChangeListeners != null) {
			vetoableChangeListeners.addVetoableChangeListener(l);
		}
	}

	/**
	 * Remove a VetoableChangeListener from the listener list. This removes a
	 * VetoableChangeListener that was registered for all properties.
	 * 
	 * @param l
	 *            The VetoableChangeListener to be removed
	 */
	public synchronized void removeVetoableChangeListener(
			VetoableChangeListener l) {
		if (vetoableChangeListeners != null) {
			vetoableChangeListeners.removeVetoableChangeListener(l);
		}
	}

	/**
	 * Utility routine for internal "doFirePropertyChange" calls. It turns
	 * "simple" types such as integers and booleans into their
	 * corresponding wrapper objects before calling the listener callback
	 * method.
	 * 
	 * @param propertyName
	 *            The programmatic name of the property that was changed.
	 * @param oldVal
	 *            The old value of the property, as an int.
	 * @param newVal
	 *            The new value of the property, as an int.
	 */
	protected void doFirePropertyChange(String propertyName, int oldVal,
			int newVal) {
		doFirePropertyChange(propertyName, new Integer(oldVal), new Integer(
				newVal));
	}

	/**
	 * Utility routine for internal "doFirePropertyChange" calls. It turns
	 * "simple" types such as integers and booleans into their
	 * corresponding wrapper objects before calling the listener callback
	 * method.
	 * 
	 * @param propertyName
	 *            The programmatic name of the property that was changed.
	 * @param oldVal
	 *            The old value of the property, as a boolean.
	 * @param newVal
	 *            The new value of the property, as a boolean.
	 */
	protected void doFirePropertyChange(String propertyName, boolean oldVal,
			boolean newVal) {
		doFirePropertyChange(propertyName, new Boolean(oldVal), new Boolean(
				newVal));
	}

	/**
	 * Utility routine for internal "doFirePropertyChange" calls. No event is
	 * fired if old and new are equal and non-null.
	 * 
	 * @param propertyName
	 *            The programmatic name of the property that was changed.
	 * @param oldVal
	 *            The old value of the property.
	 * @param newVal
	 *            The new value of the property.
	 */
	protected void doFirePropertyChange(String propertyName, Object oldVal,
			Object newVal) {
		if (propertyChangeListeners != null) {
			propertyChangeListeners.firePropertyChange(propertyName, oldVal,
					newVal);
		}
	}

	// TreeNodeElement Implementations

	/**
	 * @return The DefaultMutableTreeNode associated with this object.
	 */
	public DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}

	/** Retourne le DBaseUnit le plus proche dans le chemin de l'élément d'arbre, null sinon */
	public static DBaseUnit getDBaseUnit(TreeNodeElement element) {
		DefaultMutableTreeNode tn = element.getTreeNode();
		Object[] path = tn.getUserObjectPath();
		for (int i = path.length - 1; i >= 0; i--) {
			if (path[i] instanceof DBaseUnit) {
				return (DBaseUnit) path[i];
			}
		}
		return null;
	}

	/*------------------------------------------*
	 * methodes de JAVA.LANG.Object*
	 *------------------------------------------*/
	/**
	 * @return Un clone de cet objet.
	 */
	public Object clone() throws CloneNotSupportedException {
		try {
			DBaseUnit leclone = (DBaseUnit) super.clone();
			leclone.propertyChangeListeners = new PropertyChangeSupport(leclone);
			leclone.vetoableChangeListeners = new VetoableChangeSupport(leclone);
			leclone.treeNode = new DefaultMutableTreeNode(leclone, false);
			if (unitsConverters != null) {
				leclone.unitsConverters = unitsConverters.clone();
			}
			Object listenerObj = new DataChangedListener();
			if (listenerObj instanceof VetoableChangeListener) {
				leclone.addVetoableChangeListener((VetoableChangeListener) listenerObj);
			}
			if (listenerObj instanceof PropertyChangeListener) {
				leclone.addPropertyChangeListener((PropertyChangeListener) listenerObj);
			}
			return leclone;
		} catch (CloneNotSupportedException ce) {
			new AppliError(ce).processException();
			throw ce;
		}
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof DBaseUnit)) {
			return false;
		}
		DBaseUnit o = (DBaseUnit) obj;
		// The Class objects are looked up by name once and cached in static fields; concurrent
		// first calls just repeat the lookup.
		Class baseClass = dbaseUnitClass;
		if (baseClass == null) {
			try {
				baseClass = Class
						.forName("fr.ralbetor.javax.units.unitsmanagerimpl.DBaseUnit");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			dbaseUnitClass = baseClass;
		}
		Class superClass = baseClass.getSuperclass();
		Class dcloneable = dcloneableClass;
		if (dcloneable == null) {
			try {
				dcloneable = Class.forName("fr.ralbetor.java.lang.DCloneable");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			dcloneableClass = dcloneable;
		}
		// super.equals is consulted only when the parent class is itself DCloneable, otherwise the
		// parent's equality is ignored and only the four properties below count.
		if (dcloneable.isAssignableFrom(superClass)) {
			if (!super.equals(obj)) {
				return false;
			}
		}

		// Only properties accepted by isEqualProperty are compared; a subclass narrowing that list
		// narrows equals accordingly, and hashCode is not redefined to match.
		if (isEqualProperty("baseQuantity")) {
			if (baseQuantity == null) {
				if (o.baseQuantity != null) {
					return false;
				}
			} else if (!baseQuantity.equals(o.baseQuantity)) {
				return false;
			}
		}

		if (isEqualProperty("symbol")) {
			if (symbol == null) {
				if (o.symbol != null) {
					return false;
				}
			} else if (!symbol.equals(o.symbol)) {
				return false;
			}
		}

		if (isEqualProperty("format")) {
			if (format == null) {
				if (o.format != null) {
					return false;
				}
			} else if (!format.equals(o.format)) {
				return false;
			}
		}

		if (isEqualProperty("name")) {
			if (name == null) {
				if (o.name != null) {
					return false;
				}
			} else if (!name.equals(o.name)) {
				return false;
			}
		}

		return true;
	}

	public void setEqualTo(Object objclone) {
		try {

			DBaseUnit o = (DBaseUnit) objclone;

			// Copies through the setters, so listeners see each change and may veto; the first
			// veto stops the copy, leaving later properties and dataChanged unchanged.
			if (isEqualProperty("baseQuantity")) {
				setBaseQuantity(o.baseQuantity);
			}

			if (isEqualProperty("symbol")) {
				setSymbol(o.symbol);
			}

			if (isEqualProperty("format")) {
				setFormat(o.format);
			}

			if (isEqualProperty("name")) {
				setName(o.name);
			}

			setDataChanged(o.isDataChanged());
		} catch (PropertyVetoException pe) {
			new AppliError(pe).processException();
		}
	}

	/**
	 * Indique si la propriété en argument rentre dans les tests de
	 * l'implémentation de equals et doit être recopiée quand setEqualTo de
	 * DBaseUnit est appelé
	 * 
	 * @param propertyname
	 *            nom de la property
	 * @return vrai si c'est une propriété à tester
	 */
	public boolean isEqualProperty(String propertyname) {
		// The same list drives both equals and setEqualTo, keeping comparison and copy consistent;
		// converters are never part of it.
		if ("baseQuantity".equals(propertyname)) {
			return true;
		}
		if ("symbol".equals(propertyname)) {
			return true;
		}
		if ("format".equals(propertyname)) {
			return true;
		}
		if ("name".equals(propertyname)) {
			return true;
		}
		return false;
	}

	/**
	 * @return true si la valeurs interne a été changée. Valeur recopiée par
	 *         setEqualTo
	 * 
	 * @see fr.ralbetor.java.lang.DCloneable
	 */
	public boolean isDataChanged() {
		return dataChanged;
	}

	/**
	 * @return valeur d'appel de isDataChanged
	 * @see #isDataChanged
	 */
	public boolean getDataChanged() {
		return isDataChanged();
	}

	/**
	 * @param changed met la propriété à true si elle a été changée
	 * @see #isDataChanged
	 */
	public void setDataChanged(boolean changed) {
		Boolean oldb = new Boolean(dataChanged);
		dataChanged = changed;
		// Uses propertyChangeListeners directly, with no null check, unlike doFirePropertyChange.
		propertyChangeListeners.firePropertyChange("dataChanged", oldb,
				new Boolean(dataChanged));
	}

	/*------------------------------------------*
	 * methodes de XmlEventListener*
	 *------------------------------------------*/
	public void xmlEvent(XmlEvent xev) {
	}

}
