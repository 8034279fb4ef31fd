/*
 * Builds a Swing editor panel for a marker's colour, line style, line thickness and two font
 * sizes, and writes each choice back into the inherited marker properties. getPropertyEditor fills
 * each combo from an integer range supplied by the superclass, through getTabFromRange. Each
 * ComboListener, when constructed, copies the current values into the old* fields, and
 * restoreGraphicProperties later writes those values back. Both listeners act on the object given
 * to setGraphicObjectImpl and ask its graphic bag to invalidate it, so that object must be set
 * before the panel is used. MComboBoxRenderer draws the style and thickness entries as sample
 * lines instead of text.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.graphic.DGraphics;
import fr.ralbetor.graphic.GraphicProperties;
import fr.ralbetor.graphic.impl.GraphicObjectImpl;
import fr.ralbetor.graphic.impl.MarqueurProperties;
import fr.ralbetor.graphic.support.StrokeFactory;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.units.IntegerRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Proriétés communes à tous les marqueurs
 */
public class MarqueurPropertiesEx extends MarqueurProperties implements GraphicProperties
{
    private static DresourceBundle res = DresourceBundle.getBundle(MarqueurPropertiesEx.class);
    
	/**
	 * The only key that setProperty and getProperty handle; every other name is ignored.
	 */
	public static final String TYPE_MARQUEUR	= "typeMarqueur" ;

	// Différents types de marqueurs possibles
	/** Marqueur de type CROIX */
	public static final int MARQUEUR_CROIX		= 0 ;
	/** Marqueur de type CROIX ETENDUE 		*/
	public static final int MARQUEUR_CROIX_ETENDUE	= 1 ;
	/** Marqueur de type TRIANGLE */
	public static final int MARQUEUR_TRIANGLE	= 2 ;

	private GraphicObjectImpl goi ;

	// Valeurs avant modification
	private transient int oldStyleTrait = 0 ;
	/**
	 * Snapshots start at 1 and are overwritten by every ComboListener constructor. Since
	 * getPropertyEditor builds four listeners, they hold the values in force when the editor was
	 * opened.
	 */
	private transient int oldFont1		= 1 ;
	private transient int oldFont2		= 1 ;
	private transient int oldEpaisseurTrait	= 1 ;
	
	
	/**
	 * For TYPE_MARQUEUR the value must be an Integer, otherwise the cast throws. A vetoed change
	 * is rethrown unchecked, wrapped in AppliRuntimeException.
	 */
	public void setProperty(String name, Object value)
	{
		try
		{	if (name.compareTo(TYPE_MARQUEUR)==0)	setTypeMarqueur(((Integer) value).intValue()) ;
		}
		catch(PropertyVetoException pve) { throw new AppliRuntimeException(pve) ; }
	}

	/**
	 * Returns null for any name other than TYPE_MARQUEUR.
	 */
	public Object getProperty(String name)
	{	if (name.compareTo(TYPE_MARQUEUR)==0)	return new Integer(getTypeMarqueur()) ;
		return null ;
	}

