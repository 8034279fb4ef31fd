package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.beans.PropertyUtil;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DDefaultComboBoxModel;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Vector;

import javax.infobus.InvalidDataException;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Exposes a bean property as an InfoBus item backed by a DefaultComboBoxModel, and registers
 * itself as a ListDataListener on that model so selection changes flow back to the bean.
 */
public class IbImmComboBoxModDataItem extends IbImmediateDataItem implements ListDataListener{
    static fr.ralbetor.java.util.DresourceBundle res=
        fr.ralbetor.java.util.DresourceBundle.getBundle(IbImmComboBoxModDataItem.class);
    
    protected DefaultComboBoxModel comboSrc;
    protected boolean isEditable=false;
    
    public IbImmComboBoxModDataItem() {
    }
    
    public IbImmComboBoxModDataItem(Object dataSrc, String propertyName,String fullItemName) {
        super(dataSrc,propertyName,fullItemName);
    }
    
    public IbImmComboBoxModDataItem(Object dataSrc, String propertyName, String baseItemName, String relItemName) {
        super(dataSrc,propertyName,baseItemName,relItemName);
    }

    public IbImmComboBoxModDataItem(DefaultComboBoxModel dataSrc, String propertyName, String fullItemName){
        // The property name is dropped for model, Vector and array sources, so setValue only
        // updates the model's selection and never calls a bean setter.
        super(dataSrc,null,fullItemName);
        comboSrc = dataSrc;
    }
    public IbImmComboBoxModDataItem(Vector dataSrc, String propertyName, String fullItemName){
        super(dataSrc,null,fullItemName);
        comboSrc = new DefaultComboBoxModel(dataSrc);
    }
    public IbImmComboBoxModDataItem(Object[] dataSrc, String propertyName, String fullItemName){
        super(dataSrc,null,fullItemName);
        comboSrc = new DefaultComboBoxModel(dataSrc);
    }

    public IbImmComboBoxModDataItem(DefaultComboBoxModel dataSrc, String propertyName, String baseItemName, String relItemName){
        // With no relative item name, the property name is used in its place, so the item is still
        // named.
        super(dataSrc,null,baseItemName,relItemName==null?propertyName:relItemName);
        comboSrc = dataSrc;
    }
    public IbImmComboBoxModDataItem(Vector dataSrc, String propertyName, String baseItemName, String relItemName){
        super(dataSrc,null,baseItemName,relItemName==null?propertyName:relItemName);
        comboSrc = new DefaultComboBoxModel(dataSrc);
    }
    public IbImmComboBoxModDataItem(Object[] dataSrc, String propertyName, String baseItemName, String relItemName) {
        super(dataSrc,null,baseItemName,relItemName==null?propertyName:relItemName);
        comboSrc = new DefaultComboBoxModel(dataSrc);
    }
    
    /**
     * Accepts a String (the item itself), an Integer (a position in the model) or a
     * DefaultComboBoxModel (its selected item is used); any other type throws
     * InvalidDataException.
     */
    public void setValue(Object newValue) throws InvalidDataException{
        if (!srcInit) initBeanLink();
        if (readOnly)
            throw new javax.infobus.UnsupportedOperationException(res.getString("setValueNotSupported"));

        if (newValue instanceof String){
            if (comboSrc==null) initComboBoxModel();
            if (isEditable || comboSrc.getIndexOf(newValue)!=-1) comboSrc.setSelectedItem(newValue);
        }else if (newValue instanceof Integer){
            if (comboSrc==null) initComboBoxModel();
            // An Integer is used as a position; an index outside the model gives null from
            // getElementAt, which the check below refuses unless the model is editable.
            newValue = comboSrc.getElementAt(((Integer)newValue).intValue());
        }else if (newValue instanceof DefaultComboBoxModel){
            if (comboSrc==null) initComboBoxModel();
            newValue = ((DefaultComboBoxModel)newValue).getSelectedItem();
        }else
            throw new InvalidDataException(res.getString("setValueTypeNotSupported")+getDataItemName());

        int index=comboSrc.getIndexOf(newValue);

        // A value absent from the model is rejected unless the model is editable, where a free
        // value is allowed.
        if (!isEditable && (index==-1))
            throw new InvalidDataException(res.getString("setValue")+newValue+res.getString("surDefComBoxModel"));
        
        if (propertyName==null){
            comboSrc.setSelectedItem(newValue);
            m_changeSupport.fireItemValueChanged(this,null);
            return;
        }
        //pour les bean --> on appel la méthode set
        Object[] args=(Object[])null; //argument de la méthode set
        Method meth=null;
        Class[] parameterTypes=(Class[])null;

        // The setter signature depends on the lookup: a known item is passed as its int index, and
        // an unknown (editable) value is passed as a String.
        if (index==-1){
            parameterTypes=new Class[]{String.class};
        }else{
            parameterTypes=new Class[]{int.class};
        }
        try{
            meth=dataSrc.getClass().getMethod(setName(),parameterTypes);
        }catch(NoSuchMethodException e){
            throw new InvalidDataException(res.getString("item")+getDataItemName()
            +res.getString("methodeRequise")+setName()
            + res.getString("StringOuint" ) );
        }
        args=(Object[])null;
        if (index==-1){
            args=new Object[] {newValue};
        }else{
            args=new Object[] {new Integer(index)};
        }
        genericSet(meth,args);
        // When this item is listening to the bean, the bean's own property change will notify
        // consumers, so firing here would notify them twice.
        if (!isListener) m_changeSupport.fireItemValueChanged(this,null); //Déclanchement d'un changement d'item
    }

