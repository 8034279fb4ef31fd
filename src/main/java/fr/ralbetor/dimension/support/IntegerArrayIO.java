/*
 * Int specialization of AbstractPrimitiveArrayIO: four bytes per element, with int[] arrays for
 * getArray and write. The base class uses the size of 4 to turn element positions into byte
 * addresses.
 */
package fr.ralbetor.dimension.support;

import java.nio.ByteBuffer;

/**
 * Tableau de int stocké dans un fichier.
 * @see AbstractPrimitiveArrayIO
 */
public class IntegerArrayIO extends AbstractPrimitiveArrayIO {

    public int getDataElementSize() {
        return 4;
    }

    protected Object createArray(int length) {
        return new int[length];
    }

    protected void get(ByteBuffer src, Object array, int offset, int length) {
        // The view uses src's byte order and starts at its current position, so it reads from the
        // offset set by the base class.
        src.asIntBuffer().get((int[]) array, offset, length);
    }

    protected void put(ByteBuffer dst, Object array, int offset, int length) {
        dst.asIntBuffer().put((int[]) array, offset, length);
    }

    protected double getValue(ByteBuffer src, int index) {
        return src.getInt(index);
    }
}
