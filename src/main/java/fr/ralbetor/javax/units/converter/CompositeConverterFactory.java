package fr.ralbetor.javax.units.converter;

import fr.ralbetor.javax.units.ConverterFactory;
import fr.ralbetor.javax.units.DUnit;

import java.util.ArrayList;
import java.util.Iterator;

import ucar.units.Converter;
import ucar.units.Unit;

public class CompositeConverterFactory implements ConverterFactory {

	/**
	 * Only DUnits carry converters (ucar.units 4.5.5 units have no converter factory to look
	 * through).
	 * Returns null when neither unit provides converters or when no chain links them, so callers
	 * must check for null.
	 */
	public Converter getConverter(Unit srcUnit, Unit outputUnit) {
		UnitsConverter[] srcConverters = (UnitsConverter[])null;
		if (srcUnit instanceof DUnit) {
			srcConverters = ((DUnit)srcUnit).getUnitsConverters();
		}
		UnitsConverter[] outputConverters = (UnitsConverter[])null;
		if (outputUnit instanceof DUnit) {
			outputConverters = ((DUnit)outputUnit).getUnitsConverters();
		}

		// Only converters from the two units' own lists are searched; a path needing converters
		// owned by a third unit is not found.
		UnitsConverter[] converters = convertersCat(srcConverters, outputConverters);
		if (converters==null) return null;

		UnitsConverter[] convs = findConversionSequence(srcUnit, outputUnit, converters);
		if (convs==null) return null;

		return new CompositeConverter(srcUnit, outputUnit, convs);
	}

	/**
	 * <p>Description : recherche de la sequence de conversion de <code>fromUnit</code>
	 * a <code>toUnit</code> en s'appuyant sur un tableau de <code>converter</code>.</p>
	 * @param fromUnit unite source
	 * @param toUnit unite de destination
	 * @param converters liste des <code>converter</code>s autorises
	 * @return tableau des <code>UnitsConverter</code>s composant la sequence de conversion.
	 */
	protected UnitsConverter[] findConversionSequence(Unit fromUnit, Unit toUnit, UnitsConverter[] converters) {
		if (converters==null) return null;

		// A single converter linking both units is always preferred over any longer chain.
		UnitsConverter directConv = getFirstDirectConverter(fromUnit, toUnit, converters);
		if (directConv!=null) {
			return new UnitsConverter[]{directConv};
		}

		/* sinon, on extrait la liste des conversions vers et depuis les unités d'origine et de destination... */
		ArrayList alistFrom = new ArrayList();
		ArrayList alistTo   = new ArrayList();
		ArrayList alistOthers = new ArrayList();
		// Each converter goes into exactly one list, and "from" is tested first, so a converter
		// touching both units (already rejected as direct) is never treated as a "to" converter.
		for (int i=0 ; i<converters.length; i++) {
			if (converters[i].getOppositeUnit(fromUnit)!=null) {
				alistFrom.add(converters[i]);
			} else if (converters[i].getOppositeUnit(toUnit)!=null) {
				alistTo.add(converters[i]);
			} else {
				alistOthers.add(converters[i]);
			}
		}
		/* ... et on s'assure qu'il existe des conversions depuis l'origine et vers la destination */
		if (alistFrom.isEmpty() || alistTo.isEmpty()) return null;

		/* on enchaine les conversions 1 à 1 */
		/* 1ere solution : tenter d'enchaîner un convertisseur base sur fromUnit avec un convertisseur direct vers toUnit */
		for (Iterator itFrom=alistFrom.iterator(); itFrom.hasNext(); ) {
			UnitsConverter convFrom = (UnitsConverter)itFrom.next();
			Unit middleUnit = convFrom.getOppositeUnit(fromUnit);
			/* uniquement si on extrait un convertisseur direct avec toUnit */
			UnitsConverter convTo = getFirstDirectConverter(middleUnit, toUnit, alistTo);
			if (convTo!=null) {
				return new UnitsConverter[] { convFrom, convTo };
			}
		}

		/* 2eme solution, on tente de relier les unites intermediaires avec les autres convertisseurs */
		if (alistOthers.isEmpty()) return null;

		/* on parcourt les unités d'origine et d'arrivee */
		for (Iterator itFrom=alistFrom.iterator(); itFrom.hasNext(); ) {
			UnitsConverter convFrom = (UnitsConverter)itFrom.next();
			Unit middleUnit = convFrom.getOppositeUnit(fromUnit);
			for (Iterator itTo=alistTo.iterator(); itTo.hasNext(); ) {
				UnitsConverter convTo = (UnitsConverter)itTo.next();
				Unit nMoinsUnUnit = convTo.getOppositeUnit(toUnit);
				/* Recherche de la liste des conversions enchaînables entre middleUnit et nMoinsUnUnit */
				UnitsConverter[] otherTab = new UnitsConverter[alistOthers.size()];
				otherTab = (UnitsConverter[])alistOthers.toArray(otherTab);
				// Recursion on the remaining converters finds the middle of the chain; the result
				// is convFrom, the middle steps, then convTo, in the order CompositeConverter
				// applies them.
				UnitsConverter[] convlist = findConversionSequence(middleUnit, nMoinsUnUnit, otherTab);
				if (convlist!=null) {
					UnitsConverter[] res = new UnitsConverter[2 + convlist.length];
					int i=0;
					res[i++] = convFrom;
					System.arraycopy(convlist, 0, res, i, convlist.length);
					i += convlist.length;
					res[i++] = convTo;
					return res;
				}
			}
		}
		return null;
	}

	protected UnitsConverter getFirstDirectConverter(Unit fromUnit, Unit toUnit, ArrayList converterList) {
		for (Iterator it=converterList.iterator(); it.hasNext(); ) {
			UnitsConverter conv = (UnitsConverter)it.next();
			if (conv.isCompatible(fromUnit, toUnit)) {
				return conv;
			}
		}
		return null;
	}

	protected UnitsConverter getFirstDirectConverter(Unit fromUnit, Unit toUnit, UnitsConverter[] converters) {
		for (int i=0; i<converters.length; i++) {
			if (converters[i].isCompatible(fromUnit, toUnit)) {
				return converters[i];
			}
		}
		return null;
	}

	private static UnitsConverter[] convertersCat(UnitsConverter[] srcConverters, UnitsConverter[] outputConverters) {
		int nbconv = 0;
		if (srcConverters != null) {
			nbconv += srcConverters.length;
			if (outputConverters != null) {
				nbconv += outputConverters.length;
				// Two non-empty-typed but zero-length arrays give null, matching the case where no
				// unit has converters.
				if (nbconv==0) return null;
				UnitsConverter[] converters = new UnitsConverter[nbconv];
				System.arraycopy(srcConverters, 0, converters, 0, srcConverters.length);
				System.arraycopy(outputConverters, 0, converters, srcConverters.length, outputConverters.length);
				return converters;
			} else {
				// Returns the unit's own array rather than a copy when only one side has
				// converters.
				return srcConverters;
			}
		} else {
			return outputConverters;
		}
	}
}
