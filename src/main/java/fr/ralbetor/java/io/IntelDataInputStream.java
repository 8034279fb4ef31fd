/*
 * Reads little-endian numbers and fixed-length zero-terminated strings from a stream. It keeps a
 * running count of the bytes consumed through its own methods. Multi-byte values go through a
 * shared four-byte buffer, so one instance must not be read from two threads at once. Inherited
 * DataInputStream reads do not update the count.
 */
package fr.ralbetor.java.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/*-----------------------------------------------------------------------------------------*/
public class IntelDataInputStream
  extends DataInputStream
{
  //--------------------------------------------------------------------------------------------
  protected int nbRead=0;

  //! need four caracters minimum
  private final byte[] b=new byte[4];

  //--------------------------------------------------------------------------------------------
  public IntelDataInputStream(InputStream in)
  {
    super(in);
  }

  //--------------------------------------------------------------------------------------------
  public final byte read8()
    throws IOException
  {
    // The count grows only after a successful read; on end of stream an exception leaves it
    // unchanged.
    byte b=readByte();
    nbRead++;
    return b;
  }

  //--------------------------------------------------------------------------------------------
  public final short readU8()
    throws IOException
  {
    // Masking keeps the byte unsigned, 0 to 255; for example 0xFF gives 255, not -1.
    short s = (short)(readByte() & 0xFF);
    nbRead++;
    return s;
  }

  //--------------------------------------------------------------------------------------------
  public final short read16()
    throws IOException
  {
    readFully(b,0,2);
    short s;
    // The high byte b[1] keeps its sign. For example, bytes FE FF give -256 + 254 = -2.
    s=(short)b[1];
    s <<= 8;
    s+=(short)(b[0] & 0xFF);
    nbRead+=2;
    return s;
  }

  //--------------------------------------------------------------------------------------------
  public final int readU16()
    throws IOException
  {
    readFully(b,0,2);
    int i;
    // Both bytes are masked, so the result is 0 to 65535; for example, bytes 34 12 give 0x1234 =
    // 4660.
    i=(short)(b[1] & 0xFF);
    i <<=8;
    i|=(short)(b[0] & 0xFF);
    i&=0xFFFF;
    nbRead+=2;
    return i;
  }

  //--------------------------------------------------------------------------------------------
  public final int read32()
    throws IOException
  {
    readFully(b,0,4);
    int i;
    // Bytes are combined from last to first; for example, 01 00 00 80 gives 0x80000001, a negative
    // int.
    i=b[3] & 0xFF;

    i <<=8;
    i+=b[2] & 0xFF;
    i <<=8;
    i+=b[1] & 0xFF;
    i <<=8;
    i+=b[0] & 0xFF;
    nbRead+=4;
    return i;
  }

  //--------------------------------------------------------------------------------------------
  public final long readU32()
    throws IOException
  {
    readFully(b,0,4);
    long l;
    // The value is accumulated in a long from non-negative bytes, so the result is 0 to
    // 4294967295.
    l=(long)(b[3] & 0xFF);
    l <<=8;
    l+=(long)(b[2] & 0xFF);
    l <<=8;
    l+=(long)(b[1] & 0xFF);
    l <<=8;
    l+=(long)(b[0] & 0xFF);
    l&=0xFFFFFFFF;
    nbRead+=4;
    return l;
  }

  //--------------------------------------------------------------------------------------------
  public final void readBytes(byte[] tab,int ln)
    throws IOException
  {
    // readFully either fills exactly ln bytes or throws EOFException; tab must hold at least ln
    // bytes.
    readFully(tab,0,ln);
    nbRead+=ln;
  }

  //--------------------------------------------------------------------------------------------
  public final String readString(String chaine,int ln)
    throws IOException
  {
    // The buffer holds at least 128 bytes and grows to ln bytes when ln is larger.
    byte[] tab=new byte[Math.max(ln,128)];
    readBytes(tab,ln);

    int length=0;
    // The text stops at the first zero byte or at ln bytes. For example, with ln=8 and bytes 'A'
    // 'B' 0 …, the result is "AB"; all ln bytes are still consumed.
    while ( (length < ln) && (tab[length] != 0) ) {
      length++;
    }
    // The incoming chaine argument is replaced; only the return value carries the string, decoded
    // with the platform default charset.
    chaine = new String(tab,0,length);
    return chaine;
  }

  //--------------------------------------------------------------------------------------------
  public final String readString2(int ln)
    throws IOException
  {
    byte[] tab=new byte[Math.max(ln,128)];
    readBytes(tab,ln);

    int length=0;
    while ( (length < ln) && (tab[length] != 0) ) {
      length++;
    }
    return new String(tab,0,length);
  }

  //--------------------------------------------------------------------------------------------
  public final float readFloat32()
    throws IOException
  {
    // The four little-endian bytes are reinterpreted as IEEE 754 float bits.
    return  Float.intBitsToFloat(read32());
  }

  //--------------------------------------------------------------------------------------------
  public final void skip(int n)
    throws IOException
  {
    // skipBytes may skip fewer than n bytes, and only the number actually skipped is counted.
    nbRead+=skipBytes(n);
  }

  //--------------------------------------------------------------------------------------------
  public final int getNbRead()
  {
    return nbRead;
  }
}
