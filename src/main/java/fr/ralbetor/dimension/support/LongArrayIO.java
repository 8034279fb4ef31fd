/*
 * Long specialization of AbstractPrimitiveArrayIO: eight bytes per element, with long[] arrays for
 * getArray and write. The base class uses the size of 8 to turn element positions into byte
 * addresses.
 */
package fr.ralbetor.dimension.support;

import java.nio.ByteBuffer;

/**
 * Tableau de long stocké dans un fichier.
 * @see AbstractPrimitiveArrayIO
 */
public class LongArrayIO extends AbstractPrimitiveArrayIO {

    public int getDataElementSize() {
        return 8;
    }

    protected Object createArray(int length) {
        return new long[length];
    }

    protected void get(ByteBuffer src, Object array, int offset, int length) {
        src.asLongBuffer().get((long[]) array, offset, length);
    }

    protected void put(ByteBuffer dst, Object array, int offset, int length) {
        dst.asLongBuffer().put((long[]) array, offset, length);
    }

    protected double getValue(ByteBuffer src, int index) {
        // Conversion to double loses precision above 2^53; for example, 2^53+1 is returned as
        // 2^53.
        return src.getLong(index);
    }
}
