/*
 * Extends JTable with editing that starts on a click or a Tab, per-cell styling taken from the
 * model's optional interfaces, and multi-line column headers. Numeric columns can show plus/minus
 * buttons in the header that step the selected values, with an auto-repeat thread while a button
 * is held. The table can also wrap its data in a sorter, a transformed model, a tree-table
 * adapter, combo, colour and action cells, and right-click popup menus supplied by the model. When
 * a transformed model is set, JTable holds it and the caller's model becomes its source. getModel,
 * convertRowIndexToModel and the increment code then read through that layer. Sorting only applies
 * to models set after setTrierTable(true).
 */
package fr.ralbetor.javax.swing;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.table.ClipBoardAdapter;
import fr.ralbetor.javax.swing.table.DCloneableAbstractTableModel;
import fr.ralbetor.javax.swing.table.DIncrementalTableModel;
import fr.ralbetor.javax.swing.table.DmenuActionTableModel;
import fr.ralbetor.javax.swing.table.SecondColumnTable;
import fr.ralbetor.javax.swing.table.SelectableTableModel;
import fr.ralbetor.javax.swing.table.TableCellRendererColorChooser;
import fr.ralbetor.javax.swing.table.TableSorter;
import fr.ralbetor.javax.swing.table.TransformedTableModel;
import fr.ralbetor.javax.swing.treetable.DAbstractCellEditor;
import fr.ralbetor.javax.swing.treetable.TreeTableModel;
import fr.ralbetor.javax.swing.treetable.TreeTableModelAdapter;
import fr.ralbetor.javax.units.models.DefaultTransformedUnitTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * JTable adapte.
 */
public class DJTable extends JTable
{
	/**
	 * Resource bundle for the header tooltip, the popup-menu tooltip, the colour dialog title and
	 * the log message.
	 */
	static DresourceBundle res = DresourceBundle.getBundle(DJTable.class);

	/**
	 * Background given to enabled cells of a DCloneableAbstractTableModel in getCellRenderer, and
	 * to the colour editor button.
	 */
	private final Color colorBackgroundEnabled = Color.WHITE;

	/**
	 * Background given to cells the DCloneableAbstractTableModel reports as not enabled.
	 */
	private final Color colorBackgroundDisabled = Color.LIGHT_GRAY;

	/**
	 * Re-entrancy guard for CellFocusListener.focusLost. It is true while that method commits the
	 * text field, so a second focus loss raised during the commit is ignored.
	 */
	protected boolean isProcessingFocusLost;

	/**
	 * True only while setValueAt runs. Focus losses caused by that write, for example when an
	 * error dialog opens, then do not try to commit the editor again.
	 */
	protected boolean isProcessingSetValueAt;

	/**
	 * Created by a field initializer, after JTable's constructor has run. It registers itself as a
	 * property listener on this table.
	 */
	protected CellFocusListener cellFocusListener = new CellFocusListener();

	private HeaderRenderer headerRenderer = null;

	private HeaderListener headerListener = null;

	/**
	 * Applied to the header in init. Only the boolean constructor sets it to false.
	 */
	private boolean reorderingAllowedJT = true; // permet de mettre à jour le reordering 

	/**
	 * Turned on by setIncrementButton. It is read by the header renderer and by HeaderListener to
	 * decide whether numeric columns show and react to plus/minus buttons.
	 */
	protected boolean afficheBoutonsPlusMoins = false;

	/**
	 * When non-null, this is the model JTable holds and the caller's model is its source. Row
	 * conversion and increments cast it to DefaultTransformedUnitTableModel.
	 */
	protected transient TransformedTableModel transformedModel;

	/**
	 * Factor applied to each header step. It is set through the right-click dialog on a header
	 * button. For example, an increment of 0.5 with a factor of 4 steps by 2.0.
	 */
	private int incrementMultiplicateur = 1;

	/**
	 * Set by setValueAt when the model write throws. incrementeValeur clears it before a batch and
	 * reads it afterwards to decide whether auto-repeat may start.
	 */
	private boolean exceptionOnSetValue = false;

	/**
	 * When false, setValueAt only records exceptions instead of showing them. incrementeValeur
	 * holds it false during a batch of writes.
	 */
	private boolean processException = true;

	/**
	 * Enabled state computed for the last combo-type cell in getCellRenderer. ArrayRenderer builds
	 * a fresh combo on every call, so it cannot keep the state on the component and reads it from
	 * here. It stays null until a combo cell of a DCloneableAbstractTableModel is rendered.
	 */
	private Boolean arrayCellRendererEnableState;

	/**
	 * Popup listener installed by setModel on the table and its header. It is kept so the next
	 * setModel can remove it before installing another.
	 */
	private transient ActionTableListenner currentTableListenner;

	/**
	 * Tree used as renderer and editor of the TreeTableModel column. It is set only by
	 * setModel(TreeTableModel) and cleared by both setModel variants.
	 */
	protected TreeTableCellRenderer tree;

	protected TreeTableModelAdapter treeTableModelAdapter;

	public DJTable()
	{
		super();
		init();
	}

	/**
	 * The flag is stored before init so that init applies it to the header.
	 */
	public DJTable(boolean reorderingAllowed)
	{
		super();
		reorderingAllowedJT = reorderingAllowed;
		init();
	}

	public DJTable(TableModel dm)
	{
		super(dm);
		init();
	}

	public DJTable(TableModel dm, TableColumnModel cm)
	{
		super(dm, cm);
		init();
	}

	public DJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
	{
		super(dm, cm, sm);
		init();
	}

	public DJTable(int numRows, int numColumns)
	{
		super(numRows, numColumns);
		init();
	}

	public DJTable(Vector rowData, Vector columnNames)
	{
		super(rowData, columnNames);
		init();
	}

