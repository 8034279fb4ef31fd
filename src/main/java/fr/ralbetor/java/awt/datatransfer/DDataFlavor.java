package fr.ralbetor.java.awt.datatransfer;

import fr.ralbetor.application.errtrace.AppliRuntimeException;

import java.awt.datatransfer.DataFlavor;

/**
 *
 * Input and Output Flavor support class.
 * <p>
 * For input data, equalsStrict (and isSame with same) methods
 *   are redefined to check the presence of the class name in the content type parameter of the
 *   mimetype. This act strictly if there is a mimetype (e.g : different objects sharing the
 *   same datatransfer mecahnism must have a different mime type. Be carefull to this case if the
 *   DataFlavor class is constructed in the concrete object. 
 * <p>
 * Usage :
 *
 * <code>dragGestureEvent.startDrag(null,
 *       new DShapeTransferable(sourceList1),
 *       new DDragSourceAdapter());
 * </code>
 * or
 * <code>
 *    private static final transient DataFlavor INPUT_FLAVOR =
 *                 DDataFlavor.createFlavor(DList.class,"MyFlavor");
 *    private static final DataFlavor INPUT_FLAVORS [] = {INPUT_FLAVOR};
 *    DataFlavor selectedFlavor =
 *                 DDataFlavor.selectBestFlavor(INPUT_FLAVORS,
 *                                            tr.getTransferDataFlavors());
 *    ...
 *    fromList = (DataContainer)tr.getTransferData(selectedFlavor);
 * </code>
 * 
 * @see DShapeTransferable
 */

public class DDataFlavor extends DataFlavor {

  /**
   * String representing a null flavor.
   */
  public static final String NULL_SAME_STRING = "null";
  /**
   * A null flavor.
   */
  public static final DDataFlavor NULL_FLAVOR = new DDataFlavor();

  /**
   * Used only to build NULL_FLAVOR. getSameString0 recognises that instance by identity and maps
   * it to "null", whatever the no-argument DataFlavor holds.
   */
  private DDataFlavor() {
    super();
  }

  /**
   * Builds a JVM-local object reference flavor. For String.class the mime type becomes
   * javaJVMLocalObjectMimeType + ";class=java.lang.String". The class is therefore named in the
   * class= parameter that isSame compares.
   */
  public DDataFlavor(Class representationClass,String humanPresentableName) throws ClassNotFoundException {
    super(new StringBuffer(DataFlavor.javaJVMLocalObjectMimeType). 
	    append(";class=").append(representationClass.getName()).toString(),
	    humanPresentableName);
  }

  public DDataFlavor(String mimeType,String humanPresentableName) throws ClassNotFoundException {
    super(mimeType, humanPresentableName);
  }

  public DDataFlavor(String mimeType,String humanPresentableName, ClassLoader classLoader) throws ClassNotFoundException {
    super(mimeType, humanPresentableName, classLoader);
  }

  /**
   * Rebuilt from the mime type string and the human presentable name, so the representation class
   * is resolved again from the class= parameter.
   */
  public DDataFlavor(DataFlavor df) throws ClassNotFoundException {
    super(df.getMimeType().toString(), df.getHumanPresentableName());
  }


  /**
   * Create a flavor. In case of exception this method throws an AppliRuntimeException.
   * @param  mt the mime type
   * @param  prn   prn  - the human presentable name
   * @return a DDataFlavor
   * @throws AppliRuntimeException
   */
  public static DDataFlavor createFlavor(String mt,String prn){
    // Wraps the checked ClassNotFoundException in an unchecked one, so flavors can be created in
    // static field initialisers.
    try {
      return new DDataFlavor(mt, prn);
    }catch(ClassNotFoundException cnfe){
      throw new AppliRuntimeException (cnfe);
    }
  }

  /**
   * Create a flavor. In case of exception this method throws an AppliRuntimeException.
   * @param representationClass the representation class
   * @param prn      - the human presentable name
   * @return a DDataFlavor
   * @throws AppliRuntimeException
   */
  public static DDataFlavor createFlavor(Class representationClass,String prn){
    try {
      return new DDataFlavor(representationClass, prn);
    }catch(ClassNotFoundException cnfe){
      throw new AppliRuntimeException (cnfe);
    }
  }

