/*
 * A Swing panel that shows either one editor component, a placeholder label when it has no editor,
 * or a JSplitPane holding two nested panels of the same kind, so that panels form a binary tree.
 * Each panel has a small toolbar at its bottom. Its buttons split the panel horizontally or
 * vertically, collapse a split back to one editor, or shrink the toolbar to a thin strip.
 * Constructors set the fields first, then call init to build the center and addToolBar to attach
 * the toolbar. Plugging and unplugging a SwingPlugger recurse down the tree to the leaf panels,
 * and a custom persistence delegate lets XMLEncoder rebuild the tree through the public
 * constructors.
 */
package fr.ralbetor.panels;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.infobus.SwingPlugger;
import fr.ralbetor.java.beans.XMLSerialization;
import fr.ralbetor.java.util.DresourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Encoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class DynamicViewerPanel extends JPanel implements PluggerEditor, XMLSerialization 
{


	/**
	 * Supplies the localized placeholder text, tooltips and error messages used throughout this
	 * class.
	 */
	static DresourceBundle res =
		DresourceBundle.getBundle(DynamicViewerPanel.class);

private static final String stringVide =
		new String(res.getString("PanneauVide"));
	public static final int HORIZONTAL_SPLIT = JSplitPane.HORIZONTAL_SPLIT;
	public static final int VERTICAL_SPLIT = JSplitPane.VERTICAL_SPLIT;


	/**
	 * Divider position as a fraction of the split pane's usable length; 0.5 puts the divider in
	 * the middle.
	 */
	protected static final double DEFAULT_PROPORTION_LOCATION = 0.5;

	/**
	 * The runtime class is recorded in init so that scinde can create children of the same
	 * subclass.
	 */
	private transient Class dynamicViewerPanelClass;

	private transient JSplitPane splitPane = null;

	/**
	 * Whatever sits in BorderLayout.CENTER: the split pane when the panel is split, otherwise the
	 * editor or a JPanelVide placeholder.
	 */
	private transient Component componentCenter = null;
	/**
	 * Set by the constructors that take two children, so that the first paint reapplies the
	 * divider fraction. JSplitPane.setDividerLocation(double) has no effect until the pane is
	 * realized and on screen.
	 */
	private transient boolean isPaintingAsked = false;
	private transient SwingPlugger swingPlugger;
	protected transient Tools tools;

  	/**
  	 * The non-transient fields below are what the persistence delegate reads back through their
  	 * getters.
  	 */
  	private Component editor = null;
	private double proportionalLocation = DEFAULT_PROPORTION_LOCATION;
	private int splitOrientation = HORIZONTAL_SPLIT;
	private DynamicViewerPanel dynamicViewerPanelAtLeftOrAbove = null;
	private DynamicViewerPanel dynamicViewerPanelAtRightOrBottom = null;
	
	/**
	 * Whether the toolbar shows its button row; the expand button updates it and it is handed to
	 * Tools in addToolBar.
	 */
	protected boolean expandedTools = true;

	/**
	 * Builds the toolbar panel panG. Its north edge is a thin expand strip drawn by ToggleIcon,
	 * and its south edge is p2, the row of split and clear buttons. The class is also the action
	 * listener for all of these buttons.
	 */
	public class Tools implements ActionListener
	{
		protected JButton  expandButton,
			 sinderHorButton,
			 sinderVerButton,
			 cleanButton;
			
		
		protected DynamicViewerPanel panneau;
		protected boolean focus = false;
		
		protected boolean isExpanded = true;
	
		private Color roColor = new Color(204,204,255);


		
		protected Component additionalComponent;

		private JPanel panG = new JPanel();
		
		private JPanel p2;

		public JPanel getToolBarPanel()
		{
			return p2;
		}

		public Tools(DynamicViewerPanel panneau) {
			this(panneau, true);
		}
		
		/**
		 * p2 must exist before ajouteButton runs, because that method adds to p2. expandPanel
		 * comes last because it sets p2's visibility.
		 */
		public Tools(DynamicViewerPanel panneau, boolean isExpanded) {
	
			this.panneau = panneau;
			this.isExpanded = isExpanded;

			panG.setBackground(Color.gray);
			panG.setLayout(new BorderLayout());

			ToggleIcon ti = new ToggleIcon(this, Color.lightGray);
			ToggleIcon roIcon = new ToggleIcon(this, roColor);
			expandButton = new JButton(ti);
			expandButton.setMargin(new Insets(0, 0, -4, 0));
			expandButton.setBorderPainted(false);
			expandButton.setFocusPainted(false);
			expandButton.setContentAreaFilled(false);
			expandButton.setRolloverIcon(roIcon);
			expandButton.addActionListener(this);

			panG.add(expandButton, BorderLayout.NORTH);

			// Buttons are centered with a 3-pixel horizontal gap and no vertical gap.
			p2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 0));

			sinderHorButton =
					createButton("dividerh.png");
			sinderHorButton.setToolTipText(res.getString("DecomposeLePanneauEnDeux"));

			ajouteButton(sinderHorButton);

			sinderVerButton =
					createButton("dividerv.png");
			
			sinderVerButton.setToolTipText(res.getString("DecomposeLePanneauEnDeux"));
			ajouteButton(sinderVerButton);

			cleanButton =
					createButton("delete.gif");
			
			cleanButton.setToolTipText(res.getString("ForceUnPanneauUnique"));
			ajouteButton(cleanButton);
			
			expandButton.getModel().setRollover(false);

			p2.setBackground(Color.gray);
			panG.add(p2, BorderLayout.SOUTH);
			expandPanel(isExpanded);

		}



		public JPanel getPanel() {
			
			return panG;
		}



		/**
		 * Registers this object as the button's listener and fixes its height at 22 pixels,
		 * keeping its preferred width. Buttons added later appear after the three built-in ones.
		 */
		public void ajouteButton(JButton b) 
		{
			
			b.addActionListener(this);

			b.setMargin(new Insets(0, 0, 0, 0));
			b.setPreferredSize(new Dimension(b.getPreferredSize().width, 22));
			b.setMaximumSize(new Dimension(b.getPreferredSize().width, 22));
			b.setMinimumSize(new Dimension(b.getPreferredSize().width, 22));

			p2.add(b);

		}


		/**
		 * On an already split panel this only changes the orientation, and does nothing if the
		 * orientation is unchanged. On a leaf, the current editor becomes the left or top child.
		 * For example, a leaf showing editor E split vertically gives the children [E, empty].
		 */
		public void scinderPanel(int orientation) {

			if (panneau.isDynamique()) 
			{
				if (panneau.splitOrientation == orientation)
					return;
				panneau.inversionDynamicViewerPanel(orientation);
			}
			else
				panneau.scinde(panneau.getEditor(), orientation);
		}


		/**
		 * The toolbar is 30 pixels tall when expanded and 6 pixels when collapsed; 6 is the
		 * ToggleIcon height, so only the strip stays visible. BorderLayout.SOUTH stretches the
		 * width, so only the height counts.
		 */
		private void expandPanel(boolean expand) {
			
			if (expand) {
				panG.setPreferredSize(new Dimension(200,30));
			}
			else {
				panG.setPreferredSize(new Dimension(200,6));
			}
			p2.setVisible(expand);

		}

		public void actionPerformed(ActionEvent e) {


			Object b = e.getSource();
			Component b0 = (Component) b;
			Component c = b0.getParent();
			while (!(c instanceof DynamicViewerPanel)) {
				c = c.getParent();
			}

			// Flips the state, mirrors it into the owning panel and revalidates the parent so that
			// the new preferred height takes effect.
			if (b.equals(expandButton)) {
				isExpanded = !isExpanded;
				panneau.expandedTools = isExpanded;
				expandPanel(isExpanded);
				panG.getParent().validate();
				return;
			}

			if (b.equals(sinderVerButton)) {
				scinderPanel(VERTICAL_SPLIT);
			}
			else if (b.equals(sinderHorButton)) {
				scinderPanel(HORIZONTAL_SPLIT);
			}
			else if (b.equals(cleanButton)) {
				// Collapses a split into one leaf. It keeps the left or top editor if there is
				// one, otherwise the right or bottom editor, otherwise it shows the placeholder.
				// Only the direct children are checked; a child that is itself split has a null
				// editor and counts as empty. Example: left child split, right child a leaf with
				// editor R, so this panel now shows R.
				if (panneau.isDynamique()) {
					DynamicViewerPanel gc,
						droite;
					gc = panneau.getDynamicViewerPanelAtLeftOrAbove();

					droite = panneau.getDynamicViewerPanelAtRightOrBottom();

					Component editorGauche = gc.getEditor();
					Component editorDroite = droite.getEditor();

					if (editorGauche == null && editorDroite == null) {
						panneau.setComponentCenter(null);
					}
					else if (
						editorGauche == null
							&& editorDroite != null) {
						panneau.setComponentCenter(editorDroite);
					}
					else if (
							editorGauche != null
								&& editorDroite == null) {
							panneau.setComponentCenter(editorGauche);
					}
					else {
						panneau.setComponentCenter(editorGauche);
					}
				} else {

					// getEditor resolves to the enclosing panel, which addToolBar passes in as
					// panneau. A leaf is reset to the placeholder only when it has an editor.
					if (getEditor() != null)
						panneau.setComponentCenter(null);
				}
				

			}

		}



		/**
		 * Paints the expand strip across the full width of the toolbar panel. The width is read at
		 * paint time, while getIconWidth reports only 2.
		 */
		public class ToggleIcon implements Icon {
			private Color shadowColor = new Color(102, 102, 153);
			private Tools localTools;
			private Color fillColor;

			public ToggleIcon(Tools tools, Color fillColor) {

				this.localTools = tools;
				this.fillColor = fillColor;
			}

			public void paintIcon(
				Component comp,
				Graphics g,
				int x,
				int y) {

				int w = getIconWidthL();
				int h = getIconHeight();

				g.setColor(fillColor);
				g.fillRect(0, 0, w, h);

				// Repeats every 4 pixels, with white dots at (x,1) and (x+2,3) and shadow dots at
				// (x+1,2) and (x+3,4). Drawing starts at 0,0 and the x parameter is reused as the
				// loop variable. With w=10, x takes the values 0 and 4.
				for (x = 0; x < w - 2; x += 4) {
					g.setColor(Color.white);
					g.fillRect(x, 1, 1, 1);

					g.fillRect(x + 2, 3, 1, 1);

					g.setColor(shadowColor);
					g.fillRect(x + 1, 2, 1, 1);
					g.fillRect(x + 3, 4, 1, 1);
				}
			}

			public int getIconWidthL() 
			{
				return localTools.getPanel().getSize().width;
			}

			public int getIconWidth() {
				return 2;
			}
			 
			public int getIconHeight() {
				return 6;
			}
		}

	}


	/**
	 * Creates an empty leaf showing the placeholder.
	 */
	public DynamicViewerPanel()
	{
		super();
  		init();
  		addToolBar();
 	}

	public DynamicViewerPanel(Component editor)
	{
		this(editor, true);
	}

	/**
	 * editor is assigned before init so that init places it in the center. Construction does not
	 * call plugContainer.
	 */
	public DynamicViewerPanel(Component editor, boolean expandedTools)
	{
		super();
	
  		this.editor = editor;
  		this.expandedTools = expandedTools;
		
  		init();
  		addToolBar();
  		validate();
  		doLayout();
  		
 	}

	
	/**
	 * Wraps each editor in its own leaf panel, with an expanded toolbar, and splits them at 0.5.
	 */
	public DynamicViewerPanel(Component editorLeftOrTop, 
			Component editorRightOrBottom, int splitOrientation)
	{
		this.dynamicViewerPanelAtLeftOrAbove = 
			new DynamicViewerPanel(editorLeftOrTop);
		this.dynamicViewerPanelAtRightOrBottom = 
			new DynamicViewerPanel(editorRightOrBottom);
  		this.proportionalLocation = DEFAULT_PROPORTION_LOCATION;
  		this.splitOrientation = splitOrientation;
		isPaintingAsked = true;
		
  		init();
  		addToolBar();
 	}



	/**
	 * Used by the persistence delegate, and the argument order matches the property list in
	 * instantiate. If either child is null, init builds a leaf with the placeholder instead.
	 */
	public DynamicViewerPanel(
		DynamicViewerPanel dynamicViewerPanelAtLeftOrAbove,
		DynamicViewerPanel dynamicViewerPanelAtRightOrBottom,
		double proportionLocation,
		int splitOrientation,
		boolean expandedTools) 
	{
	
  		this.dynamicViewerPanelAtLeftOrAbove = dynamicViewerPanelAtLeftOrAbove;
  		this.dynamicViewerPanelAtRightOrBottom = dynamicViewerPanelAtRightOrBottom;
  		
  		this.proportionalLocation = proportionLocation;
  		this.splitOrientation = splitOrientation;
  		this.expandedTools = expandedTools;
  		
		isPaintingAsked = true;

  		init();
  		addToolBar();
  		validate();
  		doLayout();
 	


	}


	/**
	 * Must run after the fields are set, because isDynamique decides whether the center is a split
	 * pane or the editor.
	 */
	private void init() 
	{
		dynamicViewerPanelClass = getClass();
		setLayout(new BorderLayout());
		setBorder(null);

		if (isDynamique()) {
	
			splitPane =
				new JSplitPane(
					splitOrientation,
					dynamicViewerPanelAtLeftOrAbove,
					dynamicViewerPanelAtRightOrBottom);

 			// On an unrealized pane this call has no effect, which is why paint reapplies the
 			// divider through isPaintingAsked.
 			splitPane.setDividerLocation(proportionalLocation);
			componentCenter = splitPane;

		}
		else {
			if (editor == null) {
				
				componentCenter = new JPanelVide(stringVide);
			}
			else
				componentCenter = editor;

		}

		add(componentCenter, BorderLayout.CENTER);

	}

 	/**
 	 * Shows or hides both children before this panel itself.
 	 */
 	public void setVisible(boolean aFlag) {
 		
 	
		if (isDynamique()) {

			if (dynamicViewerPanelAtLeftOrAbove != null)
				dynamicViewerPanelAtLeftOrAbove.setVisible(aFlag);
			if (dynamicViewerPanelAtRightOrBottom != null)
				dynamicViewerPanelAtRightOrBottom.setVisible(aFlag);

			super.setVisible(aFlag);


		}
		else {
	
			super.setVisible(aFlag);
		}
		}
 
 	
  	/**
  	 * createAdditionalComponent is a hook: a non-null result is appended to the toolbar row after
  	 * the built-in buttons.
  	 */
  	protected void addToolBar() 
  	{
  		tools = new Tools(this, expandedTools);
  		Component c = createAdditionalComponent();
  		
  		if (c != null)
  			tools.getToolBarPanel().add(c);
	
		add(tools.getPanel(), BorderLayout.SOUTH);

	}
 	
  	
	public DynamicViewerPanel getDynamicViewerPanelAtLeftOrAbove() {
		return dynamicViewerPanelAtLeftOrAbove;
	}

	public DynamicViewerPanel getDynamicViewerPanelAtRightOrBottom() {
		return dynamicViewerPanelAtRightOrBottom;
	}


	/**
	 * Divides the divider's pixel position by the usable length, which is the pane size minus the
	 * divider thickness. Example: width 610, divider size 10, location 300 gives 300/600 = 0.5. On
	 * a leaf splitPane is null, so the exception path returns 0.5.
	 */
	public double getProportionalLocation() {
		
		double proportion;
		try { 
		int s, l;
		if (splitOrientation == HORIZONTAL_SPLIT) {
			s = splitPane.getWidth();
			l = splitPane.getDividerLocation();
			
			proportion = (double)l / (s - splitPane.getDividerSize());
		}
		else {
			s = splitPane.getHeight();
			l = splitPane.getDividerLocation();
			proportion = (double)l / (s - splitPane.getDividerSize());
		}
		}
		catch(Exception exc) {
			proportion = DEFAULT_PROPORTION_LOCATION;
		}
		// Truncates toward zero to three decimals, so 0.49876 becomes 0.498.
		return ((int)(proportion * 1000) / 1000.0);
	}

	public int getSplitOrientation() {
		return splitOrientation;
	}


	/**
	 * Reapplies the stored divider fraction on the first paint only, once the split pane has a
	 * size.
	 */
	public void paint(Graphics g) {

		if (isPaintingAsked && splitPane != null) {
			updateViewer();
			isPaintingAsked = false;
		}
			super.paint(g);
	}

	/**
	 * Changes the orientation in place and resets the divider to the middle; the children are
	 * kept.
	 */
	protected void inversionDynamicViewerPanel(int orientation) {

		if (!isDynamique() || splitOrientation == orientation)
			return;

		splitOrientation = orientation;
		proportionalLocation = DEFAULT_PROPORTION_LOCATION;
		splitPane.setOrientation(splitOrientation);
		splitPane.setDividerLocation(proportionalLocation);

	}

	/**
	 * After decoding, pushes the stored divider fractions down the whole tree.
	 */
	public void updateAfterSerialization() {
		
		updateViewer();
	}
	
	/**
	 * Recurses through every split panel; leaves do nothing.
	 */
	private void updateViewer() 
	{
	
		if (isDynamique()) {
			splitPane.setDividerLocation(proportionalLocation);
			dynamicViewerPanelAtLeftOrAbove.updateViewer();
			dynamicViewerPanelAtRightOrBottom.updateViewer();
		}
	}
 	
  	/**
  	 * Reads the state from the toolbar rather than from the expandedTools field.
  	 */
  	public boolean getExpandedTools() {
  		return tools.isExpanded;
  	}
  	
  	public Component getAdditionalComponent() {
  		return tools.additionalComponent;
  	}


  	protected Component createAdditionalComponent(){
  		return null;
  	}
	
	/**
	 * The children are nulled first, so isDynamique becomes false. The later unplugContainer and
	 * plugContainer calls then act on this panel instead of recursing. The new editor, or the
	 * placeholder when it is null, then becomes the center.
	 */
	public void setComponentCenter(Component newEditor) 
	{
		
		if (dynamicViewerPanelAtLeftOrAbove != null) {
	
			unplugContainer(
				dynamicViewerPanelAtLeftOrAbove.getEditor());
			remove(dynamicViewerPanelAtLeftOrAbove);
			dynamicViewerPanelAtLeftOrAbove = null;
		}
		
		if (dynamicViewerPanelAtRightOrBottom != null) {
				unplugContainer(
					dynamicViewerPanelAtRightOrBottom.getEditor());
			remove(dynamicViewerPanelAtRightOrBottom);
			dynamicViewerPanelAtRightOrBottom = null;
		}
		
		if (componentCenter != null) {
			unplugContainer(getEditor());
			remove(componentCenter);
			componentCenter = null;
		}


		if (newEditor == null) {
			componentCenter = new JPanelVide(stringVide);
			editor = null;
		}
		else {
			componentCenter = newEditor;
			editor = newEditor;
			
			try {
				plugContainer(newEditor);
			}
			catch(AppliException e) {
				// A plug failure is reported through AppliException, and the editor is still
				// shown.
				e.process();
			}
		}
		add(componentCenter, BorderLayout.CENTER);
						
		validate();
		doLayout();

	
	}
	
	/**
	 * Turns a leaf into a split. The old editor goes into a new left or top leaf, and the right or
	 * bottom leaf starts empty. editor is cleared because this panel is now a branch.
	 */
	protected void scinde(Component oldEditor, int theSplitOrientation) 
	{
		
		if (componentCenter != null) {
			remove(componentCenter);
			componentCenter = null;
		}

		editor = null;
		splitOrientation = theSplitOrientation;

		// The exact class is compared, so that subclasses go through reflection and their children
		// keep the subclass type and its overrides.
		if (dynamicViewerPanelClass == DynamicViewerPanel.class) {
			dynamicViewerPanelAtLeftOrAbove = new DynamicViewerPanel(oldEditor);
			dynamicViewerPanelAtRightOrBottom = new DynamicViewerPanel();
		} 
		else {
			// Subclasses must offer a (Component) constructor and a no-arg constructor
			try {
				Constructor c = 
					dynamicViewerPanelClass.getConstructor(
					new Class[]{Component.class});
				dynamicViewerPanelAtLeftOrAbove =
					(DynamicViewerPanel) c.newInstance(new Object[]{oldEditor});
				
				dynamicViewerPanelAtRightOrBottom = (DynamicViewerPanel)
					dynamicViewerPanelClass.newInstance();
			
			}
			catch (Exception exc) { 
		
				new AppliException("Mauvaise implémentation de la classe dérivée de DynamicViewerPanel").process();
			}
				
			}
					
		splitPane =
					new JSplitPane(
						splitOrientation,
						dynamicViewerPanelAtLeftOrAbove,
						dynamicViewerPanelAtRightOrBottom);
		componentCenter = splitPane;
		this.add(componentCenter, BorderLayout.CENTER);

		
		validate();
		doLayout();
		
		// Set after validate and doLayout so that the split pane has been laid out.
		splitPane.setDividerLocation(0.5);

	}


	public Component getEditor() {
		return editor;
	}

	/**
	 * A panel counts as split only when both children are set; one child alone counts as a leaf.
	 */
	public boolean isDynamique() {
	
		if (dynamicViewerPanelAtLeftOrAbove != null
			&& dynamicViewerPanelAtRightOrBottom != null) 
		{
			return true;	
		}	
		else
			return false;
	
	}




	/**
	 * Recurses down to the leaves. At a leaf it starts a SwingPlugger over this panel's own
	 * editor, not over the argument, and reuses any existing plugger. It also adds the zoom
	 * listener.
	 */
	public void plugContainer(Component component) throws AppliException
	{

		if (isDynamique()) 
		{ 
			
			splitPane.setDividerLocation(proportionalLocation);

			if (dynamicViewerPanelAtLeftOrAbove != null)
				dynamicViewerPanelAtLeftOrAbove.plugContainer(component);
			if (dynamicViewerPanelAtRightOrBottom != null) 
				dynamicViewerPanelAtRightOrBottom.plugContainer(component);
		}
		else {

			if (swingPlugger == null)
				swingPlugger = new SwingPlugger();
			swingPlugger.traverse(editor);
			swingPlugger.start();
			addPropertyChangeListener(getZoomListener());
		}
	}




	 /**
	  * Mirrors plugContainer. At a leaf it removes the zoom listener only for a non-null argument,
	  * then stops and drops the plugger.
	  */
	 public void unplugContainer(Component component) {

		if (isDynamique()) {
		
			if (dynamicViewerPanelAtLeftOrAbove != null)
				dynamicViewerPanelAtLeftOrAbove.unplugContainer(component);
			if (dynamicViewerPanelAtRightOrBottom != null)
				dynamicViewerPanelAtRightOrBottom.unplugContainer(component);
		}
		else {

			if (component != null)
				this.removePropertyChangeListener(getZoomListener());
			if (swingPlugger != null) {
				try {
					swingPlugger.stop();
				}
				catch(AppliException e) {
					e.process();
				}
				swingPlugger = null;
			}
		}
	}

	/**
	 * Placeholder shown in an empty leaf: a single centered label.
	 */
	public static class JPanelVide extends JPanel {

	
		public JPanelVide() {
		
			this(stringVide);
		}

		public JPanelVide(String str) {

			setLayout(new BorderLayout());			
			add(BorderLayout.CENTER, new JLabel(str, SwingConstants.CENTER));
			
		}

	}
	


	 
	public java.beans.PersistenceDelegate getPersistenceDelegate() {
		return new DynamicViewerPanelPersistenceDelegate();
	}
	protected static class DynamicViewerPanelPersistenceDelegate
		extends java.beans.PersistenceDelegate {
	
		/**
		 * For each property name it calls the getter formed by "get" plus the capitalized name, so
		 * "splitOrientation" calls getSplitOrientation. It collects the results as arguments of a
		 * "new" expression on the instance's runtime class. A failing getter is reported to the
		 * encoder's exception listener, and its argument is left null.
		 */
		protected static java.beans.Expression getExpressionForConstructeur(Object oldInstance, Encoder out, String[] constructorPropertyNames) {

			int nArgs = constructorPropertyNames.length;
			Class type = oldInstance.getClass();
			Object[] constructorArgs = new Object[nArgs];
			for(int i = 0; i < nArgs; i++) {
				String name = constructorPropertyNames[i];
				System.out.println("name = " + name);
				try {
					 Method getter = type.getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
					constructorArgs[i] = getter.invoke(oldInstance);
				}
				catch(Exception e) {
					out.getExceptionListener().exceptionThrown(e);
				}
			}

			return new java.beans.Expression(oldInstance, oldInstance.getClass(), "new", constructorArgs);
		}

		/**
		 * A split panel is written as the five-argument constructor (child, child, double, int,
		 * boolean), and a leaf as (Component, boolean). Subclasses need matching constructors.
		 */
		protected java.beans.Expression instantiate(Object oldInstance, Encoder out) {
		
			if (!(oldInstance instanceof DynamicViewerPanel))
			{
				new AppliException("DynamicViewerPanelPersistenceDelegate uniquement pour DynamicViewerPanel").process();
				return null;
			}
			else if (((DynamicViewerPanel)oldInstance).isDynamique())
				return getExpressionForConstructeur(oldInstance, out, 
						new String[] {
						"dynamicViewerPanelAtLeftOrAbove",
						"dynamicViewerPanelAtRightOrBottom", 
						"proportionalLocation",
						"splitOrientation",
						"expandedTools"
					});	
			else
				return getExpressionForConstructeur(oldInstance, out,
						new String[] {"editor", "expandedTools"
					});
		}

	}


	/**
	 * Debug frame: an empty panel, plus a button that encodes the panel to a fixed XML file path
	 * using this delegate.
	 */
	public static void main(String[] args) throws Exception {
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		f.setTitle("Debug");
		
		final DynamicViewerPanel vue = new DynamicViewerPanel();

		f.getContentPane().add(vue, BorderLayout.CENTER);

 

 		JButton b = new JButton("archiver en essai.xml sur répertoire par défaut");
 		b.addActionListener(
 			new ActionListener() {
 				public void actionPerformed(ActionEvent e) {
 				try {
					BufferedOutputStream bufOutStd = 
						new BufferedOutputStream(
							new FileOutputStream("c:/java_tmp/essai.xml"));
						XMLEncoder myE = new XMLEncoder(bufOutStd);

						myE.setPersistenceDelegate(
							DynamicViewerPanel.class,
		 					new DynamicViewerPanelPersistenceDelegate());

	 					myE.writeObject(vue);
						myE.close();
				}	
				catch (Exception exc) { 
					exc.printStackTrace();
				}
 			}
 		});
 		f.getContentPane().add(b, BorderLayout.SOUTH);

		// Centers the 800x600 frame on the screen.
		java.awt.Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
 		f.setSize(800, 600);
 		f.setLocation(
 			(d.width - f.getSize().width) / 2,
			(d.height - f.getSize().height) / 2);

 		f.setVisible(true);
	}
	

	/**
	 * Hook for subclasses. With null, Component.addPropertyChangeListener and
	 * removePropertyChangeListener do nothing.
	 */
	protected java.beans.PropertyChangeListener getZoomListener() {
		
		return null;
	}



	/**
	 * Returns the subtree in preorder: this panel, then the left subtree, then the right subtree.
	 * A root with two leaves gives [root, left, right], with nb = 1 + 1 + 1 = 3.
	 */
	public DynamicViewerPanel[] getDynamicViewerPanels() {
		
		DynamicViewerPanel[] listeGauche = (DynamicViewerPanel[]) null;
		DynamicViewerPanel[] listeDroite = (DynamicViewerPanel[]) null;
		
		if (dynamicViewerPanelAtLeftOrAbove != null)
			listeGauche = dynamicViewerPanelAtLeftOrAbove.getDynamicViewerPanels();
		if (dynamicViewerPanelAtRightOrBottom != null)
			listeDroite = dynamicViewerPanelAtRightOrBottom.getDynamicViewerPanels();
		
		int nb = 1;
		if (listeGauche != null)
			nb += listeGauche.length;
		if (listeDroite != null)
			nb += listeDroite.length;

		DynamicViewerPanel[] liste = new DynamicViewerPanel[nb];
		int i = 0;
		liste[i++] = this;
		
		if (listeGauche != null)
			for (int j = 0 ; j < listeGauche.length ; j++)
				liste[i++] = listeGauche[j];

		if (listeDroite != null)
			for (int j = 0 ; j < listeDroite.length ; j++)
				liste[i++] = listeDroite[j];

		return liste;
	}

	/**
	 * In recursive mode the flat list already covers every descendant, so each panel is called
	 * with recursive=false to avoid visiting any panel twice.
	 */
	public void expandToolsPanel(boolean expand, boolean recursive) {
		
		if (recursive) {
			
			DynamicViewerPanel[] dpanels = getDynamicViewerPanels();
			for (int j = 0; j < dpanels.length ; j++)
				dpanels[j].expandToolsPanel(expand, false);
		}
		else
			tools.expandPanel(expand);
	}
	
	
	
	/**
	 * Loads the icon from the classpath folder through this class's loader. A missing resource is
	 * reported, and a plain button is returned so the toolbar still builds.
	 */
	private JButton createButton(String iconFileName) {
		
		JButton btn;
		final String cheminIcone = "fr/ralbetor/panels/icons/";
		ClassLoader cl = getClass().getClassLoader();
		final String fullPath = cheminIcone + iconFileName;
		URL url = cl.getResource(fullPath);
		if (url == null) {
			new AppliException(res.getString("IconeOngletDynIntrouvable") + fullPath).process();
			btn = new JButton();
		}
		else {
			ImageIcon icone = new ImageIcon(url);
			btn = new JButton(icone);
		}
		return btn;
	}


	/**
	 * Replaces a leaf's editor without touching the split children. The new editor is plugged only
	 * if a plugger was active before, or if there was no center at all. Example: a plugged leaf
	 * gets its new editor plugged, while an unplugged leaf does not. A null newEditor leaves the
	 * center empty, with no placeholder.
	 */
	public void updateEditor(Component newEditor) {

		boolean unplug = true;
		if (componentCenter != null) {
			if (getEditor() != null)
				this.removePropertyChangeListener(getZoomListener());
			if (swingPlugger != null) {
				try {
					swingPlugger.stop();
				}
				catch(AppliException e) {
					e.process();
				}
				swingPlugger = null;
			}
			else
				unplug = false;

			remove(componentCenter);
			componentCenter = null;
		}
		
		componentCenter = newEditor;
		editor = newEditor;
		try {
			if (unplug && newEditor != null)
				plugContainer(newEditor);
		}
		catch(AppliException e) {
			e.process();
		}

		if (componentCenter != null)
			add(componentCenter, BorderLayout.CENTER);

		validate();
		doLayout();			
	
	}



}
