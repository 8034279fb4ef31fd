package fr.ralbetor.java.lang;

import fr.ralbetor.java.io.DFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Helpers for picking and loading native libraries that match the JVM architecture.
 */
public class SystemUtil
{
    /**
     * Verifie si la library spécifié contient un postfixe faible
     * (_x32) ou forte (_x64) qui ne correspond pas à l'environnement système.
     * Exmple :
     Sous systeme de 32bits:
     Arg Library=d:/library_x64/Debug_x64/TOTO_x64.dll
     Ret Library=d:/library_x64/Debug_x32/TOTO_x32.dll
     * @param libraryName est le nom de la librairie
     * @return le nom de libraire éventuellement transformée.
     */
    public static String getLibraryNameWithOSExpansion(String libraryName)
    {
        String x32Ext = "_x32";
        String x64Ext = "_x64";
        String[] x32 = {"Debug_x32", "debug_x32", "Release_x32", "release_x32"};
        String[] x64 = {"Debug_x64", "debug_x64", "Release_x64", "release_x64"};        
        String extDst;
        String[] nameSrc;
        String[] nameDst;
        String extSrc;
        // Architecture is taken from the os.arch property, which reports the JVM's bitness, not
        // necessarily the machine's.
        if ( SystemUtil.isOS64() == true )
        {
            extDst = x64Ext;
            // A name already holding the target suffix anywhere is returned unchanged, even if
            // other parts carry the opposite suffix.
            if (libraryName.contains(extDst)==true)
                return libraryName;
            nameSrc = x32;
            nameDst = x64;
            extSrc = x32Ext;
        }
        else
        {
            extDst = x32Ext;
            if (libraryName.contains(extDst)==true)
                return libraryName;
            nameSrc = x64;
            nameDst = x32;                
            extSrc = x64Ext;
        }

        DFile file = new DFile(libraryName);
        String path = file.getParent();
        String dllName = file.getNameWithoutExtension();

        // A bare file name without a directory is never rewritten, so its suffix is kept.
        if ( path==null )
            return libraryName;
        
        for (int cpt=0; cpt<nameSrc.length; cpt++)
        {
            // replaceAll takes regular expressions; these patterns contain no metacharacters, so
            // they match literally.
            path = path.replaceAll(nameSrc[cpt], nameDst[cpt]);
        }
        dllName = dllName.replaceAll(extSrc,extDst);
        // The result always uses '/' as separator, e.g. d:/lib/Debug_x64/A_x64.dll becomes
        // d:/lib/Debug_x32/A_x32.dll on a 32-bit JVM.
        path = path.concat("/"+dllName);
        if ( file.getExtension()!=null)
            path = path.concat("."+file.getExtension());
        return path;
    }


    /**
     * Retourne true si on est sous un système 64 bits.
     */
    public static boolean isOS64()
    {
        String osArch = System.getProperty("os.arch");
        if ( osArch.indexOf("64") >=0)
            return true;
        else
            return false;
    }


    /**
     * Charge une library qui est spécifiée selon le path spécifié.
     * Si le path spécifie plusieurs librairies, elles sont toutes
     * chargées en commencant par la fin (afin de tenir compte de la dépendance de chargement.)
     * @param libraryPath
     */
    public static void loadLibrary(String libraryPath)
    {
        ArrayList<String> list = new ArrayList<String>();
        String name;
        int nextIndex;
        int nbLibrary;
        int index = 0;
        // Splits the list on the platform path separator; each entry is adjusted to the JVM
        // architecture before loading.
        while(index >= 0)
        {
            name = null;
            nextIndex = libraryPath.indexOf(File.pathSeparatorChar, index);
            if (nextIndex>=0)
            {
                name = libraryPath.substring(index, nextIndex);
            }
            else
            {                
                name = libraryPath.substring(index);
            }
            name = SystemUtil.getLibraryNameWithOSExpansion(name);            
            list.add(name);
            // A separator at index 0 also ends the loop, so in ";a.dll" only the empty first entry
            // is collected.
            if (nextIndex > 0)
                index = nextIndex+1;
            else
                index = -1;
        }

        nbLibrary = list.size();
        // Loaded in reverse order so that libraries listed last, the dependencies, are in memory
        // before those that need them.
        for (int i=nbLibrary-1; i>=0; i--)
        {
            System.load(list.get(i));
        }
    }
}
