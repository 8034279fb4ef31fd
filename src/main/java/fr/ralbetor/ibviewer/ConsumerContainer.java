/*
 * Declares one method that returns an array of objects to be visited.
 */
package fr.ralbetor.ibviewer;

public interface ConsumerContainer {
  public abstract Object[] getVisitable() ;
}
