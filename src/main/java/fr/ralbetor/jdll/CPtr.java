package fr.ralbetor.jdll;

import fr.ralbetor.application.errtrace.AppliException;

import java.io.File;

/**
 * CPtr est une classe permettant d'associer une adresse mémoire non manipulée par le runtime à un objet
 * Java. A travers le pointeur, cette classe peut encore une fois accéder au contenu mémoire. Toutefois ce
 * contenu n'est manipulé par le runtime et peut donc être déplacé en mémoire à tout moment.
 */
public class CPtr {
    /**
     * Size of a C pointer  = sizeof(void *) in bytes.
     */
    public final static int SIZE;

    /**
     * A NULL CPtr
     */
    public final static CPtr NULL;

    /**
     * Nom de propriété système utilisé pour charger JDll.
     */
    public final static String JDLL_SYSTEM_PROP = "fr.ralbetor.jdll.JDll";
    /**
     * The property value, when set, is a full path passed to System.load; otherwise the library
     * "JDll" is found via System.loadLibrary.
     */
    public final static String JDLL_DEFAULT_NAME = "JDll";

    /**
     * Variable indiquant si la librairie JDll a été chargée sans erreur
     */
    private static boolean loaded = false;

    /**
     * Adresse mémoire associée à cet objet.
     */
    long peer;

    // Cache de la classe CPtr
    static Class cachedClass;

    static {
        // Chargement de la librairie nécessaire pour les méthodes natives de cet objet
        loadJDll();
        // Initialisation du pointeur NULL
        NULL = new CPtr();
        // Initialisation des pointerIDs: memoire à l'intérieur du code natif qui servira d'accélération pour
        // la manipulation des CPtr, et retourne la taille d'un pointeur natif en octets
        SIZE = initIDs(NULL);
    }

