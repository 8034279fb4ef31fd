package fr.ralbetor.javax.units.unitsetimplextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.javax.swing.DDefaultComboBoxModel;
import fr.ralbetor.javax.units.DUnit;
import fr.ralbetor.javax.units.UnitAlias;
import fr.ralbetor.javax.units.unitsetimpl.UnitsGroupImpl;
import fr.ralbetor.xml.dtd2java.XmlEvent;

import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.ComboBoxModel;

/**
 * classe {@link fr.ralbetor.javax.units.unitsetimpl.UnitsGroupImpl} étendu pour
 * simplifier son utilisation, afin d'obtenir les modèles de
 * {@link javax.swing.JComboBox}et afin de connaître leurs unités d'alias
 * 
 */
public class UnitsGroupImplEx extends UnitsGroupImpl {

	/**
	 * 
	 * @return A {@link UnitAlias} en tant que collection.
	 */
	public Collection getUnitsAliasSet() {
		// A null alias array makes Arrays.asList throw NullPointerException rather than return an
		// empty list.
		return Arrays.asList(getUnitAlias());
	}

	/**
	 * renvoie l'instance d'unité d'alias dont le nom est fixé en argument
	 * 
	 * @param aliasId
	 *            nom de l'alias
	 * @return l'instance d'unité d'alias.
	 * @throws AppliException
	 *             aucun UnitAlias ne porte ce nom
	 */
	public UnitAlias getUnitAlias(String aliasId) throws AppliException {
		UnitAlias alias = null;
		UnitAlias[] tab = getUnitAlias();
		// The first alias with a matching name wins; aliasId null never matches, so it ends in the
		// exception below.
		for (int i = 0; tab != null && i < tab.length; i++) {
			if (tab[i].getName().equals(aliasId)) {
				alias = tab[i];
				break;
			}
		}
		if (alias == null) {
			throw new AppliException(new StringBuffer("l'alias d'unité ")
					.append(aliasId).append(" n'existe pas dans le groupe ")
					.append(getName()).toString());
		}
		return alias;
	}

	/**
	 * 
	 * @return modèle de liste des alias avec sélection de l'unité actuelle de
	 *         ce groupe
	 */
	public ComboBoxModel getCurrentUnitComboBoxModel() {
		return new CurrentUnitComboBoxModel(this);
	}

	/**
	 * 
	 * @return liste d'unités du groupe (sans null)
	 */
	public ComboBoxModel getListeUnits() {
		return new UnitListeComboBoxModel(this);
	}

	/**
	 * 
	 * @return liste d'unités du groupe suivie d'un élément null
	 */
	public ComboBoxModel getListeUnitsDef() {
		return new UnitListeComboBoxModel(this, true);
	}

	/**
	 * transmet l'événement à la classe mère {@link UnitsGroupImpl}. Pour
	 * l'événement d'identifiant 1, vérifie en plus que les unités des alias
	 * sont compatibles avec celle du premier alias, sauf si
	 * getNotCompatibleAllowed() est vrai.<br>
	 * Lance une exception si les alias ne sont pas compatible.
	 * 
	 * 
	 * @param xev
	 *            valeur de type XmlEvent correspondant à la chaine xml.
	 */
	public void xmlEvent(XmlEvent xev) {
		switch (xev.getId()) {
		case 1:
			// The superclass must parse the event first so the alias array exists before it is
			// checked.
			super.xmlEvent(xev);
			if(getNotCompatibleAllowed()){
				return;
			}
			UnitAlias[] uatab = getUnitAlias();
			if (uatab == null) {
				return;
			}
			// The first alias is the reference; an empty non-null array would throw
			// ArrayIndexOutOfBoundsException here.
			DUnit u0 = uatab[0].getUnit();
			for (int i = 1; i < uatab.length; i++) {
				// Each alias is compared only to the first, so a single incompatible alias stops
				// loading the whole group.
				if (!uatab[i].getUnit().isCompatible(u0)) {
					throw new AppliRuntimeException(new StringBuffer(
							"groupe ").append(getName()).append(
							", unité ").append(uatab[i].getName()).append(
							" non compatible avec unité ").append(
							uatab[0].getName()).toString());
				}
			}
			break;
		default:
			super.xmlEvent(xev);
			break;
		}
	}
	
