package fr.ralbetor.java.util;

import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.reader.TableReader;

import java.io.FileReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Bundle wrapper that prefixes keys with the short class name and an optional prefix and, by
 * default, returns the key itself when no value is found.
 */
public class DresourceBundle extends ResourceBundle {

    private ResourceBundle resBundle = null;

    /**
     * Static, so setLocale changes the locale for every bundle loaded afterwards.
     */
    private static Locale local = null;

    private Class csrc = null;

    private boolean retDefaut;

    private String prefixe;

    private DresourceBundle() {
        prefixe = null;
    }

    public static void setLocale(Locale l) {
        local = l;
    }

    /**
     * Reads "<base>_<lang>_<LANG>.properties", for example "msg_fr_FR.properties", as key=value
     * lines; returns null when the file is missing or unreadable.
     */
    public static HashMap getRessourceMap(String baseResourceFileName) {
        Object o;
        HashMap map = null;

        //Récupère la locale par défaut
        String language = Locale.getDefault().getLanguage();
        // The country is assumed equal to the language in upper case, so this gives _fr_FR but
        // also _en_EN.
        String localePrefixe = "_" + language + "_" + language.toUpperCase();

        baseResourceFileName += localePrefixe;
        baseResourceFileName = DFile.addExtension(baseResourceFileName, "properties");
        DFile ressourceFile = new DFile(baseResourceFileName);

        if (ressourceFile.exists()) {
            // Utilisation de TableReader pour extraire les propriétés.
            TableReader tblReader = new TableReader();
            tblReader.setFirstLineHeader(false);
            tblReader.setSeparateur('=');
            tblReader.setAllowDifferentLines(true);

            try {
                o = tblReader.valueOf(new FileReader(ressourceFile));
                if (o != null) {
                    String[][] values_t = (String[][]) o;
                    String[] values;
                    map = new HashMap(values_t.length);

                    for (int i = 0; i < values_t.length; i++) {
                        values = values_t[i];
                        // A repeated key keeps the last value; a line without '=' has no second
                        // column and is skipped.
                        if (values.length < 2) {
                            continue;
                        }
                        map.put(values[0], values[1]);
                    }

                    return map;
                }

            } catch (Exception e) {
                throw new AppliRuntimeException(e);
            }
        }
        return map;
    }

    public static final DresourceBundle getBundle(Class cl) {
        DresourceBundle dr = new DresourceBundle();
        dr.csrc = cl;
        dr.retDefaut = false;
        // Test pour charger la ressource correspondante à la classe src.
        String resourceFileName = cl.getName();
        Package p = cl.getPackage();
        if (p != null) {
            String packageName = p.getName();
            // La ressource porte le nom du dernier segment du package,
            // placée dans ce même package.
            int index = packageName.lastIndexOf('.');

            String fileName = null;
            if (index != -1) {
                // The segment keeps its leading dot: package a.b.c gives a.b.c.c as the bundle
                // name.
                fileName = packageName.substring(index, packageName.length());
            } else {
                fileName = "." + packageName;
            }
            resourceFileName = packageName.concat(fileName);
        }
        // Both names refer to the same static field; the default locale is fixed on the first call
        // when none has been set.
        if (DresourceBundle.local == null && local == null) {
            DresourceBundle.local = local = Locale.getDefault();
        }

        try {
            dr.resBundle = ResourceBundle.getBundle(resourceFileName, local, cl
                    .getClassLoader());
        } catch (MissingResourceException mrse) {
            // A missing bundle is logged only; resBundle stays null and every lookup then falls
            // back to the key.
            Trace.logDetail(mrse.getLocalizedMessage());
        } catch (NullPointerException npte) {
            Trace.logErr("ressource file name is null");
        }

        return dr;
    }

    public static final DresourceBundle getBundle(Class cl, String pPrefixe) {
        DresourceBundle dr = getBundle(cl);
        dr.prefixe = pPrefixe;

        return dr;
    }

