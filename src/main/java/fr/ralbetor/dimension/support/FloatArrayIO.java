/*
 * Float specialization of AbstractPrimitiveArrayIO: four bytes per element, with float[] arrays
 * for getArray and write. The base class uses the size of 4 to turn element positions into byte
 * addresses.
 */
package fr.ralbetor.dimension.support;

import java.nio.ByteBuffer;

/**
 * Tableau de float stocké dans un fichier.
 * @see AbstractPrimitiveArrayIO
 */
public class FloatArrayIO extends AbstractPrimitiveArrayIO {

    public int getDataElementSize() {
        return 4;
    }

    protected Object createArray(int length) {
        return new float[length];
    }

    protected void get(ByteBuffer src, Object array, int offset, int length) {
        src.asFloatBuffer().get((float[]) array, offset, length);
    }

    protected void put(ByteBuffer dst, Object array, int offset, int length) {
        dst.asFloatBuffer().put((float[]) array, offset, length);
    }

    protected double getValue(ByteBuffer src, int index) {
        // Absolute read at byte index index; the float is widened to double without loss.
        return src.getFloat(index);
    }
}
