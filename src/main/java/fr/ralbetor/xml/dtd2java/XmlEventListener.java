package fr.ralbetor.xml.dtd2java;

/**
 * Objet regissant les evenements lies a la prise en compte du document XML.
 */
public interface XmlEventListener {
  /**
   * Receives each event; getId() tells which step occurred.
   */
  void xmlEvent(XmlEvent event);
}
