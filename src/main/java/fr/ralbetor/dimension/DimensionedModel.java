/*
 * Declares a single dispose operation, which may fail with AppliException.
 */
package fr.ralbetor.dimension;

import fr.ralbetor.application.errtrace.AppliException;

public interface DimensionedModel {
    void dispose() throws AppliException;
}