  /**
   * Compares only primary and sub type. Parameters such as class= are not checked, so any local
   * object flavor matches.
   */
  public boolean isFlavorJavaJVMLocalObjectType(){
    return isFlavorJavaJVMLocalObjectType(this);
  }

  public static boolean isFlavorJavaJVMLocalObjectType(DataFlavor df){
    return df.isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType);

  }

  public boolean equalsStrict(DataFlavor df){
    return DDataFlavor.equalsStrict(this,df);
  }

  /**
   * Two nulls are equal and null never equals a flavor. DataFlavor.equals must hold first. The
   * full mime type strings, parameters included, must then also match, so two flavors that differ
   * only in the class= parameter are not strictly equal.
   */
  public static boolean equalsStrict(DataFlavor df1, DataFlavor df2){
    if (df1 == null){
      // true if both are null
      return (df2==null);
    }
    if (df1 == df2) return true;
    if (!df1.equals(df2)) return false;
    // If the flow is an imported flow ensure the class match
    return df1.getMimeType().equals(df2.getMimeType());
  }

  public boolean isSame(DataFlavor that){
    return DDataFlavor.isSame(this,that);
  }

  /**
   * Identity is checked first, then the strings from getSameString. The human presentable name and
   * mime parameters other than class are ignored.
   */
  public static boolean isSame(DataFlavor df1, DataFlavor df2){
    if (df1 == null){
      // true if both are null
      return (df2==null);
    }
    if (df1 == df2) return true;
    return DDataFlavor.getSameString(df1).equals(DDataFlavor.getSameString(df2));
  }

  /**
   * Return a String to reprensent this flavor.
   * @return a String
   */
  public String getSameString(){
    return getSameString0(this);
  }

  /**
   * Return a String to reprensent a flavor.
   * The String has the following form :
   * <code>mime type + ";class=" + RepresentationClassName
   * </code>
   * @param  df the flavor
   * @return a String
   */
  public static String getSameString(DataFlavor df){
    // DDataFlavor instances go through the instance method, so a subclass that overrides
    // getSameString() changes how it is compared.
    if (df instanceof DDataFlavor){
      return ((DDataFlavor)df).getSameString();
    }
    return getSameString0(df);
  }

  protected static String getSameString0(DataFlavor df){
    // NULL_FLAVOR and null both give "null", as does a flavor with no class, primary type or sub
    // type.
    if (df == null || df == DDataFlavor.NULL_FLAVOR) {
      return NULL_SAME_STRING;
    }
    Class c = df.getRepresentationClass();
    if ((c == null) && (df.getPrimaryType() == null) && (df.getSubType() == null)){
      return NULL_SAME_STRING;
    }
    // Example: primary "application", sub type "x-java-jvm-local-objectref", class
    // java.lang.String gives "application/x-java-jvm-local-objectref;class=java.lang.String". A
    // missing class is written as "class=null".
    return new StringBuffer(String.valueOf(df.getPrimaryType()))
        .append("/").append(df.getSubType()).append(";class=")

        .append((c!=null) ? c.getName() : NULL_SAME_STRING).toString();
  }

  /**
   *  Try to match the acceptable flavors preference with input ones.
   * This methods assumes a flavor equality by their representation class.
   * @param   acceptableFlavors the acceptable flavors ordered by priority
   * @param  availableFlavors the input flavors available
   * @return a flavor  or {@code null} none machs.
   */
  public static final DataFlavor selectBestFlavor(DataFlavor[] acceptableFlavors, DataFlavor[] availableFlavors) {
    // With no acceptable list the first available flavor is returned, so availableFlavors must
    // then hold at least one element.
    if (availableFlavors == null) {
      return null;
    } else if (acceptableFlavors == null) {
      return availableFlavors[0];
    } else {
      // The outer loop runs over the acceptable flavors, so their order sets the priority. The
      // acceptable instance is returned, not the matching available one.
      for (int j=0; j<acceptableFlavors.length; j++) {
        DataFlavor df = acceptableFlavors[j];
        for(int i =0 ; i<availableFlavors.length ; ++i){
          if (DDataFlavor.isSame(df,availableFlavors[i])){
            return df;
          }
        }
      }
      return null;
    }
  }

}
