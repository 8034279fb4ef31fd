/*
 * Builds a panel that the user can split again and again into nested halves, each leaf panel
 * showing one editor's component or an empty label. The root and the selected panel are held in
 * racine and courant. A toolbar under every panel makes that panel current on any click, splits it
 * horizontally or vertically, or collapses it back. Callers fill the current panel through
 * remremplirCourant, and valueChanged pushes a new editor into every leaf marked dynamic after
 * releasing the old component. A split is stored as a JSplitPane set as the center of its parent
 * panel, so every tree walk recurses through that center.
 */
package fr.ralbetor.panels;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.bitmap.ClipBoardDll;
import fr.ralbetor.ibviewer.IbDataItem;
import fr.ralbetor.ibviewer.IbSwingPlugger;
import fr.ralbetor.ibviewer.RecursiveIbComponentTreeTraversal;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DAbstractAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class DynamicView
{
	// Le panneau racine de la vue dynamique
	private transient JDynamicView jd;

	/**
	 * Text of the label in every empty panel, read from the static bundle, which is set up before
	 * any instance exists.
	 */
	private transient String stringVide = new String( res.getString("PanneauVide") );

	/**
	 * Root panel of the tree, set only when getNewDynamicView builds a view; unplugVue starts from
	 * it.
	 */
	private transient JPanneau racine = null;
	/**
	 * Panel that remplirCourant fills: the new view's root, the first half after a split, or the
	 * panel whose toolbar was clicked last.
	 */
	private transient JPanneau courant = null;
	static DresourceBundle res=DresourceBundle.getBundle(DynamicView.class);
    private transient String infobusName = "DeliBus";
	/**
	 * Actions du noeud courant et du noeud dynamique, en boutons dans la barre de chaque panneau
	 * cree ensuite ; le bouton rend d'abord son panneau courant, puis l'action le remplit.
	 */
	private transient DAbstractAction noeudCour = null;
	private transient DAbstractAction noeudDyn = null;

	/**
	 * Only panels created after this call get these buttons, because each toolbar reads the two
	 * fields once when it is built; call it before getNewDynamicView so that the root panel has
	 * them too.
	 */
	public void addActionNoeud( DAbstractAction noeudCour, DAbstractAction noeudDyn )
	{
		this.noeudCour = noeudCour;
		this.noeudDyn = noeudDyn;
	}

	public JPanel getPanneauCourant()
	{
		return( courant );
	}

	/**
	 * Each call builds a fresh view and resets racine and courant to its single empty root panel.
	 */
	public Component getNewDynamicView() throws AppliError
	{
		jd = new JDynamicView( this );
		if( jd == null )
			throw new AppliError( res.getString("ChoixAbandonne") );

		return( jd );
	}


	/*
	 * remplirCourant : remplir le panneau courant choisi avec un éditeur
	 */
	public boolean remplirCourant( String titre, ObjEditor n, boolean dynamique )
	{
                 // Releases the component of whatever the current panel held, including every half
                 // if it was split, before the new editor takes its place.
                 if( courant.getEditor() != null )
                         courant.unplug();
		// setEditor refuses an editor that is not a DynamicEditor and returns false, but the
		// unplug above and the dynamic flag below still apply.
		boolean result = courant.setEditor( n );
                courant.setDynamique( dynamique );

		return result;
	}

	/**
	 * Starts the recursive update at the view's first child; only leaves marked dynamic take the
	 * new editor.
	 */
	public void valueChanged( String titre, ObjEditor editor )
	{
		Component c = jd.getComponent( 0 );
		if( c instanceof JPanneau )
			((JPanneau)c).valueChanged( titre, editor );
		else
		{
			JPanneau p1 = (JPanneau)((JSplitPane)c).getLeftComponent();
			JPanneau p2 = (JPanneau)((JSplitPane)c).getRightComponent();
			p1.valueChanged( titre, editor );
			p2.valueChanged( titre, editor );
		}
	}

	// Boutons de la toolbar
	private JButton createButton( String iconFileName )
	{
		JButton btn;
		// Icons are looked up as classpath resources under this folder, e.g. "dividerh.png"
		// becomes fr/ralbetor/panels/icons/dividerh.png.
		String cheminIcone="fr/ralbetor/panels/icons/";

		ClassLoader cl = this.getClass().getClassLoader();
		StringBuffer fullPath = new StringBuffer(); fullPath.append(cheminIcone).append(iconFileName);
		URL url = cl.getResource(fullPath.toString());

		// A missing icon is reported, but a button without an image is still returned, so the
		// toolbar is built in full.
		if(url==null){
			new AppliException( new StringBuffer(res.getString("IconeOngletDynIntrouvable")).append(fullPath).toString() ).process(); // erreur interne
			btn = new JButton();
		} else {// on a trouvé l'icone
			ImageIcon icone = new ImageIcon( url );
			btn = new JButton( icone );
		}

		return( btn );
	}


	/**
	 * Top-level component handed to callers; it creates the root panel and registers it in the
	 * outer object as both root and current panel.
	 */
	static class JDynamicView extends JPanel
	{
		final DynamicView outer;// référence à l'objet ayant créé cet objet dynamique

		public JDynamicView(DynamicView outer)
		{
			super (new BorderLayout() );
			this.outer=outer;

			outer.courant = new JPanneau( outer, (Component)null );
			outer.racine = outer.courant;
			add( outer.courant, BorderLayout.CENTER );
		}
	}


	// Panneau composé
	static class JPanneau extends JPanel implements PluggerEditor
	{
		/**
		 * Center content: the editor's component, a JSplitPane holding two child panels, or the
		 * empty placeholder; never null once init has run.
		 */
		Component comp;
		/**
		 * After a split this stays set here while the first half holds the same editor.
		 */
		ObjEditor editor;
		/**
		 * When true, valueChanged replaces this leaf's editor; a split copies the flag to the
		 * first half.
		 */
		boolean   dynamique;
		final DynamicView outer;

		public JPanneau(DynamicView outer)
		{
			super( new BorderLayout() );
			this.outer=outer;

			editor = null;
			comp = null;
			init();
		}

		/**
		 * Takes the editor's component as content without the DynamicEditor check that setEditor
		 * applies.
		 */
		public JPanneau(DynamicView outer, ObjEditor n )
		{
			super( new BorderLayout() );
			this.outer=outer;

			editor = null;
			editor = n;
			comp = n.getComponentEditor();
			init();
		}

		public JPanneau(DynamicView outer, Component comp )
		{
			super( new BorderLayout() );
			this.outer=outer;

			editor = null;
			this.comp = comp;
			init();
		}

		/**
		 * Every panel gets its own Tools bar at the bottom, built from the outer view's action
		 * fields as they are at this moment.
		 */
		private void init()
		{
			setBorder( null );
			setComponentCenter( comp );
			Tools t = outer.new Tools( this );
			add( t.getPanel(), BorderLayout.SOUTH );
		}

		public Component getComponentCenter()
		{
			return( comp );
		}

		public void setComponentCenter( Component c )
		{
			// Removing the old content first keeps a single center child; a null argument is
			// replaced by the placeholder, so comp is never left null.
			if( comp != null )
				remove( comp );
			comp = c;
			if( comp == null )
				comp = new JPanelVide( outer, outer.stringVide );
			add( comp, BorderLayout.CENTER );

			// Revalidates and lays out this panel, the parent of comp here, so the new content
			// shows at once.
			comp.getParent().validate();
			comp.getParent().doLayout();
		}

		/**
		 * Returns false and changes nothing for a non-null editor that is not a DynamicEditor;
		 * null clears the panel to the placeholder.
		 */
		public boolean setEditor( ObjEditor n )
		{
			if(( n != null )
			&& ( !( n instanceof DynamicEditor )))
                 	return false;
			editor = n;
			if( n != null )
				setComponentCenter( n.getComponentEditor() );
			else
				setComponentCenter( null );
			return true;
		}

		public ObjEditor getEditor()
		{
			return editor;
		}

		public void setDynamique( boolean val )
		{
			dynamique = val;
		}

		public boolean getDynamique()
		{
			return dynamique;
		}

		public void valueChanged( String titre, ObjEditor edit )
		{
			valueChanged( this, titre, edit );
		}

		/**
		 * Walks the split tree depth first: a split panel forwards to both halves, a dynamic leaf
		 * releases its component and takes the new editor, and any other leaf stays as it is.
		 */
		void valueChanged( JPanneau pan, String titre, ObjEditor edit )
		{
			Component c = pan.getComponentCenter();
			if( c instanceof JSplitPane )
			{
				JPanneau p1 = (JPanneau)((JSplitPane)c).getLeftComponent();
				JPanneau p2 = (JPanneau)((JSplitPane)c).getRightComponent();
				valueChanged( p1, titre, edit );
				valueChanged( p2, titre, edit );
			}
			else if( pan.getDynamique() )
			{
				pan.unplug();
				pan.setEditor( edit );
			}
		}
		
	  	/**
		 * Applies to the editor if it's a PluggerEditor.
		 * 
		 * @param comp the Container to be plugged.
		 */
		public void plugContainer( Component comp )throws AppliException
			{
			// A panel with no editor, or whose editor is not a PluggerEditor, ignores the call.
			if( editor instanceof PluggerEditor)
				((PluggerEditor)editor).plugContainer( comp );
		}


	  	/**
		 * Applies to the editor if it's a PluggerEditor.
		 */
		public void unplugContainer(Component contaneur)
			{
			if( editor instanceof PluggerEditor)
				((PluggerEditor)editor).unplugContainer( contaneur );
		}

		
		public void unplug()
		{
			unplugPanneau( this );
		}

		/**
		 * Same depth-first walk as valueChanged; a leaf gives its center component back to its
		 * editor only if the editor reports it releasable, and an empty leaf does nothing.
		 */
		void unplugPanneau( JPanneau pan )
		{	
			Component c = pan.getComponentCenter();
			if( c instanceof JSplitPane )
			{
				JPanneau p1 = (JPanneau)((JSplitPane)c).getLeftComponent();
				JPanneau p2 = (JPanneau)((JSplitPane)c).getRightComponent();
				unplugPanneau( p1 );
				unplugPanneau( p2 );
			}
			else
			{
				ObjEditor n = pan.getEditor();
				// libère le composant de l'éditeur s'il le permet
				if( (n != null)
				&& (n.isReleasableComponentEditor(pan.getComponentCenter())) ) {

					n.releaseComponentEditor(pan.getComponentCenter());
				}
			}

		}
	}


	/**
	 * Releases the editor components of the whole tree from the root; does nothing before
	 * getNewDynamicView has run.
	 */
	public void unplugVue() throws AppliException
	{
		if( racine != null )
			racine.unplug();
	}


	static class JPanelVide extends JPanel
	{
		final DynamicView outer;

		public JPanelVide(DynamicView outer, String s )
		{
			this.outer=outer;
			setLayout( new BorderLayout() );
			add( BorderLayout.CENTER, new JLabel( s, JLabel.CENTER ));
		}
	}


	// Utilité du panneau
	class Tools implements ActionListener
	{
		/**
		 * Panel this bar belongs to and acts on.
		 */
		JPanneau panneau;
		protected JButton expandButton;
		protected boolean focus = false;
		/**
		 * The bar starts expanded: a 30-pixel strip with the buttons shown; collapsed it is 6
		 * pixels, only the grip row.
		 */
		protected boolean isExpanded = true;
		protected JButton forceViewerButton;
		protected JButton sinderHorButton; // scinde horizontalement le panneau
		protected JButton sinderVerButton; // scinde verticalement le panneau
		protected JButton cleanButton; // réinitialise le panneau, le vide
		protected JButton bmpButton; // copie le panneau courant dans le presse-papier
		private Color roColor = new Color( 204, 204, 255 );
		private JPanel toolbarPanel;
		private JPanel panG; // Panneau principal
		/**
		 * Set by plugContainer and cleared by unplugContainer; null means nothing is plugged.
		 */
		private IbSwingPlugger ibswingPlugger;

		public Tools( JPanneau panneau )
		{
			panG = new JPanel();
			this.panneau = panneau;

			panG.setBackground( Color.gray );
			panG.setLayout( new BorderLayout() );

			ToggleIcon bumpyIcon = new ToggleIcon( this, Color.lightGray );
			ToggleIcon rolloverIcon = new ToggleIcon( this, roColor );
			expandButton = new JButton( bumpyIcon );
			expandButton.setMargin( new Insets( 0, 0, -4, 0 ));
			expandButton.setBorderPainted( false );
			expandButton.setFocusPainted( false );
			expandButton.setContentAreaFilled( false );
			expandButton.setRolloverIcon( rolloverIcon );
			expandButton.addActionListener( this );
			panG.add( expandButton, BorderLayout.NORTH );

			// Buttons are centered with 3-pixel horizontal gaps and no vertical gap.
			toolbarPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 3, 0 ));
			// sinder horizontalement
			sinderHorButton = createButton("dividerh.png");
			sinderHorButton.setToolTipText( res.getString("DecomposeLePanneauEnDeux") );
			ajouteButton( sinderHorButton );
			// sinder verticalement
			sinderVerButton = createButton("dividerv.png");
			sinderVerButton.setToolTipText( res.getString("DecomposeLePanneauEnDeux") );
			ajouteButton( sinderVerButton );
			// clean
			cleanButton = createButton("delete.gif");
			cleanButton.setToolTipText( res.getString("ForceUnPanneauUnique") );
			ajouteButton( cleanButton );
			if( noeudCour != null )
				ajouteButton( new JButton( noeudCour ));
			if( noeudDyn != null )
				ajouteButton( new JButton( noeudDyn ));

			toolbarPanel.setVisible( false );
			toolbarPanel.setBackground( Color.gray );
			panG.add( toolbarPanel, BorderLayout.SOUTH );

			// Since isExpanded starts true, this always applies the expanded height and shows the
			// buttons.
			if( isExpanded )
			{
				panG.setPreferredSize( new Dimension( 200, 30 ));
				toolbarPanel.setVisible( isExpanded );
				expandButton.getModel().setRollover( false );
			}
		}

		public JPanel getPanel()
		{
			return( panG );
		}

		/**
		 * Every toolbar button shares this listener and gets a fixed 22-pixel height while keeping
		 * its preferred width.
		 */
		public void ajouteButton( JButton b )
		{
			b.addActionListener( this );
			b.setMargin( new Insets( 0, 0, 0, 0 ));
			b.setPreferredSize( new Dimension( b.getPreferredSize().width, 22 ));
			b.setMaximumSize( new Dimension( b.getPreferredSize().width, 22 ));
			b.setMinimumSize( new Dimension( b.getPreferredSize().width, 22 ));
			toolbarPanel.add( b );
		}


		/**
		 * The first half inherits the panel's editor and dynamic flag and becomes the current
		 * panel; the second half starts empty. The panel keeps its own editor field while its
		 * center becomes the split.
		 */
		public void scinderPanel( int orientation )
		{
			JPanneau c1;
			ObjEditor n = panneau.getEditor();
			if( n != null )
			{
				c1 = new JPanneau( DynamicView.this, n );
				c1.setDynamique( panneau.getDynamique() );
			}
			else
				c1 = new JPanneau( DynamicView.this );
			JPanneau c2 = new JPanneau( DynamicView.this );
			DynamicView.this.courant = c1;
			JSplitPane pan = new JSplitPane( orientation, c1, c2 );
			panneau.setComponentCenter( pan );

                         // The divider is placed halfway, as a proportion of the pane's size.
                         pan.setDividerLocation( 0.5 );

			pan.doLayout();
		}


                 public void actionPerformed( ActionEvent e )
		{
			Object obj = e.getSource();
			Component c = ((Component)obj).getParent();
			// Climbs from the button's parent to the owning panel, which must exist for the loop
			// to end; any click on the bar therefore makes that panel current before the branches
			// below run.
			for( ; !( c instanceof JPanneau ); c = c.getParent());
			DynamicView.this.courant = (JPanneau)c;

			// The expand toggle only resizes the bar and returns before the panel actions.
			if( obj.equals( expandButton ))
			{
				isExpanded = !isExpanded;
				if( isExpanded )
				{
					panG.setPreferredSize( new Dimension( 200, 30 ));
				}
				else
				{
					panG.setPreferredSize( new Dimension( 200, 6 ));
				}
				toolbarPanel.setVisible( isExpanded );
				// Relays out the panel holding the bar so the new height takes effect; clearing
				// rollover gives the grip its normal fill again.
				panG.getParent().validate();
				expandButton.getModel().setRollover( false );
				return;
			}

			// scinder verticalement le panneau courant
			if( obj.equals( sinderVerButton ))
			{
				scinderPanel( JSplitPane.VERTICAL_SPLIT );
			}

			// scinder horizontalement le panneau courant
			if( obj.equals( sinderHorButton ))
			{
				scinderPanel( JSplitPane.HORIZONTAL_SPLIT );
			}
			else

			// vide le panneau courant
			if( obj.equals( cleanButton ))
			{
				// Collapsing a split onto one half, e.g. the left half holds editor A and the
				// right half is empty: the panel shows A again with the left half's dynamic flag,
				// and vider becomes false.
				boolean vider = true;
				if( panneau.getComponentCenter() instanceof JSplitPane )
				{
					JPanneau pr = (JPanneau)((JSplitPane)panneau.getComponentCenter()).getRightComponent();
					JPanneau pl = (JPanneau)((JSplitPane)panneau.getComponentCenter()).getLeftComponent();
					if(( pl.getEditor() != null )
					&& ( pr.getEditor() == null ))
					{
						panneau.setEditor( pl.getEditor() );
						panneau.setDynamique( pl.getDynamique() );
						vider = false;
					}
					if(( pr.getEditor() != null )
					&& ( pl.getEditor() == null ))
					{
						panneau.setEditor( pr.getEditor() );
						panneau.setDynamique( pr.getDynamique() );
						vider = false;
					}
					// When both halves hold editors the left one wins: its component is released,
					// then its editor is set back on this panel; the right half's editor is not
					// kept.
					if(( pl.getEditor() != null )
					&& ( pr.getEditor() != null ))
					{
						pl.unplug();
						panneau.setEditor( pl.getEditor() );
						panneau.setDynamique( pl.getDynamique() );
						vider = false;
					}
				}
				// Reached for a panel never split or whose halves are both empty: unplug
				// everything, show the placeholder and clear the dynamic flag.
				if( vider )
				{
					unplugContainer();
					panneau.setEditor( null );
					panneau.setDynamique( false );
				}
			}
			else if( obj.equals( bmpButton ))
			{
				// invoque la fonction DLL pour créer un bitmap dans le presse-papier
				ClipBoardDll clipDll = ClipBoardDll.getDll();
				if( clipDll != null )
				{
					// Converts the center component's bounds into the coordinates of its root
					// pane's content pane.
					Component content = SwingUtilities.getRootPane( panneau.getComponentCenter() ).getContentPane();
					Rectangle r = SwingUtilities.getLocalBounds( panneau.getComponentCenter() );
					r = SwingUtilities.convertRectangle( panneau.getComponentCenter(), r, content );
					// The rectangle is shrunk by one pixel on each side: bounds 10,20,100,50 give
					// 11,21,98,48.
					int err = clipDll.DeliCopySelToClipBoard( 2,
																	 ApplicationServeur.getApplication().getMainFrameName(),
																	 false,
																	 r.x + 1,
																	 r.y + 1,
																	 r.width - 2,
																	 r.height - 2 );

					// A non-zero code is turned into its error message and reported.
					if( err != 0 )
						new AppliError( ClipBoardDll.getErrMess( err ) ).processException();
				}
			}
		}

		/**
		 * Grip drawn on the expand button, filled with the given color.
		 */
		class ToggleIcon implements Icon
		{
			private Color shadowColor = new Color( 102, 102, 153 );
			private Tools tools;
			private Color fillColor;

			public ToggleIcon( Tools tools, Color fillColor )
			{
				this.tools = tools;
				this.fillColor = fillColor;
			}

	                    	 /**
	                    	  * Fills the whole toolbar width, 6 pixels high, then adds dots
	                    	  * repeating every 4 pixels: white at (x,1) and (x+2,3), shadow at
	                    	  * (x+1,2) and (x+3,4). The x argument is reused as loop counter, so
	                    	  * drawing starts at the graphics origin.
	                    	  */
	                    	 public void paintIcon( Component c, Graphics g, int x, int y )
			{
				int w = getIconWidthL();
				int h = getIconHeight();

				g.setColor( fillColor );
				g.fillRect( 0, 0, w, h );

				for( x = 0; x < w-2; x += 4 )
				{
					g.setColor( Color.white );
					g.fillRect( x, 1, 1, 1 );
					g.fillRect( x + 2, 3, 1, 1 );
					g.setColor( shadowColor );
					g.fillRect( x + 1, 2, 1, 1 );
					g.fillRect( x + 3, 4, 1, 1 );
				}
			}

			/**
			 * Painting width, the current width of the toolbar panel; getIconWidth reports only 2
			 * for layout.
			 */
			public int getIconWidthL()
			{
				return( tools.getPanel().getSize().width );
			}

			public int getIconWidth()
			{
				return( 2 );
			}

			public int getIconHeight()
			{
				return( 6 );
			}
		}



		/**
	     * Completes the Macro definitions for the Viewer. May be overridden in a subclass.
	     * 
	     * @param  macros A Hashtable to be completed.
	     */
	protected  String getMacrosDefs( Hashtable macros )
		{
		// Adds no macros and returns null, which plugContainer hands back unchanged.
		return( null );
	}




		/**
		 * Pushes the macro definitions, registers the components found under c in a new plugger,
		 * and plugs them all onto the bus under infobus:/<bus name>/application. unplugContainer
		 * must follow to pop the macros and unplug.
		 */
		public String plugContainer( Component c ) throws AppliError
		{
			Hashtable hash = new Hashtable();
			String s = getMacrosDefs( hash );
			IbDataItem.pushMacrosDefs( hash );
			ibswingPlugger = new IbSwingPlugger();
			String infobusFullPath = new StringBuffer( "infobus:/" ).append( DynamicView.this.infobusName ).append( "/application" ).toString();
			// on parcourt tous les composants du conteneur
			RecursiveIbComponentTreeTraversal r = new RecursiveIbComponentTreeTraversal( ibswingPlugger );
			r.traverse( c );
			// pluggage
			ibswingPlugger.plugAll( DynamicView.this.infobusName, infobusFullPath );

			return( s );
		}


	     /**
	     * Déplugge le panneau et retire les macros empilées.
	     */
	public void unplugContainer()
        {
		// Releases the editor components of the panel and its halves whether or not anything was
		// plugged.
		panneau.unplug();
		// Pops only after plugContainer has pushed. The plugger is cleared so a repeated call
		// does not pop or unplug twice.
		if( ibswingPlugger !=  null )
		{
			IbDataItem.popMacrosDefs();
			ibswingPlugger.unplugAll();
		}
		ibswingPlugger = null;
	}
	}
}
