package fr.ralbetor.javax.units.unitsetimplextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.javax.units.UnitsGroup;
import fr.ralbetor.javax.units.unitsetimpl.UnitSetImpl;
import fr.ralbetor.javax.units.unitsetimpl.UnitsGroupImpl;
import fr.ralbetor.xml.dtd2java.XmlEvent;

import java.beans.PropertyVetoException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Classe {@link fr.ralbetor.javax.units.unitsetimpl.UnitSetImpl} étendue avec un
 * accès aux groupes d'unités par leur nom
 * 
 */
public class UnitSetImplEx extends UnitSetImpl {

	/**
	 * groupes d'unités selon le nom du groupe (construit à la réception de
	 * l'événement xml d'identifiant 1, ou au premier usage s'il ne l'est pas
	 * encore)
	 */
	private HashMap groupeMap;

	/**
	 * renvoie toutes les valeurs du HashMap fixé dans xmlEvent de cette
	 * instance
	 * 
	 * @return les groupes d'unités
	 */
	public Collection getUnitsGroupSet() {
		if (groupeMap == null) {
			buildGroupSet();
		}
		return groupeMap.values();
	}

	/**
	 * renvoie la valeur associé à la clé du HashMap fixé dans xmlEvent de cette
	 * instance
	 * 
	 * @param groupId
	 *            String correspondant à la clé
	 * @return soit l'instance de type UnitsGroup correspondant au nom,
	 *         groupId.
	 * @throws AppliException
	 *             Si groupId est null ou si la valeur n'existe pas dans le
	 *             groupeMap
	 */
	public UnitsGroup getUnitsGroup(String groupId) throws AppliException {
		if (groupId == null) {
			throw new AppliException("l'identifiant du groupe est null !!");
		}
		if (groupeMap == null) {
			buildGroupSet();
		}
		// Lookup is by the name each group had when it was put in the map; a group renamed
		// afterwards stays under its old key.
		UnitsGroup g = (UnitsGroup) groupeMap.get(groupId);
		if (g == null) {
			throw new AppliException(new StringBuffer("le groupe ").append(
					groupId).append(" n'existe pas").toString());
		}
		return g;
	}

	/**
	 * recherche l'indice d'un élément donné (= objet) de la collection
	 * 
	 * @param groups
	 *            liste d'objets de la collection
	 * @param g
	 *            recherche cet objet
	 * @return l'indice de l'objet, -1 si non trouve
	 */
	private int findGroupIndex(UnitsGroup[] groups, UnitsGroup g) {
		if (groups == null) {
			return -1;
		}
		for (int i = 0; i < groups.length; i++) {
			// Identity comparison, not equals: only the very same instance is found, an equal copy
			// gives -1.
			if (groups[i] == g) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * supprime de la liste un groupe d'unités
	 * 
	 * @param g
	 *            groupe d'unités à éliminer
	 * @return retourne le groupe d'unités éliminé, null si absent
	 */
	public UnitsGroup remove(UnitsGroup g) throws AppliException,
			PropertyVetoException {
		// The index is searched in the superclass array, not in groupeMap, so a group absent from
		// the array is never removed from the map either.
		int index = findGroupIndex(getUnitsGroups(), g);
		if (index == -1) {
			return null;
		}
		if (groupeMap == null) {
			buildGroupSet();
		}
		removeUnitsGroups(index);
		// Done after the array removal so a veto from removeUnitsGroups leaves both structures
		// unchanged.
		groupeMap.remove(g.getName());
		return g;
	}

	/**
	 * Rajoute un groupe d'unités.
	 * 
	 * @param u
	 *            nouvel groupe d'unités
	 * @throws PropertyVetoException
	 *             veto d'un listener sur l'ajout
	 */
	public void addUnitsGroups(UnitsGroupImpl u) throws PropertyVetoException {
		if (groupeMap == null) {
			buildGroupSet();
		}
		// The map is filled after the superclass add, so a listener's veto leaves it unchanged.
		super.addUnitsGroups(u);
		groupeMap.put(u.getName(), u);
	}

	/**
	 * transmet l'événement à la classe mère puis construit groupeMap à la
	 * réception de l'événement d'identifiant 1
	 * 
	 * @param xev
	 *            nature de l'évènement
	 */
	public void xmlEvent(XmlEvent xev) {
		// The superclass handles the event first, so its groups array is complete when the map is
		// built from it.
		super.xmlEvent(xev);
		switch (xev.getId()) {
		case 1:
			buildGroupSet();
			break;
		}
	}

	/**
	 * construit groupeMap
	 */
	private void buildGroupSet() {
		UnitsGroupImpl[] unitGroups = getUnitsGroups();
		if (unitGroups == null) {
			groupeMap = new HashMap(1);
			return;
		}
		// A later group with the same name replaces the earlier one in the map, while the array
		// keeps both.
		groupeMap = new HashMap(unitGroups.length);
		for (int i = 0; i < unitGroups.length; i++) {
			UnitsGroup ug = (UnitsGroup) unitGroups[i];
			groupeMap.put(ug.getName(), ug);
		}
	}
}