	public void apply(DGraphics g)
	{	throw new UnsupportedOperationException("La méthode apply() nest pas encore implémentée.") ;
	}

	
	/**
	 * Retourne l'interface graphique (composant) qui est directement liée à l'objet graphique
	 * et qui permet d'en modifier les propriétés.
	 * 
	 * 
	 * @param background Color de fond de l'objet graphique. Cette valeur peut etre utiliser comme couleur d'un objet du composant graphique retourné
	 * @param foreground Color de premier plan de l'objet graphique. Cette valeur peut etre utiliser comme couleur d'un objet du composant graphique retourné
	 * @return l'interface graphique (composant) directement liée à l'objet
	 */
	public Component getPropertyEditor(Color background, Color foreground)
	{
		JPanel panInterne = null;
		JPanel panReturn	= null ;
		try
		{
			// One row each for colour, style, thickness, fixed font size and variable font size,
			// with a 20-pixel vertical gap between rows.
			panInterne = new JPanel(new GridLayout(5,1, 5, 20)) ;
			JPanel pan1 = null ;
			// Color
			pan1 = new JPanel( new BorderLayout()) ;
			pan1.add(new JLabel(res.getString("color")), BorderLayout.WEST);	// Color	
			// The blank text only gives the swatch its width. The swatch shows the background
			// passed in, and a double left click opens the colour chooser.
			JLabel color = new JLabel("                   ") ;
			color.addMouseListener(new ColorListener(color)) ;
			color.setOpaque(true) ;
			color.setBackground(background) ;
			color.setForeground(foreground) ;
			pan1.add(color, BorderLayout.EAST) ;
			panInterne.add(pan1) ;

			// Style
			pan1 = new JPanel( new BorderLayout()) ;
			pan1.add(new JLabel(res.getString("style")), BorderLayout.WEST);
			IntegerRange ir = (IntegerRange) getStyleTraitDataRange() ;
			// The items are Integers, so setSelectedItem with a new Integer of the current style
			// matches by equals.
			Object[] tab = getTabFromRange(ir, null) ;
			JComboBox combo = new JComboBox(tab) ;
			combo.setSelectedItem(new Integer(getStyleTrait())) ;
			combo.addActionListener(new ComboListener(ComboListener.TYPE_STYLE)) ;
			combo.setRenderer(new MComboBoxRenderer(MComboBoxRenderer.TYPE_STYLE)) ;
			pan1.add(combo, BorderLayout.EAST) ;
			panInterne.add(pan1) ;

			// Epaisseur
			pan1 = new JPanel( new BorderLayout()) ;
			pan1.add(new JLabel(res.getString("ep")), BorderLayout.WEST);
			ir = (IntegerRange) getEpaisseurTraitDataRange() ;
			tab = getTabFromRange(ir, null) ;
			combo = new JComboBox(tab) ;
			combo.setSelectedItem(new Integer(getEpaisseurTrait())) ;
			combo.addActionListener(new ComboListener(ComboListener.TYPE_EPAISSEUR)) ;
			combo.setRenderer(new MComboBoxRenderer(MComboBoxRenderer.TYPE_EPAISSEUR)) ;
			pan1.add(combo, BorderLayout.EAST) ;
			panInterne.add(pan1) ;

			// Taille de font fixe
			pan1 = new JPanel( new BorderLayout()) ;
			pan1.add(new JLabel(res.getString("font1")), BorderLayout.WEST);
			ir = (IntegerRange) getSizeFontStatiqueDataRange() ;
			// With the "x " prefix the items are Strings, so the current size is selected by index
			// size - 1. This matches only when the range's first value is 1; for example, size 3
			// then selects "x 3".
			tab = getTabFromRange(ir, "x ") ;
			combo = new JComboBox(tab) ;
			combo.setSelectedIndex(getSizeFontStatique() -1) ;
			combo.addActionListener(new ComboListener(ComboListener.TYPE_FONT_STATIQUE)) ;
			// Fixes the combo width at 40 pixels so the short "x n" labels do not stretch.
			Dimension d = new Dimension(40, -1) ;
			combo.setMaximumSize(d) ;
			combo.setMinimumSize(d) ;
			combo.setPreferredSize(d) ;
			pan1.add(combo, BorderLayout.EAST) ;
			panInterne.add(pan1) ;

			// Taille de font variable
			pan1 = new JPanel( new BorderLayout()) ;
			pan1.add(new JLabel(res.getString("font2")), BorderLayout.WEST);
			ir = (IntegerRange) getSizeFontDynamiqueDataRange() ;
			tab = getTabFromRange(ir, "x ") ;
			combo = new JComboBox(tab) ;
			combo.setSelectedIndex(getSizeFontDynamique() -1) ;
			combo.addActionListener(new ComboListener(ComboListener.TYPE_FONT_DYNAMIQUE)) ;
			d = new Dimension(40, -1) ;
			combo.setMaximumSize(d) ;
			combo.setMinimumSize(d) ;
			combo.setPreferredSize(d) ;
			pan1.add(combo, BorderLayout.EAST) ;
			panInterne.add(pan1) ;


	
			// Wrapping the grid in a default FlowLayout panel keeps it at its preferred size
			// instead of filling the BorderLayout centre.
			JPanel panLocal = new JPanel() ;
			panLocal.add(panInterne) ;
			panReturn = new JPanel(new BorderLayout()) ;
			panReturn.add(panLocal, BorderLayout.CENTER) ;

		}
		catch (AppliException ae) { ae.process() ;}
		// If an AppliException is raised before panReturn is built, the exception is processed and
		// null is returned.
		return panReturn ;
	}

