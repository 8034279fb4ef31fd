package fr.ralbetor.java.util;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Static string helpers.
 */
public class StringUtil {

    /**
     * Constructor A StringUtil.
     */
    private StringUtil() {
    }

    /**
     * Les macros peuvent référencier un élément de prop ou
     * System.
     * 
     * @param value -- gestion un peu approximative
     * ($(LC_MESSAGES$($(MACRO)))
     * @param prop null correspondent à System.getProperty
     * @return les macros sont recherchés dans prop, puis sinon
     * System.getProperty, si elle n'existe toujours pas elle est laissée
     * en l'état.
     */
    public static String expandMacros(String value, Properties prop) {
        // Les caractères réservés ($( et ) ne peuvent être
        // modifiés sous peine de rendre incompréhensible
        // la ligne utilisateur

        if (value == null) {
            return null;
        }

        int indx = 0;
        // Each $(NAME) is replaced by prop or system property NAME; an unknown macro is kept as
        // written and macros are not expanded recursively.
        int indx2 = value.indexOf("$(");

        // Le marqueur $( n'existe pas.
        if (indx2 == -1) {
            return value;
        }

        // Allocation de la taille par défaut du StringBuffer
        final StringBuffer expandedVal = new StringBuffer(value.length() * 3);

        do {

            expandedVal.append(value.substring(indx, indx2));

            indx = indx2;

            indx2 = value.indexOf(')', indx);
            // "$()" or a "$(" with no closing ')' is copied as plain text and the scan resumes
            // after the "$(".
            if (indx2 < 0 || indx2 <= (indx + 2)) {
                // Macro incorrecte
                // La macro ne possède pas contenu
                expandedVal.append(value.substring(indx, indx + 2));
                indx += 2;
                indx2 = value.indexOf("$(", indx);
            } else {
                // On extrait la macro
                final String macro = value.substring(indx + 2, indx2);

                String replacement = null;

                if (prop != null) {
                    // Recherche la macro dans les properties
                    replacement = prop.getProperty(macro);
                }

                if (replacement == null) {
                    // Recherche la macro dans System
                    replacement = System.getProperty(macro);
                }

                if (replacement != null) {
                    // Ne jette PAS dans le cas contraire !
                    expandedVal.append(replacement);
                    // Moves past the ')' so the next search starts after the macro.
                    ++indx2;
                } else {
                    // Conserve en l'état
                    expandedVal.append(value.substring(indx, ++indx2));
                }

                indx = indx2;
                indx2 = value.indexOf("$(", indx);
            }
        } while (indx2 > 0);

        // Copies the text after the last macro, or everything after a malformed "$(".
        expandedVal.append(value.substring(indx));

        return expandedVal.toString();
    }

    public static String removeChar(String s, char c) {

        if (s == null) {
            throw new IllegalArgumentException("src can't be null");
        }

        char[] src = s.toCharArray();
        int removeCounter = 0;

        // On commence par vérifier combien 
        // d'occurences du caractère on doit supprimer
        for (int i = 0; i < src.length; ++i) {
           if (src[i] == c) {
              ++removeCounter;
           }
        }

        // The first pass counts occurrences so the result array is sized exactly: "a b c" without
        // ' ' needs 3 chars.
        final char[] dest = new char[src.length - removeCounter];

        int j = 0;

        for (int i = 0; i < src.length; ++i) {
           if (src[i] != c) {
               // Pas le caractère recherché. On le garde.
               dest[j++] = src[i];
           }
        }

        return new String(dest);
    }

