/*
 * Gives a gate's start, end and height percent; the maximum binary amplitude defaults to
 * Short.MAX_VALUE, 32767.
 */
package fr.ralbetor.dimension;

public interface ModelGate {
    double getGateHeightPercent();
    double getGateStart();
    double getGateEnd();

    default double getBinaryAmplitudeMax() {
        return Short.MAX_VALUE;
    }
}