    public String getPresentationString(Locale l){
        return getValueAsString();
    }

    /**
     * retourne un ComboBoxModel 
     */
    public Object getValueAsObject(){
        // The model is loaded lazily from the bean on first access.
        if (comboSrc==null) initComboBoxModel();
        return comboSrc;
    }
    
    /**
     * Conversion d'une chaîne en objet source.
     * Classes supportées:
     * - int ou Integer contenant l'indice de l'élement sélectionné dans le combo
     * - javax.swing.DefaultComboBoxModel
     * - sinon l'élément correspondant du combo
     */
    protected Object StringToObject(String val,Locale locale) throws Exception {
        // This runs before the srcClass checks, so comboSrc must already be set; an empty string
        // is simply not found and gets index -1.
        int index=comboSrc.getIndexOf(val);
        if (!(int.class.isAssignableFrom(srcClass)||Integer.class.isAssignableFrom(srcClass))){
            if (DefaultComboBoxModel.class.isAssignableFrom(srcClass)){
                DefaultComboBoxModel dc=new DefaultComboBoxModel();
                dc.setSelectedItem(val);
                return dc;
            }
            if (index<0) {
                // A value not in a non-editable model keeps the current selection instead of
                // failing.
                if (!isEditable) return comboSrc.getSelectedItem(); else return val;
            }else{
                return comboSrc.getElementAt(index);
            }
        }else{
            if (index<0){
                if (!isEditable){
                    // This returns the current selection's index, which is -1 when nothing is
                    // selected.
                    return new Integer(comboSrc.getIndexOf(comboSrc.getSelectedItem()));
                }else{
                    return new Integer(-1);
                }
            }else{
                return new Integer(index);
            }
        }
    }
    /**
     * Indique si le type donné est supporté par les fonctions
     * setValue et getValue   
     */
    protected boolean isValidObject(Class objClass){
        // Object matches every class, so this test always returns true.
        if (String.class.isAssignableFrom(objClass) ||
            int.class.isAssignableFrom(objClass) ||
            Integer.class.isAssignableFrom(objClass) ||
            DefaultComboBoxModel.class.isAssignableFrom(objClass) ||
            Object.class.isAssignableFrom(objClass))
            return true;
        return false;
    }
    /**
     * conversion d'un objet source en String pour la présentation
     * Objets traités:
     * - String
     * - int ou Integer
     * - javax.swing.ComboBoxModel;
     */
    protected String ObjectToString(Object obj,Locale locale){
        if (obj instanceof String){
            return (String)obj;
        }else if (obj instanceof Integer){
            // The element at that position is cast to String, so the model must hold strings.
            return (String)comboSrc.getElementAt(((Integer)obj).intValue());
        }else{
            //comboboxModel
            return (String)((DefaultComboBoxModel)obj).getSelectedItem();
        }
    }
    
    protected Class getDefaultSrcClass() {
        // With no declared source class, the property is treated as the selected index.
        return int.class;
    }

    //Recherche d'abord la méthode set{nom de la propriété}ComboValue,
    //sinon la méthode set par défaut
    protected Method getMethodSet() throws NoSuchMethodException{
        try{
            Class[] parameterTypes={srcClass};
            // A set<Property>ComboValue method typed with srcClass takes precedence over the plain
            // setter.
            return dataSrc.getClass().getMethod(setName()+"ComboValue", parameterTypes);
        }catch(NoSuchMethodException e){
            return super.getMethodSet();
        }
    }

    //Recherche d'abord la méthode get{nom de la propriété}ComboValue,
    //sinon la méthode get par défaut
    protected Method getMethodGet() throws NoSuchMethodException{
        try{
            // A get<Property>ComboValue method takes precedence over the plain getter.
            return dataSrc.getClass().getMethod(getName()+"ComboValue",null);
        }catch(NoSuchMethodException e){
            return super.getMethodGet();
        }
    }
    
