/*
 * Carries an integer kind code and an optional argument object alongside the event source, for
 * delivery to listeners.
 */
package fr.ralbetor.xml.dtd2java;

import java.util.EventObject;

/**
 *  Classe passee a l'appel de la methode XmlEventListener#xmlEvent()
 */
public class XmlEvent extends EventObject {

  /**
   * Kind codes that getId can return.
   */
  public final static int LOADED = 1;
  public final static int WRITE_START = 2;
  public final static int WRITE_END   = 3;
  public final static int UNLOAD      = 4;

  /**
   * Transient, so a deserialized event has id 0 and args null.
   */
  protected transient int id;
  protected transient Object args;

  /**
   * Leaves id at 0, matching none of the kind codes.
   */
  public XmlEvent(Object source) {
    super(source);
  }
  public XmlEvent(Object source, int id) {
    super(source);
    this.id = id;
  }
  public XmlEvent(Object source, int id, Object args) {
    super(source);
    this.id = id;
    this.args = args;
  }
  public int getId() {
    return id;
  }
  public Object getArgs() {
    return args;
  }

}
