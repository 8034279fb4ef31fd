package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.units.BooleanRange;
import fr.ralbetor.units.DataRange;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.Locale;

import javax.infobus.InvalidDataException;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
 * A base class for boolean data implementation
 */
public class IbImmBoolDataItem extends IbImmediateDataItem implements ItemListener {
  //internationalisation resource
  private static DresourceBundle res= DresourceBundle.getBundle(IbImmBoolDataItem.class);

  //indicates an old model migth require removing itemListener
  //is maintained by {@link #setValue(Object)} and {@link #initButtonModel(ButtonModel)}
  protected ButtonModel buttonSrc;

  /**
   * Creates a new bidirectional link to a property of a bean. The link is
   * represented by an <code>IbDataItem</code> object.
   * @param dataSrc  the bean used
   * @param propertyName  the property of <I>dataSrc</I>
   * @param fullItemName  the full name of the <code>IBdataItem</code>
   */
  public IbImmBoolDataItem(Object dataSrc,String propertyName,String fullItemName) {
    super(dataSrc,propertyName,fullItemName);
  }

  /**
   * Creates a new bidirectional link to a property of a bean. The link is
   * represented by an <code>IbDataItem</code> object.
   * @param dataSrc  the bean used
   * @param propertyName  the property of <I>dataSrc</I>
   * @param baseItemName  the base name of the <code>IBdataItem</code>
   * @param relItemName  the relative name of the <code>IBdataItem</code>
   */
  public IbImmBoolDataItem(Object dataSrc,String propertyName,String baseItemName,String relItemName) {
    super(dataSrc,propertyName,baseItemName,relItemName);
  }

  /**
   * This should be the default constructor in Beans context
   * @see IbDataItem#IbDataItem
   */
  public IbImmBoolDataItem() {
    super();
  }

  /**
   * Sets the string of the data.
   * @param newValue  the string that has to be converted into boolean
   * @param locale  the locale for the boolean representation
   * @exception InvalidDataException  when conversion failed
   * @exception UnsupportedOperationException  when the item is read only
   */
  public void setPresentationString(String newValue,Locale locale) throws InvalidDataException {
    // Any text other than "true" (case ignored) becomes false, so this path never reports a
    // conversion failure.
    setValue(new Boolean(newValue));
  }

  /**
   * Sets the value of the data.
   * @param newValue  the new data. Type can be Boolean, BooleanRange or <code>ButtonModel</code> if the destination is a  <code>BooleanRange</code>, only newValue or newValue.getMin() is taken into account.
   * @throws InvalidDataException if the value can't be set
   * @throws UnsupportedOperationException if the setValue is not supported
   */
  public void setValue (Object newValue) throws InvalidDataException {
    if (!srcInit) {
      initBeanLink();
    }
    if (readOnly)
      throw new javax.infobus.UnsupportedOperationException(res.getString("setValueNotSupported"));
    // The incoming value only updates or replaces the shared model; the value written to the bean
    // is rebuilt below from that model.
    if (newValue instanceof Boolean) {
      if (buttonSrc == null)
        initButtonModel(null);
      buttonSrc.setSelected(((Boolean) newValue).booleanValue());
    } else if (newValue instanceof BooleanRange) {
      if (buttonSrc == null)
        initButtonModel(null);
      buttonSrc.setSelected(((BooleanRange)newValue).getMin());
    } else if (newValue instanceof ButtonModel) {
      initButtonModel((ButtonModel) newValue);
    } else {
      throw new InvalidDataException(res.getString("setValueTypeNotSupported")+getDataItemName());
    }
    Object srcVal=null;
    // The bean gets a value of its own declared type: the model itself, a BooleanRange, or a
    // Boolean.
    if (ButtonModel.class.isAssignableFrom(srcClass)) {
      srcVal=buttonSrc;
    } else if (DataRange.class.isAssignableFrom(srcClass)){
      try {
        srcVal=new BooleanRange(buttonSrc.isSelected());
      } catch (AppliError ae) {
        throw new InvalidDataException(ae.getAppliMessage());
      }
    } else  {
      srcVal=new Boolean(buttonSrc.isSelected());
    }

    super.setValue(srcVal);
  }

  /**
   * Gets the value of the data. This will  return the <code>ButtonModel</code> used.
   * @return buttonSrc  a <code>ButtonModel</code> for the boolean value
   */
  public Object getValueAsObject() {
    if (!srcInit) {
      initBeanLink();
    }
    // While listening, the model is already kept current by propertyChange, so the bean is only
    // re-read when not listening.
    if (!isListener) {
      Object val=super.getValueAsObject();
      if (val instanceof Boolean) {
        if (buttonSrc== null)
          initButtonModel(null);
        buttonSrc.setSelected(((Boolean) val).booleanValue());
      } else if (val instanceof BooleanRange) {
        if (buttonSrc== null)
          initButtonModel(null);
        buttonSrc.setSelected(((BooleanRange)val).getMin());
      } else {
        // Any other non-null value is cast to ButtonModel, so an unexpected type throws
        // ClassCastException here.
        initButtonModel((ButtonModel) val);
      }
    }
    return buttonSrc;
  }

   /** Gets the value of the data for presentation to user.
   * @param l  the locale of the returned string
   */
  public String getPresentationString(Locale l) {
    return getValueAsString();
  }

