/*
 * Double specialization of AbstractPrimitiveArrayIO: eight bytes per element, with double[] arrays
 * for getArray and write. The base class uses the size of 8 to turn element positions into byte
 * addresses.
 */
package fr.ralbetor.dimension.support;

import java.nio.ByteBuffer;

/**
 * Tableau de double stocké dans un fichier.
 * @see AbstractPrimitiveArrayIO
 */
public class DoubleArrayIO extends AbstractPrimitiveArrayIO {

    public int getDataElementSize() {
        return 8;
    }

    protected Object createArray(int length) {
        return new double[length];
    }

    protected void get(ByteBuffer src, Object array, int offset, int length) {
        // The view starts at src's current position and uses src's byte order, so the order the
        // base class set on the buffer applies here.
        src.asDoubleBuffer().get((double[]) array, offset, length);
    }

    protected void put(ByteBuffer dst, Object array, int offset, int length) {
        dst.asDoubleBuffer().put((double[]) array, offset, length);
    }

    protected double getValue(ByteBuffer src, int index) {
        return src.getDouble(index);
    }
}
