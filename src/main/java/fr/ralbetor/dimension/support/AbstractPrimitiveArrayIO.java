package fr.ralbetor.dimension.support;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Tableau de valeurs d'un type primitif stocké dans un fichier, après une entête de headerSize
 * octets. Les adresses de lecture et d'écriture d'octets sont comptées depuis le début des
 * données (la fin de l'entête) ; write(Object,...) compte sa position en éléments.
 * <p>
 * Lecture par un cache de lignes (éléments de cache de cacheElementSize octets, au plus
 * maxCacheSize lignes), projetées en mémoire (cacheIsMapped) ou lues dans des tampons. Quand le
 * cache est plein, la ligne la plus éloignée de celle demandée est libérée ; une ligne projetée
 * modifiée est écrite sur le disque par un thread d'écriture, un seul à la fois.
 * <p>
 * Modes d'accès : 1 lecture seule, 2 création, 3 lecture/écriture.
 */
public abstract class AbstractPrimitiveArrayIO {

    /** Vrai quand des données ont été écrites depuis le dernier flush(). */
    public boolean dataWritten;

    /**
     * 1 opens the file read-only and maps rows READ_ONLY. Any other value opens it "rw". This must
     * be set before open().
     */
    private int accessMode = 1;
    private int maxCacheSize = 3;
    private int headerSize = 0;
    private ByteOrder byteOrder = ByteOrder.nativeOrder();
    /**
     * 0 disables the row cache, and every read then goes straight to the channel.
     */
    private int cacheElementSize = 0;
    private boolean cacheIsMapped = false;

    private RandomAccessFile raf;
    private FileChannel channel;
    private RowCache rowCache;

    /** @return la taille en octets d'un élément. */
    public abstract int getDataElementSize();

    /** @return un tableau du type primitif de length éléments. */
    protected abstract Object createArray(int length);

    /** Lit length éléments de src (à sa position) dans array à partir de offset. */
    protected abstract void get(ByteBuffer src, Object array, int offset, int length);

    /** Écrit length éléments de array à partir de offset dans dst (à sa position). */
    protected abstract void put(ByteBuffer dst, Object array, int offset, int length);

    /** @return l'élément de src à l'index d'octet index, converti en double. */
    protected abstract double getValue(ByteBuffer src, int index);

    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }

    public void setMaxCacheSize(int maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    public void setByteOrder(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    /** Taille en octets d'une ligne du cache ; 0 : pas de cache. */
    public void setCacheElementSize(int cacheElementSize) {
        this.cacheElementSize = cacheElementSize;
        // Rows loaded with the old size are dropped. The cache is rebuilt at the next cached read.
        rowCache = null;
    }

    public void setCacheIsMapped(boolean cacheIsMapped) {
        this.cacheIsMapped = cacheIsMapped;
        rowCache = null;
    }

    /**
     * Ouvre le fichier ; create vide un fichier existant.
     */
    public void open(File file, boolean create) throws AppliException {
        try {
            raf = new RandomAccessFile(file, accessMode == 1 ? "r" : "rw");
            // With accessMode 1 the file is read-only, so truncating it throws, and that surfaces
            // as an AppliException.
            if (create)
                raf.setLength(0);
            channel = raf.getChannel();
            dataWritten = false;
        } catch (IOException e) {
            throw new AppliException(e);
        }
    }

    /**
     * @return la zone [position, position+size[ du fichier (position comptée depuis le début du
     * fichier) projetée en mémoire ; en écriture, le fichier est agrandi si besoin.
     */
    public MappedByteBuffer getMappedBuffer(long position, int size) throws IOException {
        FileChannel.MapMode mode = accessMode == 1 ? FileChannel.MapMode.READ_ONLY
                                                   : FileChannel.MapMode.READ_WRITE;
        // In READ_WRITE mode, mapping past the end grows the file. In READ_ONLY mode it throws.
        return channel.map(mode, position, size);
    }

    /**
     * @return true si les taille octets à l'adresse adress sont dans le fichier.
     */
    public boolean isAllocatedData(long adress, int taille) {
        try {
            // The address is counted after the header. With headerSize 16, adress 8 and taille 8,
            // the file must hold at least 32 bytes.
            return adress >= 0 && headerSize + adress + taille <= channel.size();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return un tableau des éléments contenus dans les taille octets à l'adresse adress.
     */
    public Object getArray(long adress, int taille) throws AppliException {
        // Bytes beyond a whole element are ignored. For example, taille 10 with 8-byte elements
        // gives 1 element.
        int length = taille / getDataElementSize();
        Object array = createArray(length);
        try {
            ByteBuffer row = cachedRow(adress, taille);
            if (row != null) {
                // duplicate keeps the shared row's position untouched, but it does not keep the
                // byte order, so the order is set again.
                ByteBuffer b = row.duplicate().order(byteOrder);
                // Offset within the row. With cacheElementSize 4096, adress 8200 is in row 2 at
                // offset 8.
                b.position((int) (adress % cacheElementSize));
                get(b, array, 0, length);
            } else {
                ByteBuffer b = read(adress, taille);
                get(b, array, 0, length);
            }
        } catch (IOException e) {
            throw new AppliException(e);
        }
        return array;
    }

    /**
     * @return l'élément à l'adresse adress (en octets), converti en double.
     */
    public double getValue(long adress) {
        int size = getDataElementSize();
        try {
            ByteBuffer row = cachedRow(adress, size);
            if (row != null)
                return getValue(row.duplicate().order(byteOrder), (int) (adress % cacheElementSize));
            return getValue(read(adress, size), 0);
        } catch (IOException e) {
            throw new AppliRuntimeException(e);
        }
    }

    /**
     * Écrit nb éléments de array, à partir de startIndx, à la position position comptée en
     * éléments depuis le début des données.
     */
    public void write(Object array, int startIndx, long position, int nb) throws AppliException {
        int size = getDataElementSize();
        ByteBuffer b = ByteBuffer.allocate(nb * size).order(byteOrder);
        put(b, array, startIndx, nb);
        // After put, position is reset to 0 and limit to capacity so that the whole buffer is
        // written. View-buffer puts leave b's position at 0, while a byte put advances it.
        b.clear();
        try {
            // Converts elements to bytes. For example, element 10 of doubles is byte 80.
            write(b, position * size);
        } catch (IOException e) {
            throw new AppliException(e);
        }
    }

    /**
     * Écrit nb octets de buff, à partir de buffOffset, à l'adresse position (en octets).
     */
    public void write(ByteBuffer buff, int buffOffset, long position, int nb) throws IOException {
        ByteBuffer b = buff.duplicate();
        // The limit is set before the position, because a position beyond the old limit would
        // throw.
        b.limit(buffOffset + nb);
        b.position(buffOffset);
        write(b, position);
    }

    private void write(ByteBuffer b, long adress) throws IOException {
        int nb = b.remaining();
        // The data goes into a mapped row only when the whole area lies inside one loaded row.
        // Otherwise it is written to the channel.
        if (rowCache != null && rowCache.write(b, adress, nb)) {
            dataWritten = true;
            return;
        }
        long pos = headerSize + adress;
        // A channel write may write fewer bytes than asked, so it loops until all bytes are
        // written.
        while (b.hasRemaining())
            pos += channel.write(b, pos);
        // Rows overlapping the written area are dropped, so later reads reload them from the file.
        // Modified mapped rows are forced before being dropped.
        if (rowCache != null)
            rowCache.release(adress, nb);
        dataWritten = true;
    }

    /**
     * Écrit sur le disque les lignes du cache et les données écrites.
     */
    public void flush() throws AppliException {
        // Nothing to do before open() or after close().
        if (channel == null)
            return;
        try {
            if (rowCache != null)
                rowCache.flush();
            // Forcing is done only for a file opened for writing.
            if (accessMode != 1)
                channel.force(false);
            dataWritten = false;
        } catch (IOException e) {
            throw new AppliException(e);
        }
    }

    public void close() throws AppliException {
        if (channel == null)
            return;
        try {
            flush();
            rowCache = null;
            channel.close();
            raf.close();
        } catch (IOException e) {
            throw new AppliException(e);
        } finally {
            // The fields are cleared even on failure, so a second close() returns at once.
            channel = null;
            raf = null;
        }
    }

    private ByteBuffer read(long adress, int taille) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(taille).order(byteOrder);
        long pos = headerSize + adress;
        while (b.hasRemaining()) {
            int n = channel.read(b, pos);
            // Reading past the end of the file throws instead of returning a short buffer.
            if (n < 0)
                throw new IOException("fin de fichier à la position " + pos);
            pos += n;
        }
        b.flip();
        return b;
    }

    /**
     * @return la ligne du cache qui contient les taille octets à l'adresse adress, ou null si
     * le cache n'est pas utilisé ou si la zone chevauche deux lignes.
     */
    private ByteBuffer cachedRow(long adress, int taille) throws IOException {
        if (cacheElementSize <= 0 || maxCacheSize <= 0)
            return null;
        long row = adress / cacheElementSize;
        // An area over two rows is not cached. With rows of 4096 bytes, adress 4092 and taille 8
        // span rows 0 and 1.
        if ((adress + taille - 1) / cacheElementSize != row)
            return null;
        if (rowCache == null)
            rowCache = new RowCache(maxCacheSize);
        ByteBuffer b = rowCache.getRow(row);
        // getRow returns null past the end of the file, and the last row may be shorter than the
        // area asked for.
        if (b == null || adress % cacheElementSize + taille > b.limit())
            return null;
        return b;
    }

    /**
     * Cache de lignes du fichier, chacune d'au plus cacheElementSize octets (une ligne en fin de
     * fichier est plus courte).
     */
    private class RowCache {
        private final ByteBuffer[] rows;
        private final long[] rowIndex;
        private final boolean[] modified;
        private ThreadedWriter thWEnCours;

        RowCache(int nbRow) {
            rows = new ByteBuffer[nbRow];
            rowIndex = new long[nbRow];
            modified = new boolean[nbRow];
            for (int i = 0; i < nbRow; i++)
                rowIndex[i] = -1;
        }

        ByteBuffer getRow(long row) throws IOException {
            for (int i = 0; i < rows.length; i++)
                if (rowIndex[i] == row)
                    return rows[i];
            return load(emptyRow(row), row);
        }

        private int emptyRow(long row) {
            for (int i = 0; i < rows.length; i++)
                if (rowIndex[i] == -1)
                    return i;
            // libère la ligne la plus éloignée de celle demandée
            int rowToWrite = 0;
            // Starting at -1 ensures a slot is always chosen, because all indexes here are at
            // least 0.
            long dist = -1;
            for (int i = 0; i < rows.length; i++) {
                if (Math.abs(rowIndex[i] - row) > dist) {
                    rowToWrite = i;
                    dist = Math.abs(rowIndex[i] - row);
                }
            }
            writeRow(rowToWrite);
            return rowToWrite;
        }

        private ByteBuffer load(int i, long row) throws IOException {
            long start = headerSize + row * cacheElementSize;
            // The last row is shorter. When size is 0 or less, the row starts at or past the end
            // of the file; null is returned, and the freed slot stays empty.
            long size = Math.min(cacheElementSize, channel.size() - start);
            if (size <= 0)
                return null;
            ByteBuffer b;
            if (cacheIsMapped) {
                // getMappedBuffer takes a file position that includes the header, while read takes
                // a data address that does not.
                b = getMappedBuffer(start, (int) size);
            } else {
                b = read(row * cacheElementSize, (int) size);
            }
            b.order(byteOrder);
            rows[i] = b;
            rowIndex[i] = row;
            modified[i] = false;
            return b;
        }

        /**
         * Écrit dans une ligne projetée en écriture qui contient toute la zone.
         * @return false si aucune ligne ne la contient.
         */
        boolean write(ByteBuffer src, long adress, int nb) {
            // Only writable mapped rows can take writes, because buffer rows are never written
            // back.
            if (!cacheIsMapped || accessMode == 1)
                return false;
            long row = adress / cacheElementSize;
            for (int i = 0; i < rows.length; i++) {
                if (rowIndex[i] == row) {
                    int off = (int) (adress % cacheElementSize);
                    // The area runs past the end of a shorter last row.
                    if (off + nb > rows[i].limit())
                        return false;
                    ByteBuffer dst = rows[i].duplicate();
                    dst.position(off);
                    // This advances src to its limit.
                    dst.put(src);
                    modified[i] = true;
                    return true;
                }
            }
            return false;
        }

        /** Retire du cache les lignes qui chevauchent la zone écrite hors cache. */
        void release(long adress, int nb) {
            long first = adress / cacheElementSize;
            long last = (adress + nb - 1) / cacheElementSize;
            for (int i = 0; i < rows.length; i++) {
                if (rowIndex[i] >= first && rowIndex[i] <= last)
                    writeRow(i);
            }
        }

        private void writeRow(int i) {
            // Only modified mapped rows need forcing, and a new force waits for the previous
            // writer, so at most one writer thread runs.
            if (modified[i] && rows[i] instanceof MappedByteBuffer) {
                // un seul thread d'écriture à la fois
                waitWriter();
                thWEnCours = new ThreadedWriter((MappedByteBuffer) rows[i]);
                thWEnCours.start();
            }
            rowIndex[i] = -1;
            rows[i] = null;
            modified[i] = false;
        }

        private void waitWriter() {
            if (thWEnCours != null) {
                try {
                    thWEnCours.join();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored. The writer reference is still cleared even
                    // when join was interrupted.
                    Thread.currentThread().interrupt();
                }
                thWEnCours = null;
            }
        }

        void flush() {
            // Waits for the background writer, so flush returns only after every modified row has
            // been forced.
            waitWriter();
            for (int i = 0; i < rows.length; i++) {
                if (modified[i] && rows[i] instanceof MappedByteBuffer)
                    ((MappedByteBuffer) rows[i]).force();
                modified[i] = false;
            }
        }
    }

    private static class ThreadedWriter extends Thread {
        private MappedByteBuffer buffer;

        ThreadedWriter(MappedByteBuffer buffer) {
            this.buffer = buffer;
        }

        public void run() {
            buffer.force();
            buffer = null;
        }
    }
}
