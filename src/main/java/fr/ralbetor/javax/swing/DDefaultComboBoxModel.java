/*
 * Combo box model that carries an ignoreModelChanges flag, false by default. The class only stores
 * and returns the flag, so its effect depends entirely on the code that reads it.
 */
package fr.ralbetor.javax.swing;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class DDefaultComboBoxModel extends DefaultComboBoxModel
{
	private boolean ignoreModelChanges = false;

    public DDefaultComboBoxModel()
    {
		super();
    }

	public DDefaultComboBoxModel(final Object[] items)
    {
		super(items);
    }

    public DDefaultComboBoxModel(final Vector v)
    {
	super(v);
    }

	public void setIgnoreModelChanges(boolean ignore)
	{
		ignoreModelChanges = ignore;
	}

	public boolean getIgnoreModelChanges()
	{
		return ignoreModelChanges;
	}
}
