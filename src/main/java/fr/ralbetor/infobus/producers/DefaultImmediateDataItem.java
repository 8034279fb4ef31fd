package fr.ralbetor.infobus.producers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.infobus.BeanDataItemProducer;
import fr.ralbetor.infobus.DImmediateAccess;
import fr.ralbetor.infobus.DataItemProducer;

import java.util.Locale;

import javax.infobus.InvalidDataException;

/** Dataitem immédiat de réference
 * <p>
 * Peut aussi gérer des itemData source.
 * Pour ces items :<br>
 *   ___getValueAsObject renvoie l'itemDataSource,<br>
 *   ___getProperty renvoie null,<br>
 *   ___l'item n'est pas mutable : setValue lève UnsupportedOperationException.<br>
 */
public class DefaultImmediateDataItem extends DefaultMDataItem
    implements DImmediateAccess {
    boolean mutable = true;
    protected Object itemDataSource;

    /** permet d'associer un objet à cet itemData ; l'item devient non mutable */
    public void setItemDataSource(Object itemDataSource) {
        // Null is refused because a null itemDataSource means the item is backed by a
        // BeanDataItemProducer.
        if (itemDataSource == null)
            throw new IllegalArgumentException("itemDataSource");
        this.itemDataSource = itemDataSource;
        setMutable(false);
    }

    public void setMutable(boolean mutable) {
        this.mutable = mutable;
    }

    public boolean getMutable() {
        return mutable;
    }

    /**
     * Sans itemDataSource, le producer doit être un BeanDataItemProducer
     * @param produ DataItemProducer
     */
    public void setDataItemProducer(DataItemProducer produ) {
        // This cast assumption is used throughout the class, so it is checked here;
        // setItemDataSource must come first to accept other producers.
        if (itemDataSource == null && !(produ instanceof BeanDataItemProducer) ) 
            throw new IllegalArgumentException("itemDataSource null => argument doit être instanceof BeanDataItemProducer" );
        super.setDataItemProducer( produ );
    } //setDataItemProducer

    /** @see javax.infobus.DataItem
     @throws InvalidDataException
     Si la saisie ne peut être convertie ou si setValue échoue
     (la cause d'origine est accessible par getCause()).
     */
    public void setPresentationString(String newValue, Locale locale) throws
        InvalidDataException {
        if (!mutable)
            throw new javax.infobus.UnsupportedOperationException(prod.
                getDataItemNameAbs());
        try {
            Object newObj = StringToObject(newValue, locale);
            setValue(newObj);
        } //try
        catch (InvalidDataException ivde) {
            throw ivde;
        } //
        catch (Exception e) {
            InvalidDataException ive = new
                InvalidDataException(prod.getDataItemNameAbs());
            ive.initCause(e);
            throw ive;
        } //catch
    } //setPresentationString

    /**
     * Utiliser StringToObject pour régler le cas des ValueClass String et char.
     * Appelle le setValue du producer.
     * @throws InvalidDataException
     */
    public void setValue(Object newValue) throws InvalidDataException {
        if (!mutable)
            throw new javax.infobus.UnsupportedOperationException(prod.
                getDataItemNameAbs());
        try {
            ( (BeanDataItemProducer) prod).setValue(newValue);
        } catch (Exception e) {
            // Every producer failure becomes an InvalidDataException whose message is the item
            // name plus the original message, with the original as cause.
            InvalidDataException ivde=new InvalidDataException( new StringBuffer(String.valueOf(prod.getDataItemNameAbs())).append(" : ").append(e.getMessage()).toString() );
            ivde.initCause(e);
            throw ivde;
        }
    }

    
    /** Lorsque l'objet source est un itemDatasource
    c'est celui la que l'on renvoie
    */
    public Object getValueAsObject() {
        if( itemDataSource != null )
            return itemDataSource;
        try {
            return ( (BeanDataItemProducer) prod).getValue();
        } catch (AppliException ae) {
            throw new AppliRuntimeException(ae);
        }
    }

    /**
     * renvoie null avec itemDatasource non null
     * ou si la sous-propriété vaut le nom du dataItem.
     * @param propertyName String
     * @return Object
     */
    public Object getProperty(String propertyName) {
        if( itemDataSource != null )
            return null;
        Object subSubPropertyValue = prod.getSubPropertyValue( propertyName );
        Object dataItemName = prod.getDataItemName();
        // A sub-property whose value equals the item name is treated as unset; this throws if
        // getDataItemName() returns null.
        if( dataItemName.equals( subSubPropertyValue ) ){
            return null;
        }//if
        // The sub-property is read a second time rather than reusing the first result.
        return prod.getSubPropertyValue( propertyName );
    }//getProperty

    /** @see javax.infobus.DataItem */
    public String getValueAsString() {
        Object value = getValueAsObject();
        return  ObjectToString(value,null);
    }

    /** @see javax.infobus.DataItem */
    public String getPresentationString(Locale l) {
        Object value = getValueAsObject();
        return  ObjectToString(value,l); 
    }

    /**
     Convertit la saisie selon la classe de la valeur source :
     String tel quel, char/Character par le premier caractère, StringBuffer ;
     sinon IllegalArgumentException.
     */
    protected Object StringToObject(String val, Locale locale) throws Exception {
        Class srcClass = ( (BeanDataItemProducer) prod).getValueClass();
        // String sources take the input unchanged.
        if (String.class.isAssignableFrom(srcClass)) {

        }//if
        else { //ValueClass défini un caractère
            if (char.class.isAssignableFrom(srcClass) ||
                Character.class.isAssignableFrom(srcClass)) {
                //ok
                return new Character(val.charAt(0));
            } //if
            else if (StringBuffer.class.isAssignableFrom(srcClass))
                return new StringBuffer(val);
            else {
                // The message names String, the input's class, not the unsupported source class.
                throw new IllegalArgumentException(val.getClass().getName());
            }
        }//else
        return val;
    }

    /** @see javax.infobus.DataItem
    chaîne vide pour null, sinon toString.
    */
    protected String ObjectToString(Object obj, Locale locale) {
        if (obj == null) {
            return "";
        }
        else if (obj instanceof String) {
            return (String) obj;
        }
        else {
            return obj.toString();
        }
    }

    public void saveItemValue() {
    } //saveItemValue

        /** par défaut on traite comme une setValue sur la propriété source */
    public void restoreItemValue() {
       try{
           // Nothing happens until a change has been recorded; after restoring, the current value
           // becomes the next restore point.
           if( oldValue != null ){
               setValue( oldValue );
               oldValue = getValueAsObject();
           }//if
       } catch( InvalidDataException ide ){
           (new AppliException(ide)).process();
       }
    } //restoreItemValue

    private Object oldValue=null;
    /** mémorise l'ancienne valeur pour restoreItemValue */
    public void fireItemValueChanged(Object oldval, Object newval) {
        super.fireItemValueChanged( oldval, newval );
        // Recorded after notifying, so listeners run before the restore point changes.
        oldValue = oldval;
    } //fireItemValueChanged

        /** une sous-propriété ne touche pas la valeur mémorisée pour restoreItemValue */
    public void fireItemSubPropertyChanged(String shortSubPropertyName,
                                  Object propval) {
        super.fireItemSubPropertyChanged( shortSubPropertyName, propval );
    } //fireItemSubPropertyChanged




}//DdefaultImm..
