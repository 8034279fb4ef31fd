package fr.ralbetor.javax.swing;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;


/**
 * Extends ButtonGroup, which ignores deselection, so that deselecting the selected button takes
 * effect. With any number of buttons other than two, the group ends with nothing selected.
 */
public class DButtonGroup extends ButtonGroup
{
	public void setSelected(ButtonModel m, boolean b)
	{
		if (b)
		{
			// A null model, or the model that is already selected, is ignored.
			if (m != null && m != this.getSelection())
				super.setSelected(m, b);
		}

		else
		{
			if (!b && m != null && m == this.getSelection())
			{
				// with two buttons, deselecting one selects the other
				if (buttons.size() == 2)
				{
					for (int i = 0; i < 2; i++)
					{
						AbstractButton but = buttons.elementAt(i);

						if (but.getModel() != m)
							but.setSelected(true);
					}

					return;
				}

				clearSelection();
			}
		}
	}
}
