package fr.ralbetor.javax.units;

import fr.ralbetor.javax.units.converter.LinearConverter;

import java.util.List;

/**
 * Cette interface permet d'accéder à différentes propriétés utiles
 * pour des LinearConverter, telles que le nombre de chiffre après la virgule...
 */
public interface ILinearConverterAccess {

    /**
     * Accessors for the linear converters and their per-segment coefficient, offset, distance and
     * time tables.
     */
    public List<LinearConverter> getLinearConverterList();

    public double[][] getLinearConverterCoefOffset();

    public double[] getLinearConverterSegDistance();

    public double[] getLinearConverterSegTemps();

    public boolean isLinearConverterWithRebond();

    /**
     * Nombre de chiffre après la virgule par défaut
     */
    public double getLngDigit();
}
