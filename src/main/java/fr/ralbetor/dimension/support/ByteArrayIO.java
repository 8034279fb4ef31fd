/*
 * Byte specialization of AbstractPrimitiveArrayIO: one byte per element, with byte[] arrays for
 * getArray and write. The base class converts byte addresses and element counts using
 * getDataElementSize.
 */
package fr.ralbetor.dimension.support;

import java.nio.ByteBuffer;

/**
 * Tableau de byte stocké dans un fichier.
 * @see AbstractPrimitiveArrayIO
 */
public class ByteArrayIO extends AbstractPrimitiveArrayIO {

    public int getDataElementSize() {
        return 1;
    }

    protected Object createArray(int length) {
        return new byte[length];
    }

    protected void get(ByteBuffer src, Object array, int offset, int length) {
        src.get((byte[]) array, offset, length);
    }

    protected void put(ByteBuffer dst, Object array, int offset, int length) {
        dst.put((byte[]) array, offset, length);
    }

    protected double getValue(ByteBuffer src, int index) {
        // Absolute read that leaves src's position unchanged; bytes are signed, so a stored 0xFF
        // is returned as -1.0.
        return src.get(index);
    }
}
