/*
 * Single selection model that subclasses must make cloneable; isEqualProperty returns false for
 * every property name.
 */
package fr.ralbetor.javax.swing;

import fr.ralbetor.java.lang.DCloneable;

import javax.swing.DefaultSingleSelectionModel;

public abstract class DCloneableDefaultSingleSelectionModel extends DefaultSingleSelectionModel implements DCloneable
{
    public abstract Object clone() throws CloneNotSupportedException;

    public boolean isEqualProperty(String propertyname)
    {
		return false;
    }
}
