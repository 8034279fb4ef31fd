package fr.ralbetor.infobus.producers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.infobus.BeanDataItemProducer;
import fr.ralbetor.infobus.UnitImmediateAccess;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.UnitSet;
import fr.ralbetor.javax.units.UnitsGroup;
import fr.ralbetor.javax.units.UnitsManager;
import fr.ralbetor.javax.units.UnitsManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

/**
 * Cette dataItem gère une mesure unitée et renvoie sa valeur au consommateur <br> dans l'unité demandée.<br>
 * Pour ajouter un consommateur avec le type "application/x-java-infobus;class=fr.ralbetor.infobus.UnitImmediateAccess"
 * vous pouvez passer les paramètres suivants en chaine de caractère<br><br>
 * exemple : infoBus.addConsumer(this,"dataItemName","application/x-java-infobus;class=fr.ralbetor.infobus.UnitImmediateAccess;unitSet=DMS;unitGroup=Masse;unitAlias=kg");<br>
 * La callBack dataItemValueChanged(DataItemEvent evt) retourn un objet de classe fr.ralbetor.javax.units.DUnit .
 * <br><dl>
 * <dt> unitSet</dt>   <dd> paramètre optionnel si non présent 
 *  l'unitSet courant est utilisé.
 * le nom de l'unitSet doit être reconnu par fr.ralbetor.javax.units.UnitsManager</dd>
 * <dt> unitGroup</dt>  <dd> paramètre optionnel, un groupe d'unité de l'unitSet </dd>
 * <dt> unitAlias</dt>  <dd>paramètre optionnel, un alias de l'unité 
 * définie par l'<em>unitGroup</em>, par défaut on prend l'unité courante de l'unitGroup </dd>
 *  <dt> unitObject</dt>  <dd> paramètre optionnel, le nom d'un objet de type <b>UnitsGroup</b>,
 *  <b>UnitAlias</b> ou <b>DUnit</b> qui remplace les paramètres <em>unitGroup</em>,<em>unitAlias</em>,<em>unit</em> précédents.</dd>
 *  <dt> unit</dt> <dd> paramètre optionnel, le nom d'une unité quelconque, référence une unitée directement, elle a priorité sur
 * <em>unitGroup</em> et <em>unitAlias</em>
 * par défaut cette unité est null </dd>
 *  <dt> unitField</dt>  
 *  <dd> le champ de l'unité renvoyé lors du protocole getValueAsString(fl,...)  <br>
 *  le selecteur <em>unitField</em>  prend pour valeurs<br>
 * "name"(unit.getName()), "symbol" (unit.getSymbol()),
 * "localizedName"(unitAlias.getLocalizedName()),
 * "localizedSymbol"(unitAlias.getLocalizedSymbol())
 * défaut <em>autre</em> (strategie: locSymbol then symbol)</dd>
 * </dl>
 * 
 * @see fr.ralbetor.infobus.UnitImmediateAccess
 */