  /**
   * Subscribes to data.
   */
  protected void initBeanLink() {
    if (!srcInit) {
      super.initBeanLink();
      // The model must exist before its enabled state can follow the item's modifiable flag.
      initButtonModel(null);
      buttonSrc.setEnabled(modifiable);
    }
  }
  protected void releaseBeanLink() {
    super.releaseBeanLink();
    if (buttonSrc!=null) {
      // Detach before dropping the reference so the old model stops pushing changes into a
      // released link.
      buttonSrc.removeItemListener(this);
      buttonSrc=null;
    }
  }

  /**
   * ButtonModel is the source type assumed when none is given.
   */
  protected Class getDefaultSrcClass() {
    try {
      return Class.forName("javax.swing.ButtonModel");
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  protected boolean isValidObject(Class objClass) {
    // Every reference type is accepted, so any class passes this check.
    if (boolean.class.isAssignableFrom(objClass) || Object.class.isAssignableFrom(objClass))
      return true;
    else
      return false;
  }

  protected Object StringToObject(String val,Locale locale) throws Exception {
    // Text is turned into the source's own type; "true" gives a selected model or range, any other
    // text gives false.
    if (ButtonModel.class.isAssignableFrom(srcClass)){
      ButtonModel bm=new JToggleButton.ToggleButtonModel();
      bm.setSelected(Boolean.valueOf(val).booleanValue());
      return bm;
    } else if (DataRange.class.isAssignableFrom(srcClass)) {
      return new BooleanRange(Boolean.valueOf(val).booleanValue());
    } else if (boolean.class.isAssignableFrom(srcClass)|| Object.class.isAssignableFrom(srcClass)){
      return new Boolean(val);
    } else {
      throw new AppliError(res.getString("item")+getDataItemName()+res.getString("typeNotSupported")+srcClass.getName());
    }
  }

  /**
   * Any type not listed gives null rather than an exception.
   */
  protected String ObjectToString(Object obj,Locale locale) {
    if (obj instanceof Boolean)
      return obj.toString();
    else if (obj instanceof ButtonModel){
      ButtonModel bm=(ButtonModel)obj;
      Boolean b= new Boolean(bm.isSelected());
      return b.toString();
   } else  if (obj instanceof BooleanRange) {
      BooleanRange br=(BooleanRange)obj;
      Boolean b= new Boolean(br.getMin());
      return b.toString();
    } else
      return null;
  }
  /**
   * Initializes buttonSrc and itemListener. If newmodel is not null, it replaces the current model (after un-listening to it)
   * @param newmodel a ButtonModel to replace buttonSrc, if null buttonSrc will be initialised
   * from super.getValueAsObject() when not yet set.
   * @post buttonSrc is not null
  */
  private void initButtonModel(ButtonModel newmodel) {
    // An existing model is kept unless a replacement is given, which makes repeat calls with null
    // harmless.
    if (buttonSrc != null) {
      if (newmodel==null)
        return;
      else {
        // Stop listening to the old model so its later changes no longer reach the bean.
        buttonSrc.removeItemListener(this);
        buttonSrc=newmodel;
      }
    } else {
      if (newmodel==null) {
        Object val=super.getValueAsObject();
        // A null bean value gives an unselected model, so buttonSrc is never null after this
        // method.
        if (val==null) {
          buttonSrc=new javax.swing.JToggleButton.ToggleButtonModel();
          buttonSrc.setSelected(false);
        }
        else if (val instanceof Boolean) {
          buttonSrc=new javax.swing.JToggleButton.ToggleButtonModel();
          buttonSrc.setSelected(((Boolean)val).booleanValue());
        } else if (val instanceof BooleanRange) {
          buttonSrc=new javax.swing.JToggleButton.ToggleButtonModel();
          buttonSrc.setSelected(((BooleanRange)val).getMin());
        } else {
          // Any other value is taken as the bean's own model and shared as is, not copied.
          buttonSrc=(ButtonModel)val;
        }
      } else {
        buttonSrc=newmodel;
      }
    }
    // Reached on every path that sets or replaces the model; the early return above skips it, so a
    // kept model is not registered twice.
    buttonSrc.addItemListener(this);
  }
  /**
   * Every change of the model's selection is written back to the bean in the bean's own type.
   */
  public void itemStateChanged(ItemEvent e) {
    try {
      Object srcVal=null;
      if (ButtonModel.class.isAssignableFrom(srcClass)) {
        srcVal=buttonSrc;
      }else if (DataRange.class.isAssignableFrom(srcClass)) {
        srcVal=new BooleanRange(buttonSrc.isSelected());
      }
      else  {
        srcVal=new Boolean(buttonSrc.isSelected());
      }
      super.setValue(srcVal);
    } catch (Exception ex) {
      // Errors cannot be thrown out of a Swing listener, so they go to the application error
      // handler.
      new AppliError(ex).processException();
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String prop=evt.getPropertyName();
    if (prop!=null) {
      Object newValue=evt.getNewValue();
      if (prop.equals(propertyName) ) {
        if (newValue!=null) {
          // Events that arrive before the model exists are ignored; the model reads the bean when
          // it is created.
          if (buttonSrc==null)
            return;
          if (newValue instanceof Boolean) {
            buttonSrc.setSelected(((Boolean)newValue).booleanValue());
          } else if (newValue instanceof BooleanRange) {
            buttonSrc.setSelected(((BooleanRange) newValue).getMin());
          } else
            initButtonModel((ButtonModel) newValue);
        }
        propertyChangeReplacement();
        return;
      } else {
        super.propertyChange(evt);
        // Other properties may change modifiable, so the model's enabled state is refreshed after
        // each one.
        buttonSrc.setEnabled(modifiable);
      }
    } else
      super.propertyChange(evt);
  }
}
