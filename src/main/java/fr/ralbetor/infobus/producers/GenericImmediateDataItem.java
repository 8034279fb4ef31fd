package fr.ralbetor.infobus.producers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.infobus.BeanDataItemProducer;
import fr.ralbetor.infobus.GenericImmediateAccess;

import java.awt.datatransfer.DataFlavor;
import java.util.Locale;

/** DataItem immédiat générique : la valeur est fournie telle quelle,
 * sans conversion en chaîne.
 * <br>La flavor demandée doit préciser la classe attendue (paramètre valueClass),
 * qui doit être compatible avec celle de la valeur source.
 */
public class GenericImmediateDataItem extends DefaultImmediateDataItem implements GenericImmediateAccess {

    //methode non implantée
    public String getValueAsString() {
        throw new
            javax.infobus.UnsupportedOperationException(prod.
            getDataItemNameAbs());
    }

    //methode non implantée
    public String getPresentationString(Locale l) {
        throw new
            javax.infobus.UnsupportedOperationException(prod.
            getDataItemNameAbs());
    }

/**
 * Vérifie que la classe indiquée par le paramètre valueClass de la flavor
 * est compatible avec celle de la valeur source.
 * @param df DataFlavor
 */
    public void setDataItemRequestedFlavor(DataFlavor df) {
        // The flavor must carry a valueClass parameter, otherwise the item is refused before any
        // class is loaded.
        String flavorClassName = df.getParameter("valueClass");
        if (flavorClassName == null)
            throw new AppliRuntimeException(new
                StringBuffer("la classe demandée n'est pas renseignée dans la flavor, item")
                .append(prod.getDataItemNameAbs()).toString());
        try {
            Class valueClass=null;
            // With an item source its runtime class is checked; otherwise the producer is a
            // BeanDataItemProducer, as enforced in setDataItemProducer.
            if( itemDataSource != null )
                valueClass = itemDataSource.getClass();
            else
                valueClass = ( (BeanDataItemProducer) prod).getValueClass(); //c'était forcément une BeanDataItemProducer
            if( valueClass == null )
                throw new AppliRuntimeException(new
                    StringBuffer("la classe de la valeur n'a pas pu être déterminée : ,item ")
                    .append(prod.getDataItemNameAbs()).toString());
            ClassLoader cload=valueClass.getClassLoader();
            Class flavorClass;
            // A null loader means the bootstrap loader, which cannot be called directly, so
            // Class.forName is used instead.
            if( cload == null) // classe chargée par le chargeur de démarrage
                flavorClass = Class.forName(flavorClassName);
            else
                flavorClass = ( valueClass).getClassLoader().loadClass(flavorClassName);
            // The requested class must be the source class or a supertype of it, so the value can
            // be handed over without conversion.
            if( ! flavorClass.isAssignableFrom( valueClass ) ){
                throw new AppliRuntimeException(new
                    StringBuffer("la classe ").append( flavorClassName ).append(" n'est pas compatible avec celle de l'objet source : ")
                    .append(valueClass.getName())
                    .append(",item ").append(prod.getDataItemNameAbs()).toString());
            }
            // The flavor is stored only after every check passes, so a rejected flavor leaves the
            // previous one in place.
            super.setDataItemRequestedFlavor( df );
        } //try
        catch (ClassNotFoundException cnfe) {
            throw new AppliRuntimeException(cnfe);
        }
        catch (AppliException ae) {
            throw new AppliRuntimeException(ae);
        }

    } //setDataItemRequestedFlavor
}//GenericImmediateDataItem
