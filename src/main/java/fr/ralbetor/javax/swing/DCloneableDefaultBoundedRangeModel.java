/*
 * Bounded range model that subclasses must make cloneable; isEqualProperty returns false for every
 * property name.
 */
package fr.ralbetor.javax.swing;

import fr.ralbetor.java.lang.DCloneable;

import javax.swing.DefaultBoundedRangeModel;

public abstract class DCloneableDefaultBoundedRangeModel extends DefaultBoundedRangeModel implements DCloneable
{
    public abstract Object clone() throws CloneNotSupportedException;

    public boolean isEqualProperty(String propertyname)
    {
		return false;
    }
}