public class UnitImmediateDataItem extends DefaultImmediateDataItem implements UnitImmediateAccess,
		PropertyChangeListener {

	/** la resource pour les messages et les erreurs */
	protected static final DresourceBundle res = DresourceBundle.getBundle(UnitImmediateDataItem.class);
	/**
	 * Unit the producer's "unit" sub-property is expressed in; every unit handed to a consumer
	 * must be compatible with it.
	 */
	protected DUnit srcUnit;
	/**
	 * Explicit unit from the "unit" or "unitObject" parameter; when set it wins over the alias,
	 * the group and the source unit.
	 */
	protected DUnit requiredUnit;
	protected UnitAlias requiredUnitAlias;
	protected UnitsGroup unitGroup;
	protected UnitSet unitSet;
	protected String unitField;
	/**
	 * Unit actually served to consumers; null until updateUnit succeeds, and reset to null when
	 * the compatibility check fails.
	 */
	protected DUnit unitCour;

	/**
	 * Initialise la dataItem avec les paramètres par défaut<br>
	 */
	public UnitImmediateDataItem() {
		super();
		// Consumers only read the unit through this item, they never write it.
		setMutable(false);
	}

	/**
	 * définie l'unité source
	 * 
	 * @param unit
	 *                   l'unité source
	 */
	public void setSrcUnit(DUnit unit) {
		this.srcUnit = unit;
	}

	/**
	 * l'unité source
	 * 
	 * @return l'unité source
	 */
	public DUnit getSrcUnit() {
		return srcUnit;
	}

	/**
	 * définie l'unité requise
	 * 
	 * @param unit
	 */
	public void setRequiredUnit(DUnit unit) {
		this.requiredUnit = unit;
	}

	/**
	 * l'unité demandée
	 * 
	 * @return la valeur de l'attribut requiredUnit.
	 */
	public DUnit getRequiredUnit() {
		return requiredUnit;
	}

	/**
	 * définie l'unité sous forme d'alias
	 * 
	 * @param unitAlias
	 */
	public void setRequiredUnitAlias(UnitAlias unitAlias) {
		this.requiredUnitAlias = unitAlias;
	}

	/**
	 * l'unité au format d'un alias
	 * 
	 */
	public UnitAlias getRequiredUnitAlias() {
		// Resolution order: explicit alias, then the group's current unit, then the group's
		// default unit; null when no group is set.
		UnitAlias requiredUnitAlias = null;
		if (this.requiredUnitAlias != null) {
			requiredUnitAlias = this.requiredUnitAlias;
		} else {
			requiredUnitAlias = null;
			if (unitGroup != null) {
				requiredUnitAlias = unitGroup.getCurrentUnit();
				if (requiredUnitAlias == null) {
					requiredUnitAlias = unitGroup.getDefaultUnit();
				}
			}
		}
		return requiredUnitAlias;
	}

	/**
	 * définie le groupe d'unité sélectionner par le consommateur
	 * 
	 * @param unitGroup
	 */
	public void setUnitGroup(UnitsGroup unitGroup) {
		// Detach from the previous group before switching, otherwise its currentUnit changes would
		// still reach propertyChange.
		if (this.unitGroup != null)
			this.unitGroup.removePropertyChangeListener(this);
		this.unitGroup = unitGroup;
		if (this.unitGroup != null)
			this.unitGroup.addPropertyChangeListener(this);
	}

	/**
	 * le groupe d'unité sélectionné par le consommateur
	 * 
	 * @return la valeur de l'attribut unitGroup.
	 */
	public UnitsGroup getUnitGroup() {
		return unitGroup;
	}

	/**
	 * l'unitSet demandé par le consommateur
	 * 
	 * @param unitSet
	 *                   unitSet
	 */
	public void setUnitSet(UnitSet unitSet) {
		this.unitSet = unitSet;
	}

	/**
	 * l'unitSet demandé par le consommateur
	 * 
	 * @return unitSet
	 */
	public UnitSet getUnitSet() {
		return unitSet;
	}

	/**
	 * définie le champs du nom de l'unité à renvoyer au protocole getValueAsString(fl, locale)
	 * 
	 * @param unitField
	 */
	public void setUnitField(String unitField) {
		this.unitField = unitField;
	}

	/**
	 * récupère le nom du champs de l'unité à renvoyer au protocole getValueAsString(fl , locale)
	 * 
	 * @return String
	 */
	public String getUnitField() {
		return unitField;
	}

	/**
	 * x-java-infobus s'est enregistré auprès du producteur
	 */
	public void addConsumer() {
		super.addConsumer();
		// Only the first consumer configures the item from its flavor parameters; later consumers
		// share that configuration.
		if (nbCons == 1) {
			// le consommateur veut l'unité
			UnitsManager um = UnitsManagerFactory.getCurrentUnitsManager();
			// unité source
			DUnit unitSource = (DUnit) ((BeanDataItemProducer) prod).getSubPropertyValue("unit");

			setSrcUnit(unitSource);
			try {

				String requiredAccess = DDataFlavor.getSameString(reqfl);

				// Only this exact flavor string carries unit parameters; any other flavor keeps
				// the source unit via updateUnit.
				if ("application/x-java-infobus;class=fr.ralbetor.infobus.UnitImmediateAccess".equals(requiredAccess)) {
					// application/x-java-infobus;class=fr.ralbetor.infobus.UnitImmediateAccess;unitSet=DMS;unitGroup=Masse;unit=Gyro
					// jeu d'unités
					String sUnitInfobusSet = reqfl.getParameter("unitSet");
					if (sUnitInfobusSet != null) {
						setUnitSet(um.getUnitSet(sUnitInfobusSet));
					} else {
						setUnitSet(um.getCurrentUnitSet());
					}
					// groupe d'unités
					sUnitInfobusSet = reqfl.getParameter("unitGroup");
					if (sUnitInfobusSet != null) {
						// unitSet was set just above, so a unitGroup parameter is always looked up
						// in the chosen or current set.
						setUnitGroup(unitSet.getUnitsGroup(sUnitInfobusSet));
					} else {
						setUnitGroup(null);
					}
					sUnitInfobusSet = reqfl.getParameter("unitAlias");
					// si on a un groupe d'unité on peut récupéré l'unité au format target
					if ((sUnitInfobusSet != null) && (unitGroup != null)) {
						setRequiredUnitAlias(unitGroup.getUnitAlias(sUnitInfobusSet));
					} else {
						setRequiredUnitAlias(null);
					}
					// nom de l'unité
					sUnitInfobusSet = reqfl.getParameter("unit");
					if (sUnitInfobusSet != null) {
						setRequiredUnit(um.getUnitDB().getUnit(sUnitInfobusSet));
						// An unknown unit name is fatal here rather than silently falling back to
						// the source unit.
						if (requiredUnit == null) {
							throw new AppliException("l'unité "+sUnitInfobusSet+" n'existe pas, item : "+prod.getDataItemNameAbs());
						}
					} else {
						setRequiredUnit(null);
					}
					// objet d'unité nommé (groupe, alias ou unité)
					sUnitInfobusSet = reqfl.getParameter("unitObject");
					// Applied after the individual parameters, so the named object overrides
					// whichever of group, alias or unit it matches.
					if (sUnitInfobusSet != null) {
						Object object = um.getObject(sUnitInfobusSet);
						if (object instanceof UnitsGroup)
							setUnitGroup((UnitsGroup) object);
						else
							if (object instanceof UnitAlias)
								setRequiredUnitAlias((UnitAlias) object);
							else
								if (object instanceof DUnit)
									setRequiredUnit((DUnit) object);
								else {
									throw new AppliException("l'objet "+sUnitInfobusSet+" n'existe pas, item : "+prod.getDataItemNameAbs());
								}
					}
					String unitField = reqfl.getParameter("unitField");
					if (unitField != null) {
						setUnitField(unitField);
					} else {
						setUnitField(null);
					}
					// Validates against the source unit; an AppliException becomes an
					// AppliRuntimeException because addConsumer declares no checked exception.
					updateUnit(false);
				} else {
					// valeur par défaut
					updateUnit(false);
				}
			} catch (AppliException ae) {
				throw new AppliRuntimeException(ae);
			}
		}
	}

	/**
	 * Appel lorsque le consommateur n'utilise plus les données
	 */
	public void release() {
		// Clears the configuration only when the last consumer leaves, before the superclass
		// decrements the count; setUnitGroup(null) also unregisters the listener.
		if (nbCons == 1) {
			setUnitSet(null);
			setUnitGroup(null);
			setRequiredUnitAlias(null);
			setRequiredUnit(null);
		}
		super.release();
	}

	/**
	 * remet à jour les contraintes qui dépendent de l'unité
	 * 
	 * @param fireChange
	 *                   si true prévient les consommateurs
	 */
	protected void updateUnit(boolean fireChange) throws AppliException {

		// ancienne unité
		DUnit lastUnitCour = unitCour;

		// Priority: requiredUnit, then requiredUnitAlias, then the group's current (or default)
		// unit, then srcUnit.
		unitCour = null;
		if (requiredUnit != null) {
			unitCour = requiredUnit;
		} else
			if (requiredUnitAlias != null) {
				unitCour = requiredUnitAlias.getUnit();
			} else
				if (unitGroup != null) {
					// l'unité courante du groupe, sinon son unité par défaut
					unitCour = getRequiredUnitAlias().getUnit();
				} else {
					unitCour = srcUnit;
				}

		// test unité requise pour type infobus
		if (unitCour != null) {
			// test compatibilité
			if (srcUnit == null) {
				// Leave no half-valid unit behind when the check fails.
				unitCour = null;
				throw new AppliException("dimension requise sur "+prod.getDataItemNameAbs());
			}
			// For example a mass source with a length unit requested is rejected here.
			if (!srcUnit.isCompatible(unitCour)) {
				String unitName = unitCour.getName();
				unitCour = null;
				throw new AppliException("l'unité demandée ( "+unitName+" ) n'est pas compatible avec l'unité source : "
						+ srcUnit.getName()+" ,item : "+prod.getDataItemNameAbs());
			}
		}

		// Consumers are told only on group-driven changes; the initial resolution in addConsumer
		// passes false.
		if (fireChange)
			fireItemValueChanged(lastUnitCour, unitCour);

	}

	/**
	 * Retourne la valeur du selecteur
	 * 
	 * @param name
	 */
	public Object getProperty(String name) {
		// On rend l'unité courante derrière l'attribut unit;
		// on ne cache que l'attribut unit pas les données.
		if ((unitCour != null) && "unit".equals(name)) { return unitCour; }
		return super.getProperty(name);
	}

	/**
	 * la valeur de la propriété
	 * 
	 * @return Object
	 */
	public Object getValueAsObject() {
		return unitCour;
	}

	/**
	 * Convertit un objet en string
	 * 
	 * @param obj
	 *                   l'objet
	 * @param locale
	 *                   la locale dans laquelle on veut afficher l'objet
	 * @return String
	 */
	protected String ObjectToString(Object obj, Locale locale) {
		// unitField selects the text; the localized variants rely on a resolvable alias, the
		// others on unitCour.
		if ("name".equals(unitField)) {
			return unitCour.getName();
		} else
			if ("localizedName".equals(unitField)) {
				return getRequiredUnitAlias().getLocalizedName();
			} else
				if ("localizedSymbol".equals(unitField)) {
					return getRequiredUnitAlias().getLocalizedSymbol();
				} else
					if ("symbol".equals(unitField)) {
						return unitCour.getSymbol();
					} else {
						// Une stratégie si l'unité n'a pas d'alias
						// renvoit l'alias localValue et si il n'y en a pas son symbol
						String unitValue = null;
						UnitAlias alias = getRequiredUnitAlias();
						if (alias != null) {
							unitValue = alias.getLocalizedSymbol();
						}
						// No alias or no localized symbol: fall back to the raw unit symbol.
						if (unitValue == null) {
							unitValue = unitCour.getSymbol();
						}
						return unitValue;
					}
	}

	/**
	 * notification changement de l'unité courante
	 * 
	 * @param evt
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Si il n'y a pas d'unité définit et le groupe d'unité change
		if (requiredUnitAlias == null) {
			// Group changes matter only when no explicit alias is pinned; a unit set directly
			// still wins inside updateUnit.
			if ("currentUnit".equals(prop)) {
				try {
					// Re-resolves and notifies consumers with the old and new unit.
					updateUnit(true);
				} catch (AppliException ae) {
					throw new AppliRuntimeException(ae);
				}
			}
		}
	}
}
