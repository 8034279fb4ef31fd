/*
 * Declares one method that returns a map name as a String.
 */
package fr.ralbetor.graphic;

public interface MappedObject
{
    public String getMapName();
}
