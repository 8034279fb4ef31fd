/*
 * Read-only set of named properties describing a data item.
 */
package fr.ralbetor.infobus;

public interface DataItemDescriptor {
   public java.util.Map getProperties();
   public boolean hasProperty(String name);
   public Object getProperty(String name);
}
