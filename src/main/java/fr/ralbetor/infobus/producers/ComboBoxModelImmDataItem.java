package fr.ralbetor.infobus.producers;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.infobus.BeanDataItemProducer;
import fr.ralbetor.infobus.ComboBoxModelImmediateAccess;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DDefaultComboBoxModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Locale;

import javax.infobus.InvalidDataException;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 <b>DataItem permettant l'accès immédiat au modèle (en lecture) :</b>
 Définit 2 sous-propriétés : "comboBoxModel" et "comboBoxModelEditable" accessible via le dataItem
 (fonctionne comme javax.swing.JComboBox)
 <b>Comportements :</b>
 <p>
 - si la valeur source est un javax.swing.ComboBoxModel,
 le dataItem reflète celui-ci, on est dans un cas d'accès immédiat au modele.<br>
 Dans ce cas la sous-propriété "comboValue" n'est pas utilisée et "editable" est relayée telle quelle.
 <p>
 - si la sous-propriété "comboBoxModel" est définie par la source, c'est elle qui fournit le modele.
 <p>
 - sinon, les sous-classes doivent redéfinir buildComboboxModel() pour construire le modele
 et checkComboBoxModelAvailable() pour l'autoriser.
 <p>
 Lorsque l'utilisateur sélectionne une valeur :
 __*___si la source déclare une sous-propriété "comboValue", celle-ci reçoit l'élément sélectionné.
 __*___sinon, setValue est invoqué sur la source avec l'index de l'élément dans le modèle
 (si la valeur source est un booléen, un byte, un short ou un int, ou l'équivalent objet),
 ou avec l'élément lui-même.
 */
public class ComboBoxModelImmDataItem extends DefaultImmediateDataItem
    implements ListDataListener, ComboBoxModelImmediateAccess {
    public static final String COMBOBOX_MODEL_SUB_PROPERTY_NAME = "comboBoxModel";
    public static final String COMBOBOX_MODEL_EDITABLE_SUB_PROPERTY_NAME
        = "comboBoxModelEditable";

    static DresourceBundle res;

    static {
        res = DresourceBundle.getBundle(ComboBoxModelImmDataItem.class);
    }

    protected ComboBoxModel comboSrc;
    protected boolean hasComboValue = false;
    protected boolean isModelDirect = false;
    protected boolean isExternalModel = false;

    protected String editablePropertyName;

    public ComboBoxModelImmDataItem() {
        super();
        setMutable(false);
    }

    /**
     * In direct mode the source value is itself the model, so it is returned unchanged; otherwise
     * the model is fetched again on every call and rebound.
     */
    public Object getValueAsObject() {
        if (isModelDirect)
            return super.getValueAsObject();
        ComboBoxModel newModel = null;
        // The external model is rebuilt by buildComboboxModel() on each read, so the listener
        // moves to the new instance and the selection is reapplied to it.
        if (isExternalModel) {
            newModel = buildComboboxModel();
        } //if
        else {
            //la source définit "comboBoxModel"
            newModel
                = (ComboBoxModel) ((BeanDataItemProducer) prod).
                getSubPropertyValue(COMBOBOX_MODEL_SUB_PROPERTY_NAME);
        }//else
        try {
            // Rebinding detaches this listener from the previous model before attaching it to the
            // new one, so an item never listens to two models.
            setComboBoxModel(newModel);
        }
        catch (AppliException ae) {
            throw new AppliRuntimeException(ae);
        }
        return comboSrc;
    } //getValueAsObject

    /** Doit être redéfinie par les sous-classes en cas de valeurs prédéfinies spécifiques
     * de la propriété, ou dynamiques en tenant compte des valeurs des autres propriétés.*/
    protected ComboBoxModel buildComboboxModel() {
        throw new IllegalStateException("cette méthode doit être surchargée");
    }

    protected Object StringToObject(String val, Locale locale) throws Exception {
        throw new javax.infobus.UnsupportedOperationException(
            prod.getDataItemNameAbs());
    }

    protected String ObjectToString(Object obj, Locale locale) {
        throw new javax.infobus.UnsupportedOperationException(
            res.getString(prod.getDataItemNameAbs()));
    }

    /**
     * Au premier consumer, détermine d'où vient le modele : valeur source directe,
     * sous-propriété "comboBoxModel" ou modele construit par buildComboboxModel().
     */
    public void addConsumer() {
        try {
            super.addConsumer();
            // The model source is decided only when the first consumer connects; later consumers
            // reuse that decision until the last one releases.
            if (nbCons == 1) {
                isModelDirect = false;
                isExternalModel = false;
                boolean hasSubPropertyCombBoxModel
                    = ((BeanDataItemProducer) prod).isSubProperty(
                    COMBOBOX_MODEL_SUB_PROPERTY_NAME);
                // A declared "comboBoxModel" sub-property wins, so the value class is examined
                // only when that sub-property is absent.
                if (!hasSubPropertyCombBoxModel) {
                    //valeur source est un modele?
                    Class srcClass = ((BeanDataItemProducer) prod).getValueClass();
                    isModelDirect
                        = javax.swing.ComboBoxModel.class.isAssignableFrom(
                        srcClass);
                }
                if (!isModelDirect && !hasSubPropertyCombBoxModel) {
                    // soit AppliException soit isExternalModel
                    checkComboBoxModelAvailable();
                    isExternalModel = true;
                }
                hasComboValue = false;
                // With a direct model the selection belongs to the source model itself, so
                // "comboValue" is never consulted.
                if (!isModelDirect) {
                    hasComboValue
                        = ((BeanDataItemProducer) prod).isSubProperty("comboValue");
                }
                editablePropertyName = COMBOBOX_MODEL_EDITABLE_SUB_PROPERTY_NAME;
                // In direct mode "editable" is read and relayed from the source under its own
                // name; otherwise it comes from "comboBoxModelEditable".
                if (isModelDirect)
                    editablePropertyName = "editable";
            } //if
        }
        catch (AppliException ae) {
            throw new AppliRuntimeException(ae);
        }
    } // addConsumer


    /** Lève une AppliException par défaut.
    Redéfinir cette méthode (ne rien faire) si le modele est fourni par buildComboboxModel().*/
    protected void checkComboBoxModelAvailable() throws AppliException {
        throw new AppliException(
            new StringBuffer("comboBoxModel not available for ")
                .append(prod.getDataItemNameAbs()).toString());
    }


    /** on fait le ménage */
    public void release() {
        try {
            // Only the last consumer detaches the listener, before super.release() decrements the
            // count; the finally block still releases if detaching fails.
            if (nbCons==1) {
                    setComboBoxModel(null);
            }//if
        }//try
        catch (AppliException ae) {
            throw new AppliRuntimeException(ae);
        }//catch
        finally {
            super.release();
        } //finally
    } //release


    /** on convertit l'appel pour editable */
    public Object getProperty(String propertyName) {
        if ("editable".equals(propertyName))
            return super.getProperty(editablePropertyName);
        return super.getProperty(propertyName);
    }

    /**
     * Change le model et initialise comboValue
     * peut lancer AppliException (depuis getValue)
     */
    private void setComboBoxModel(ComboBoxModel combo) throws AppliException {
        if (comboSrc != null)
            comboSrc.removeListDataListener(this);
        comboSrc = combo;
        if (comboSrc == null)
            return;
        // A direct model already carries its own selection, so it gets no listener and no
        // selection push.
        if (!isModelDirect) {
            comboSrc.addListDataListener(this);
            Object val = null;
            // With "comboValue" the selection is read from that sub-property inside setComboValue,
            // so the source value is fetched only without it.
            if (!hasComboValue)
                val = ((BeanDataItemProducer) prod).getValue();
            setComboValue(val);
        }//if
    } //setComboBoxModel

    /**
     * Si on n'a pas un accès direct au modele : on met à jour comboValue
     * @see fr.ralbetor.infobus.producers.DefaultImmediateDataItem#fireItemValueChanged(Object, Object)
     *
     */
    public void fireItemValueChanged(Object oldval, Object newval) {
        // Outside direct mode a value change becomes a selection change in the model, which fires
        // its own "comboValue" notice, instead of a plain value event.
        if (!isModelDirect) {
            setComboValue(newval);
        } //if
        else //on est dans un cas d'accès direct au modele
            super.fireItemValueChanged(oldval, newval);
    } //fireItemValueChanged

    /**
     * Si je reçois la propriété editable du modele : je l'envoie à mon tour sous le nom "editable".
     *
     * si je reçois comboBoxModel : je change de modele.
     */
    public void fireItemSubPropertyChanged(
        String shortSubPropertyName,
        Object propval) {
        try {
            // A new model arriving as a sub-property replaces the current one immediately; a null
            // value just detaches it.
            if (COMBOBOX_MODEL_SUB_PROPERTY_NAME.equals(shortSubPropertyName))
                setComboBoxModel((ComboBoxModel) propval);
            else if (editablePropertyName.equals(shortSubPropertyName))
                //je dis que c'est mon editable qui a changé!
                super.fireItemSubPropertyChanged("editable", propval);
        } //try
        catch (AppliException ae) {
            throw new AppliRuntimeException(ae);
        } //catch
        finally {
            //dans tous les cas on transmet la sous-propriété reçue
            super.fireItemSubPropertyChanged(shortSubPropertyName, propval);
        } //finally
    } //fireItemSubPropertyChanged

    /** pas de traitement */
    public void intervalAdded(ListDataEvent e) {
    } //intervalAdded

    /** pas de traitement */
    public void intervalRemoved(ListDataEvent e) {
    } //intervalRemoved

    /** Répercute la sélection du modele sur la source */
    public void contentsChanged(ListDataEvent e) {
        ComboBoxModel combo = (ComboBoxModel) e.getSource();
        // Events can only come from the bound model; any other source means a model was shared or
        // kept after rebinding.
        if (comboSrc != combo) // cas d'erreur du concepteur
            throw new IllegalStateException(
                new StringBuffer("modele incohérent pour ")
                    .append(prod.getDataItemNameAbs())
                    .toString());
        if (combo instanceof DDefaultComboBoxModel) {
            // DDefaultComboBoxModel can suppress propagation, for example while the selection is
            // being set programmatically.
            if (((DDefaultComboBoxModel) combo).getIgnoreModelChanges()) {
                return;
            } //if
        } //if

        try {
            Object selectedItem = combo.getSelectedItem();
            if (hasComboValue) {
                try {
                    ((BeanDataItemProducer) prod).setSubPropertyValue(
                        "comboValue",
                        selectedItem);
                } //try
                catch (AppliException ae) {
                    // The error is processed and not rethrown, so a refused selection does not
                    // break the Swing event dispatch.
                    ae.process();
                    Throwable t = ae.getCause();
                    if (t instanceof PropertyVetoException) {
                        // On a veto the model is reset to the old value carried by the veto event.
                        updateComboSrc((PropertyVetoException) t);
                    } //if
                    else { //quelle que soit la raison de l'exception, on réaligne la sélection sur la source
                        // For any other failure the selection is realigned from the source;
                        // setComboValue reads "comboValue" itself, so val is ignored here.
                        Object val = ((BeanDataItemProducer) prod).getValue();
                        setComboValue(val);
                    } //else
                } //catch
            } //if
            else // pas de sous-propriété comboValue
                super.setValue(toSrcValue(selectedItem));
        } //try 
        catch (InvalidDataException ive) {
            (new AppliException(ive)).process();
            Throwable t = ive.getCause();
            if (t instanceof PropertyVetoException) {
                updateComboSrc((PropertyVetoException) t);
            } //if
            else { //quelle que soit la raison de l'exception, on réaligne la sélection sur la source
                Object val = null;
                try {
                    // With "comboValue" setComboValue rereads the sub-property, so val can stay
                    // null; a failure during this realignment is ignored.
                    if (!hasComboValue) //value.
                        val = ((BeanDataItemProducer) prod).getValue();
                    setComboValue(val);
                }
                catch (AppliException e1) {
                }
            } //else
        } //catch
        catch (AppliException ae) {
            throw new AppliRuntimeException(ae);
        }
    } //contentsChanged

    /** remet dans la liste l'ancienne valeur indiquée par le PropertyChangeEvent du veto */ 
    private void updateComboSrc(PropertyVetoException pve) {
        PropertyChangeEvent pe = pve.getPropertyChangeEvent();
        if (pe != null){
            // With no old value there is nothing to restore, and the model keeps the refused
            // selection.
            if( pe.getOldValue() == null )
                return;
            Object val = toComboValue(pe.getOldValue());
            comboSrc.setSelectedItem( val );
            // Consumers are told of the restored selection because the model change is not
            // otherwise announced as "comboValue".
            fireItemSubPropertyChanged("comboValue",val);
        }
    }

    /**
     * Numeric and boolean sources receive the element position, others the element itself; the
     * cast requires a DefaultComboBoxModel.
     */
    protected Object toSrcValue(Object comboValue) throws AppliException {
        //valeur souvent attendue par les producers : l'index dans le modele
        Class srcClass = ((BeanDataItemProducer) prod).getValueClass();
        Object srcVal = null;
        // getIndexOf gives -1 for an element not in the model, which then reaches the source as
        // -1.
        int indx = ((DefaultComboBoxModel) comboSrc).getIndexOf(comboValue);
        if (!boolean.class.isAssignableFrom(srcClass)
            && !Boolean.class.isAssignableFrom(srcClass)) {
            if (!byte.class.isAssignableFrom(srcClass)
                && !java.lang.Byte.class.isAssignableFrom(srcClass)) {
                if (!short.class.isAssignableFrom(srcClass)
                    && !java.lang.Short.class.isAssignableFrom(srcClass)) {
                    if (!int.class.isAssignableFrom(srcClass)
                        && !java.lang.Integer.class.isAssignableFrom(srcClass))
                        srcVal = comboValue;
                    else {
                        srcVal = new Integer(indx);
                    } //else
                } //if
                else {
                    // Narrowing casts truncate: index 300 becomes byte 44 and index 40000 becomes
                    // short -25536.
                    srcVal = new Short((short) indx);
                } //else
            } //if 
            else {
                srcVal = new Byte((byte) indx);
            } //else
        } //if
        else {
            // Boolean mapping: index 0 gives false, any other index, including -1, gives true.
            srcVal = new Boolean(indx == 0 ? false : true);
        } //else
        return srcVal;
    } //toSrcValue

    protected Object toComboValue(Object val) {
        if (val instanceof java.lang.Boolean) {
            // Inverse of toSrcValue: false selects element 0 and true element 1, so a boolean
            // model needs at least two elements.
            val = comboSrc.getElementAt(((Boolean) val).booleanValue() ? 1 : 0);
        } //if
        else if (val instanceof java.lang.Byte) {
            // A negative or too-large position is passed straight to getElementAt; other types are
            // used as elements unchanged.
            val = comboSrc.getElementAt(((Byte) val).byteValue());
        } //else if
        else if (val instanceof java.lang.Short) {
            val = comboSrc.getElementAt(((Short) val).shortValue());
        } //else if
        else if (val instanceof java.lang.Integer) {
            val = comboSrc.getElementAt(((Integer) val).intValue());
        } //else if
        return val;
    } // toComboValue

    /** On reprend le setValue :
         on alimente la sélection du modele depuis comboValue si hasComboValue,
         sinon depuis la valeur. */
    public void setValue(Object newValue) throws InvalidDataException {
        // This never writes to the source: setting the value only moves the model selection, and
        // the source is updated through contentsChanged.
        setComboValue(newValue);
    }

    protected void setComboValue(Object val) {
        if (comboSrc == null)
            return;
        if (hasComboValue) {
            // When "comboValue" exists it is the authority, and the value argument is ignored.
            val = ((BeanDataItemProducer) prod).getSubPropertyValue("comboValue");
        }
        else
            val = toComboValue(val);
        comboSrc.setSelectedItem(val);
        // The selection is always re-announced as "comboValue", even when unchanged.
        fireItemSubPropertyChanged("comboValue", 
            val);
    }
} //classe ComboBoxModelImmDataItem