    /**
     * Retourne un tableau composé des chaines de caractère en arguments,
     * triées dans l'ordre alphabétique.
     * Si une chaine est le début d'une autre, elle sort d'abord.
     * Par exemple: {"U3", "U", "U:", "U", "U0"} donne ==>
     * "U", "U", "U0", "U3", "U:".
     * 
     * @param toSort ne doit pas être null 
     */
    public static String[] getSorted(final String[] toSort) {
        // Initialise le tableau renvoyé.
        final String[] s = new String[toSort.length];

        // Recopie le tableau en argument.
        System.arraycopy(toSort, 0, s, 0, toSort.length);

        // Simple O(n^2) exchange sort on compareTo, ordering by UTF-16 values; a null element
        // throws NullPointerException.
        if (toSort.length > 1) {
             // Algorithme : on parcourt le tableau de strings 1 par 1,
             // et on intervertit les chaines en train d'être comparées 
             // si le 1er élément est lexicographiquement supérieur au 2eme.
            for (int i = 0; i < s.length; ++i) {
                // On compare avec les suivantes.
               for (int j = i + 1; j < s.length; ++j) {
                   // Test s'il faut intervertir les strings.
                  if (s[i].compareTo(s[j]) > 0) {
                       // On procède à l'interversion des chaines.
                      String sCour = s[i];
                      s[i] = s[j];
                      s[j] = sCour;
                  }
               }
            }

            // Always a copy; the input array is left unchanged.
            return s;
        } else {
            // On renvoie toujours une copie du tableau en entrée.
            return s;
        }

    }

    /**
     * Découpe une chaine en plusieurs chaines
     * 
     * Supprime directement les espaces ajoutés
     * avant ou après les "mots" séparé par separator
     * 
     * @param str si null, renvoie null
     * 
     * @param separator le caractère séparateur
     * @param enableEmptyStrings
     * si enableEmptyStrings = false les chaines vides seront ignorées.
     * 
     * @return les occurences de mots, ou null s'il n'y en a aucune.
     */
    public static String[] parseStrings(final String str, char separator, boolean enableEmptyStrings) {

        int beginIndex = 0;
        int endIndex = 0;
        String word = null;

        if (str == null) {
            return null;
        }

        // Sert à stocker les mots
        ArrayList list = new ArrayList();

        // The final piece is read after the last separator; a trailing separator adds an empty
        // word.
        while (endIndex >= 0) {
            endIndex = str.indexOf(separator, beginIndex);

            if (endIndex < 0) {
                word = str.substring(beginIndex);
            } else {
                word = str.substring(beginIndex, endIndex);
            }
                    
            // Words are trimmed, so " ; " gives an empty word, which is kept only when
            // enableEmptyStrings is true.
            word = word.trim();
            
            if (enableEmptyStrings) {
                list.add(word);
            } else if (word != null && word.length() > 0) {
                list.add(word);
            }

            beginIndex = endIndex + 1;
        }

        // On ne va pas multiplier les String si la
        // chaine ne renferme que des blancs.       
        if (list.size() < 1) {
            // An empty result gives null, never an empty array.
            return null;
        }

        final String[] strings = new String[list.size()];

        list.toArray(strings);

        return strings;
    }

    public static void main(String[] args) {

        int i;
        String result;

        System.out.println("_________test1");

        System.out.println("_________test2");

        result = removeChar("  on enlève tous les blancs", ' ');

        System.out.println(result);
        
        System.out.println("_________test3");

        result = removeChar("  on enlève     tous les n", 'n');

        System.out.println(result);

        String[] strings = new String[] { "un", "deux", "trois", "quatre", "cinq", "six", "sept" };

        strings = getSorted(strings);

        for (i = 0; i < strings.length; ++i) {
            System.out.println("strings[" + i + "] == " + strings[i]);
        }
        
        System.out.println("_________test du parse 1/3");
        
        // Expected output: un, deux, trois, quatre.
        strings = parseStrings("un ; deux;      trois;quatre", ';', false);

        for (i = 0; i < strings.length; ++i) {
            System.out.println("strings[" + i + "] == " + strings[i]);
        }       
        
        System.out.println("_________test du parse 2/3");
        
        strings = parseStrings("un; deux;;;trois;quatre", ';', false);

        for (i = 0; i < strings.length; ++i) {
            System.out.println("strings[" + i + "] == " + strings[i]);
        }             
        
        System.out.println("_________test du parse 3/3");
        
        // The empty words between the ";;;" are kept here.
        strings = parseStrings("un; deux;;;trois;quatre", ';', true);

        for (i = 0; i < strings.length; ++i) {
            System.out.println("strings[" + i + "] == " + strings[i]);
        }          	
    }

}
