package fr.ralbetor.ibviewer;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.java.lang.DCloneable;
import fr.ralbetor.java.util.DresourceBundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Links a BoundedRangeModel source; the model is shared and watched, and string conversion is not
 * supported.
 */
public class IbImmBoundedRangeModelDataItem extends IbImmediateDataItem implements IbDataItemSrcCloneable,ChangeListener {
    static DresourceBundle res=DresourceBundle.getBundle(IbImmBoundedRangeModelDataItem.class);

  /**
   * Default constructor in Beans context
   */
  public IbImmBoundedRangeModelDataItem() {
  }

  /**
   * Creates a new bidirectional link to a property of a bean. The link is
   * represented by an <code>IbDataItem</code> object. This is the most
   * general constructor.
   * @param dataSrc  the bean used
   * @param propertyName  the property of <I>dataSrc</I>
   * @param fullItemName  the full name of the <code>IBdataItem</code>
   */
  public IbImmBoundedRangeModelDataItem(Object dataSrc,String propertyName,String fullItemName) {
    super(dataSrc,propertyName,fullItemName);
  }
  /**
   * Creates a new bidirectional link to a property of a bean. The link is
   * represented by an <code>IbDataItem</code> object. This is the constructor
   * to be used within Java base components.
   * @param dataSrc  the bean used
   * @param propertyName  the property of <I>dataSrc</I>
   * @param baseItemName  the base name of the <code>IBdataItem</code>
   * @param relItemName  the relative name of the <code>IBdataItem</code>
   */

  public IbImmBoundedRangeModelDataItem(Object dataSrc,String propertyName,String baseItemName,String relItemName) {
    super(dataSrc,propertyName,baseItemName,relItemName);
  }


    /**
   * Creates a new bidirectional link to a BoundedRangeModel. The link is
   * represented by an <code>IbDataItem</code> object. This is the most
   * general constructor.
   * @param dataSrc  the BoundedRangeModel used
   * @param propertyName  ignored
   * @param fullItemName  the full name of the <code>IBdataItem</code>
   */

  public IbImmBoundedRangeModelDataItem(BoundedRangeModel dataSrc,String propertyName,String fullItemName) {
    // With a model as the source there is no bean property, so the property name is passed as
    // null.
    super(dataSrc,null,fullItemName);
  }

  /**
   * Creates a new bidirectional link to a BoundedRangeModel. The link is
   * represented by an <code>IbDataItem</code> object. This is the constructor
   * to be used within Java base components.
   * @param dataSrc  the BoundedRangeModel used
   * @param propertyName  the name of the dataItem
   * @param baseItemName  the base name of the <code>IBdataItem</code>
   * @param relItemName  the relative name of the <code>IBdataItem</code> or
   * if null propertyName
   */

  public IbImmBoundedRangeModelDataItem(BoundedRangeModel dataSrc,String propertyName,String baseItemName,String relItemName) {
    // propertyName is used only as the relative item name when relItemName is null.
    super(dataSrc,null,baseItemName,(relItemName==null)?propertyName:relItemName);
  }

  /** Gets the value of the data for presentation to user.
   * @param l  the locale of the returned string
   */
  public String getPresentationString(Locale l) {
    return getValueAsString();
  }
  /**
   * <b>DO NOT USE</b> Not implemented, always throws
   */
  public String getValueAsString() {
    throw new javax.infobus.UnsupportedOperationException(res.getString("getPresentationString")+getDataItemName());
  }
  protected boolean isValidObject(Class objClass) {
    boolean valid1,valid2;
    valid1=BoundedRangeModel.class.isAssignableFrom(objClass);
    valid2=DCloneable.class.isAssignableFrom(objClass);
    // The source class must be both a BoundedRangeModel and DCloneable; either one alone is
    // refused.
    if (valid1 && valid2)
      return true;
    else
      return false;
  }
 protected Class getDefaultSrcClass() {
    try {
      return Class.forName("fr.ralbetor.javax.swing.DCloneableDefaultBoundedRangeModel");
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  protected Object StringToObject(String val,Locale locale) throws Exception {

    throw new javax.infobus.UnsupportedOperationException(res.getString("StringToObjectNotSupported")+getDataItemName());
  }

  protected String ObjectToString(Object obj,Locale locale) {
    new AppliException(res.getString("StringToObjectNotSupported")+getDataItemName()).process();
    return null;
  }
  protected void initBeanLink() {
    Method meth=null;
    if (!srcInit) {
      super.initBeanLink();
      // This cast needs the source value to be a BoundedRangeModel, as checked by isValidObject.
      BoundedRangeModel d= (BoundedRangeModel)getValueAsObject();
      d.addChangeListener(this);
      // A model can always be written, whatever the base class set up.
      readOnly=false;
      modifiable=true;
      try {
        // Looks for a no-argument method named after the item plus "Enabled", e.g. item "speed"
        // gives "speedEnabled", to set the "enabled" property.
        meth=dataSrc.getClass().getMethod(new StringBuffer(String.valueOf(getName())).append("Enabled").toString(),null);
        Boolean enabled=(Boolean)meth.invoke(dataSrc,null);
        if (enabled != null)  {
          setProperty("enabled",enabled);
        }
      } catch (NoSuchMethodException noe) {
        /* the source has no Enabled accessor */
        removeProperty("enabled");
     }
     catch (InvocationTargetException re) {
        Throwable t=re.getTargetException();
        // Errors thrown inside the accessor are reported with their own cause, not the reflection
        // wrapper.
        new AppliException(t).process();
      } catch (Exception e) {
        new AppliException(e).process();
      }
    }
  }

  public void releaseBeanLink() {
    // Only a linked source has the listener added in initBeanLink, so only then is it removed.
    if (srcInit) {
      BoundedRangeModel d= (BoundedRangeModel)getValueAsObject();
      d.removeChangeListener(this);
    }
    super.releaseBeanLink();
  }


  public void stateChanged(ChangeEvent e) {
    // Any change of value, extent or bounds in the model is passed on as a property change.
    propertyChangeReplacement();
  }
}