    /**
     * Compare deux objets CPtr
     */
    public boolean equals(Object other) {
        // Equality depends only on peer, so two CPtr objects, or subclasses such as Dll and CFunc,
        // holding the same address are equal.
        if (other == null) return false;
        if (other == this) return true;
        // Recherche la class CPtr
        Class cptrClass = cachedClass;
        // The Class lookup is cached in a static field with no locking; a race only repeats the
        // same lookup.
        if (cptrClass == null) {
            try {
                cptrClass = Class.forName("fr.ralbetor.jdll.CPtr");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = cptrClass;
        }
        if (!cptrClass.isInstance(other))
            return false;
        if (peer == ((CPtr) other).peer) return true;
        return false;
    }

    /**
     * @return le hashcode pour cet objet
     */
    public int hashCode() {
        // Folds the high and low 32 bits of the address together; the mask with ~0L keeps every
        // bit. Example: peer 0x1_00000002 gives 1 + 0x100000002, which casts to 3.
        return (int) ((peer >>> 32) + (peer & ~0L));
    }

    // ---- COPIE VERS MEMORY ARRAY ----

    /**
     * Copie <code>len</code> octets depuis un tableau d'octets Java <code>tab</code>
     * vers ce bloc mémoire d'adresse <code>ptr + offset</code>.
     *
     * @param offset    offset applicatif en octet
     * @param tab       tableau Java source
     * @param tabOffset index dans tab à partir duquel copier les données Java.
     * @param len       nombre d'octets à copier
     */
    public native void copyIn(int offset, byte[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> short depuis un tableau de short Java <code>tab</code>
     * vers ce bloc mémoire d'adresse <code>ptr + offset</code>.
     *
     * @param offset    offset applicatif en octet
     * @param tab       tableau Java source
     * @param tabOffset index dans tab à partir duquel copier les données Java.
     * @param len       nombre d'octets à copier
     */
    public native void copyIn(int offset, short[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> chars depuis un tableau de chars Java <code>tab</code>
     * vers ce bloc mémoire d'adresse <code>ptr + offset</code>.
     *
     * @param offset    offset applicatif en octet
     * @param tab       tableau Java source
     * @param tabOffset index dans tab à partir duquel copier les données Java.
     * @param len       nombre d'octets à copier
     */
    public native void copyIn(int offset, char[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> int depuis un tableau de int Java <code>tab</code>
     * vers ce bloc mémoire d'adresse <code>ptr + offset</code>.
     *
     * @param offset    offset applicatif en octet
     * @param tab       tableau Java source
     * @param tabOffset index dans tab à partir duquel copier les données Java.
     * @param len       nombre d'octets à copier
     */
    public native void copyIn(int offset, int[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> long depuis un tableau de long Java <code>tab</code>
     * vers ce bloc mémoire d'adresse <code>ptr + offset</code>.
     *
     * @param offset    offset applicatif en octet
     * @param tab       tableau Java source
     * @param tabOffset index dans tab à partir duquel copier les données Java.
     * @param len       nombre d'octets à copier
     */
    public native void copyIn(int offset, long[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> floats depuis un tableau de float Java <code>tab</code>
     * vers ce bloc mémoire d'adresse <code>ptr + offset</code>.
     *
     * @param offset    offset applicatif en octet
     * @param tab       tableau Java source
     * @param tabOffset index dans tab à partir duquel copier les données Java.
     * @param len       nombre d'octets à copier
     */
    public native void copyIn(int offset, float[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> doubles depuis un tableau de double Java <code>tab</code>
     * vers ce bloc mémoire d'adresse <code>ptr + offset</code>.
     *
     * @param offset    offset applicatif en octet
     * @param tab       tableau Java source
     * @param tabOffset index dans tab à partir duquel copier les données Java.
     * @param len       nombre d'octets à copier
     */
    public native void copyIn(int offset, double[] tab, int tabOffset, int len);

    // ---- COPIE DEPUIS MEMORY ARRAY ----

    /**
     * Copie <code>len</code> octets depuis ce bloc mémoire d'adresse <code>ptr + offset</code>
     * vers le tableau d'octets Java <code>tab</code>.
     *
     * @param offset    offset applicatif en octet à partir duquel lire ce bloc mémoire
     * @param tab       tableau Java dans lequel écrire
     * @param tabOffset index dans le tableau Java où commencer à écrire les données
     * @param len       nombre d'octets à copier
     */
    public native void copyOut(int offset, byte[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> short depuis ce bloc mémoire d'adresse <code>ptr + offset</code>
     * vers le tableau de short Java <code>tab</code>.
     *
     * @param offset    offset applicatif en octet à partir duquel lire ce bloc mémoire
     * @param tab       tableau Java dans lequel écrire
     * @param tabOffset index dans le tableau Java où commencer à écrire les données
     * @param len       nombre d'octets à copier
     */
    public native void copyOut(int offset, short[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> chars depuis ce bloc mémoire d'adresse <code>ptr + offset</code>
     * vers le tableau de chars Java <code>tab</code>.
     *
     * @param offset    offset applicatif en octet à partir duquel lire ce bloc mémoire
     * @param tab       tableau Java dans lequel écrire
     * @param tabOffset index dans le tableau Java où commencer à écrire les données
     * @param len       nombre d'octets à copier
     */
    public native void copyOut(int offset, char[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> int depuis ce bloc mémoire d'adresse <code>ptr + offset</code>
     * vers le tableau de int Java <code>tab</code>.
     *
     * @param offset    offset applicatif en octet à partir duquel lire ce bloc mémoire
     * @param tab       tableau Java dans lequel écrire
     * @param tabOffset index dans le tableau Java où commencer à écrire les données
     * @param len       nombre d'octets à copier
     */
    public native void copyOut(int offset, int[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> long depuis ce bloc mémoire d'adresse <code>ptr + offset</code>
     * vers le tableau de long Java <code>tab</code>.
     *
     * @param offset    offset applicatif en octet à partir duquel lire ce bloc mémoire
     * @param tab       tableau Java dans lequel écrire
     * @param tabOffset index dans le tableau Java où commencer à écrire les données
     * @param len       nombre d'octets à copier
     */
    public native void copyOut(int offset, long[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> floats depuis ce bloc mémoire d'adresse <code>ptr + offset</code>
     * vers le tableau de float Java <code>tab</code>.
     *
     * @param offset    offset applicatif en octet à partir duquel lire ce bloc mémoire
     * @param tab       tableau Java dans lequel écrire
     * @param tabOffset index dans le tableau Java où commencer à écrire les données
     * @param len       nombre d'octets à copier
     */
    public native void copyOut(int offset, float[] tab, int tabOffset, int len);

    /**
     * Copie <code>len</code> doubles depuis ce bloc mémoire d'adresse <code>ptr + offset</code>
     * vers le tableau de double Java <code>tab</code>.
     *
     * @param offset    offset applicatif en octet à partir duquel lire ce bloc mémoire
     * @param tab       tableau Java dans lequel écrire
     * @param tabOffset index dans le tableau Java où commencer à écrire les données
     * @param len       nombre d'octets à copier
     */
    public native void copyOut(int offset, double[] tab, int tabOffset, int len);

    // ---- MEMORY READ ROUTINES ----

    /**
     * Lit un octet à partir du pointeur en prenant en compte l'offset passé en paramètre.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser la lecture
     */
    public native byte getByte(int offset);

    /**
     * Lit un short à partir du pointeur en prenant en compte l'offset passé en paramètre.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser la lecture
     */
    public native short getShort(int offset);

    /**
     * Lit un int à partir du pointeur en prenant en compte l'offset passé en paramètre.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser la lecture
     */
    public native int getInt(int offset);

    /**
     * Lit un long à partir du pointeur en prenant en compte l'offset passé en paramètre.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser la lecture
     */
    public native long getLong(int offset);

    /**
     * Lit un float à partir du pointeur en prenant en compte l'offset passé en paramètre.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser la lecture
     */
    public native float getFloat(int offset);

    /**
     * Lit un double à partir du pointeur en prenant en compte l'offset passé en paramètre.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser la lecture
     */
    public native double getDouble(int offset);

    /**
     * Lit un CPtr à partir du pointeur en prenant en compte l'offset passé en paramètre.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser la lecture
     */
    public native CPtr getCPtr(int offset);

    /**
     * returnclass must be a CPtr subclass with an accessible no-argument constructor; the address
     * read at offset is copied into the new instance.
     */
    public CPtr getCPtr(int offset, Class returnclass) throws InstantiationException, IllegalAccessException {
    	CPtr ptr = (CPtr)returnclass.newInstance();
    	CPtr val = getCPtr(offset);
    	ptr.peer = val.peer;
    	return ptr;
    }

    public native String getString(int offset);

    public native String getStringW(int offset);

    // ---- MEMORY WRITE ROUTINES ----

    /**
     * Ecrit pour ce pointeur l'octet passé en paramètre en prenant l'offset passé en compte.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser l'écriture
     * @param value  valeur à écrire
     */
    public native void setByte(int offset, byte value);

    /**
     * Ecrit pour ce pointeur le Short passé en paramètre en prenant l'offset passé en compte.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser l'écriture
     * @param value  valeur à écrire
     */
    public native void setShort(int offset, short value);

    /**
     * Ecrit pour ce pointeur l'int passé en paramètre en prenant l'offset passé en compte.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser l'écriture
     * @param value  valeur à écrire
     */
    public native void setInt(int offset, int value);

    /**
     * Ecrit pour ce pointeur le long passé en paramètre en prenant l'offset passé en compte.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser l'écriture
     * @param value  valeur à écrire
     */
    public native void setLong(int offset, long value);

    /**
     * Ecrit pour ce pointeur le float passé en paramètre en prenant l'offset passé en compte.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser l'écriture
     * @param value  valeur à écrire
     */
    public native void setFloat(int offset, float value);

    /**
     * Ecrit pour ce pointeur le double passé en paramètre en prenant l'offset passé en compte.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser l'écriture
     * @param value  valeur à écrire
     */
    public native void setDouble(int offset, double value);

    /**
     * Ecrit pour ce pointeur le CPtr passé en paramètre en prenant l'offset passé en compte.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser l'écriture
     * @param value  valeur à écrire
     */
    public native void setCPtr(int offset, CPtr value);

    /**
     * Ecrit pour ce pointeur la String passée en paramètre en prenant l'offset passé en compte.
     *
     * @param offset offset applicatif à ajouter au pointeur pour réaliser l'écriture
     * @param value  valeur à écrire
     */
    public native void setString(int offset, String value);

    // ---- INITIALISATION ----

    /**
     * Cellule mémoire interne servant d'accélération dans les autres méthodes
     */
    private static native int initIDs(CPtr nullPtr);

    /**
     * Chargement de la librairie JDll. L'utilisateur peut ne charger que cette librairie.
     */
    public static void loadJDll() {
        // The flag is checked and set without locking, so concurrent first calls may each try to
        // load the library.
        if (loaded) return;
        try {
            String dllPath;
            // Récupération d'une propriété système pour trouver le bon chemin d'accès à JDll
            if ((dllPath = System.getProperty(JDLL_SYSTEM_PROP)) == null) {
                System.loadLibrary("JDll");
            } else {
                // Lets the property use '/' on any platform by converting it to the local
                // separator before System.load.
                if ((File.separatorChar != '/') && (dllPath.indexOf('/') >= 0)) {
                    dllPath = dllPath.replace('/', File.separatorChar);
                }
                System.load(dllPath);
            }
            // Set only after a successful load; on failure the error is passed to AppliException,
            // and a later call will try the load again.
            loaded = true;
        } catch (UnsatisfiedLinkError uerr) {
            // The UnsatisfiedLinkError is not rethrown, so class initialisation continues and the
            // first native call fails later.
            new AppliException(uerr).process();
        }
    }

    // ---- CONSTRUCTORS ----

    /**
     * Constructeur de paquetage
     */
    CPtr() {
    }

    /**
     * Constructeur public pour créer une CPtr à partir d'un int
     */
    public CPtr(int adresse) {
        // Masking treats the int as unsigned, so a negative address such as -1 becomes 0xFFFFFFFF
        // rather than a sign-extended 64-bit value.
        this.peer = ((long) adresse) & 0xFFFFFFFFL;
    }

    /**
     * Initialise le pointeur interne à cette adresse via le champ peer à 0,
     * plutôt que de le recréer
     */
    protected void setNull() {
        this.peer = 0L;
    }

    /**
     * @return l'adresse interne
     */
    public long getPeer() {
        return peer;
    }

    /**
     * @return l'adresse interne en hexa
     */
    public String toHexString() {
        return Long.toHexString(peer);
    }
}
