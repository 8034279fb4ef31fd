/*
 * Point whose coordinates can be read as a whole array or by index.
 */
package fr.ralbetor.dimension;

/**
 * Point à N dimensions.
 */
public interface PointND extends ModelND {
    double[] getPositions();

    double getPositions(int indx);

    double[] getValue();

    double getValue(int indx);
}