	/**
	 * Converts the range into consecutive Integers, adjusting for bound inclusion. For example,
	 * min 1 included and max 4 included gives max 5, so the array is 1, 2, 3, 4. With a prefix,
	 * each entry becomes a String such as "x 1".
	 */
	private Object[] getTabFromRange(IntegerRange ir, String s)
	{
	    int min = ir.getMin() ;
	    int max = ir.getMax() ;
	    if (ir.isMaxIncluded()) max+=1 ;
	    if (!ir.isMinIncluded()) min+=1 ;

	    Object[] tab = new Object[max-min] ;
	    for(int i=0; i<tab.length; i++)
	    {	tab[i] = new Integer(min+i) ;
		if (s!=null) tab[i] = s + tab[i] ;
	    }
	    return tab ;
	}	



	/**
	 * Acts only on a double click of the left button. JColorChooser returns null when the dialog
	 * is cancelled.
	 */
	protected class ColorListener extends MouseAdapter
	{
		Component comp ;

		public ColorListener(Component c) { comp = c ; }
	
		public void mouseClicked(MouseEvent e)
		{
			try
			{	if (e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2)
				{	Color c = JColorChooser.showDialog(null, "Couleur de "+goi.getName(), goi.getColor()) ;
					comp.setBackground(c) ;
					comp.setForeground(c) ;
					// A cancelled chooser returns null; the label colors are then put back to
					// the object's current color.
					if (c==null) { comp.setBackground(goi.getColor()) ; comp.setForeground(goi.getColor()) ; }

					// Dialogue annulé : la couleur courante est conservée
					if (c!=null) goi.setColor(c) ;
				}
			} catch (PropertyVetoException pve) { new AppliException(pve).process() ; }
			// The object is invalidated on every click, even a single click or a cancelled dialog.
			goi.getGraphicBag().invalideObject(goi) ;
		}
	}
	
	protected class ComboListener implements ActionListener
	{
		static final int TYPE_EPAISSEUR = 0 ;
		static final int TYPE_STYLE	= 1 ;
		static final int TYPE_FONT_STATIQUE = 2 ;
		static final int TYPE_FONT_DYNAMIQUE = 3 ;

		int type ;
		
		/**
		 * Each new listener overwrites the outer old* snapshot with the current property values,
		 * so restoreGraphicProperties restores the state at the last listener creation.
		 */
		public ComboListener(int t)
		{	type = t ;
			oldStyleTrait		= getStyleTrait() ;
			oldEpaisseurTrait	= getEpaisseurTrait() ;
			oldFont1			= getSizeFontStatique() ;
			oldFont2			= getSizeFontDynamique() ;
		}

		/**
		 * Style and thickness read the selected Integer item. The two font types derive the size
		 * from the selected index, since their items are prefixed Strings.
		 */
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				JComboBox cb = (JComboBox) e.getSource() ;
				if (type==TYPE_STYLE)
				{	Integer val = (Integer) cb.getSelectedItem() ;
					if (val==null) return ;
					int st = val.intValue() ;
					setStyleTrait(st) ;
				}
				else if (type==TYPE_FONT_STATIQUE)
				{	int st = cb.getSelectedIndex()+1 ;
					setSizeFontStatique(st) ;
				}
				else if (type==TYPE_FONT_DYNAMIQUE)
				{	int st = cb.getSelectedIndex()+1 ;
					setSizeFontDynamique(st) ;
				}
				else if (type==TYPE_EPAISSEUR)
				{	Integer val = (Integer) cb.getSelectedItem() ;
					// A null selection returns here, skipping both the save and the invalidation
					// below.
					if (val==null) return ;
					int ep = val.intValue() ;
					// Style de trait 3 : épaisseur non modifiable
					if (getStyleTrait()==3)
					{	new AppliException("Choix de l'épaisseur de trait incompatible avec le style de trait sélectionné").process() ;
						// The error is reported, the combo is put back on its first entry and the
						// thickness property stays unchanged.
						cb.setSelectedIndex(0) ;
					}
					else setEpaisseurTrait(ep) ;
				}