	public DJTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
		init();
	}

	/**
	 * The table is sized to show a number of rows, where zero means all current rows, at the given
	 * width. A width of zero leaves the preferred viewport size unchanged.
	 */
	public void setDimension(int nbLignes, int width)
	{
		if (width != 0)
		{
			if (nbLignes == 0)
				nbLignes = getRowCount();
			// JTable's row margin equals the intercell spacing height, so the two margin terms
			// cancel. For example, rowHeight 16, margin 1 and 10 rows give 17*10 - 1*10 = 160
			// pixels.
			Dimension dim = new Dimension(width, (getRowHeight() + getRowMargin())
					* nbLignes - getIntercellSpacing().height * nbLignes);
			setPreferredScrollableViewportSize(dim);
		}
	}

	/**
	 * Starts editing the cell only if it is editable. It then gives focus to the editor unless it
	 * is a combo, and selects all of a text editor's content so typing replaces the old value.
	 */
	private void editAndFocusCell(int l, int c)
	{
		if (isCellEditable(l, c))
		{
			editCellAt(l, c);
			Component componentEditor = getEditorComponent();
			if (componentEditor != null)
			{
				// pas de focus sur un combo-box.
				if (!(componentEditor instanceof JComboBox))
					componentEditor.requestFocus();
				if (componentEditor instanceof JTextComponent)
					((JTextComponent) componentEditor).selectAll();
			}
		}
	}

	/**
	 * Called by every constructor after JTable's own constructor, which has already run setModel.
	 * The array renderer must be built before the array editor, because the editor is created
	 * around it.
	 */
	private void init()
	{
		// pour edition d'une cellule :
		// --------------------

		addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent e)
			{
			}

			public void keyPressed(KeyEvent e)
			{
			}

			// Acts on release rather than press: Tab moves the selection on press, so on release
			// the newly selected cell is the one put into edit mode.
			public void keyReleased(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_TAB)
				{
					int c = getSelectedColumn();
					int l = getSelectedRow();
					if (c >= 0 && l >= 0)
						editAndFocusCell(l, c);
				}
			}
		});
		addMouseListener(new MouseListener()
		{
			// Any mouse click puts the currently selected cell into edit mode, so a single click
			// is enough to start editing.
			public void mouseClicked(MouseEvent e)
			{
				int c = getSelectedColumn();
				int l = getSelectedRow();
				if (c >= 0 && l >= 0)
					editAndFocusCell(l, c);
			}

			public void mouseEntered(MouseEvent e)
			{
			}

			public void mouseExited(MouseEvent e)
			{
			}

			public void mousePressed(MouseEvent e)
			{
			}

			public void mouseReleased(MouseEvent e)
			{
			}
		});

		// One shared HeaderRenderer instance. getColumnModel assigns it to every column and
		// HeaderListener updates its pressed state.
		headerRenderer = new HeaderRenderer();
		// This test reads the field's default value here, so the header listener is normally added
		// through setIncrementButton.
		if (afficheBoutonsPlusMoins)
			getTableHeader().addMouseListener(headerListener = new HeaderListener(this, this, headerRenderer));

		// Install default renderers and editors for ArraySelection and AbstractAction cell
		// classes.
		setUpArrayRenderer();
		setUpArrayEditor();

		setUpActionRenderer();
		setUpActionEditor();

		new ClipBoardAdapter(this);

		// Applies the reordering flag, which is false only when the boolean constructor asked for
		// it.
		getTableHeader().setReorderingAllowed(reorderingAllowedJT);
	}
	/**
	 * donne les rendus lies au model.
	 */
	public TableCellRenderer	getCellRenderer(int row, int column)
	{
		// Styles the renderer's component before JTable uses it, then returns the renderer
		// unchanged. The component comes from a call made here with no selection or focus, so the
		// settings last only if the renderer reuses that component. A null renderer is returned as
		// is.
		TableCellRenderer	renderer = super.getCellRenderer(row, column);
		if (renderer == null)
			return null;

		TableModel tm = getModel();

		if (transformedModel != null)
			tm = transformedModel.getSourceTableModel();

		// Indexes are converted to model coordinates because tm is the source model when a
		// transformed model is set. A negative converted row leaves the renderer unstyled.
		int	columnModel = convertColumnIndexToModel(column);
		int	rowModel = convertRowIndexToModel(row);
		if (rowModel < 0)
			return  renderer;
		Object obj = tm.getValueAt(rowModel, columnModel);

		// MAJ des colors et enableState du reenderer.
		Component c = renderer.getTableCellRendererComponent(this, obj, false, false, rowModel, columnModel);
		
		// Only DefaultTableCellRenderer labels, combos and check boxes get the enabled state and
		// its background. Other component types keep their own look.
		if (tm instanceof DCloneableAbstractTableModel && c != null)
		{
			// changer l'etat enabled du rendu.
			boolean	enabled = ((DCloneableAbstractTableModel) tm).isCellEnabled(row, columnModel);
			if (c instanceof DefaultTableCellRenderer) {
				((DefaultTableCellRenderer) c).setEnabled(enabled);
				if (enabled)
					c.setBackground(colorBackgroundEnabled);
				else
					c.setBackground(colorBackgroundDisabled);
			}
			else if (c instanceof JComboBox)
			{
				((JComboBox) c).setEnabled(enabled);
				if (enabled)
					c.setBackground(colorBackgroundEnabled);
				else
					c.setBackground(colorBackgroundDisabled);
				// etat memorise pour le rendu des combos (ArrayRenderer).
				arrayCellRendererEnableState = new Boolean(enabled);
			}
			else	if (c instanceof JCheckBox)
			{
				((JCheckBox) c).setEnabled(enabled);
				if (enabled)
					c.setBackground(colorBackgroundEnabled);
				else
					c.setBackground(colorBackgroundDisabled);
			}
		}

		// Colours from TableCellRendererColorChooser are applied after the enabled styling, so a
		// non-null colour overrides the enabled or disabled background.
		if (tm instanceof TableCellRendererColorChooser && c != null)
		{
			Color   color = ((TableCellRendererColorChooser) tm).getForeGroundColor(rowModel, columnModel, true, true);
			if (color != null)
				c.setForeground(color);
			color = ((TableCellRendererColorChooser) tm).getBackGroundColor(rowModel, columnModel, true, true);
			if (color != null)
				c.setBackground(color);
		}

		return renderer;
	}

	/**
	 * Turns the plus/minus header buttons on and installs a fresh HeaderListener, removing any
	 * earlier one so presses are not handled twice. Passing false changes nothing.
	 */
	public void setIncrementButton(boolean b)
	{
		if (b)
		{
			afficheBoutonsPlusMoins = true;
			// Removing first keeps a single HeaderListener on the header even when this is called
			// repeatedly.
			if (headerListener != null)
			{
				getTableHeader().removeMouseListener(headerListener);
				headerListener = null;
			}
			getTableHeader().addMouseListener(headerListener = new HeaderListener(this, this, headerRenderer));
		}
	}

	// rendu des en-tetes de colonnes, avec boutons plus/moins eventuels.
	public class HeaderRenderer implements TableCellRenderer
	{
		/**
		 * View index of the column whose header button is drawn pressed, or -1 when none is.
		 * HeaderListener sets it on press and resets it on release or exit.
		 */
		int colPressed = -1;

		/**
		 * Which button, BOUTON_PLUS or BOUTON_MOINS, is drawn pressed in column colPressed.
		 */
		int boutonPressed;

		final static int BOUTON_PLUS = 0;

		final static int BOUTON_MOINS = 1;

		public void setColPressed(int col)
		{
			colPressed = col;
		}

		public void setBoutonPressed(int bouton)
		{
			boutonPressed = bouton;
		}

		/**
		 * Builds a new panel on every call. The column name is split on line breaks into a centred
		 * JList, so a name such as "Length\nmm" gives two header lines. Numeric columns can get
		 * the plus/minus buttons and SecondColumnTable models an extra label above.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			String nom = table.getColumnName(column);
			JPanel pan = new JPanel();
			pan.setBorder(BorderFactory.createLineBorder(Color.gray));
			pan.setLayout(new BorderLayout());

			// SI la ligne de titre n'existe pas
			if (nom == null)
				return pan;

			// Becomes 1 when the model supplies a second header line. The four arrays are then
			// filled from it.
			int	ligneSup = 0;	//permet de dire si une ligne supplémentaire existe ou non
			String[]				ligneSupS = null;
			int[]					ligneSupG = null;
			int[]					ligneSupD = null;
			int[]					ligneSupCentrage = null;

			// seconde ligne de header
			TableModel tm = getModel();
			// The second line, like the column class below, is taken from the source model when a
			// transformed model is in place.
			if (transformedModel != null)
				tm = transformedModel.getSourceTableModel();

			if (tm instanceof SecondColumnTable)
			{
				ligneSupS = ((SecondColumnTable) tm).getNameLigneSup();
				ligneSupG = ((SecondColumnTable) tm).getGaucheLigneSup();
				ligneSupD = ((SecondColumnTable) tm).getDroiteLigneSup();
				ligneSupCentrage = ((SecondColumnTable) tm).getCentrageLigneSup();
				ligneSup = 1;
			}

			// boutons plus/moins uniquement pour les colonnes numeriques
			Class cl = table.getColumnClass(column);
			// The class is taken from the source model because the transformed model may report
			// another class for the same column.
			if (transformedModel != null)
				cl = transformedModel.getSourceTableModel().getColumnClass(
						convertColumnIndexToModel(column));

			// Only these six numeric wrapper classes get buttons. HeaderListener applies the same
			// list, so the clickable zone matches what is drawn.
			if (afficheBoutonsPlusMoins && ((cl == Double.class) || (cl == Short.class) || (cl == Integer.class)
					|| (cl == Byte.class) || (cl == Long.class) || (cl == Float.class)))
			{
			// Button side length equals the default font height, so each button is a square about
			// one text line high.
			int	cote = getBoutonsPlusMoinsSize();

			JPanel panRight = new JPanel(new BorderLayout());
			JPanel panLeft = new JPanel();

			// creation des boutons
			JButton plus = new JButton("+");

			plus.setMargin(new Insets(0, 0, 0, 0));

			JButton moins = new JButton("-");
				// boutons carres de la hauteur d'une ligne de texte
				plus.setPreferredSize(new Dimension(cote, cote));

			moins.setMargin(new Insets(0, 0, 0, 0));
			moins.setPreferredSize(new Dimension(cote, cote));

			// pour simuler l'appui sur le bouton quand il y a une pression
				// sur le bouton.
				if (column == colPressed)
					if (boutonPressed == BOUTON_PLUS)
				{
					plus.getModel().setPressed(true);
				}
				else
				{
					moins.getModel().setPressed(true);
				}

			panLeft.setLayout(new BorderLayout(0, 0));
			panLeft.add(plus, BorderLayout.NORTH);
			panLeft.add(moins, BorderLayout.SOUTH);

			// Each line of the column name becomes one JList entry. Reading from a StringReader
			// should not fail, but an IOException would be rethrown as AppliRuntimeException.
			Vector v = new Vector();
			BufferedReader br = new BufferedReader(new StringReader(nom));
			try
			{
				String line;
				while ((line = br.readLine()) != null)
				{
					v.addElement(line);
				}
			}
			catch (IOException ex)
			{
				throw new AppliRuntimeException(ex);
			}

			// The list takes the panel's background and has no border, so it looks like plain
			// centred header text.
			JList j = new JList(v);
			j.setBackground(pan.getBackground());
			j.setBorder(null);

			ListCellRenderer renderer = j.getCellRenderer();
			((JLabel) renderer).setHorizontalAlignment(JLabel.CENTER);
			j.setCellRenderer(renderer);
			panRight.add(j, BorderLayout.NORTH);

			pan.add(panRight, BorderLayout.CENTER);
			pan.add(panLeft, BorderLayout.WEST);
			// The sort tooltip is shown only when sorting was enabled with setTrierTable.
			if (tableSorterFlag)
					pan.setToolTipText(res.getString("toolTipTrierTableau"));
			}
			else
			{
				// Non-numeric columns, or tables without buttons, get the same multi-line name
				// without the button panel.
				Vector v = new Vector();
				BufferedReader br = new BufferedReader(new StringReader(nom));
				try
				{
					String line;
					while ((line = br.readLine()) != null)
					{
						v.addElement(line);
					}
				}
				catch (IOException ex)
				{
					throw new AppliRuntimeException(ex);
				}
				JList j = new JList(v);
				j.setBackground(pan.getBackground());
				j.setBorder(null);
				ListCellRenderer renderer = j.getCellRenderer();
				((JLabel) renderer).setHorizontalAlignment(JLabel.CENTER);
				j.setCellRenderer(renderer);
				pan.add(j, BorderLayout.NORTH);
				if (tableSorterFlag)
					pan.setToolTipText(res.getString("toolTipTrierTableau"));
			}

			// With a second header line, the normal header panel is wrapped under an extra label.
			// The result is pan2 instead of pan.
			if (ligneSup != 0)
				{
				// seconde ligne de header

				JPanel pan2 = new JPanel(new BorderLayout());

				JLabel lab = null;

				// A single space stands in for a missing name, so the label keeps its height.
				String text = " ";

				// The arrays from SecondColumnTable are indexed by view column and must have an
				// entry for every column. Centrage 1 means left, 2 means right, and anything else
				// gives CENTER.
				if (ligneSupS[column] != null)
					text = ligneSupS[column];

				int centrage = SwingConstants.CENTER;

				if (ligneSupCentrage[column] == 1)
				{
					centrage = SwingConstants.LEFT;
				}
				else if (ligneSupCentrage[column] == 2)
				{
					centrage = SwingConstants.RIGHT;
				}

				lab = new JLabel(text, centrage);

				// The left and right border widths for this column come from the model, so
				// adjacent labels can appear grouped or separated.
				lab.setBorder(BorderFactory.createMatteBorder(0, ligneSupG[column], 0, ligneSupD[column],
						Color.gray));
				pan2.add(lab, BorderLayout.NORTH);
				pan2.add(pan, BorderLayout.CENTER);
				return pan2;
				}

			return pan;
		}

	}

	/**
	 * Font height of a new panel's default font, used for the header button size. The value is not
	 * cached, so it is computed on each header render.
	 */
	protected int getBoutonsPlusMoinsSize()
	{
			JPanel panel = new JPanel();
		Font font = panel.getFont();
		FontMetrics fm = panel.getFontMetrics(font);

		return fm.getHeight();
	}

	/**
	 * Handles presses on the header buttons. One press steps the selected values once, and holding
	 * the button starts ThreadBoutonPressed to repeat the step until release or exit.
	 */
	static class HeaderListener extends MouseAdapter
	{
		/**
		 * Auto-repeat loop. After a 250 ms pause it queues steps on the event thread at most every
		 * 70 ms, while the wait between checks shrinks and the step size doubles.
		 */
		public static class ThreadBoutonPressed extends Thread
		{
			final HeaderListener owner;

			boolean continuer;

			/**
			 * Step amount, already including sign and multiplier. It is doubled each time the wait
			 * delay falls below 20 ms.
			 */
			double inc = 0;

			/**
			 * Private monitor shared by run and stopper. Its notifyAll wakes the wait early when
			 * the button is released.
			 */
			Object lock;

			public ThreadBoutonPressed(HeaderListener listener, double increment)
			{
				owner = listener;
				continuer = true;
				lock = new Object();
				inc = increment;
			}

			/**
			 * Called from the event thread. Setting continuer under the lock and notifying it ends
			 * the loop without waiting for the current delay.
			 */
			public void stopper()
			{
				synchronized(lock)
				{
					continuer = false;
					lock.notifyAll();
				}
			}

			/**
			 * Timing trace: waits go 100, 95, ..., 20, 15 ms, which is 18 waits. Then delay resets
			 * to 60 and inc doubles, and from then on it doubles every 10 waits (60 down to 15). A
			 * step is queued only when more than 70 ms have passed, so short waits do not raise
			 * the rate above about 14 steps per second.
			 */
			public void run()
			{
				try
				{
					// tempo avant activation.
					Thread.sleep(250);
					int	delay = 100;

					// Zero, so the first pass after the initial pause always queues a step.
					long    t0 = 0;

					do
					{
					// Holding the lock while testing continuer and waiting means stopper cannot
					// slip in between the test and the wait.
					synchronized (lock)
					{
							try
							{
								long    t1 = System.currentTimeMillis();

								// au plus un increment toutes les 70 ms, tant que le bouton est enfonce.
								if (continuer && t1 - t0 > 70)
								{
									// The value change runs on the event thread through
									// invokeLater, since Swing models must not be touched from
									// this thread.
									SwingUtilities.invokeLater(new DJTableIncrementeValeur(this));
									t0 = t1;
								}
							}
							catch (Exception ex)
							{
							}

							// on decremente le temps entre deux increments
							lock.wait(delay);

							// Each pass shortens the next wait by 5 ms.
							delay -= 5;
							if (delay < 20)
							{
							// The delay resets to 60 rather than 100, so later doubling periods
							// are shorter than the first.
							delay = 60;
							// on double la valeur de l'increment
							inc *= 2;
						}
					}
					}
					while (continuer);
				}
				catch (InterruptedException e)
				{
				}
			}
		}

		JTable table;

		HeaderRenderer renderer;

		/**
		 * The running auto-repeat thread, or null. sortie stops it and clears it.
		 */
		ThreadBoutonPressed threadBoutonPressed = null;

		/**
		 * View index of the column pressed last. incrementeValeur uses it as the column to step.
		 */
		int col = -1;

		final DJTable djTable;
		HeaderListener(DJTable table, JTable table1, HeaderRenderer renderer)
		{
			djTable = table;
			this.table = table1;
			this.renderer = renderer;
		}

		/**
		 * Finds the column under the mouse and stops any running repeat. It then decides whether
		 * the press hit the button strip at the column's left edge. The upper half of that strip
		 * is plus and the lower half is minus.
		 */
		public void mousePressed(MouseEvent e)
		{
			JTableHeader header = table.getTableHeader();

				col = header.columnAtPoint(e.getPoint());
			int	columnModel = djTable.convertColumnIndexToModel(col);

			int x = e.getX();
			int y = e.getY();

			// Stops any repeat still running, for example if a release was missed, before handling
			// the new press.
			sortie();
			// largeur debut colonne
			int debutCel = 0;
			// Left x of the pressed column, summed from the widths of the columns before it in
			// view order.
			TableColumnModel t = header.getColumnModel();
			for (int i = 0; i < col; i++)
			{
				debutCel += t.getColumn(i).getWidth();
			}
			// taille boutons :
			int cote = header.getHeight() / 2 + 1;
			
			// With a SecondColumnTable header the zone is two thirds of the height rather than
			// half. For example, a 30-pixel header gives 16 pixels, or 21 with the second line.
			TableModel tmHeader = table.getModel();
			if (djTable.transformedModel != null)
				tmHeader = djTable.transformedModel.getSourceTableModel();
			if (tmHeader instanceof SecondColumnTable)
				cote = 2 * header.getHeight() / 3 + 1;
			// zone des boutons : comme le rendu, seulement pour les colonnes numeriques
			boolean bouton = djTable.afficheBoutonsPlusMoins && x - debutCel < cote && x - debutCel > 2;
			// The press counts as a button only if it falls 3 to cote-1 pixels from the column's
			// left edge on a numeric column. For example, offset 10 and y 20 in a 30-pixel header
			// hits minus, while offset 2 hits nothing.
			Class cl = bouton ? tmHeader.getColumnClass(columnModel) : null;
			bouton = bouton && ((cl == Double.class) || (cl == Short.class) || (cl == Integer.class)
					|| (cl == Byte.class) || (cl == Long.class) || (cl == Float.class));
			// Tells the sorter whether this press was a button press. ignoreClick is true exactly
			// when a button was hit.
			if (djTable.sorter != null)
				djTable.sorter.ignoreClick = bouton;

			if (bouton)
			{
				// on retient quelle est la colonne sur laquelle
				// il y a un appui bouton
				double inc = 1;
				// Records the pressed column so the renderer draws the button down. The header
				// repaint below shows it.
				djTable.headerRenderer.setColPressed(col);
				TableModel tm = table.getModel();
				if (tm instanceof DefaultTransformedUnitTableModel)
					tm = ((DefaultTransformedUnitTableModel) tm).getSourceTableModel();

				// The base step is 1 unless the model, seen through a unit transform or a tree
				// adapter, supplies a per-column increment.
				if (tm instanceof DIncrementalTableModel)
					inc = ((DIncrementalTableModel) tm).getIncrement(columnModel);

				if (tm instanceof TreeTableModelAdapter)
				{
					TreeTableModel ttm = ((TreeTableModelAdapter) tm).getTreeTableModel();
					if (ttm instanceof DIncrementalTableModel)
						inc = ((DIncrementalTableModel) ttm).getIncrement(columnModel);
				}
				// Below the half-height line the press is on minus, so the step is negated.
				if (y > cote)
				{
					// il s'agit du bouton du moins
					djTable.headerRenderer.setBoutonPressed(djTable.headerRenderer.BOUTON_MOINS);
					inc = -inc;
				}
				else
				{
					djTable.headerRenderer.setBoutonPressed(djTable.headerRenderer.BOUTON_PLUS);
				}
				header.repaint();
				// clic droit : saisie du multiplicateur
				if (e.getButton() == MouseEvent.BUTTON3)
				{
					// A right-click on a button opens a small dialog to change the multiplier and
					// does not step. A non-integer entry is reported through AppliException and
					// leaves the multiplier unchanged.
					JTextField lab = new JTextField(Integer.toString(djTable.incrementMultiplicateur), 5);
					JPanel pan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
					pan.add(new JLabel("Coefficent multiplicateur du pas: "));
					pan.add(lab);
					DJOptionPane.showMessageDialog(pan);
					try
					{
						djTable.incrementMultiplicateur = Integer.parseInt(lab.getText());
					}
					catch (Exception ex)
					{
						new AppliException(ex).process();
					}
				}
				else if (incrementeValeur(inc * djTable.incrementMultiplicateur))
				{
					// on instancie un thread
					threadBoutonPressed = new ThreadBoutonPressed(this, inc * djTable.incrementMultiplicateur);
					// The repeat thread starts only after the first step succeeded. A model
					// exception or a table with no rows therefore does not keep firing.
					threadBoutonPressed.start();
				}
			}
			else
			{
				//on reinitialise l'etat des eventuels appuis precedents
				djTable.headerRenderer.setColPressed(-1);
				header.repaint();
			}
		}

		/**
		 * Adds inc to the pressed column in every selected row, and selects the first row if none
		 * is selected. Errors are collected rather than shown. It returns false for an empty
		 * table, a zero step, or when any write threw.
		 */
		public boolean incrementeValeur(double inc)
		{
			boolean result = true;

				int[]   rows = table.getSelectedRows();
			// With no selection the first row becomes the selection, so a step always has a target
			// when the table has rows.
			if (rows.length == 0)
			{
				// sans selection on prend la premiere ligne
				if (table.getRowCount() == 0)
					return false;
					table.setRowSelectionInterval(0, 0);
				rows = table.getSelectedRows();
			}
						
				// Cancels any cell edit first, so an open editor does not write its stale value
				// back over the stepped one.
				djTable.removeEditor();

							// A zero step returns early. processException has not been changed at
							// that point, so nothing needs restoring.
							if (inc == 0) return false;
			// Exceptions are not shown to the user while incrementing; setValueAt only records
			// them in exceptionOnSetValue. The flag is set back to true at the end.
			djTable.processException = false;
						
			int	columnModel = djTable.convertColumnIndexToModel(col);
							djTable.exceptionOnSetValue = false;
			// Each value is stepped in its own type. Fractional parts are cut for integer types,
			// so Integer 5 with inc 2.5 gives 5 + 2 = 7. Byte and Short wrap, so (byte)(127 + 1)
			// is -128.
			for (int r = 0; r < rows.length; r++)
			{
				Object o = table.getValueAt(rows[r], col);

								// prendre en compte la transfo (on travaille au niveau du modele source)
					if (djTable.transformedModel != null)
					{
							// The cast means a transformed model here must be a
							// DefaultTransformedUnitTableModel. The view row is replaced in the
							// array by its source row.
							DefaultTransformedUnitTableModel dtu =
									(DefaultTransformedUnitTableModel) djTable.transformedModel;
							rows[r] = dtu.getTransformer().getSourceRowIndex(rows[r]);
							// With a transformed model, the value is read and written on the
							// source model directly, at source coordinates. These writes do not go
							// through DJTable.setValueAt.
							o = djTable.transformedModel.getSourceTableModel().getValueAt(rows[r], columnModel);
							if (o instanceof Number)
							{
								TableModel sourceTm = djTable.transformedModel.getSourceTableModel();

								if (o instanceof Double)
									{
									double d = ((Double) o).doubleValue() + inc;
									sourceTm.setValueAt(new Double(d), rows[r], columnModel);
									}
								else if (o instanceof Float)
								{
									float d = ((Float) o).floatValue() + (float) inc;
									sourceTm.setValueAt(new Float(d), rows[r], columnModel);
								}
								else if (o instanceof Long)
								{
									long d = ((Long) o).longValue() + (long) inc;
									sourceTm.setValueAt(new Long(d), rows[r], columnModel);
								}
								else if (o instanceof Integer)
								{
									int d = ((Integer) o).intValue() + (int) inc;
									sourceTm.setValueAt(new Integer(d), rows[r], columnModel);
								}
								else if (o instanceof Byte)
								{
									byte d = (byte) (((Byte) o).byteValue() + (byte) inc);
									sourceTm.setValueAt(new Byte(d), rows[r], columnModel);
								}
								else if (o instanceof Short)
								{
									short d = (short) (((Short) o).shortValue() + (short) inc);
									sourceTm.setValueAt(new Short(d), rows[r], columnModel);
								}
							}
					}
								else if (o instanceof Double)
							{
								// Without a transformed model, writes go through the table's
								// setValueAt, which records failures in exceptionOnSetValue.
								double d = ((Double) o).doubleValue() + inc;
									table.setValueAt(new Double(d), rows[r], col);
							}
							else if (o instanceof Float)
									{
										float d = ((Float) o).floatValue() + (float) inc;
										table.setValueAt(new Float(d), rows[r], col);
									}
							else if (o instanceof Long)
							{
								long d = ((Long) o).longValue() + (long) inc;
									table.setValueAt(new Long(d), rows[r], col);
							}
							else if (o instanceof Integer)
									{
										int d = ((Integer) o).intValue() + (int) inc;
										table.setValueAt(new Integer(d), rows[r], col);
									}
							else if (o instanceof Byte)
							{
								byte d = (byte) (((Byte) o).byteValue() + (byte) inc);
										table.setValueAt(new Byte(d), rows[r], col);
							}
							else if (o instanceof Short)
								{
									short d = (short) (((Short) o).shortValue() + (short) inc);
									table.setValueAt(new Short(d), rows[r], col);
								}
			}
			// One change event for the span between the first and last entries of rows makes the
			// table refresh the stepped cells.
			table.tableChanged(new TableModelEvent(table.getModel(), rows[0], rows[rows.length - 1],
					djTable.convertColumnIndexToModel(col)));
			djTable.processException = true;
			// A recorded write failure makes the result false, which stops the caller from
			// starting auto-repeat.
			if (!djTable.exceptionOnSetValue)
			return result;
			else
				return false;	//pour ne pas lancer des incs sur exception
			}

		/**
		 * Stops the repeat thread, if any, and clears the pressed look. It runs on every release
		 * or exit and before each new press.
		 */
		public void sortie()
			{
			if (threadBoutonPressed != null)
			{
				// on arrete le thread.
			threadBoutonPressed.stopper();
			threadBoutonPressed = null;
			}
			JTableHeader header = table.getTableHeader();
			djTable.headerRenderer.setColPressed(-1);
			header.repaint();
			}

		public void mouseReleased(MouseEvent e)
			{
				sortie();
			}

		public void mouseExited(MouseEvent e)
		{
				sortie();
		}
	}

	/**
	 * Each call sets the shared HeaderRenderer on every column before returning the model. This
	 * keeps the custom headers in place even after columns are rebuilt.
	 */
	public TableColumnModel getColumnModel()
	{
		TableColumnModel t = super.getColumnModel();
		for (int i = 0; i < t.getColumnCount(); i++)
		{
			TableColumn tc = t.getColumn(i);
			tc.setHeaderRenderer(headerRenderer);
		}
		return t;
	}

	public void setUseColor()
	{
		setUpColorRenderer();
		setUpColorEditor();
	}

	/**
	 * Writes to the model at the model column. Exceptions are never thrown to the caller: they set
	 * exceptionOnSetValue and are shown unless processException is false.
	 */
	public void setValueAt(Object aValue, int row, int column)
	{
		try
		{
			// Marks the write in progress so a focus loss during it is not treated as a request to
			// commit the editor.
			isProcessingSetValueAt = true;
			getModel().setValueAt(aValue, row, convertColumnIndexToModel(column));
		}
		catch (Exception ex)
		{
			// The flag is only raised here. incrementeValeur is the code that resets it.
			exceptionOnSetValue = true;
			if (processException)
				if (ex instanceof AppliRuntimeException)
				{
						((AppliRuntimeException) ex).process();
				}
				else
					{
					new AppliException(ex).process();
				}
		}
		finally
		{
			isProcessingSetValueAt = false;
		}
	}

	/**
	 * Read by setModel when it decides to wrap the model in a TableSorter, and by the header
	 * renderer for its tooltip.
	 */
	protected boolean tableSorterFlag = false;

	/**
	 * Sorting is applied only when the next setModel runs, so call this before setting the model.
	 */
	public void setTrierTable(boolean sort)
	{
		tableSorterFlag = sort;
	}

	public boolean getTrierTable()
	{
		return tableSorterFlag;
	}

	//******************************************************************************
	// menu contextuel au clic droit.

	private class ActionTableListenner implements MouseListener
	{
		private JPopupMenu      menu = null;

		/**
		 * Right-click only. It first passes the current selection to a SelectableTableModel, then
		 * shows a popup built from the actions of a DmenuActionTableModel.
		 */
		public void mouseClicked(MouseEvent e)
			{
			if (e.getButton() != MouseEvent.BUTTON3)
				return;
				// A transformed layer is unwrapped so the interfaces are checked on the model the
				// caller supplied.
				TableModel tmCour = DJTable.this.getModel();
			if (tmCour instanceof TransformedTableModel)
				tmCour = ((TransformedTableModel) tmCour).getSourceTableModel();

			if (tmCour instanceof SelectableTableModel)
				{
					int[]   selectedRows = DJTable.this.getSelectedRows();
					int[]   selectedColumns = DJTable.this.getSelectedColumns();
					((SelectableTableModel) tmCour).setSelectedRows(selectedRows);
					((SelectableTableModel) tmCour).setSelectedColumns(selectedColumns);
			}

			// When the model is not a DmenuActionTableModel, the else branch only writes a trace
			// entry.
			if (tmCour instanceof DmenuActionTableModel)
			{
				menu = new JPopupMenu();

				DmenuActionTableModel menuTableModel = (DmenuActionTableModel) tmCour;

						// With a null action list the popup is created but never shown.
						DAbstractAction[] liste = menuTableModel.getActionsListe();

						if (liste != null)
						{
							int[] selectedRows = DJTable.this.getSelectedRows();
							int[] selectedColumns = DJTable.this.getSelectedColumns();

							// ATTENTION ON TRANSMET LES LIGNES SOURCES
                            if (transformedModel != null && transformedModel instanceof DefaultTransformedUnitTableModel
                                    && selectedRows != null)
                            {
                                // Menu actions receive source row indexes. The selected view rows
                                // are mapped through the unit transformer in place.
                                int nbSelectedRows = selectedRows.length;
                                for (int i = 0; i < nbSelectedRows; i++)
                                    selectedRows[i] = ((DefaultTransformedUnitTableModel) transformedModel).
                                            getTransformer().getSourceRowIndex(selectedRows[i]);
							}
							menuTableModel.setSelectedRows(selectedRows);
							menuTableModel.setSelectedColumns(selectedColumns);

					// Each action becomes one menu item, in the order the model lists them, and
					// the popup opens at the click point.
					for (int i = 0; i < liste.length; i++)
					{
						JMenuItem item = new JMenuItem(liste[i]);
						menu.add(item);
					}
					menu.show(DJTable.this, e.getX(), e.getY());
					return;
				}
			}
			else
			{
				//composant non traité !!!
				Trace.logDetail(DJTable.this.getClass()+" "+res.getString("classeInnatendue "+tmCour.getClass()));
			}
		}
		public void mousePressed(MouseEvent e) {}
		/**
		 * Hides and drops any popup still referenced, then returns keyboard focus to the table.
		 */
		public void mouseReleased(MouseEvent e)
		{
			if (menu != null)
		{
				menu.setVisible(false);
			menu = null;
			}
			requestFocusInWindow();
		}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
	}

	//********************************************************************************************************
	// variante : selection transmise au modele au clic gauche, menu contextuel au clic droit.
	private class TableListenner implements MouseListener
	{
		private JPopupMenu menu = null;

		/**
		 * Differs from ActionTableListenner in that left and middle clicks push the selection to a
		 * SelectableTableModel. A right click builds the action popup.
		 */
		public void mouseClicked(MouseEvent e)
		{
			TableModel tmCour = DJTable.this.getModel();
			if (tmCour instanceof TransformedTableModel)
				tmCour = ((TransformedTableModel) tmCour).getSourceTableModel();

			// Any non-right button only updates the model's selection and stops here.
			if (e.getButton() != MouseEvent.BUTTON3)
			{
				if (tmCour instanceof SelectableTableModel)
				{
						int[] selectedRows = DJTable.this.getSelectedRows();
					int[] selectedColumns = DJTable.this.getSelectedColumns();
					((SelectableTableModel) tmCour).setSelectedRows(selectedRows);
					((SelectableTableModel) tmCour).setSelectedColumns(selectedColumns);
				}
				return;
			}
			// Same popup construction as ActionTableListenner: source rows are passed when a unit
			// transform is active.
			if (tmCour instanceof DmenuActionTableModel)
			{
				menu = new JPopupMenu();

				DmenuActionTableModel menuTableModel = (DmenuActionTableModel) tmCour;

					DAbstractAction[] liste = menuTableModel.getActionsListe();

					if (liste != null)
					{
						int[] selectedRows = DJTable.this.getSelectedRows();
					int[] selectedColumns = DJTable.this.getSelectedColumns();

						// ATTENTION ON TRANSMET LES LIGNES SOURCES
							if (transformedModel != null && transformedModel instanceof DefaultTransformedUnitTableModel
									&& selectedRows != null)
							{
								int nbSelectedRows = selectedRows.length;
								for (int i = 0; i < nbSelectedRows; i++)
									selectedRows[i] = ((DefaultTransformedUnitTableModel) transformedModel).
											getTransformer().getSourceRowIndex(selectedRows[i]);
							}
						menuTableModel.setSelectedRows(selectedRows);
						menuTableModel.setSelectedColumns(selectedColumns);

					for (int i = 0; i < liste.length; i++)
					{
						JMenuItem item = new JMenuItem(liste[i]);
						menu.add(item);
					}
					menu.show(DJTable.this, e.getX(), e.getY());
					return;
				}
			}
			else
			{
				//composant non traité !!!
				Trace.logDetail(DJTable.this.getClass()+" "+res.getString("classeInnatendue "+tmCour.getClass()));
			}
		}

		public void mousePressed(MouseEvent e) {}

		public void mouseReleased(MouseEvent e)
		{
			if (menu != null)
			{
				menu.setVisible(false);
				menu = null;
			}
			requestFocusInWindow();
		}

		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}
	}

	//******************************************************************************

	TableSorter sorter = null;

	/**
	 * Rebuilds the chain from the caller's model outwards: an optional sorter, then either the
	 * transformed model's source or JTable's own model. Popup handling is added when the model
	 * supports it. JTable's constructors also call this method, before this class's field
	 * initializers and init run.
	 */
	public void setModel(TableModel tm)
	{
		// The old popup listener is removed from both table and header, so repeated calls do not
		// stack listeners.
		if (currentTableListenner != null)
		{
			removeMouseListener(currentTableListenner);
			if (getTableHeader() != null)
				getTableHeader().removeMouseListener(currentTableListenner);
			currentTableListenner = null;
		}

		TableModel tmCour = tm;

		// A plain table model ends any tree-table mode.
		treeTableModelAdapter = null;
		tree = null;

		// The previous sorter's header listener is removed before any new sorter is created.
		if (sorter != null)
		{
			sorter.removeMouseListenerInHeader(this);
			sorter = null;
		}
		// A sorter is inserted only when sorting is on, the model is non-null and a header exists.
		// The sorter then stands in place of the caller's model.
		if (getTrierTable() && tmCour != null && getTableHeader() != null)
		{
			sorter = new TableSorter(tmCour);
			sorter.addMouseListenerToHeaderInTable(this);
			tmCour = sorter;
		}

		// A null model becomes an empty DefaultTableModel and is never sorted.
		if (tm == null)
			tmCour = new DefaultTableModel();
		// With a transformed model in place the new model becomes its source, and JTable keeps
		// holding the transformed model.
		if (transformedModel != null)
			transformedModel.setSourceTableModel(tmCour);
		else
			super.setModel(tmCour);

		// The check is on the final model, which is the sorter when sorting is on.
		if ((tmCour instanceof SelectableTableModel) || (tmCour instanceof DmenuActionTableModel))
		{
			currentTableListenner = new ActionTableListenner();
			addMouseListener(currentTableListenner);
			if (getTableHeader() != null)
				getTableHeader().addMouseListener(currentTableListenner);
			setToolTipText(res.getString("boutonDroit_pour_menu"));
			if (getTableHeader() != null)
				getTableHeader().setToolTipText(res.getString("boutonDroit_pour_menu"));
		}
	}

	/**
	 * Switches to tree-table mode. A JTree renders the TreeTableModel column and an adapter
	 * exposes the tree rows as table rows. A null model clears tree mode and installs an empty
	 * table model.
	 */
	public void setModel(TreeTableModel treeTableModel)
	{
		if (treeTableModel == null)
		{
			treeTableModelAdapter = null;
			tree = null;
			super.setModel(new DefaultTableModel());
			return;
		}
		// Clears the transformed layer before the adapter is installed directly as JTable's model.
		setTransformedTableModel(null);

		// The tree is built before the adapter because the adapter is given the tree.
		tree = new TreeTableCellRenderer(this);
		tree.setModel(treeTableModel);
		treeTableModelAdapter = new TreeTableModelAdapter(treeTableModel, tree);
		super.setModel(treeTableModelAdapter);

		// Install the tree editor renderer and editor.
		tree.setSelectionModel(new DJTableTreeSelectionModel(this));

		// The tree's row height matches the table's, so each tree row lines up with its table row.
		tree.setRowHeight(getRowHeight());

		// Cells of class TreeTableModel are drawn and edited by the same tree instance.
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
		// Without a grid and with zero spacing, the tree painted in one column shows no gaps
		// between rows.
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
	}

	/**
	 * Installs ttm as the model JTable holds. If ttm has no source yet, the current model becomes
	 * its source.
	 */
	public void setTransformedTableModel(TransformedTableModel ttm)
	{
		if (ttm != null)
		{
			// getModel still returns the previous layer here, because transformedModel is assigned
			// only afterwards.
			if (ttm.getSourceTableModel() == null)
				ttm.setSourceTableModel(getModel());
			super.setModel(ttm);
		}
		// Passing null only clears this reference. The model JTable currently holds is left in
		// place.
		transformedModel = ttm;
	}

	public TransformedTableModel getTransformedTableModel()
	{
		return transformedModel;
	}

	/**
	 * Returns the model from which data is taken from.
	 * @return the table model
	 */
	public TableModel getModel()
	{
		// Callers always get the transformed layer when one is set, and never the source model
		// directly.
		if (transformedModel != null)
			return transformedModel;
		else
			return super.getModel();
	}

	/**
	 * Returns the tree table adapter if any, otherwise the table model.
	 * @return the model
	 */
	public Object getModelDJTable()
	{
		if (treeTableModelAdapter != null)
			return treeTableModelAdapter;
		else
			return getModel();
	}

	/**
	 * Built by setUpArrayRenderer and also passed to ArrayEditor as its base component.
	 */
	ArrayRenderer arrayRenderer;

	/**
	 * Must run before setUpArrayEditor, which reads arrayRenderer.
	 */
	public void setUpArrayRenderer()
	{
		arrayRenderer = new ArrayRenderer(this);
		setDefaultRenderer(ArraySelection.class, arrayRenderer);
	}

	/**
	 * Renders ArraySelection or DefaultComboBoxModel values as a combo showing the current choice.
	 */
	static class ArrayRenderer extends JComboBox implements TableCellRenderer
	{
		final DJTable djTable;

		public ArrayRenderer(DJTable table)
		{
			djTable = table;
		}

		/**
		 * Returns a new combo each time, so no state carries over between cells except the shared
		 * enabled flag. A null ArraySelection returns null.
		 */
		public Component getTableCellRendererComponent(JTable table, Object arraySel, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			JComboBox cb = new JComboBox();
			// Uses the enabled state recorded by getCellRenderer for the most recent combo cell.
			if (djTable.arrayCellRendererEnableState != null)
				cb.setEnabled(djTable.arrayCellRendererEnableState.booleanValue());
			// A DefaultComboBoxModel is shown as is, with its own selected item.
			if (arraySel instanceof DefaultComboBoxModel)
			{
				DefaultComboBoxModel defaultComboBoxModel = (DefaultComboBoxModel) arraySel;
				cb.setModel(defaultComboBoxModel);
				cb.setSelectedItem(defaultComboBoxModel.getSelectedItem());
			}
			else
			{
				// Any other non-null value must be an ArraySelection. Its values are listed by
				// toString and the current index is selected.
				ArraySelection al = (ArraySelection) arraySel;

				if (al == null)
					return null;

				Object[] tabO = al.getValues();
				for (int i = 0; i < tabO.length; i++)
					cb.addItem(tabO[i].toString());

				cb.setSelectedIndex(al.getCurrent());
			}
			return cb;
		}
	}

	/**
	 * Built around arrayRenderer, so setUpArrayRenderer must have run first.
	 */
	public void setUpArrayEditor()
	{
		setDefaultEditor(ArraySelection.class, new ArrayEditor(this, arrayRenderer));
	}

	/**
	 * Edits ArraySelection cells with a new combo per edit. The value returned to the table is the
	 * selected index, not the chosen item.
	 */
	static class ArrayEditor extends DefaultCellEditor
	{
		/**
		 * Combo of the edit in progress, replaced by every getTableCellEditorComponent call.
		 */
		JComboBox cb;
		DefaultComboBoxModel defaultComboBoxModel = null;
		final DJTable djTable;

		public ArrayEditor(DJTable table, JComboBox c)
		{
			super(c);
			djTable = table;
		}

		protected void fireEditingStopped()
		{
			super.fireEditingStopped();
		}

		/**
		 * The model receives the selected index as an Integer, for example 2 for the third entry,
		 * or -1 when nothing is selected.
		 */
		public Object getCellEditorValue()
		{
			return new Integer(cb.getSelectedIndex());
		}

		/**
		 * Builds the combo like ArrayRenderer and, for ArraySelectionEx, limits the visible
		 * drop-down rows. A null ArraySelection returns null.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			cb = new JComboBox();
			if (value instanceof DefaultComboBoxModel)
			{
				defaultComboBoxModel = (DefaultComboBoxModel) value;
				cb.setModel(defaultComboBoxModel);
				cb.setSelectedItem(defaultComboBoxModel.getSelectedItem());
			}
			else
			{
				ArraySelection al = (ArraySelection) value;
				if (al == null)
					return null;
				Object[] tabO = al.getValues();
				for (int i = 0; i < tabO.length; i++)
				{
					cb.addItem(tabO[i].toString());
				}
				// A display length of zero or less keeps the combo's default visible row count.
				if (al instanceof ArraySelectionEx)
				{
					int len = ((ArraySelectionEx) al).getDisplayLength();
					if (len > 0)
						cb.setMaximumRowCount(len);
				}
				cb.setSelectedIndex(al.getCurrent());
			}
			// A new listener is attached to each new combo, so earlier combos keep no link to this
			// editor.
			cb.addActionListener(new DJTableArrayEditorListener(this));
			return cb;
		}
	}

	/**
	 * Draws Color cells as solid swatches with a border.
	 */
	public void setUpColorRenderer()
	{
		setDefaultRenderer(Color.class, new ColorRenderer(this, true));
	}

	/**
	 * Draws a Color value as the background of an opaque label. The border takes the selection or
	 * table background, so the swatch appears inset.
	 */
	static class ColorRenderer extends JLabel implements TableCellRenderer
	{
		Border unselectedBorder = null;

		Border selectedBorder = null;

		boolean isBordered = true;

		final DJTable djTable;

		public ColorRenderer(DJTable table, boolean isBordered)
		{
			djTable = table;
			this.isBordered = isBordered;
			setOpaque(true);

		}

		/**
		 * The value must be a Color. It becomes the label's background, and this single label is
		 * returned for every cell.
		 */
		public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			setBackground((Color) color);
			if (isBordered)
			{
				if (isSelected)
				{
					// Borders are created once, from the colours the table has on the first use.
					// Later colour changes of the table do not update them.
					if (selectedBorder == null)
					{
						selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
					}
					setBorder(selectedBorder);
				}
				else
				{
					if (unselectedBorder == null)
					{
						unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
					}
					setBorder(unselectedBorder);
				}
			}
			return this;
		}
	}

	ColorEditor colorEditor = null;

	JColorChooser colorChooser = null;

	JButton button = null;

	JDialog dialog = null;

	/**
	 * Makes Color cells editable through a button that opens a modal colour chooser. Choosing OK
	 * stores the colour in the editor's currentColor.
	 */
	public void setUpColorEditor()
	{
		button = new DJTableColorButton(this, "");

		button.setBackground(colorBackgroundEnabled);
		button.setBorderPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));

		// The same button is the editor component and the trigger for the chooser dialog.
		colorEditor = new ColorEditor(this, button);

		setDefaultEditor(Color.class, colorEditor);

		// A new chooser and dialog are created on each click, both starting from the colour being
		// edited.
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				colorChooser = new JColorChooser();
				ActionListener okListener = new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Only the OK button updates the colour. With a null cancel listener,
						// cancelling leaves currentColor unchanged.
						colorEditor.currentColor = colorChooser.getColor();
					}
				};

				// The dialog is modal and centred on the application's main component.
				dialog = JColorChooser.createDialog(ApplicationServeur.getMainComponent(),
						res.getString("PickaColor"), true, colorChooser, okListener, null);

				button.setBackground(colorEditor.currentColor);
				colorChooser.setColor(colorEditor.currentColor);
				dialog.show();
			}
		});
	}

	/**
	 * Cell editor for Color values whose component is the shared button. The value it returns is
	 * currentColor.
	 */
	static class ColorEditor extends DefaultCellEditor
	{
		Color currentColor = null;

		final DJTable djTable;

		public ColorEditor(DJTable table, JButton b)
		{
			// The check box only satisfies DefaultCellEditor's constructor. It is replaced by the
			// button on the next lines.
			super(new JCheckBox());
			djTable = table;
			// The editor's component is replaced by the colour button, and a single click starts
			// editing.
			editorComponent = b;
			setClickCountToStart(1);

			b.addActionListener(new DJTableColorEditorListener(this));
		}

		protected void fireEditingStopped()
		{
			super.fireEditingStopped();
		}

		public Object getCellEditorValue()
		{
			return currentColor;
		}

		/**
		 * Shows the colour's text on the button and remembers the colour being edited. The value
		 * must be a Color.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			((JButton) editorComponent).setText(value.toString());
			currentColor = (Color) value;
			return editorComponent;
		}
	}

	/**
	 * Reports no editing row while the tree column is being edited, so JTable code that asks for
	 * the editing row does not treat the tree cell as edited.
	 */
	public int getEditingRow()
	{
		return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
	}

	//
	// The renderer used to display the tree nodes, a JTree.
	//

	public static class TreeTableCellRenderer extends JTree implements TableCellRenderer
	{

		/**
		 * Row being rendered. paint shifts the drawing so only this row shows in the cell.
		 */
		protected int visibleRow;

		protected TreeTableModel treeTableModel;

		final DJTable djTable;

		public TreeTableCellRenderer(DJTable table)
		{
			djTable = table;
		}

		/**
		 * Updates the tree table model and the tree's model.
		 */
		public void setModel(TreeTableModel model)
		{
			treeTableModel = model;
			super.setModel(model);
		}

		/**
		 * The tree always takes the table's full height from y 0, whatever bounds JTable asks for.
		 * All rows are then laid out and paint picks one.
		 */
		public void setBounds(int x, int y, int w, int h)
		{
			super.setBounds(x, 0, w, djTable.getHeight());
		}

		/**
		 * Translates the graphics such that the visible
		 * row will be drawn at 0,0.
		 */
		public void paint(Graphics g)
		{
			// Shifts the drawing up by visibleRow row heights. For example, row 3 with 16-pixel
			// rows shifts it by 48 pixels, so row 3 lands in the cell.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		/**
		 * Delegates the text conversion to the tree table model.
		 */
		public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus)
		{
			if (treeTableModel != null)
			{
				return treeTableModel.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
			}
			// Returned only when no tree table model has been set.
			return "a_voir: convertValueToText";
		}

		/**
		 * Sets the background from the selection state and records the row to paint. The same tree
		 * instance is returned for every row.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			if (isSelected)
				setBackground(table.getSelectionBackground());
			else
				setBackground(table.getBackground());

			visibleRow = row;
			return this;
		}
	}

	public class TreeTableCellEditor extends DAbstractCellEditor implements TableCellEditor
	{
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c)
		{
			// The shared tree serves as editor, so clicks in the tree column reach the JTree for
			// expanding and collapsing.
			return tree;
		}
	}

	/**
	 * Commits text-field edits when the field loses focus. It follows the table's current editor
	 * through the tableCellEditor property.
	 */
	protected class CellFocusListener implements PropertyChangeListener, FocusListener, MouseListener
	{
		/**
		 * Text field of the current editor, or null when the editor is not a JTextField.
		 */
		JTextField cellComponent;

		CellFocusListener()
		{
			// on ecoute les changements de type JTableCellEditor.

			DJTable.this.addPropertyChangeListener(this);
		}

		public void focusGained(FocusEvent e)
		{
		}

		/**
		 * Commits the edit by firing the field's action event, which a text-field cell editor
		 * handles as end of editing. It is skipped while a commit or a model write is already
		 * running.
		 */
		public void focusLost(FocusEvent e)
		{
			// valide l'edition en cours a la perte du focus.
			if (isProcessingFocusLost || isProcessingSetValueAt)
				return;
			try
			{
				isProcessingFocusLost = true;

				if (cellComponent != null)
				{
					cellComponent.postActionEvent();
				}

			}
			catch (Exception ex)
			{
				if (ex instanceof AppliException)
					((AppliException) ex).process();
				else
					new AppliException(ex).process();
				// A failed commit is shown, then focus goes back to the field so the value can be
				// corrected.
				cellComponent.requestFocus();
			}
			finally
			{
				isProcessingFocusLost = false;
			}
		}

		/**
		 * Only a right-click gets past this test, and nothing follows it.
		 */
		public void mouseClicked(MouseEvent e)
		{
			if (e.getButton() != MouseEvent.BUTTON3)
				return;
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}

		public void mousePressed(MouseEvent e)
		{
		}

		public void mouseReleased(MouseEvent e)
		{
		}

		// si JTABLE passe en mode edition
		public void propertyChange(PropertyChangeEvent e)
		{
			// Other property changes are ignored. Only a change of cell editor moves the
			// listeners.
			String name = e.getPropertyName();
			if (!name.equals("tableCellEditor"))
				return;
			// Listeners are removed from the previous field first, so a field reused later is not
			// listened to twice.
			if (cellComponent != null)
			{
				cellComponent.removeFocusListener(this);
				cellComponent.removeMouseListener(this);
				cellComponent = null;
			}
			// The editor component is read again here. Only a JTextField gets the focus and mouse
			// listeners.
			Component c = getEditorComponent();
			if (c instanceof JTextField)
			{
				cellComponent = (JTextField) c;
				cellComponent.addFocusListener(this);
				cellComponent.addMouseListener(this);
			}
		}
	}

	ActionRenderer actionRenderer;

	/**
	 * Action cells are drawn as buttons built from the cell's Action.
	 */
	public void setUpActionRenderer()
	{
		actionRenderer = new ActionRenderer(this);
		setDefaultRenderer(AbstractAction.class, actionRenderer);
	}

	protected static class ActionRenderer extends JButton implements TableCellRenderer
	{
		final DJTable djTable;

		public ActionRenderer(DJTable table)
		{
			djTable = table;
		}

		/**
		 * A new button per call, built from the cell value, which must be an Action.
		 */
		public Component getTableCellRendererComponent(JTable table, Object action, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			return new JButton((Action) action);
		}
	}

	public void setUpActionEditor()
	{
		setDefaultEditor(AbstractAction.class, new ActionEditor(this));
	}

	/**
	 * Action cells are edited by a new button bound to the cell's Action, so one click reaches the
	 * action.
	 */
	protected static class ActionEditor extends DefaultCellEditor
	{
		final DJTable djTable;

		public ActionEditor(DJTable table)
		{
			// The combo only satisfies DefaultCellEditor's constructor. The component actually
			// shown comes from getTableCellEditorComponent.
			super(new JComboBox());
			djTable = table;
			setClickCountToStart(1);

		}

		protected void fireEditingStopped()
		{
			super.fireEditingStopped();
		}

		/**
		 * Editing an action cell produces no value: null is always returned.
		 */
		public Object getCellEditorValue()
		{
			return null;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			return new JButton((Action) value);
		}
	}

	/**
	 * Maps a view row to its source row through the unit transformer when a transformed model is
	 * set. Negative rows and tables without a transform pass through unchanged.
	 */
	public int convertRowIndexToModel(int viewRowIndex)
	{
		if (viewRowIndex < 0)
			return  viewRowIndex;
		if (transformedModel == null)
			return viewRowIndex;
		// The cast requires any transformed model set on this table to be a
		// DefaultTransformedUnitTableModel.
		return ((DefaultTransformedUnitTableModel) transformedModel).getTransformer().getSourceRowIndex(viewRowIndex);
	}
}