    /**
     * La clé est préfixée par le nom court de la classe source, puis par
     * le préfixe éventuel. Si elle n'est pas trouvée, la clé d'origine est
     * renvoyée, sauf pendant un appel à {@link #getString(String, String)}.
     */
    public Object handleGetObject(String key) {

        // For class a.b.Foo with prefix p, key k is looked up as "Foo.p.k".
        String name;
        Object o = null;
        String originalKey = key;

        if (csrc != null) {
            name = csrc.getName();
            int index = name.lastIndexOf('.');
            String className = name.substring(index + 1, name.length());

            className = className.concat(".");
            if (prefixe != null) {
                className = className.concat(prefixe + ".");
            }

            if (key != null) {
                key = className.concat(key);
            }
        }

        if (resBundle != null) {
            try {
                o = resBundle.getObject(key);
            } catch (java.util.MissingResourceException mrse) {
                Trace.logDetail("key : " + key + " not found");
            }
        }

        if ((o == null) && (retDefaut==false)) {
            // The unprefixed key is returned, so a missing entry shows its key instead of
            // throwing.
            o = originalKey;
        }
        return o;

    }

    public String getString(String key, String defaut)
            throws MissingResourceException {
        retDefaut=true;
        String s = null;
        try {
            // getString throws MissingResourceException when handleGetObject returns null, which
            // is caught below.
            s = getString(key);
        } catch (java.util.MissingResourceException mrse) {
            Trace.logDetail("key : " + key + " not found");
        } finally {
            retDefaut=false;
        }
        if (s != null) {
            return s;
        }
        return defaut;

    }

    /**
     *   Récupère un String formaté avec des arguments.
     *
     *   <p><b>Exemple</b>
     *
     *   <p><pre>
     *   Long argent = new Long("250");
     *   Long quantité = new Long("20");
     *   Object[] arglist = {argent, quantité};
     *
     *   String formated = bundle.getFormattedString("CommandeAchat",
     *   arglist);
     *   System.out.println(formated);
     *
     *   Voici comment créer le fichier de ressources.
     *
     *   CommandeAchat={1} exemplaires à {0} euros chacun.
     *   // = 20 exemplaires à 250 euros chacun.
     *
     *   </pre>
     *
     *   @param theKey La chaine à formater.
     *   @param theArgs Les arguments qui vont remplacer ceux du fichier de ressources.
     */

    public String getFormattedString(String theKey, Object[] theArgs) {
        String str = "";

        try {
            str = getString(theKey);
        } catch (Exception ex) {
            Trace.logExc(ex.getMessage());
            // Any lookup failure gives an empty string rather than an exception.
            return "";
        }

        if (theArgs != null && theArgs.length > 0) {

            String res = "";
            try {
                res = MessageFormat.format(str, theArgs);
            } catch (java.lang.IllegalArgumentException iaexc) {
                // An invalid pattern gives an empty string, not the unformatted text.
                Trace.logExc("Invalid argument or pattern");
            }

            return res;
        }

        return str;
    }

    /**
     *   Récupère un String formaté avec un argument.
     *
     *
     *   <p><b>Exemple</b>
     *
     *   <p><pre>
     *   String str1 = "TestFmt";
     *   String str2 = "2";
     *
     *   String res = bundle.getFormattedString("test.TestFmt", str2);
     *   System.out.println(res);
     *
     *   Voici comment créer le fichier de ressources.
     *
     *   ---- Fin ----
     *
     *   TestFmt=La valeur saisie ({0}) est trop grande. Vous devez saisir une valeur inférieure à {1}.
     *
     *   // = La valeur saisie (2)...
     *
     *   </pre>
     *
     *   @param theKey La chaine à formater.
     *   @param stringArg L'argument qui va remplacer celui du fichier de ressources.
     */
    public String getFormattedString(String theKey, String stringArg) {
        Object[] args = { stringArg };
        return getFormattedString(theKey, args);
    }

    /**
     *   Donne la liste de toutes les clef disponible dans le
     *   resourceBundle.
     */
    public Enumeration getKeys()  {
        Enumeration e = null;

        if (resBundle != null) {
            try {
                e = resBundle.getKeys();
            } catch (MissingResourceException mrse) {
                Trace.logDetail("Missing keys resource");
            }
        }

        // Empty when no bundle was loaded.
        if (e == null) {
            e = new Vector().elements();
        }
        return e;
    }

    /**
     *   Donne la locale de la resourceBundle courante.
     */
    public Locale getLocale()  {
        // Returns the shared static locale, not the locale of the loaded bundle.
        return DresourceBundle.local;
    }

}
