/*
 * Maps a fixed set of error keys to display messages, both taken from the class resource bundle.
 * Each key is a fixed prefix plus a bundle string. The key/message table is copied into a
 * hashtable during class initialization. getErrMess looks a key up and, for keys not in the table,
 * returns a "not recognized" text followed by the key. main prints each known message and one
 * unknown lookup.
 */
package fr.ralbetor.application.errtrace;

import fr.ralbetor.java.util.DresourceBundle;

import java.util.Hashtable;

public class ErrMess extends Exception
{
       /**
        * Must be initialized before the key constants below, which rely on it; static fields are
        * set in textual order.
        */
       static DresourceBundle  res = DresourceBundle.getBundle( ErrMess.class );
  private static final String clePrefixe = "fr.ralbetor.application.errtrace.ErrMess.";


  public static final String ERR_BadInteger = clePrefixe + res.getString("BadInteger");

  public static final String ERR_BadReal = clePrefixe + res.getString("BadReal");

  public static final String ERR_FileNotFound = clePrefixe + res.getString("FileNotFound");
  
  public static final String ERR_BadTableColumn = clePrefixe + res.getString("BadTableColumn");

  public static final String ERR_BadTableRow = clePrefixe + res.getString("BadTableRow");

   /**
    * Each row pairs one key constant with its message; a new error needs both a constant and a row
    * here.
    */
   public static final String[][] tableCleValeur =
   {
     { ERR_BadInteger, res.getString("VousDevezSaisirUnEntier") },
     { ERR_BadReal, res.getString("VousDevezSaisirUnReel") },
     { ERR_FileNotFound, res.getString("FichierNonTrouve") },
     { ERR_BadTableColumn, res.getString("ColonneNonDefinie") },
     { ERR_BadTableRow, res.getString("LigneNonDefinie") }
   };

  private static Hashtable htable = new Hashtable();
  /**
   * Runs after the table and the hashtable are built; a repeated key would keep only its last
   * message.
   */
  static
  {
    for( int i=0; i<tableCleValeur.length; i++ )
        htable.put( tableCleValeur[i][0], tableCleValeur[i][1] );
  }
  
  /**
   * The argument goes straight to the hashtable, so a null key makes Hashtable.get throw rather
   * than fall back to the unrecognized-key text.
   */
  public static String getErrMess(Object cle)
  {
     String errMess = (String)htable.get(cle);
     return errMess != null ? errMess : res.getString("cleNonReconnue") + cle;
  }

  /**
   * Debug entry point that prints every known message, then the fallback for a key read from the
   * bundle.
   */
  public static void main(String[] args)
  {
    System.out.println( res.getString("debug") );
    System.out.println( res.getString("messageErreur") + getErrMess( ERR_BadInteger ) );
    System.out.println( res.getString("messageErreur") + getErrMess( ERR_BadReal ) );
    System.out.println( res.getString("messageErreur") + getErrMess( ERR_FileNotFound ) );
    System.out.println( res.getString("messageErreur") + getErrMess( ERR_BadTableColumn ) );
    System.out.println( res.getString("messageErreur") + getErrMess( ERR_BadTableRow ) );

    System.out.println( res.getString("messageErreur") + getErrMess( res.getString("inconnu") ) );

    System.out.println( res.getString("finDebug") );
  }

}
