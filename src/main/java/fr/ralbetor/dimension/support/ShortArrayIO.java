/*
 * Short specialization of AbstractPrimitiveArrayIO: two bytes per element, with short[] arrays for
 * getArray and write. The base class uses the size of 2 to turn element positions into byte
 * addresses.
 */
package fr.ralbetor.dimension.support;

import java.nio.ByteBuffer;

/**
 * Tableau de short stocké dans un fichier.
 * @see AbstractPrimitiveArrayIO
 */
public class ShortArrayIO extends AbstractPrimitiveArrayIO {

    public int getDataElementSize() {
        return 2;
    }

    protected Object createArray(int length) {
        return new short[length];
    }

    protected void get(ByteBuffer src, Object array, int offset, int length) {
        src.asShortBuffer().get((short[]) array, offset, length);
    }

    protected void put(ByteBuffer dst, Object array, int offset, int length) {
        dst.asShortBuffer().put((short[]) array, offset, length);
    }

    protected double getValue(ByteBuffer src, int index) {
        // Absolute signed read in the buffer's byte order; a stored 0xFFFF is returned as -1.0.
        return src.getShort(index);
    }
}
