package fr.ralbetor.graphic;

/**
 * Interface définissant une image.
 *
 */
public interface BasicImage extends GraphicObject
{
    /**
     * La méthode <code>isRasterizable</code> détermine si les données de l'image peuvent être rasterisées.
     *
     *
     * @return true si les données de l'image peuvent être rasterisées.
     */
    boolean isRasterizable();

    /**
     * La méthode <code>addImageEventListener</code> permet d'ajouter des auditeurs pour les événements
     * relatifs à cette image. Ceux-ci seront déclenchés si les données assciées à l'image
     * changent de quelque façon que ce soit.
     *
     *
     * @param listener auditeur à ajouter.
     */
    void addImageEventListener(ImageEventListener listener);

    /**
     * La méthode <code>removeImageEventListener</code> permet de supprimer un auditeur des événements
     * relatifs à cette image.
     *
     *
     * @param listener auditeur à retirer.
     */
    void removeImageEventListener(ImageEventListener listener);
}
