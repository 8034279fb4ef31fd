/*
 * Holds two private caching helpers. Cache keeps at most three arrays keyed by requested size, and
 * subclasses decide how each array is built. RowCache keeps a fixed number of mapped byte buffers
 * keyed by row number. It hands back a cached row on a hit and otherwise asks getEmptyRow for a
 * slot. ThreadedWriter forces one mapped buffer to storage on its own thread.
 */
package fr.ralbetor.dimension.support;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

/**
 * Cache d'accès aux fichiers inachevé : les accès au fichier lèvent une erreur.
 */
public class AbstractIOCacheTMP {

	private abstract class Cache {

		private final int NIVEAUX_CACHE = 3;
		private Object datas[] = new Object[NIVEAUX_CACHE];
		private int dataSize[] = new int[NIVEAUX_CACHE];
		private int lastModifiedIndex = 0; //l'indice de la derniere modification du tableau

		/**
		 * Returns the cached array of the requested size, creating it on a miss. Sizes 10, 20 and
		 * 30 fill slots 0, 1 and 2. A later request for 20 sets the counter to 1, so the next
		 * miss, say 40, replaces slot 1. Once the counter passes 2, each miss takes slot 0 while
		 * the counter keeps growing, until a hit resets it. Because dataSize starts at zeros, a
		 * request of size 0 matches an unfilled slot and returns its null entry.
		 */
		protected Object createCache(int taille_cache) {
			//L'index du cache trouvé , -1, il n'y en a pas
			int index = -1;
			for (int i = 0; i < dataSize.length; i++) {
				if (dataSize[i] == taille_cache) {
					lastModifiedIndex = i;
					index = i;
					break;
				}
			}
			if (index == -1) {
				index = lastModifiedIndex++;
				if (index >= NIVEAUX_CACHE)
					index = 0;
				dataSize[index] = taille_cache;
				datas[index] = createArray(taille_cache);
			}
			return datas[index];
		}

		protected abstract Object createArray(int size);
	}

	private class CacheComponentType extends Cache {

		protected Object createArray(int taille_cache) {
			throw new Error("Unresolved compilation problem: \n"
				+ "\tThe method getComponentType() is undefined for the type AbstractIOCacheTMP.CacheComponentType\n");
		}

		protected Object getDatasFromJDLL(int position_Absolue, int longeur, boolean fastAccess) {
			throw new Error("Unresolved compilation problems: \n"
				+ "\tThe method getComponentType() is undefined for the type AbstractIOCacheTMP.CacheComponentType\n"
				+ "\tmbb cannot be resolved\n"
				+ "\tThe method getComponentType() is undefined for the type AbstractIOCacheTMP.CacheComponentType\n"
				+ "\tmbb cannot be resolved\n"
				+ "\tThe method getComponentType() is undefined for the type AbstractIOCacheTMP.CacheComponentType\n"
				+ "\tmbb cannot be resolved\n"
				+ "\tThe method getComponentType() is undefined for the type AbstractIOCacheTMP.CacheComponentType\n"
				+ "\tmbb cannot be resolved\n");
		}
	}

	private class RowCache {

		/**
		 * Forces one mapped buffer's changes to storage on a separate thread. isWriting lets
		 * callers poll whether that write is still running.
		 */
		private class ThreadedWriter extends Thread {
			MappedByteBuffer buffer;
			long offset;
			boolean writeInProgress;

			public ThreadedWriter(MappedByteBuffer buff, long offset) {
				writeInProgress = false;
				buffer = buff;
				this.offset = offset;
			}

			/**
			 * Clears the buffer reference after force() so the finished writer does not keep the
			 * mapping reachable.
			 */
			public void run() {
				writeInProgress = true;
				buffer.force();
				buffer = null;
				writeInProgress = false;

			}

			public boolean isWriting() {
				return writeInProgress;
			}
		}

		private MappedByteBuffer[] rows = null;
		private int[] rowIndex = null;
		private ThreadedWriter thWEnCours = null;

		private int nbRowInCache = 2;

		public boolean updateEncours = false;

		/**
		 * nbRow replaces the default of 2. Each rowIndex slot starts at -1 to mark it as holding
		 * no row.
		 */
		public RowCache(int nbRow) {
			nbRowInCache = nbRow;
			rows = new MappedByteBuffer[nbRowInCache];
			rowIndex = new int[nbRowInCache];
			for (int i = 0; i < nbRowInCache; i++) {
				rowIndex[i] = -1;
			}
		}


		/**
		 * Linear search for row v among the cached slots; only a miss goes to getEmptyRow, which
		 * receives the same row number and size.
		 */
		public ByteBuffer getRowCache(int v, int taille) throws IOException {
			int index = -1;
			for (int i = 0; i < nbRowInCache; i++) {
				if (rowIndex[i] == v) {
					index = i;
					break;
				}
			}
			if (index < 0) {
				index = getEmptyRow(v, taille);
			}
			return rows[index];
		}

		private int getEmptyRow(int v, int taille) throws IOException {
			throw new Error("Unresolved compilation problems: \n"
				+ "\tThe method getFilePosition(int, int) is undefined for the type AbstractIOCacheTMP.RowCache\n"
				+ "\tchannel cannot be resolved\n"
				+ "\tchannel cannot be resolved\n"
				+ "\tchannel cannot be resolved\n"
				+ "\tchannel cannot be resolved\n"
				+ "\tchannel cannot be resolved\n"
				+ "\tchannel cannot be resolved\n"
				+ "\tThe method getFilePosition(int, int) is undefined for the type AbstractIOCacheTMP.RowCache\n");
		}

		private void writeRow(int indx) {
			throw new Error("Unresolved compilation problem: \n"
				+ "\tThe method getFilePosition(int, int) is undefined for the type AbstractIOCacheTMP.RowCache\n");
		}

		public void flush() {
			throw new Error("Unresolved compilation problems: \n"
				+ "\theader cannot be resolved\n"
				+ "\tcomponentType cannot be resolved\n"
				+ "\theader cannot be resolved\n"
				+ "\theader cannot be resolved\n"
				+ "\theader cannot be resolved\n"
				+ "\tchannel cannot be resolved\n"
				+ "\theader cannot be resolved\n"
				+ "\tchannel cannot be resolved\n"
				+ "\tchannel cannot be resolved\n"
				+ "\tchannel cannot be resolved\n");
		}
	}
}
