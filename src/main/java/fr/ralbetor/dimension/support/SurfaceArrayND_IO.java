/*
 * Stores a two-parameter surface of interleaved primitive values in a binary file: each v row
 * holds nbU[v] u points, and each point holds the stored dimensions side by side. The inner Header
 * reads and writes the file's leading block of ints: byte order, version, header size, element
 * type, stored dimension count, row count, then one u count per row. An AbstractPrimitiveArrayIO
 * chosen by component type handles the data region and its cache. The access mode decides what
 * init does: create a file, reopen it with a fresh header, or read an existing header and open it
 * read-only or read/write. Rows are appended in order with writeSequence or patched cell by cell
 * with write. Reads locate data through computeDataOffset, and close flushes, rewrites the header
 * when data was written, and resets state so the next read runs init again.
 */
package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.ModelArrayND;
import fr.ralbetor.dimension.ModelND_IO;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.lang.reflect.PrimitiveUtil;
import fr.ralbetor.java.util.DresourceBundle;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * A surface indexed by u (position in a row) and v (row number). Until init succeeds, most reads
 * return null or NaN, or they call init themselves. Dimension ids, component type, file and row
 * count can only be redefined while isValidStatus is false.
 */
public class SurfaceArrayND_IO extends AbstractSurfaceND implements
		ModelArrayND, ModelND_IO {

	private static DresourceBundle res = DresourceBundle.getBundle(SurfaceArrayND_IO.class);

    /**
     * 0 means no access has been chosen, and init does nothing. 1 creates a file, 2 reads an
     * existing file, 3 reads and writes an existing file, and 4 reopens a file with a newly built
     * header.
     */
    private int modeAccess = 0;
    private Class componentType = null;
    private File file;
    /**
     * Number of v rows in a file being created; -1 means not yet set, and both init and
     * writeSequence refuse to proceed in that state.
     */
    private int sizeAllocationDimV = -1;
    private int nbRowCacheAllocation = 3;
    /**
     * Element index where the next writeSequence call writes; init sets it to -1 and the first
     * write turns that into 0.
     */
    private long writeSequenceIndx;
    /**
     * Count of dimensions in dims that are not written to the file; the number of stored
     * dimensions is dims.length minus this count.
     */
    protected int nbDdimensionsNonStocke = 0;
    protected boolean isValidStatus=false;
    /**
     * Index of the v row that writeSequence is currently filling; it advances only when a call
     * passes endOfU.
     */
    protected int currentDimV = 0;
    private Header header = null;

    /**
     * True when every row has the same u count, which lets getMaxValue answer for u without being
     * given a row.
     */
    private boolean uconstant = false;

    /**
     * u count given to each row when a new Header is built, and applied to an existing header by
     * setConstantUNumber.
     */
    private int sizeDimU = 0;

    private int critereDeSauvegarde = 0;

    private boolean paramUisVforWrite;
    private AbstractPrimitiveArrayIO arrayIO;

    public SurfaceArrayND_IO() {
        super((DataDimension[]) null);
    }

    public SurfaceArrayND_IO(File newFile/* fichier créer */,
                             int sizeDimV/* nombre de paramètre v (dimension v) */,
                             Class componentType, String[] dimId) throws AppliException {
        super(dimId);

        file = newFile;
        this.componentType = componentType;
        modeAccess = 1;
        sizeAllocationDimV = sizeDimV;
    }

    public SurfaceArrayND_IO(File existingFile, boolean readOnly,
                             String[] dimId) throws AppliException {
        super(dimId);
        file = existingFile;
        if (readOnly)
            modeAccess = 2; // lecture seule
        else
            modeAccess = 3; // lecture/écriture d'un fichier existant
    }

    /**
     * Returns a whole row along u for a fixed v, either interleaved (iDim -1, or a single stored
     * dimension) or with one dimension extracted. It returns null when there is no header, the
     * parameters ask for anything other than a free u and a fixed v, iDim is out of range, or the
     * row's bytes are not allocated.
     */
    public Object getArrayValues(int iDim, double[] params) {
        if (header == null)
            return null;

        // The header object also serves as the lock shared with writeSequence, setConstantUNumber
        // and getMaxValue, so nbU cannot change while the row is located.
        synchronized (header) {

            if (params == null || params.length != 2)
                return null;
            // Accepts only params[0] NaN (u left free) together with a real params[1] (the v row).
            if (!(Double.isNaN(params[0]) && !Double.isNaN(params[1])))
                return null; /* seul la déclinaison en u est possible */

            if (iDim >= 0 && iDim < getNbDimensionsStockes() || iDim == -1) {
            } else
                return null;

            if (!isValidStatus)
            	init();
            try {
                // Start of row v: u 0, dimension 0. The byte length of the row is computed next.
                long adress = computeDataOffset(0, (int) params[1], 0);

                // taille de la portion de séquence en octet.
                int taille = getNbDimensionsStockes()
                        * header.nbU[(int) params[1]];
                // Example: with 3 stored dimensions, nbU[v] = 4 and short elements of 2 bytes, the
                // row spans 3*4*2 = 24 bytes.
                taille *= arrayIO.getDataElementSize();

                if (!arrayIO.isAllocatedData(adress, taille))
                    return null;

                Object array = arrayIO.getArray(adress, taille);

                if (iDim == -1 || getNbDimensionsStockes() == 1)
                    return array;
                else {
                    Object resArray = Array.newInstance(componentType,
                            header.nbU[(int) params[1]]);
                    int leng = Array.getLength(array);
                    // Walks the interleaved array with a stride equal to the stored dimension
                    // count. With 3 stored dimensions and iDim 1, it copies elements 1, 4, 7 and
                    // 10 into slots 0 to 3.
                    for (int i = iDim, j = 0; i < leng; i += getNbDimensionsStockes(), j++)
                        Array.set(resArray, j, Array.get(array, i));

                    return resArray;
                }

            } catch (AppliException e) {
                throw new AppliRuntimeException(e);
            }
        }
    }

    public int getNbParams() {
        return 2;
    }

    /**
     * Number of dimensions actually written per u point; it is used for strides, cell sizes and
     * header validation.
     */
    private int getNbDimensionsStockes() {
        return dims.length - nbDdimensionsNonStocke;
    }

    public int getModeAccess() {
        return modeAccess;
    }

    /**
     * Does nothing if the mode is unchanged and the file is already open. Otherwise it closes any
     * open file and reopens it through init in the new mode. This is the call that makes a
     * configured instance usable.
     */
    public void setModeAccess(int modeAccess) throws AppliException {
        boolean opened = arrayIO != null;
        if (this.modeAccess == modeAccess && opened)
            return;
        if (opened)
            close();
        this.modeAccess = modeAccess;
        init();
    }

    public void setFile(File file) throws AppliException {
        // Once the object is initialised the file cannot be swapped; updateFileName is the way to
        // move it instead.
        if (this.file != null && isValidStatus)
            throw new AppliException("Redéfinition non permise");
        this.file = file;
    }

    /**
     * Moves the backing file to a new name. A file inside the application temp directory is
     * renamed; any other file is copied through DFile, so the original stays in place. On failure
     * only a warning is logged and file keeps its old value.
     */
    public void updateFileName(File newfilename) {
        if (file == null || newfilename == null)
            return;

        if (newfilename.equals(file))
            return;
        String tmpDirApp = ApplicationServeur.getAppliTmpDir();
        // The temp path must be strictly shorter than the file path, and the file path's leading
        // part must match it, for the file to count as inside that directory.
        if (tmpDirApp.length() < file.getAbsolutePath().length()
                && DFile.comparePath(tmpDirApp, file.getAbsolutePath()
                .substring(0, tmpDirApp.length()))) {
            if (!file.renameTo(newfilename)) {
                Trace.logWarn(res.getFormattedString("impossiblerename", new Object[]{file
                        .getAbsolutePath(), newfilename}));
            } else {
               Trace.logDetail(res.getFormattedString("filenamerename", new Object[]{file.getAbsolutePath(), newfilename}));
                file = newfilename;
            }
        } else {
            try {
                new DFile(file).copyTo(newfilename, 65536);
               Trace.logDetail(res.getFormattedString("filenamecopy", new Object[]{file.getAbsolutePath(), newfilename}));
                file = newfilename;
            } catch (Exception exc) {
                Trace.logWarn(res.getFormattedString("impossiblecopy", new Object[]{file
                        .getAbsolutePath(), newfilename}));
            }
        }

    }

    public File getFile() {
        return file;
    }

    public int getSizeAllocationDimV() {
        return sizeAllocationDimV;
    }

    public void setSizeAllocationDimV(int sizeDimV) throws AppliException {
        if (sizeAllocationDimV != -1 && isValidStatus)
            throw new AppliException(
                    "paramètre illégal ou redéfinition non permise");
        this.sizeAllocationDimV = sizeDimV;
    }

    /**
     * Sets every row of an existing header to sizeDimU and marks u as constant. The value is also
     * kept so that a Header built later starts its rows with it.
     */
    public void setConstantUNumber(int sizeDimU) throws AppliException {

        if (header != null) {
            synchronized (header) {
                for (int i = 0; i < header.nbV; i++)
                    header.nbU[i] = sizeDimU;
            }
            uconstant = true;
        }
        this.sizeDimU = sizeDimU;
    }

    public void writeSequence(Object array) throws AppliException {
        writeSequence(array, 0, Array.getLength(array), true);
    }

    /**
     * Appends nb interleaved elements from array, starting at startIndx, to the current v row of a
     * file being created. It needs mode 1, a file, a row count and the header that init creates.
     * nb must be a positive multiple of the stored dimension count.
     */
    public void writeSequence(Object array, int startIndx, int nb,
                              boolean endOfU) throws AppliException {

        if (modeAccess != 1)
            throw new AppliException("Mode non permis");
        if (file == null)
            throw new AppliException("Fichier non défini");

        if (sizeAllocationDimV == -1)
            throw new AppliException("Nombre de v non défini");

        if (currentDimV >= sizeAllocationDimV)
            throw new AppliException("Plus de séquences à rajouter");

        if (!array.getClass().isArray())
            throw new AppliException("tableau attendu");
        if (nb < getNbDimensionsStockes())
            throw new AppliException("Séquence incomplète");
        if (nb % getNbDimensionsStockes() != 0)
            throw new AppliException("Nombre de dimensions à stocker incorrect");

        try {
            synchronized (header) {
                if (writeSequenceIndx == -1)
                    writeSequenceIndx = 0;

                // Writes at an element position, not a byte offset; rows follow each other with no
                // gap because the index only ever grows by nb.
                arrayIO.write(array, startIndx, writeSequenceIndx, nb);

                writeSequenceIndx += nb;

                // Example: with 2 stored dimensions and nb = 6, the row gains 3 u points.
                header.nbU[currentDimV] += nb / getNbDimensionsStockes();

                // endOfU closes the row: it updates nbUMax, flushes data and header after the last
                // allocated row, and moves on to the next v.
                if (endOfU) {
                    if (header.nbU[currentDimV] > header.nbUMax)
                        header.nbUMax = header.nbU[currentDimV];

                    if (currentDimV == sizeAllocationDimV - 1)
                        forceOnDisk();
                    currentDimV++;
                }
            }
        } catch (AppliException aexc) {
            throw aexc;
        } catch (Exception exc) {
            throw new AppliException(exc);
        }
    }

    // ----------------------- méthodes concernant les manoeuvres
    // buffered-----------------------------------------------------

    public boolean write(double[] params, ByteBuffer buff, int buffOffset)
            throws IOException {
        return write(params[0], params[1], buff, buffOffset);
    }

    /**
     * Writes one cell, or one whole row when paramUisVforWrite is set, from buff into the file. It
     * returns false when the save criterion rejects the value.
     */
    public boolean write(double u, double v, ByteBuffer buff, int buffOffset)
            throws IOException {

        boolean write = true;
        int ligne = (int) v;
        int colonne = (int) u;

        // In row mode, u carries the v index and writing starts at column 0.
        if (paramUisVforWrite) {
            ligne = (int) u;
            colonne = 0;
        }
        // première étape calcul de l'adresse de la donnée.
        double[] params = new double[2];
        params[0] = Double.NaN;
        params[1] = ligne;
        int cellSize = getCellSize(); // en octets (dimension stockée)
        // getMaxValue returns nbU - 0.5 for the row, so adding 1 and truncating gives nbU. For
        // example, 10 points give 9.5, then 10.5, then 10.
        int rowSize = (int) getMaxValue(0, params) + 1; // en dimension
        rowSize *= cellSize; // rowSize est en octets
        // Byte offset taken as row length times row index plus cell size times column. It uses the
        // length of the target row for every earlier row as well.
        int offsetRow = rowSize * ligne + cellSize * colonne;
        if (!paramUisVforWrite) { // gestion spéciale.
            // With criterion 1 and 2-byte cells, the new short replaces the stored one only when
            // the stored value is 0 or the new one is larger. For any other cell size it is always
            // written.
            if (critereDeSauvegarde == 1) { // critère : valeur maximum
                if (cellSize == 2) { // en short pour l'instant
                    short sOld = (short) (int) arrayIO.getValue(offsetRow);
                    short sNew = buff.getShort(buffOffset);
                    write = false;
                    if (sOld == 0 || sNew > sOld)
                        write = true;
                }
            }
        }
        if (write) {
            int nbtowrite = cellSize;
            if (paramUisVforWrite)
                nbtowrite = rowSize;
            arrayIO.write(buff, buffOffset, offsetRow, nbtowrite);
        }

        return write;
    }

    /**
     * Bytes per u point. For example, 3 stored dimensions of short give 3*2 = 6.
     */
    protected int getCellSize() {
        return getNbDimensionsStockes()
                * PrimitiveUtil.getByteSize(componentType);
    }

    // ----------------------- méthodes
    // diverses---------------------------------------------------------------

    public void forceOnDisk() throws AppliException {
        if (arrayIO == null)
            return;

        // dataWritten is read before flush, and that value decides whether the header is
        // rewritten.
        boolean writeHeader = arrayIO.dataWritten;

        arrayIO.flush();

        if (header != null && writeHeader)
            header.write();

    }

    /**
     * Flushes data, rewrites the header if data was written, then releases both. The finally block
     * clears every reference and isValidStatus even when a step fails, so the next getValue or
     * getArrayValues runs init again.
     */
    public void close() {

        if (arrayIO == null) // déjà close() ou jamais appelé init()
            return;

        try {

            boolean writeHeader = arrayIO.dataWritten;

            arrayIO.flush();
            if (header != null) {
                if (writeHeader)
                    header.write();
                header.close();
            }
            arrayIO.close();

        } catch (AppliException e) {
            throw new AppliRuntimeException(e);
        } finally {
            isValidStatus = false;
            currentDimV = 0;
            arrayIO = null;
            header = null;
            System.gc(); // pour être sur de fermer le canal java.nio.channels.FileChannelImpl
        }
    }

    /**
     * Opens the file according to modeAccess and sets isValidStatus only on success. It returns
     * quietly when the mode, file, dimensions, or in mode 1 the component type or row count are
     * not yet known, so it can be called again once they are set. Any failure closes everything
     * and is rethrown unchecked.
     */
    protected void init() {

        // Reset so that the first writeSequence after each init writes from element 0.
        writeSequenceIndx = -1;

        if (modeAccess == 0
                || file == null || dims == null)
            return;

        try {

            if (modeAccess == 1) { // création du fichier

                if (componentType == null)
                    return; // init après définition du composant type

                if (sizeAllocationDimV == -1)
                    return;

                if (getNbDimensionsStockes() <= 0)
                    throw new AppliException("Pas de dimensions  à stocker");

                if (arrayIO != null) {
                    arrayIO.close();
                    arrayIO = null;
                }
                close(); // nullify arrayIO

                // A new file gets a Header built from the current settings. Its constructor maps
                // the header region through arrayIO and sets the header size on it.
                arrayIO = createArrayIO(componentType);
                arrayIO
                        .setAccessMode(2);
                arrayIO.setMaxCacheSize(nbRowCacheAllocation);
                arrayIO.open(file, true);

                header = new Header(sizeAllocationDimV, arrayIO);

            } else if (modeAccess == 4) {
                // Mode 4 reopens the file without truncating it. The header is still rebuilt from
                // sizeAllocationDimV and sizeDimU rather than read from disk.
                close(); // nullify cacheIO
                arrayIO = createArrayIO(componentType);
                arrayIO
                        .setAccessMode(3);
                arrayIO.setMaxCacheSize(nbRowCacheAllocation);
                arrayIO.open(file, false);
                header = new Header(sizeAllocationDimV, arrayIO);
            } else {
                // tous les autres cas .
                if (!file.exists())
                    throw new AppliException("Fichier \"" + file.getName()
                            + "\" : inexistant ");

                // Existing files have their header read first. That sets componentType, which
                // createArrayIO needs, and also sets the byte order and header size used by
                // intCacheParameters.
                header = new Header();
                header.readHeader(file);

                arrayIO = createArrayIO(componentType);
                arrayIO.setMaxCacheSize(nbRowCacheAllocation);
                header.intCacheParameters(arrayIO, true);
                if (modeAccess == 2)
                    arrayIO
                            .setAccessMode(1);
                else
                    arrayIO
                            .setAccessMode(3);
                arrayIO.open(file, false);
            }
            isValidStatus = true;
        } catch (Exception exc) {
            close(); // nullify header
            throw new AppliRuntimeException(exc);
        }

    }

    /**
     * Byte position of dimension iDim of point (u, v), obtained by adding the bytes of all earlier
     * rows. It returns -1 when row v is empty. It throws in mode 0 or 1, before init, or when v, u
     * or iDim is out of range.
     */
    protected long computeDataOffset(int u, int v, int iDim)
            throws AppliException {
        if (modeAccess == 1
                || modeAccess == 0)
            throw new AppliException(
                    "Opération non permise avec ce mode d'acces");

        if (arrayIO == null)
            throw new AppliException("Objet non initialisé complètement");

        if (v >= header.nbV)
            throw new AppliException("Zone inexistante sur dimension v");

        if (iDim > getNbDimensionsStockes())
            throw new AppliException("index dimension inexistant");

        long pos = 0;
        int byteSize = PrimitiveUtil.getByteSize(getComponentType());
        int vbyteSize = byteSize * getNbDimensionsStockes();
        // Example: short elements, 3 stored dimensions and nbU = {4, 5}. For v = 1, u = 2 and iDim
        // = 1, the earlier rows give 4*6 = 24, and the point adds (3*2+1)*2 = 14, for 38.
        for (int i = 0; i < v; i++) {
            pos += header.nbU[i] * vbyteSize;
        }
        if (header.nbU[v] == 0) {
            pos = -1;
        } else {
            if (u >= header.nbU[v])
                throw new AppliException(
                        "Zone inexistante sur dimension. u=" + u + ",v=" + v
                                + ",maxNbU=" + header.nbU[v]);
            pos += (getNbDimensionsStockes() * u + iDim) * byteSize;
        }

        return pos;
    }

    /**
     * Reads one stored value, running init first if needed. u and v are truncated to ints, and
     * unallocated data gives NaN.
     */
    public double getValue(double u, double v, int iDim) {

        if (!isValidStatus)
        	init();
        try {
            long adress = computeDataOffset((int) u, (int) v, iDim);
            if (!arrayIO.isAllocatedData(adress, arrayIO.getDataElementSize()))
                return Double.NaN;

            return arrayIO.getValue(adress);

        } catch (AppliException e) {
            throw new AppliRuntimeException(e);
        }
    }

    /**
     * u and v both start at 0.5, matching getMaxValue's count - 0.5, so each integer index sits
     * inside a half-open range.
     */
    public double getMinValue(int param, double[] fixedParams) {
        return 0.5;
    }

    /**
     * For u (param 0), returns nbU - 0.5 of the row in fixedParams[1], or of row 0 when no row is
     * given and u is constant. For v (param 1), returns nbV - 0.5. Any other case gives NaN.
     */
    public double getMaxValue(int param, double[] fixedParams) {

        double res = Double.NaN;

        if (header == null)
            return res;

        synchronized (header) {

            if (fixedParams == null && param == 0 && !uconstant)
                return res;

            if (param == 0) {
                if (fixedParams == null)
                    return header != null ? header.nbU[0] - 1 + 0.5 : res;
                else if (fixedParams[1] >= 0 && fixedParams[1] < header.nbV)
                    return header != null ? header.nbU[(int) fixedParams[1]] - 1
                            + 0.5
                            : res;
            } else if (param == 1) {
                return header != null ? header.nbV - 1 + 0.5 : res;
            }
            return res;
        }
    }

    /**
     * Loops over getDimensionsLength, which counts all dimensions, including those not stored.
     */
    public double[] getValue(double u, double v) {
        double[] res = new double[getDimensionsLength()];
        for (int i = 0; i < res.length; i++)
            res[i] = getValue(u, v, i);
        return res;

    }

    public void doSetValue(double[] params, double[] val)
            throws PropertyVetoException {
        throw new IllegalStateException("fonction non implémentée");
    }

    public void doSetValue(double[] params, int iDim, double val)
            throws PropertyVetoException {
        throw new IllegalStateException("fonction non implémentée");
    }

    public double[] getValue(double[] params) {
        if (params.length != 2)
            throw new IllegalArgumentException(
                    "Le nombre de paramètre envoyé n'est pas correct");

        return getValue(params[0], params[1]);
    }

    public double getValue(double[] params, int iDim) {
        if (params.length != 2)
            throw new IllegalArgumentException(
                    "Le nombre de paramètre envoyé n'est pas correct");
        return getValue(params[0], params[1], iDim);

    }

    /**
     * dims can only be replaced before initialisation, and must contain more entries than the
     * unstored count.
     */
    public void setDimensions(DataDimension[] dims) {
        if (this.dims != null && isValidStatus)
            throw new AppliRuntimeException("Redéfinition non permise");
        if (dims.length <= nbDdimensionsNonStocke)
            throw new AppliRuntimeException("Pas de dimensions à stocker");

        this.dims = dims;
    }

    public void setDimensions(String[] dimId) {
        if (dims != null && isValidStatus)
            throw new AppliRuntimeException("Redéfinition non permise");
        if (dimId.length <= nbDdimensionsNonStocke)
            throw new AppliRuntimeException("Pas de dimensions à stocker");

        convertDimIdToDims(dimId);
    }

    public void setDimensions(List dimId) {
        if (dims != null && isValidStatus)
            throw new AppliRuntimeException("Redéfinition non permise");
        if (dimId.size() <= nbDdimensionsNonStocke)
            throw new AppliRuntimeException("Pas de dimensions à stocker");

        convertDimIdToDims(dimId);
    }

    public Class getComponentType() {
        return componentType;
    }

    /**
     * Also called by Header.readHeader to impose the type recorded in the file.
     */
    public void setComponentType(Class componentType) throws AppliException {
        if (this.componentType != null && isValidStatus)
            throw new AppliException("Redéfinition non permise");
        this.componentType = componentType;

    }

    public Object getArrayValues(int iDim) {
        return null;
    }

    /**
     * True only for a free u with a fixed v, and an iDim in range or -1. This is the same pattern
     * getArrayValues(int, double[]) accepts.
     */
    public boolean isArrayAccessible(int iDim, boolean[] params) {
        if (params != null && !params[0] && params[1]) {
            if (!(iDim >= 0 && iDim < getDimensionsLength()) && iDim != -1)
                return false;
        } else
            return false;

        return true;
    }

    /**
     * File header: six fixed ints followed by one int per v row, then optional bytes supplied by
     * an optionalHeaderData subclass. It is written through a mapped buffer over the start of the
     * file in native byte order, and read back using the order recorded in its first int.
     */
    private class Header {
    	/** ce fichier est écrit en big endian */
        static final int BIG_ENDIAN_BYTE_ORDER = 0;
    	/** ce fichier est écrit en little endian */
        static final int LITTLE_ENDIAN_BYTE_ORDER = 1;

    	/** version du format de fichier */
        static final int VERSION = 1;

        static final byte SIZEOFINT = 4; /* 4 octets pour stocker un int */

        static final int TYPE_ELEMENT_BYTE = 0;
        static final int TYPE_ELEMENT_SHORT = 1;
        static final int TYPE_ELEMENT_INT = 2;
        static final int TYPE_ELEMENT_DOUBLE = 3;
        static final int TYPE_ELEMENT_LONG = 4;
        static final int TYPE_ELEMENT_FLOAT = 5;

        /**
         * 0 for big endian and 1 for little endian, as stored in the first int of the file.
         */
        private int codage_byte;
        private int version = VERSION;
        /**
         * Total header bytes; data begins after them.
         */
        private int taille_entete = -1; // en octets
        private int nbV = -1;
        private int[] nbU = null;
        private int nbDimension = -1;
        private int typeElement;
        private long data_size = 0; // en octets.
        private MappedByteBuffer headerBuffer = null; // ByteBuffer dont la taille
        // correspond à la
        // taille de l'entête.
        private IntBuffer intBuffer = null;

        /**
         * Largest u count over all rows; it sizes the per-row cache when rows are equal.
         */
        private int nbUMax = -1; // nombre Max d'unités de dimension U sur les
        // dimensions V.
        private boolean allUsameSize;

        // les membres sont initialisés par readHeader()
        public Header() {
            super();
        }

        /**
         * Builds a new header with every row set to sizeDimU, reserves its size on arrayIO and
         * maps that region. The region is ordered to match the machine's native byte order.
         */
        public Header(int sizeDimv, AbstractPrimitiveArrayIO arrayIO)
                throws AppliException {
            super();

            typeElement = convertToHeaderComponentType(getComponentType());
            if (sizeDimv < 1)
                throw new AppliException(
                        "nombre d'éléments illegal pour le paramètre v");

            if (dims.length < 1)
                throw new AppliException(
                        "nombre de paramètres d'entrée illegal");

            nbV = sizeDimv;
            nbU = new int[nbV];

            allUsameSize = true;
            nbUMax = 0;
            for (int i = 0; i < nbV; i++) {
                nbU[i] = sizeDimU;
                nbUMax = Math.max(nbUMax, sizeDimU);
                if (i > 0 && nbUMax != sizeDimU)
                    allUsameSize = false;
            }
            nbDimension = getNbDimensionsStockes();

            // Six fixed ints plus one per row. For example, 3 rows take 4*(6+3) = 36 bytes before
            // any optional data.
            taille_entete = SIZEOFINT * (6 + nbV);
            if (SurfaceArrayND_IO.this instanceof optionalHeaderData) {
                // des octets stockés dans l'entête de fichier...
                taille_entete += ((optionalHeaderData) SurfaceArrayND_IO.this)
                        .getNbBytesMaxToWrite();
            }
            arrayIO.setHeaderSize(taille_entete);

            try {
                headerBuffer = arrayIO.getMappedBuffer(0, taille_entete);
                if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
                    codage_byte = BIG_ENDIAN_BYTE_ORDER;
                    headerBuffer.order(ByteOrder.BIG_ENDIAN);
                } else {
                    codage_byte = LITTLE_ENDIAN_BYTE_ORDER;
                    headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
                }
            } catch (Exception exc) {
                throw new AppliException(exc);
            }
        }

        /**
         * Inverse of convertToHeaderComponentType; an unknown code in a file is rejected.
         */
        private Class convertFromHeaderComponentType(int typeElement)
                throws AppliException {
            switch (typeElement) {
                case TYPE_ELEMENT_BYTE:
                    return byte.class;
                case TYPE_ELEMENT_SHORT:
                    return short.class;
                case TYPE_ELEMENT_INT:
                    return int.class;
                case TYPE_ELEMENT_DOUBLE:
                    return double.class;
                case TYPE_ELEMENT_LONG:
                    return long.class;
                case TYPE_ELEMENT_FLOAT:
                    return float.class;
                default:
                    throw new AppliException("Type des dimensions incompatible");
            }
        }

        private int convertToHeaderComponentType(Class componentType)
                throws AppliException {
            if (componentType == byte.class)
                return TYPE_ELEMENT_BYTE;
            else if (componentType == short.class)
                return TYPE_ELEMENT_SHORT;
            else if (componentType == int.class)
                return TYPE_ELEMENT_INT;
            else if (componentType == double.class)
                return TYPE_ELEMENT_DOUBLE;
            else if (componentType == long.class)
                return TYPE_ELEMENT_LONG;
            else if (componentType == float.class)
                return TYPE_ELEMENT_FLOAT;
            else
                throw new AppliException("Type des dimensions incompatible");
        }

        // récupère les données concernant le header du fichier. Le cache de la
        // classe est crée après obtention des données concernant le header !
        private void readHeader(File bakupFile) throws AppliException,
                IOException {
            FileInputStream fis = null;

            ByteOrder bo = null;
            try {
                fis = new FileInputStream(bakupFile);

                FileChannel channel = fis.getChannel();
                // Reads at most 4096 bytes first. The buffer is refilled later if the header turns
                // out larger.
                int sz = (int) Math.min(channel.size(), 4096);
                ByteBuffer buff = ByteBuffer.allocateDirect(sz);
                channel.read(buff);
                buff.rewind();

                // The first int is read in the buffer's default big-endian order. A 0 stays 0,
                // while a 1 written little-endian reads as a non-zero value, so any non-zero value
                // selects little endian.
                int codage_byte = buff.getInt();
                if (codage_byte == BIG_ENDIAN_BYTE_ORDER) {
                    this.codage_byte = BIG_ENDIAN_BYTE_ORDER;
                    bo = ByteOrder.BIG_ENDIAN;
                } else {
                    this.codage_byte = LITTLE_ENDIAN_BYTE_ORDER;
                    bo = ByteOrder.LITTLE_ENDIAN;
                }
                buff.order(bo);
                version = buff.getInt();
                taille_entete = buff.getInt();
                typeElement = buff.getInt();
                nbDimension = buff.getInt(); // contient la dimension maximum
                // enregistrée.
                nbV = buff.getInt(); // contient la taille de la
                // dimension 'v.

                if (version != VERSION)
                    throw new AppliException("version inconnue");

                SurfaceArrayND_IO.this.setComponentType(
                        convertFromHeaderComponentType(typeElement));

                if (nbDimension <= 0)
                    throw new AppliException("Dimension incorrect");
                if (nbV <= 0)
                    throw new AppliException(
                            "Entête sans données ou paramètre d'entrée incorrect");

                // 6 valeurs fixes suivies des nbV valeurs de nbU
                int taille_entete_theo = SIZEOFINT * (6 + nbV);

                // Without optional data the size must be exactly the theoretical one. With
                // optional data it may only be larger, and that is checked once the optional part
                // has been read.
                if (!(SurfaceArrayND_IO.this instanceof optionalHeaderData))
                    if (taille_entete != taille_entete_theo)
                        throw new AppliException("Entete principale non conforme");

                // The whole header is read again from offset 0, and the position is put back so
                // the per-row counts are read from where parsing stopped.
                if (taille_entete > buff.capacity()) {
                    int pos = buff.position();
                    buff = ByteBuffer.allocateDirect(taille_entete);
                    channel.position(0);
                    channel.read(buff);
                    buff.rewind();
                    buff.position(pos);
                    buff.order(bo);
                }
                nbU = new int[nbV];

                nbUMax = 0;
                allUsameSize = true;
                data_size = 0;
                for (int i = 0; i < nbV; i++) {
                    nbU[i] = buff.getInt();
                    if (nbU[i] < 0)
                        throw new AppliException(
                                "Paramètre d'entrée incorrect");
                    if (allUsameSize && i != 0 && nbUMax != nbU[i])
                        allUsameSize = false;
                    if (nbU[i] > nbUMax)
                        nbUMax = nbU[i];

                    // Data bytes per row are element size times u count times stored dimensions.
                    // For example, shorts with nbDimension 2 and nbU {4, 4, 4} make 48 bytes.
                    data_size += PrimitiveUtil
                            .getByteSize(SurfaceArrayND_IO.this.componentType)
                            * nbU[i] * nbDimension;
                }

                uconstant = allUsameSize;

                if (SurfaceArrayND_IO.this instanceof optionalHeaderData) {
                    taille_entete_theo += ((optionalHeaderData) SurfaceArrayND_IO.this)
                            .read(buff);
                    if (taille_entete < taille_entete_theo)
                        throw new AppliException(
                                "Entete secondaire non conforme");
                }

                // File length must equal header plus data exactly. In the example above, a 36-byte
                // header requires an 84-byte file.
                if (taille_entete + data_size != channel.size())
                    throw new AppliException("invalid file : file size of "
                            + file.getAbsolutePath()
                            + " is incompatible with file header data"
                            + " (taille_entete=" + header.taille_entete
                            + ", data_size=" + header.data_size + ", size="
                            + channel.size() + ")");
            } finally {
                if (fis != null)
                    fis.close();
            }

        }

        public void close() throws AppliException {
            headerBuffer = null;
        }

        /**
         * Rewrites the whole header from the start of the mapped region and forces it to storage.
         * It does nothing once close has released the buffer.
         */
        public void write() throws AppliException {

            if (headerBuffer == null)
                return;

            // clear resets the position to 0, so each call overwrites the previous header instead
            // of appending.
            headerBuffer.clear();

            intBuffer = headerBuffer.asIntBuffer();
            intBuffer.put(codage_byte);
            intBuffer.put(version);
            intBuffer.put(taille_entete);
            intBuffer.put(typeElement);
            intBuffer.put(nbDimension); // dimension maximum pour une donnée
            // contenu dans le fichier, dimension
            // stockée !
            intBuffer.put(nbV); // taille de la dimension v
            for (int i = 0; i < nbV; i++)
                intBuffer.put(nbU[i]);

            if (SurfaceArrayND_IO.this instanceof optionalHeaderData) {
                // The int view keeps its own position, so the byte buffer is moved past the ints
                // already written before the optional data is written.
                headerBuffer.position(intBuffer.position()
                        * PrimitiveUtil.getByteSize(int.class));
                ((optionalHeaderData) SurfaceArrayND_IO.this)
                        .write(headerBuffer);
            }

            headerBuffer.force();

        }

        /**
         * Sets the byte order and header size on arrayIO, then picks a cache. Equal rows get a
         * per-row cache, mapped when read-only and under 10 MiB. Unequal rows, outside mode 1, get
         * one cache element holding all the data when it is under 10 MiB. init passes true for
         * isReadOnly.
         */
        public void intCacheParameters(AbstractPrimitiveArrayIO arrayIO,
                                       boolean isReadOnly) {
            arrayIO.setByteOrder(this.codage_byte == BIG_ENDIAN_BYTE_ORDER ? ByteOrder.BIG_ENDIAN
                    : ByteOrder.LITTLE_ENDIAN);
            arrayIO.setHeaderSize(taille_entete);

            if (allUsameSize) {
                int linesize = nbUMax * getNbDimensionsStockes()
                        * arrayIO.getDataElementSize();
                arrayIO.setCacheElementSize(linesize);
                if (isReadOnly && linesize < 10 * 1024 * 1024)
                    arrayIO.setCacheIsMapped(true);

            } else {
                if (modeAccess != 1) {
                    if (data_size < 10 * 1024 * 1024) {
                        arrayIO.setCacheElementSize((int) data_size);
                        arrayIO.setCacheIsMapped(true);
                    }
                }
            }
        }

    }

    // Optionnal ce qui ne concerne pas des dimensions de données
    protected interface optionalHeaderData {
        /**
         * Bytes reserved after the per-row counts when a new header is built.
         */
        public int getNbBytesMaxToWrite();

        public void write(ByteBuffer buff) throws AppliException;

        /**
         * Reads the optional part from the current buffer position and returns the number of bytes
         * it consumed. readHeader checks that number against the declared header size.
         */
        public int read(ByteBuffer buff)
                throws AppliException;
    }


    /**
     * Creates a file, maps its first 128 bytes and appends 500 more blocks of 1024 bytes. It then
     * forces and drops the mapping, closes the channel, runs the garbage collector and waits about
     * 50 seconds before exiting.
     */
    public static void main(String args[]) {
        try {
            File f = new File("c:/tmp/sample.test");
            RandomAccessFile raf = new RandomAccessFile(f, "rw");
            FileChannel file = raf.getChannel();
            file.write(ByteBuffer.allocate(1024));
            MappedByteBuffer bb = file.map(FileChannel.MapMode.READ_WRITE, 0,
                    1024 / 8);

            for (int i = 0; i < 500; i++)
                file.write(ByteBuffer.allocate(1024));
            bb.force();
            bb.clear();
            bb = null;
            file.close();
            raf.close();
            raf = null;
            file = null;
            System.gc();

            System.out.println("fichier fermé");

            for (int i = 0; i < 500; i++)
                Thread.sleep(100);
        } catch (Exception ex) {
            new AppliException(ex).process();
        }

    }
    
    /**
     * Définit le nombre de lignes conservées dans le cache d'accès au fichier.
     */
    public void setNbRowCacheAllocation(int nb) {
        // Takes effect at the next init, where it is passed to setMaxCacheSize.
        this.nbRowCacheAllocation = nb;
    }

    /**
     * 
     * @return le nombre de ligne stocké dans le cache. par défaut 3.
     */
    public int getNbRowCacheAllocation() {
        return this.nbRowCacheAllocation;
    }

    /**
     * @param critere 1 : une valeur short n'est écrite que si elle est supérieure
     * à la valeur stockée ou si celle-ci vaut 0
     */
    public void setCritereDeSauvegarde(int critere) {
        this.critereDeSauvegarde = critere;
    }
    

    /**
     * Si paramUisVforWrite = true, lors de l'écriture le paramètre u correspond
     * à l'indice sur la dimension V et toute la ligne est écrite.
     * 
     * @see #write(double, double, ByteBuffer, int)
     */
    public boolean isParamUisVforWrite() {
        return paramUisVforWrite;
    }

    /**
     * Si paramUisVforWrite = true, lors de l'écriture le paramètre u correspond
     * à l'indice sur la dimension V et toute la ligne est écrite.
     * 
     * @param paramUisVforWrite
     * @see #write(double, double, ByteBuffer, int)
     */
    public void setParamUisVforWrite(boolean paramUisVforWrite) {
        this.paramUisVforWrite = paramUisVforWrite;
    }

    /**
     * Selects the IO class matching the primitive component type; any other type throws
     * IllegalArgumentException.
     */
    private AbstractPrimitiveArrayIO createArrayIO(Class componentType) {
        if (componentType == short.class)
            return new ShortArrayIO();
        if (componentType == byte.class)
            return new ByteArrayIO();
        if (componentType == int.class)
            return new IntegerArrayIO();
        if (componentType == long.class)
            return new LongArrayIO();
         if (componentType == float.class)
            return new FloatArrayIO();
         if (componentType == double.class)
            return new DoubleArrayIO();
         throw new IllegalArgumentException("type nom supporté");
    }

}
