/*
 * Exposes a zone as an array of doubles.
 */
package fr.ralbetor.dimension;

public interface ModelZone {
    double[] getZone();
}
