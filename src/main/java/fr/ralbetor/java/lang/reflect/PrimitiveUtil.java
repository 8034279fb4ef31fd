package fr.ralbetor.java.lang.reflect;

/**
 * Utilitaire pour les types primitifs.
 * 
 */
public class PrimitiveUtil {

    /**
     * Constructor A PrimitiveUtil.
     */
    private PrimitiveUtil() {
    }

    /**
     * Renvoie la valeur minimum de la classe en argument
     * @param classType élément de {@link java.lang.Class.isPrimitive()}
     * ou son tableau.
     * @throws IllegalArgumentException si classType n'est pas primitif.
     */
    static public double getMinValue(Class classType) {

        // L'algorythme descend dans l'arbre si on a affaire à
        // un array multidimensionnel.
        for (; classType.isArray(); classType = classType.getComponentType()) {
            // -> do nothing
        }

        // Reached after array levels are stripped, so int[][] is handled as int while String[]
        // fails here.
        if (!classType.isPrimitive()) {
            throw new IllegalArgumentException();
        }

        if (classType == Short.TYPE) {
            return Short.MIN_VALUE;
        }

        if (classType == Double.TYPE) {
            // Double.MIN_VALUE is the smallest positive value, so the lowest double is
            // -Double.MAX_VALUE; the same holds for float below.
            return -Double.MAX_VALUE;
        }

        if (classType == Integer.TYPE) {
            return Integer.MIN_VALUE;
        }

        if (classType == Byte.TYPE) {
            return Byte.MIN_VALUE;
        }

        if (classType == Long.TYPE) {
            // Long.MIN_VALUE becomes -2^63 as a double, which is exact; Long.MAX_VALUE in
            // getMaxValue rounds up to 2^63.
            return Long.MIN_VALUE;
        }

        if (classType == Float.TYPE) {
            return -Float.MAX_VALUE;
        }

        if (classType == Character.TYPE) {
            return Character.MIN_VALUE;
        }

        if (classType == Boolean.TYPE) {
            // Boolean is given the range 0 to 1.
            return 0;
        }

        // All eight primitive types are tested above; void is primitive too and ends here.
        throw new IllegalStateException();
    }

    /**
     * Renvoie la valeur maximum de la classe en argument
     * @param classType élément de {@link java.lang.Class.isPrimitive()}
     * ou son tableau.
     * @throws IllegalArgumentException si classType n'est pas primitif.
     */
    static public double getMaxValue(Class classType) {

        // L'algorythme descend dans l'arbre si on a affaire à
        // un array multidimensionnel.
        for (; classType.isArray(); classType = classType.getComponentType()) {
            // -> do nothing
        }

        // Same array stripping and primitive check as in getMinValue.
        if (!classType.isPrimitive()) {
            throw new IllegalArgumentException();
        }

        if (classType == Short.TYPE) {
            return Short.MAX_VALUE;
        }

        if (classType == Double.TYPE) {
            return Double.MAX_VALUE;
        }

        if (classType == Integer.TYPE) {
            return Integer.MAX_VALUE;
        }

        if (classType == Byte.TYPE) {
            return Byte.MAX_VALUE;
        }

        if (classType == Long.TYPE) {
            return Long.MAX_VALUE;
        }

        if (classType == Float.TYPE) {
            return Float.MAX_VALUE;
        }

        if (classType == Character.TYPE) {
            return Character.MAX_VALUE;
        }

        if (classType == Boolean.TYPE) {
            return 1;
        }

        throw new IllegalStateException();
    }

    /**
     * Renvoie la taille de la classe en argument, en octets
     * @param classType élément de {@link java.lang.Class.isPrimitive()}
     * ou son tableau.
     * @throws IllegalArgumentException si classType n'est pas primitif.
     */
    static public int getByteSize(Class classType) {
        // L'algorythme descend dans l'arbre si on a affaire à
        // un array multidimensionnel.
        for (; classType.isArray(); classType = classType.getComponentType()) {
            // -> do nothing
        }
        // Sizes come from SIZE in bits, shifted right by 3 to get bytes: Long.SIZE 64 gives 8.
        if (!classType.isPrimitive()) {
            throw new IllegalArgumentException();
        }
        if (classType == Short.TYPE) {
            return Short.SIZE >> 3;
        }
        if (classType == Double.TYPE) {
            return Double.SIZE >> 3;
        }
        if (classType == Integer.TYPE) {
            return Integer.SIZE >> 3;
        }
        if (classType == Byte.TYPE) {
            return Byte.SIZE >> 3;
        }
        if (classType == Long.TYPE) {
            return Long.SIZE >> 3;
        }
        if (classType == Float.TYPE) {
            return Float.SIZE >> 3;
        }
        if (classType == Character.TYPE) {
            return Character.SIZE >> 3;
        }
        if (classType == Boolean.TYPE) {
            // Boolean is reported as 4 bytes, the size of an int, not 1.
            return Integer.SIZE >> 3; // conforme au résultat du compilo et de
                                       // la jvm
        }

        throw new IllegalStateException();
    }

}
