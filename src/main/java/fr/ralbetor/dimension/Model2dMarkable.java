/*
 * Exposes a count of marks, each mark's sample id and its label; reading labels may throw
 * AppliException.
 */
package fr.ralbetor.dimension;

import fr.ralbetor.application.errtrace.AppliException;

public interface Model2dMarkable {
    int getMarkNb();
    int[] getMarkSampleIds();
    int getMarkSampleId(int i);

    String[] getMarkLabels() throws AppliException;
    String getMarkLabel(int i) throws AppliException;
}
