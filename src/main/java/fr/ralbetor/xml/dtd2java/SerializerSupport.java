/*
 * Exposes a backup-old-files flag and a hook that receives file names.
 */
package fr.ralbetor.xml.dtd2java;

public interface SerializerSupport{
	boolean isBackupOldFiles();
	
	void addFile(String filename);

}
