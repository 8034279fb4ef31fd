/*
 * String keys used to describe a property, in three groups: general descriptor attributes,
 * JavaBeans design attributes, and extra formatting and value details.
 */
package fr.ralbetor.java.beans;

/**
 *
 * Interface for Definition of Properties keyword
 */

public interface PropertyNames {
  /** For general property descriptions */
  public final static String NAME = "name";
  /**
   * These spellings match the attribute names of java.beans.FeatureDescriptor and
   * PropertyDescriptor.
   */
  public final static String DISPLAY_NAME = "displayName";
  public final static String SHORT_DESCRIPTION = "shortDescription";
  public final static String EXPERT = "expert";
  public final static String HIDDEN = "hidden";
  public final static String PREFERRED = "preferred";
  /** For property descriptions of a design for javabeans */
  public final static String BOUND = "bound";
  public final static String CONSTRAINED = "constrained";
  public final static String TYPE = "type";
  /**
   * The key is the bare word "class", not "editorClass", so use this constant rather than spelling
   * the name out.
   */
  public final static String EDITOR_CLASS = "class";
  public final static String SUB_PROPERTIES = "subProperties";


  /** Enrichment */
  public final static String LENGTH = "length";
  public final static String ENABLED = "enabled";
  public final static String EDITABLE = "editable";
  public final static String FORMAT_STR = "formatStr";
  public final static String FORMAT = "format";
  public final static String UNIT = "unit";
  public final static String PARTICULAR_VALUE = "particularValue";
  /**
   * The particular-value keys differ only by suffix and each is a separate key.
   */
  public final static String PARTICULAR_VALUE_TAB = "particularValueTab";
  public final static String PARTICULAR_VALUE_SYMBOL = "particularValueSymbol";
  public final static String PARTICULAR_VALUE_FORMATTED = "particularValueFormatted";
  public final static String DATA_RANGE = "dataRange";
  public final static String PREVIOUS_VALUE = "previousValue";

  public final static String NEXT_VALUE = "nextValue";
}
