package fr.ralbetor.dimension.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.dimension.impl.SurfaceNDIO;
import fr.ralbetor.xml.dtd2java.XmlEvent;

/** SurfaceNDIO qui ferme son tableauIO sur certains evenements du document xml
 */

public class SurfaceNDIOEx extends SurfaceNDIO{
    /** La méthode qui gere les evenements provenant du doc ,
     * prend en charge les evenements sur les representation mentale
     * de ces donnees
     */
    public void xmlEvent(XmlEvent xev) {
        // The parent handles the event first; the array is closed afterwards.
        super.xmlEvent(xev);
        switch (xev.getId()) {
            // Events 2 and 4 both close the array; the null check covers events arriving before
            // the array exists.
            case XmlEvent.WRITE_START:
                /* on ferme le tableauIO */
                if(getSurfaceArrayND_IO()!=null){
                    getSurfaceArrayND_IO().close();
                }
                break;
            case XmlEvent.UNLOAD:
                /* on ferme le tableauIO */
                if(getSurfaceArrayND_IO()!=null){
                    getSurfaceArrayND_IO().close();
                }
                break;
        }
    }

    /**
     * Unlike xmlEvent, this has no null check, so it fails if no array has been created yet.
     */
    public void revokeDatas()throws AppliException{
        /* ferme le tableauIO avant d'annuler la lecture des données */
        getSurfaceArrayND_IO().close();
        super.revokeDatas();
    }

}
