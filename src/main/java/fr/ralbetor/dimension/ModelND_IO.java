package fr.ralbetor.dimension;

import fr.ralbetor.application.errtrace.AppliException;

import java.io.File;
import java.util.List;

/**
 * Modèle dont les valeurs sont stockées dans un fichier.
 */
public interface ModelND_IO extends ModelND {
    File getFile();

    /**
     * Can fail with AppliException, while updateFileName declares no checked exception.
     */
    void setFile(File file) throws AppliException;

    int getModeAccess();

    void setModeAccess(int modeAccess) throws AppliException;

    /** Renomme le fichier de stockage. */
    void updateFileName(File newFileName);

    /** Positionne les dimensions d'après leurs identifiants. */
    void setDimensions(List dimId);

    void close() throws AppliException;
}
