package fr.ralbetor.dimension;

/**
 * Valeurs particulières (valeur absente, hors gamme...) d'une dimension.
 */
public interface ParticularValues {
    /** @return la valeur particulière nommée name, ou null. */
    Number getParticularValue(String name);

    /**
     * One overload per primitive type, so arrays of any component type are checked without boxing.
     */
    boolean isParticularValue(byte val);

    boolean isParticularValue(short val);

    boolean isParticularValue(int val);

    boolean isParticularValue(long val);

    boolean isParticularValue(float val);

    boolean isParticularValue(double val);
}
