package fr.ralbetor.java.net;

/**
 * URL capabilities that hold only when the URL maps to the local file system; otherwise every
 * method throws UnsupportedOperationException.
 */
public interface URLFileSystemSupport {

    /**
     * Cf {@link java.io.File#isFile()} si l'URL à une support de type du
     * système de fichier local
     * @throws UnsupportedOperationException si l'URL n'a pas de support de type
     * du système de fichier local, ou s'il ne peut être déterminé.
     */
    public boolean isFile() throws UnsupportedOperationException;

    /**
     * Cf {@link java.io.File.isDirectory()} si l'URL à une support de type du
     * système de fichier local
     * @throws UnsupportedOperationException si l'URL n'a pas de support de type
     * du système de fichier local, ou s'il ne peut être déterminé.
     */
    public boolean isDirectory() throws UnsupportedOperationException;

    /**
     * Cf {@link java.io.File.list()} si l'URL à une support de type du
     * système de fichier local
     * @throws UnsupportedOperationException si l'URL n'a pas de support de type
     * du système de fichier local, ou s'il ne peut être déterminé.
     */
    public String[] list() throws UnsupportedOperationException;

}
