/*
 * Reads every regular file directly inside the directory named by a URL, runs String.replaceAll
 * with the given regex and replacement on its whole text, and writes the result back over the same
 * file. main takes exactly three arguments (directory URL, regex, replacement), turns on full
 * trace logging, then calls replaceAll. A target that is not a directory, and any IOException,
 * surface as AppliException.
 */
package fr.ralbetor.util;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/** a tool for mass string replacement in several files
 */
public class MultiFileReplacer {
    
    private MultiFileReplacer(){}
    
    
    /** apply 
     * <code>fileContent.replaceAll(regex,replacement)</code>
     * on each file of the targetDirectory
     */
    static public void replaceAll(URL targetDirectory, String regex,String replacement) throws fr.ralbetor.application.errtrace.AppliException{
        File[] files = null;
        try {
            // The URL's path part is used as-is as a local path, so the URL must point to a
            // directory on this machine.
            File targetDir = new File(targetDirectory.getFile());
            if (targetDir.isDirectory()){
                files = targetDir.listFiles();
                // listFiles returns null when the directory cannot be read, which is reported as
                // no file found.
                if (files == null)
                    throw new AppliException("no file found in "+targetDirectory.toString()); 
            } else {
                throw new AppliException("this URL must be a directory : "+targetDirectory.toString());
            }
            File file = null;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            String str = null;
            for(int i=0; i<files.length; i++){
            	file = files[i];
                if (file.isDirectory())
                    continue;
                // The buffer is sized to the file length, and the loop keeps reading until it is
                // full, since one read may return fewer bytes; it stops early at end of file.
                byte[] bytes = new byte[(int)file.length()];
                fis = new FileInputStream(file);
                int off = 0, n;
                while (off < bytes.length && (n = fis.read(bytes, off, bytes.length - off)) > 0)
                    off += n;
                // Bytes are decoded here and encoded again on write with the platform default
                // charset.
                str = new String(bytes, 0, off);
                bytes = null;
                str = str.replaceAll(regex,replacement);
                // Opening the output stream truncates the file, so this must come after the whole
                // content has been read into str.
                fos = new FileOutputStream(file);
                fos.write(str.getBytes());
                fis.close();
                fos.close();
                // Subdirectories are listed too; they are skipped above and not recursed into.
                Trace.logDbg(file.getAbsolutePath()+" replacement done");
            }   
        } catch (IOException ioe){throw new AppliException(ioe);}
    }
    
    public static void main(String[] args){
        if (args.length!=3)
            throw new IllegalArgumentException("usage : MultiFileReplacer URLdirectory regularexpression replacement");
        Trace.setLogMaskFull();
        try{
            replaceAll(new URL(args[0]),args[1],args[2]);
        } catch (Exception e){e.printStackTrace();}
    }
    

}