    /**
     * The model comes from get<Property>ComboBoxModel on the bean, and the bean's current value is
     * selected in it before the listener is added, so that first selection does not write back to
     * the bean.
     */
    private void initComboBoxModel(){
        if (comboSrc!=null) return;
        if (!srcInit) initBeanLink();
        //récupération du combomodel
        String varName1Up=IbImmediateDataItem.getVarName1Upper(propertyName);
        Method meth=null;
        Object newValue;
        String methodName="get" + varName1Up +"ComboBoxModel";
        try{
            meth=dataSrc.getClass().getMethod(methodName,null);
            comboSrc=(DefaultComboBoxModel)genericGet(meth,null);
            newValue=super.getValueAsObject();
            if (newValue instanceof Integer){
                comboSrc.setSelectedItem(comboSrc.getElementAt(((Integer)newValue).intValue()));
            }else{
                comboSrc.setSelectedItem(newValue);
            }
            comboSrc.addListDataListener(this);
        }catch(NoSuchMethodException ex){
            // If the bean has no model getter, the error is reported and comboSrc stays null, so
            // callers that dereference it next will fail.
            new fr.ralbetor.application.errtrace.AppliError(
                res.getString("classe")+dataSrc.getClass().getName()
                +res.getString("methodeNonTrouvee")+methodName).processException();
            return;
        }
        try{
            // The is<Property>ComboBoxModelEditable method is optional; if it is missing,
            // isEditable keeps its previous value.
            methodName="is" + varName1Up +"ComboBoxModelEditable";
            meth=dataSrc.getClass().getMethod(methodName,null);
            isEditable=((Boolean)genericGet(meth,null)).booleanValue();
        }catch(NoSuchMethodException ex){}
    }

    public void releaseBeanLink(){
        super.releaseBeanLink();
        // The listener is detached so the old model no longer pushes changes into a released item.
        if (comboSrc!=null){
            comboSrc.removeListDataListener(this);
            comboSrc=null;
        }
    }

    public void propertyChange(PropertyChangeEvent evt){
        String prop=evt.getPropertyName();
        Object newValue;
        if (prop!=null){
            newValue=evt.getNewValue();
            if (prop.equals(propertyName) && !fr.ralbetor.java.beans.PropertyUtil.areEquals(evt.getOldValue(),newValue)){
                if (comboSrc==null) initComboBoxModel();
                // The value is reread through the getter instead of taken from the event, so a
                // ComboValue getter, if present, applies.
                newValue=super.getValueAsObject();
                //La selection doit être faite avant l'appel à contentChanged
                if (newValue instanceof Integer) newValue=comboSrc.getElementAt(((Integer)newValue).intValue());
                if (newValue!=null) comboSrc.setSelectedItem(newValue);
            }else if (prop.equals(propertyName+"ComboBoxModel")){
                // When the bean replaces its model, the listener moves from the old model to the
                // new one so only one model feeds this item.
                if (comboSrc!=null){
                    comboSrc.removeListDataListener(this);
                    comboSrc=null;
                }
                // A null new model leads to an exception on the next line.
                comboSrc=(DefaultComboBoxModel)newValue;
                comboSrc.addListDataListener(this);
                m_changeSupport.fireItemValueChanged(this,null);
                return;
            }
        }
        super.propertyChange(evt);
    }

    /**
     * Only contentsChanged matters, because selection changes in DefaultComboBoxModel are reported
     * through it.
     */
    public void intervalAdded(ListDataEvent e){
    }
    public void intervalRemoved(ListDataEvent e){
    }
    public void contentsChanged(ListDataEvent e){
        DefaultComboBoxModel combo=(DefaultComboBoxModel)e.getSource();
        //Un changement de contenu dans le combo est indetectable
        //La plupart ds fois le changement de contenu est effectué par le programme
        //et non par un changement de sélection par la conséquence d'une action de
        //l'utilisateur. C les contentsChanged sont nombreux (par exemple à chaque
        //changement de menuBar). Ces inconvénients nous obligent à utiliser une classe dérivée
        //de DefaultComboBoxModel qui contient une variable booléenne ignoreModelChanges qui
        //permet de déterminer si un changement propre au modèle est le fait du progamme
        //ou le fait directe de l'utilisateur
        //Dans le cas d'un changement de contenu on ne prévient le bean par setValue
        //que si le changement de contenu est indirecte
        //!!(l'editeur doit passer la propriété ignoreModelChanges à false pour
        //tout changement direct de contenu par exemple)!!
        if (combo instanceof DDefaultComboBoxModel){
            if(((DDefaultComboBoxModel)combo).getIgnoreModelChanges()) return;
        }
        Object srcVal=null;
        if (int.class.isAssignableFrom(srcClass) ||
            Integer.class.isAssignableFrom(srcClass)){
            // The written value is shaped to match srcClass: an index, the model itself, or the
            // selected item.
            srcVal=new Integer(combo.getIndexOf(combo.getSelectedItem()));
        }else if (DefaultComboBoxModel.class.isAssignableFrom(srcClass)){
            srcVal=combo;
        }else{
            srcVal=combo.getSelectedItem();
        }

        try{
            super.setValue(srcVal);
        }catch(Exception ex){
            new fr.ralbetor.application.errtrace.AppliError(ex).processException();
            // When the bean rejects the value, the model's selection is put back to the bean's
            // current value so the two stay consistent.
            if (ex instanceof InvalidDataException){
                //On remet l'ancienne valeur dans le modèle
                Object currentValue=super.getValueAsObject();
                if (currentValue instanceof Integer){
                    comboSrc.setSelectedItem(comboSrc.getElementAt(((Integer)currentValue).intValue()));
                }else{
                    comboSrc.setSelectedItem(currentValue);
                }
            }
        }
    }
}