				// sauve les informations de la combox dans les propriétés de l'objet
				if( goi instanceof SaveFormatImplementation )
				{
				    // All four current values are gathered, not just the one changed, and handed
				    // to the object's saveProperties.
				    SaveFormatImplementation.FormatDescription fd = new SaveFormatImplementation.FormatDescription() ;
					fd.setEpaisseurTrait(getEpaisseurTrait()) ;
					fd.setSizeFontDynamique(getSizeFontDynamique()) ;
					fd.setSizeFontStatique(getSizeFontStatique()) ;
					fd.setStyleTrait(getStyleTrait()) ;
					SaveFormatImplementation sfi = (SaveFormatImplementation)goi ;
					sfi.saveProperties(fd) ;
				}
				// Asks the graphic bag to redraw the object with the new properties.
				goi.getGraphicBag().invalideObject(goi) ;
			}
			catch (PropertyVetoException pve) { new AppliException(pve).process() ; }
		}
	}

	/**
	 * One renderer instance serves every cell: getListCellRendererComponent stores the cell's
	 * Integer in val, and paint then draws from val.
	 */
	public class MComboBoxRenderer extends JLabel implements ListCellRenderer
	{
		public static final int TYPE_EPAISSEUR = 0 ;
		public static final int TYPE_STYLE	= 1 ;
		public static final int TYPE_FONT_STATIQUE = 2 ;
		public static final int TYPE_FONT_DYNAMIQUE = 3 ;
	
		int type = 0 ;
		int val  = 1 ;

		public MComboBoxRenderer(int type) { this.type = type ;}

		// Retourne le composant permettant de dessiner une cellule
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{					
			if (isSelected)  setBackground(Color.blue) ;
			else setBackground(Color.white) ;
		
			// Each entry is forced to 60 by 12 pixels.
			setPreferredSize(new Dimension(60,12)) ;
			// A null value, such as an empty selection, keeps the previous val.
			if (value!=null) val = ((Integer) value).intValue() ;
			return this ;
		}

		// Repeint la cellule
		public void paint(Graphics g)
		{	int h = getHeight() ;
			int w = getWidth() ;
			
			// Thickness entries use a solid stroke of width val, and style entries use stroke
			// style val at width 1. The font types draw nothing, as they are not given this
			// renderer.
			if (type==TYPE_EPAISSEUR)
			{	((Graphics2D) g).setStroke(StrokeFactory.createStroke(StrokeFactory.TRAIT_PLEIN, val)) ;
				g.setColor(Color.black) ;
				g.drawLine(5, h/2, w-5, h/2) ;
			}
			else if (type==TYPE_STYLE)
			{	((Graphics2D) g).setStroke(StrokeFactory.createStroke(val,1)) ;
				g.setColor(Color.black) ;
				// Style 3 : dessiné en double trait
				if (val==3)
				{	g.drawLine(5, h/2-1, w-5, h/2-1) ;
					g.drawLine(5, h/2+1, w-5, h/2+1) ;
					g.setColor(Color.white) ;
				}
				else g.drawLine(5, h/2, w-5, h/2) ;
			}
		}
	}


	// Restitue les valeurs précédemment modifiées dans les propriétés graphiques
	public void restoreGraphicProperties() throws AppliException
	{
		// The snapshot is written back in the order style, fixed font, variable font, thickness. A
		// veto is rethrown as a checked AppliException, leaving the setters that already ran
		// applied.
		try
		{
			setStyleTrait(oldStyleTrait) ;
			setSizeFontStatique(oldFont1) ;
			setSizeFontDynamique(oldFont2) ;
			setEpaisseurTrait(oldEpaisseurTrait) ;
		}
		catch (PropertyVetoException pve) { throw new AppliException(pve) ; }
	}

	/**
	 * Must be called before the editor's listeners fire, since both of them dereference this
	 * object.
	 */
	public void setGraphicObjectImpl(GraphicObjectImpl goi) { this.goi = goi ; }
}
