/*
 * JButton that also holds an integer index, which is -1 until setIndex is called. The button never
 * reads this value itself, so the index means whatever its callers give it.
 */
package fr.ralbetor.javax.swing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class DJButton extends JButton
{
	private int index = -1;

	public DJButton()
	{
		super();
	}

	public DJButton(Icon icon)
	{
		super(icon);
	}

	public DJButton(String text)
	{
		super(text);
	}

	public DJButton(Action a)
	{
		super(a);
	}

	public DJButton(String text, Icon icon)
	{
		super(text, icon);
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getIndex()
	{
		return this.index;
	}
}
