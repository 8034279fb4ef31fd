package fr.ralbetor.jdll;

/**
 * CMalloc est un CPtr qui alloue lui-même son bloc mémoire natif (mis à zéro) et le libère par
 * {@link #free()}.
 */
public class CMalloc extends CPtr {

    /**
     * Taille du bloc en octets, 0 une fois libéré.
     */
    private int size;

    /**
     * Alloue un bloc natif de <code>size</code> octets mis à zéro.
     *
     * @param size taille en octets
     */
    public CMalloc(int size) {
        // A size of 0 marks a freed block, so a block built with size 0 makes free() return at
        // once.
        peer = malloc(size);
        this.size = size;
    }

    /**
     * @return la taille du bloc en octets, 0 s'il est libéré
     */
    public int getSize() {
        return size;
    }

    /**
     * Libère le bloc natif ; un second appel ne fait rien.
     */
    public void free() {
        if (size == 0)
            return;
        free0(peer);
        // The peer is cleared after the native release so it no longer refers to the released
        // block; size 0 then makes later calls return at once.
        setNull();
        size = 0;
    }

    private static native long malloc(int size);

    private static native void free0(long ptr);
}
