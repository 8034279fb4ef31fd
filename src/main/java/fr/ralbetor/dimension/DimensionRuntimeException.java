package fr.ralbetor.dimension;

/**
 * Erreur d'usage des dimensions : dimension absente, dimensions non compatibles...
 */
public class DimensionRuntimeException extends RuntimeException {
    /**
     * Unchecked, so callers such as getDimensionIndex need not declare it.
     */
    public DimensionRuntimeException(String message) {
        super(message);
    }
}
