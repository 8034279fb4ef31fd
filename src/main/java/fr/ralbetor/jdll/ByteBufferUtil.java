package fr.ralbetor.jdll;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Utilitaires pour la manipulation des {@link ByteBuffer}.
 *
 */
public class ByteBufferUtil {

	static {
		CPtr.loadJDll();
	}
	
	/**
	 * Dispatches on the runtime array type to the matching typed get; the buffer must be direct
	 * and in native byte order for every element type, including byte and short, whose own
	 * overloads only check that it is direct.
	 */
	public static void get(Object dstArray, int destIndx, int length, ByteBuffer src, int srcOffset) {
		
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (!src.order().equals(ByteOrder.nativeOrder()))
			throw new IllegalArgumentException("Le buffer source doit être natif");
		
		// Each branch returns at once, so only one typed copy runs; an array of any other type, a
		// boxed array or null falls through to the exception.
		if (dstArray instanceof short[]) {
			short[] tabS = (short[]) dstArray;
			get(tabS, destIndx, length, src, srcOffset);
			return;
		}
		if (dstArray instanceof byte[]) {
			byte[] tabS = (byte[]) dstArray;
			get(tabS, destIndx, length, src, srcOffset);
			return;
		}
		if (dstArray instanceof int[]) {
			int[] tabS = (int[]) dstArray;
			get(tabS, destIndx, length, src, srcOffset);
			return;
		}
		if (dstArray instanceof long[]) {
			long[] tabS = (long[]) dstArray;
			get(tabS, destIndx, length, src, srcOffset);
			return;
		}
		if (dstArray instanceof float[]) {
			float[] tabS = (float[]) dstArray;
			get(tabS, destIndx, length, src, srcOffset);
			return;
		}
		if (dstArray instanceof double[]) {
			double[] tabS = (double[]) dstArray;
			get(tabS, destIndx, length, src, srcOffset);
			return;
		}
		throw new IllegalArgumentException("type nom supporté");
	}
	
	/**
	 * @param src
	 * @param offsetSrc
	 * @param size
	 * @param dest
	 * @param offsetDest
	 */
	public static final native void copyByteBuffer(ByteBuffer src, int offsetSrc, int size, ByteBuffer dest, int offsetDest);
	
	/**
	 * @throws IllegalArgumentException si le buffer n'est pas direct ou est mal dimensionné !
	 * @param dest
	 * @param offset
	 * @param length
	 * @param value
	 */
	public static void fill(ByteBuffer dest, int offset, int length, byte value) {
		// The capacity check runs before the direct check, so a null buffer gets the sizing
		// message. It compares against capacity, not limit, and ignores position.
		if (dest == null || (dest.capacity() - offset) < length) {
			throw new IllegalArgumentException("Le buffer est mal dimensionné");
		}
		if (!dest.isDirect())
			throw new IllegalArgumentException("Le buffer doit être direct");
		
		// The byte is widened to int for the native call, so a negative value such as (byte) -1
		// arrives as -1, not 255.
		fillBuffer(dest, offset, length, value);
	}
	
	private static final native void fillBuffer(ByteBuffer dest, int offset, int length, int value);

