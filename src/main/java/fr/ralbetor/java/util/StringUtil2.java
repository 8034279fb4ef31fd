package fr.ralbetor.java.util;

import fr.ralbetor.application.errtrace.AppliException;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

public class StringUtil2
{
    /**
     * Retourne la nouvelle chaine qui correspond à la suite d'un prefixe qui est composé de:
     * <prefixe><ENTIER><suffixe>:
     * Retourne null si le prefixe spécifié ne spécifie pas un prefixe numérote ou bien s'il ne se trouve
     * pas dans la chaine s spécifiée.
     * @param s pour laquelle l'index est recherché.
     * @param prefix le prefixe, ne doit pas etre null et doit avoir une len() >0.
     */
    public static String substringNumberedPrefix(String s, String prefix) throws AppliException
    {
        // The prefix must match case-sensitively at the start of s; a null s throws
        // NullPointerException.
        try
        {
            if (prefix==null || prefix.length()<1)
                throw new IllegalArgumentException("arg prefix required !");

            if ( !s.startsWith(prefix) )
                return null;
            s = s.substring(prefix.length());
            // StreamTokenizer parses numbers as doubles and also accepts a leading '-' or a
            // decimal point, so "-3" or "1.5" count as numbers.
            StreamTokenizer st = new StreamTokenizer(new StringReader(s));
            int type;
            type = st.nextToken();
            if ( type != StreamTokenizer.TT_NUMBER)
                return null;
            // The text is cut by the length of the integer's decimal form, so leading zeros or
            // decimals misalign: "007X" gives "07X", not "X".
            int ivalue = (int)st.nval;
            String ivalueStr = Integer.toString(ivalue);
            // For "Source_10Bscan" with prefix "Source_", 10 is parsed and "Bscan" is returned.
            s = s.substring(ivalueStr.length());
            return s;
        }
        catch(IOException ioe){throw new AppliException(ioe);}
    }

    /**
     * Retourne l'index d'un nombre qui est composé de:
     * <prefixe><ENTIER><reste>
     * Retourne -1 si le type de nom spécifié n'est pas un nom numérote ou bien s'il ne se trouve
     * pas dans la chaine s spécifiée.
     * @param s pour laquelle l'index est recherché.
     * @param prefix le prefixe, ne doit pas etre null et doit avoir une len() >0.
     */
    public static int indexofNumberedPrefix(String s, String prefix) throws AppliException
    {
        try
        {
            if (prefix==null || prefix.length()<1)
                throw new IllegalArgumentException("arg prefix required !");

            if ( !s.startsWith(prefix) )
                return -1;
            s = s.substring(prefix.length());
            StreamTokenizer st = new StreamTokenizer(new StringReader(s));
            int type;
            type = st.nextToken();
            if ( type != StreamTokenizer.TT_NUMBER)
                return -1;
            int ivalue = (int)st.nval;
            String ivalueStr = Integer.toString(ivalue);
            
            // For "Source_10Bscan" this returns 7 + 2 = 9, the index just after the number.
            return prefix.length()+ivalueStr.length();
        }
        catch(IOException ioe){throw new AppliException(ioe);}
    }

    /**
     * Manual check printing results for numbered, zero-numbered, unnumbered and unprefixed names.
     */
    public static void main(String[] args)
    {
        try
        {
        String s;
        System.out.println("------- test of : substringNumberedPrefix(String, String) -----------");        
        s = substringNumberedPrefix("Source_10Bscan Corrected (Sequences)","Source_");
        System.out.println(s);
        s = substringNumberedPrefix("Source_0Cscan Séquences corrigé à partir des pics (Amplitude)", "Source_");
        System.out.println(s);
        s = substringNumberedPrefix("Source_Cscan Séquences corrigé à partir des pics (Amplitude)","Source_");
        System.out.println(s);
        s = substringNumberedPrefix("0Cscan Séquences corrigé à partir des pics (Amplitude)","Source_");
        System.out.println(s);
        s = substringNumberedPrefix("Cscan Séquences corrigé à partir des pics (Amplitude)","Source_");

        System.out.println("------- test of : indexofNumberedPrefix(String, String) -----------");
        int i;
        i = indexofNumberedPrefix("Source_10Bscan Corrected (Sequences)","Source_");
        System.out.println(i);
        i = indexofNumberedPrefix("Source_0Cscan Séquences corrigé à partir des pics (Amplitude)", "Source_");
        System.out.println(i);
        i = indexofNumberedPrefix("Source_Cscan Séquences corrigé à partir des pics (Amplitude)","Source_");
        System.out.println(i);
        i = indexofNumberedPrefix("0Cscan Séquences corrigé à partir des pics (Amplitude)","Source_");
        System.out.println(i);
        i = indexofNumberedPrefix("Cscan Séquences corrigé à partir des pics (Amplitude)","Source_");
        System.out.println(i);
        }
        catch(AppliException ae){ae.process();}
    }
}
