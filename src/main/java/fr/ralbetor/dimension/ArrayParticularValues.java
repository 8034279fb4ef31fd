package fr.ralbetor.dimension;

/**
 * Modèle donnant des valeurs particulières par dimension.
 */
public interface ArrayParticularValues {
    /**
     * indxDim selects the dimension whose particular values are read or replaced.
     */
    ParticularValues[] getArrayParticularValues();

    ParticularValues getParticularValues(int indxDim);

    void setParticularValues(ParticularValues pv, int indxDim);
}
