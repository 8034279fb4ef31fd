/*
 * Keeps one process-wide registry of dimensions keyed by their id; static methods add and remove
 * entries and look them up by id or by name.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.dimension.DataDimension;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Manager de dimension. Les dimensions sont definies par leurs ID, les
 * implantations doivent savoir comment retourner une dimension à partir de son
 * ID. Classe utilitaire.
 */
public class DimensionManager {

	/**
	 * Shared by every caller; adding a dimension whose id is already present replaces the earlier
	 * entry.
	 */
	static HashMap tableDimensionsId = new HashMap();

	public static void addDimension(DataDimension dim) {
		tableDimensionsId.put(dim.getId(), dim);
	}

	public static void addDimensions(DataDimension[] dim) {
		// A null array is ignored, but each element must be non-null since getId is called on it.
		if (dim == null)
			return;
		for (int i = 0; i < dim.length; i++)
			tableDimensionsId.put(dim[i].getId(), dim[i]);
	}

	public static void removeDimension(DataDimension dim) {
		tableDimensionsId.remove(dim.getId());
	}

	public static DataDimension getDimensionById(String id) {
		return (DataDimension) tableDimensionsId.get(id);
	}

	public static DataDimension[] getDimensionsById(String[] idTab) {
		// All-or-nothing: null is returned when the array is empty, or any id is null or
		// unregistered, so a partly filled array never comes back.
		if (idTab == null || idTab.length == 0 || idTab[0] == null)
			return null;
		DataDimension[] dataDimensionTab = new DataDimension[idTab.length];
		for (int i = 0; i < idTab.length; i++) {
			Object value = null;
			if (idTab[i] == null || (value = tableDimensionsId.get(idTab[i])) == null)
				return null;
			dataDimensionTab[i] = (DataDimension) value;
		}
		return dataDimensionTab;
	}

	public static DataDimension getDimensionByName(String name) {
		DataDimension result = null;
		// Linear scan that stops at the first match; if several dimensions share a name, which one
		// is found depends on HashMap iteration order. The name must be non-null.
		for (Iterator it = tableDimensionsId.values().iterator(); it.hasNext();) {
			DataDimension dd = (DataDimension) it.next();
			if (name.compareTo(dd.getName()) == 0) {
				result = dd;
				break;
			}
		}
		return result;
	}
}