	/**
	 * @param dst le tableau de valeur à initialiser
	 * @param offset offset à partir duquel écrire dans dst
	 * @param length nombre d'éléments à écrire
	 * @param src un buffer direct
	 * @param srcOffset offset à partie duquel copier
	 * @throws IllegalArgumentException si le buffer source n'est pas direct
	 */
	public static void get(byte[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		getByte(dst, offset, length, src, srcOffset);
	}
	
	private static native void getByte(byte[] dst, int offset, int length, ByteBuffer src, int srcOffset);
	
	/**
	 * Mirror of the generic get: copies from a primitive array into a direct, native-order buffer,
	 * choosing the typed set by runtime array type.
	 */
	public static void set(Object srcArray, int offset, int length, ByteBuffer bdest, int destOffset) {
		
		if (!bdest.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (!bdest.order().equals(ByteOrder.nativeOrder()))
			throw new IllegalArgumentException("Le buffer source doit être natif");
		
		if (srcArray instanceof short[]) {
			short[] tabS = (short[]) srcArray;
			set(tabS, offset, length, bdest, destOffset);
			return;
		}
		if (srcArray instanceof byte[]) {
			byte[] tabS = (byte[]) srcArray;
			set(tabS, offset, length, bdest, destOffset);
			return;
		}
		if (srcArray instanceof int[]) {
			int[] tabS = (int[]) srcArray;
			set(tabS, offset, length, bdest, destOffset);
			return;
		}
		if (srcArray instanceof long[]) {
			long[] tabS = (long[]) srcArray;
			set(tabS, offset, length, bdest, destOffset);
			return;
		}
		if (srcArray instanceof float[]) {
			float[] tabS = (float[]) srcArray;
			set(tabS, offset, length, bdest, destOffset);
			return;
		}
		if (srcArray instanceof double[]) {
			double[] tabS = (double[]) srcArray;
			set(tabS, offset, length, bdest, destOffset);
			return;
		}
		// Reached for arrays of any other type, for Object[] and for a null srcArray.
		throw new IllegalArgumentException("type nom supporté");
	}
	
	/**
	 * @param dst le tableau de données
	 * @param offset offset à partir duquel commencer la copie dans dst
	 * @param length nombre de valeurs à copier
	 * @param src le buffer, qui doit être direct
	 * @param srcOffset offset dans le buffer
	 * @throws IllegalArgumentException si le tableau est mal dimensionné ou si le buffer n'est pas direct
	 */
	public static void set(byte[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		// Only the array side is bounded here; the offset and room left in the buffer are not
		// checked on the Java side.
		if (dst == null || (dst.length - offset) < length) {
			throw new IllegalArgumentException("Le buffer source est mal dimensionné");
		}
		setByte(dst, offset, length, src, srcOffset);
	}
	
	private static native void setByte(byte[] dst, int offset, int length, ByteBuffer src, int srcOffset);

	/**
	 * @param dst le tableau de valeur à initialiser
	 * @param offset offset à partir duquel écrire dans dst
	 * @param length nombre d'éléments à écrire
	 * @param src un buffer direct
	 * @param srcOffset offset à partie duquel copier
	 * @throws IllegalArgumentException si le buffer source n'est pas direct
	 */
	public static void get(short[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		getShort(dst, offset, length, src, srcOffset);
	}
	
	private static native void getShort(short[] dst, int offset, int length, ByteBuffer src, int srcOffset);
	
	/**
	 * @param dst le tableau de données
	 * @param offset offset à partir duquel commencer la copie dans dst
	 * @param length nombre de valeurs à copier
	 * @param src le buffer, qui doit être direct
	 * @param srcOffset offset dans le buffer
	 * @throws IllegalArgumentException si le tableau est mal dimensionné ou si le buffer n'est pas direct
	 */
	public static void set(short[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (dst == null || (dst.length - offset) < length) {
			throw new IllegalArgumentException("Le buffer source est mal dimensionné");
		}
		setShort(dst, offset, length, src, srcOffset);
	}
	
	private static native void setShort(short[] dst, int offset, int length, ByteBuffer src, int srcOffset);

	/**
	 * @param dst le tableau de valeur à initialiser
	 * @param offset offset à partir duquel écrire dans dst
	 * @param length nombre d'éléments à écrire
	 * @param src un buffer direct, à l'ordre natif
	 * @param srcOffset offset à partie duquel copier
	 * @throws IllegalArgumentException si le buffer source n'est pas direct ou n'est pas à l'ordre natif
	 */
	public static void get(int[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		// Unlike the byte and short overloads, multi-byte element types also insist on native
		// order, so the native copy can move raw memory without swapping bytes.
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (!src.order().equals(ByteOrder.nativeOrder()))
			throw new IllegalArgumentException("Le buffer source doit être natif");
		getInt(dst, offset, length, src, srcOffset);
	}
	
	private static native void getInt(int[] dst, int offset, int length, ByteBuffer src, int srcOffset);
	
	/**
	 * @param dst le tableau de int à copier
	 * @param offset offset à partir duquel commencer la copie dans dst
	 * @param length nombre d'entiers à copier
	 * @param src le ByteBuffer dans lequel copier les données
	 * @param srcOffset offset dans le ByteBuffer où commencer à écirire
	 * @throws IllegalArgumentException si le tableau est mal dimensionné ou si le buffer n'est pas direct
	 */
	public static void set(int[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (dst == null || (dst.length - offset) < length) {
			throw new IllegalArgumentException("Le buffer source est mal dimensionné");
		}
		setInt(dst, offset, length, src, srcOffset);
	}
	
	private static native void setInt(int[] dst, int offset, int length, ByteBuffer src, int srcOffset);
	
	/**
	 * @param dst le tableau de long à initialiser
	 * @param offset offset à partir duquel écrire dans dst
	 * @param length nombre d'éléments à écrire
	 * @param src le ByteBuffer source, doit être natif/direct !
	 * @param srcOffset offset dans le ByteBuffer où commencer à lire
	 * @throws IllegalArgumentException si le buffer n'est pas direct ou n'est pas à l'ordre natif
	 */
	public static void get(long[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (!src.order().equals(ByteOrder.nativeOrder()))
			throw new IllegalArgumentException("Le buffer source doit être natif");
		getLong(dst, offset, length, src, srcOffset);
	}
	
	private static native void getLong(long[] dst, int offset, int length, ByteBuffer src, int srcOffset);
	
	/**
	 * @param dst le tableau de long à copier
	 * @param offset offset à partir duquel lire dans dst
	 * @param length nombre d'éléments à copier
	 * @param src le ByteBuffer, doit être direct !
	 * @param srcOffset offset dans le ByteBuffer où commencer à écrire
	 * @throws IllegalArgumentException si le buffer n'est pas direct ou si dst n'est pas assez grand
	 */
	public static void set(long[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (dst == null || (dst.length - offset) < length) {
			throw new IllegalArgumentException("Le buffer source est mal dimensionné");
		}
		setLong(dst, offset, length, src, srcOffset);
	}
	
	private static native void setLong(long[] dst, int offset, int length, ByteBuffer src, int srcOffset);
	
	/**
	 * @param dst le tableau de float à initialiser
	 * @param offset offset à partir duquel écrire dans dst
	 * @param length nombre d'éléments à écrire
	 * @param src le ByteBuffer source, doit être natif/direct !
	 * @param srcOffset offset dans le ByteBuffer où commencer à lire
	 * @throws IllegalArgumentException si le buffer n'est pas direct ou n'est pas à l'ordre natif
	 */
	public static void get(float[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (!src.order().equals(ByteOrder.nativeOrder()))
			throw new IllegalArgumentException("Le buffer source doit être natif");
		getFloat(dst, offset, length, src, srcOffset);
	}
	
	private static native void getFloat(float[] dst, int offset, int length, ByteBuffer src, int srcOffset);
	
	/**
	 * @param dst le tableau de float à copier
	 * @param offset offset à partir duquel lire dans dst
	 * @param length nombre d'éléments à copier
	 * @param src le ByteBuffer, doit être direct !
	 * @param srcOffset offset dans le ByteBuffer où commencer à écrire
	 * @throws IllegalArgumentException si le buffer n'est pas direct ou si dst n'est pas assez grand
	 */
	public static void set(float[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (dst == null || (dst.length - offset) < length) {
			throw new IllegalArgumentException("Le buffer source est mal dimensionné");
		}
		setFloat(dst, offset, length, src, srcOffset);
	}
	
	private static native void setFloat(float[] dst, int offset, int length, ByteBuffer src, int srcOffset);
	
	/**
	 * @param dst le tableau de double à initialiser
	 * @param offset offset à partir duquel écrire dans dst
	 * @param length nombre d'éléments à écrire
	 * @param src le ByteBuffer source, doit être natif/direct !
	 * @param srcOffset offset dans le ByteBuffer où commencer à lire
	 * @throws IllegalArgumentException si le buffer n'est pas direct ou n'est pas à l'ordre natif
	 */
	public static void get(double[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (!src.order().equals(ByteOrder.nativeOrder()))
			throw new IllegalArgumentException("Le buffer source doit être natif");
		getDouble(dst, offset, length, src, srcOffset);
	}
	
	private static native void getDouble(double[] dst, int offset, int length, ByteBuffer src, int srcOffset);
	
	/**
	 * @param dst le tableau de double à copier
	 * @param offset offset à partir duquel lire dans dst
	 * @param length nombre d'éléments à copier
	 * @param src le ByteBuffer, doit être direct !
	 * @param srcOffset offset dans le ByteBuffer où commencer à écrire
	 * @throws IllegalArgumentException si le buffer n'est pas direct ou si dst n'est pas assez grand
	 */
	public static void set(double[] dst, int offset, int length, ByteBuffer src, int srcOffset) {
		if (!src.isDirect())
			throw new IllegalArgumentException("Le buffer source doit être direct");
		if (dst == null || (dst.length - offset) < length) {
			throw new IllegalArgumentException("Le buffer source est mal dimensionné");
		}
		setDouble(dst, offset, length, src, srcOffset);
	}
	
	private static native void setDouble(double[] dst, int offset, int length, ByteBuffer src, int srcOffset);
	
	/**
	 * Copie dans un dans un ByteBuffer destination d'un ByteBuffer source:
	 * <ul>
	 * <li>de offsetSrc, jusqu'à offsetSrc + size, en passant par 0 si offsetSrc + size > src.capacity()
	 * <li>dans dest à partir de offsetDest jusqu'à offsetDest + size en passant par 0 si offsetDest + size > dest.capacity()</li>
	 * </ul>
	 * @param src le buffer source
	 * @param offsetSrc offset de départ dans la source
	 * @param size nombre de données à copier
	 * @param dest la destination
	 * @param offsetDest offset du buffer destination à partir duquel commencer à écrire
	 * @return une tableau d'entier de deux éléments, où à l'indice 0 le nouvel offset de la source, et à l'indice 1, le nouvel offset pour dest
	 */
	public static final int[] rollingCopy(ByteBuffer src, int offsetSrc, int size, ByteBuffer dest, int offsetDest) {
		// A new two-element array is allocated on each call, so the caller gets fresh offsets
		// without sharing state.
		int[] tabResCpy = new int[2];
		return rollingCopy(src, offsetSrc, size, dest, offsetDest, tabResCpy);
	}
	
	/**
	 * Copie dans un dans un ByteBuffer destination d'un ByteBuffer source:
	 * <ul>
	 * <li>de offsetSrc, jusqu'à offsetSrc + size, en passant par 0 si offsetSrc + size > src.capacity()
	 * <li>dans dest à partir de offsetDest jusqu'à offsetDest + size en passant par 0 si offsetDest + size > dest.capacity()</li>
	 * </ul>
	 * @param src le buffer source
	 * @param offsetSrc offset de départ dans la source
	 * @param size nombre d'octets à copier
	 * @param dest la destination
	 * @param offsetDest offset du buffer destination à partir duquel commencer à écrire
	 * @param tabResCpy null ou un tableau de 2 int pour récupérer les nouveaux offset à la fin de la copie
	 * @return tabResCpy, où à l'indice 0 le nouvel offset de la source, et à l'indice 1, le nouvel offset pour dest
	 */
	public static final int[] rollingCopy(ByteBuffer src, int offsetSrc, int size, ByteBuffer dest, int offsetDest, int[] tabResCpy) {
		// Treats both buffers as rings over their whole capacity, ignoring position and limit;
		// offsets are byte indexes.
		int srcCapacity = src.capacity();
		int destCapacity = dest.capacity();
		// An offset equal to capacity means the previous copy ended exactly at the end, so it
		// wraps to 0 before any space is computed.
		if (offsetSrc == srcCapacity) {
			offsetSrc = 0;
		}
		if (offsetDest == destCapacity) {
			offsetDest = 0;
		}
		int srcSize = srcCapacity - offsetSrc;
		int destSize = destCapacity - offsetDest;
		// Chunked path: each pass copies at most up to the nearer end of either ring. Example: src
		// capacity 10, offsetSrc 8, dest capacity 100, offsetDest 0, size 5 copies 2 bytes, then 3
		// bytes from src offset 0, leaving offsets 3 and 5.
		if (srcSize < size || destSize < size) {
			// Ca déborde la source ou la destination, on copie par tranches, jusqu'à avoir tout copié !
			for (int sizeCpy = 0; sizeCpy < size;) {
				// The minimum of the bytes left and both spaces before a wrap keeps every native
				// copy inside both buffers, provided size and offsets are non-negative and offsets
				// are below capacity.
				int sizeTmp = Math.min(size - sizeCpy, Math.min(srcSize, destSize));
				copyByteBuffer(src, offsetSrc, sizeTmp, dest, offsetDest);
				sizeCpy += sizeTmp;
				offsetSrc += sizeTmp;
				if (offsetSrc == srcCapacity) {
					offsetSrc = 0;
				}
				offsetDest += sizeTmp;
				if (offsetDest == destCapacity) {
					offsetDest = 0;
				}
				srcSize = srcCapacity - offsetSrc;
				destSize = destCapacity - offsetDest;
			}
		} else {
			// Ca ne déborde pas en source ni en dest on copie direct
	   	 	ByteBufferUtil.copyByteBuffer(src, offsetSrc, size, dest, offsetDest);
	   	 	offsetSrc += size;
			if (offsetSrc == srcCapacity) {
				offsetSrc = 0;
			}
			offsetDest += size;
			if (offsetDest == destCapacity) {
				offsetDest = 0;
			}
		}
		// With a null tabResCpy the copy still happens, but the new offsets are lost and null is
		// returned.
		if (tabResCpy != null) {
			tabResCpy[0] = offsetSrc;
			tabResCpy[1] = offsetDest;
		}
		return tabResCpy;
	}

}