	/***********************************************************/
	/********COMBOBOXMODEL EXTEND ******************************/

	/**
	 * COMBOBOXMODEL EXTEND LISTE D'UNITÉ POUR LA CLASSE {@link fr.ralbetor.javax.units.unitsetimplextend.UnitsGroupImplEx}<br>
	 * Affiche l'unitAlias en cours (ref CombBoxModel)
	 * 
	 */
	private static class CurrentUnitComboBoxModel extends DDefaultComboBoxModel {

		/**
		 * condition indiquant qu'on est dans le constructeur
		 */
		private boolean inConstruct;

		/**
		 * groupe d'unités attaché à CurrentUnitComboBoxModel ->
		 * getCurrentUnitComboBoxModel
		 */
		final UnitsGroupImplEx owner;

		/**
		 * créé un modèle de liste d'objet de la liste d'alias associé à un
		 * groupe d'unité avec selection de l'unité actuelle
		 * 
		 * @param group
		 *            groupe d'unités non null
		 */
		CurrentUnitComboBoxModel(UnitsGroupImplEx group) {
			owner = group;
			inConstruct = false;
			// Set to true while the list is filled so the initial selection does not call
			// setCurrentUnit on the owner.
			inConstruct = true;
			try {
				UnitAlias[] atab = group.getUnitAlias();
				if (atab != null) {
					for (int i = 0; i < atab.length; i++) {
						addElement(atab[i]);
					}
				}
				UnitAlias ua = group.getCurrentUnit();
				if (ua != null) {
					setSelectedItem(ua);
				}
			} finally {
				// Reset in finally so later selections from the combo box are always written back
				// to the group.
				inConstruct = false;
			}
		}

		/**
		 * fixe l'objet sélectionné surchargé pour enregistrer le changement
		 * 
		 * @param anObject
		 *            instance de UnitAlias
		 * @throws AppliRuntimeException
		 *             si veto attaché au changement
		 */
		public void setSelectedItem(Object anObject) {
			super.setSelectedItem(anObject);
			if (!inConstruct) {
				try {
					// The value is read back from the model after super.setSelectedItem, so the
					// group gets what the model kept; a veto becomes an unchecked exception since
					// this method cannot declare it.
					owner.setCurrentUnit((UnitAlias) getSelectedItem());
				} catch (PropertyVetoException ve) {
					throw new AppliRuntimeException(ve);
				}
			}
		}
	}

	/******************************************/
	/******COMBOBOX LISTE  D'UNIT**************/
	/******************************************/

	/**
	 * MODELE DE ComboBoxModel d'Unitée (sans null, ou avec un élément null
	 * à la demande)
	 */
	private static class UnitListeComboBoxModel extends DDefaultComboBoxModel {

		/**
		 * groupe d'unités associé à UnitListeComboBoxModel
		 */
		final UnitsGroupImplEx owner;

		/**
		 * Construit une liste d'unités comboBoxModel
		 * 
		 * @param group
		 *            UnitsGroupImplEx associé
		 */
		UnitListeComboBoxModel(UnitsGroupImplEx group) {
			owner = group;
			UnitAlias[] atab = group.getUnitAlias();
			if (atab != null) {
				for (int i = 0; i < atab.length; i++) {
					addElement(atab[i]);
				}
			}
			UnitAlias ua = group.getCurrentUnit();
			if (ua != null) {
				// This model has no write-back: selecting an item here never changes the group's
				// current unit.
				setSelectedItem(ua);
			}
		}

		/**
		 * même chose que le précédent avec en plus un paramètre qui rajoute un
		 * alias d'unité null en plus
		 * 
		 * exemple : new UnitListeComboBoxModel(surfaceunitgroup, true)
		 * 
		 * @param group
		 *            UnitsGroupImplEx associé
		 * @param addDefault
		 *            demande d'ajouter une valeur null dans le modèle
		 */
		UnitListeComboBoxModel(UnitsGroupImplEx group, boolean addDefault) {
			this(group);
			if (addDefault) {
				// The null entry is appended last, after the aliases, and is not selected by
				// default.
				addElement(null);
			}
		}
	}
}
