package fr.ralbetor.dimension;

import java.beans.PropertyVetoException;

/**
 * Intervalle dont le contenu peut être rendu sous forme de raster (tableau de valeurs
 * échantillonnées) sur une zone et une résolution données.
 */
public interface RasterizableND extends IntervalND, MutableModelND {
    /** @return le raster de la zone area à la résolution resol (un nombre d'échantillons par dimension de area). */
    Object getRaster(IntervalND area, int[] resol);

    /**
     * Redeclared from the modifiable interval form; both setters may be vetoed with
     * PropertyVetoException.
     */
    void setMins(double[] d) throws PropertyVetoException;

    void setMaxs(double[] d) throws PropertyVetoException;
}
