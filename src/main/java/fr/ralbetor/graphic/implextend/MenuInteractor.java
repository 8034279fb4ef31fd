package fr.ralbetor.graphic.implextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.main.ApplicationServeur;
import fr.ralbetor.dimension.DataDimension;
import fr.ralbetor.dimension.impl.DataDimensionImpl;
import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicBagView;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.Layer;
import fr.ralbetor.graphic.ObjectActions;
import fr.ralbetor.graphic.ObjectActionsOnly;
import fr.ralbetor.graphic.PanelView;
import fr.ralbetor.graphic.awt2d.implextend.DPanelView2D;
import fr.ralbetor.java.beans.DPropertyChangeSupport;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.javax.swing.DAbstractAction;
import fr.ralbetor.javax.swing.DJFileChooser;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * Classe d'interaction avec le report permettant 
 * d'accéder au menu de sélection des couches.
 * 
 */
public class MenuInteractor extends SelectionInteractor implements DPropertyChangeSupport
{

	//Implementation de l'interface DPropertyChangeSupport
	/*
	 * The object to manage and fire listeners:
	 */
	protected transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

	/**
	* Add a listener for the value property.            
	*/
	public synchronized void addPropertyChangeListener(PropertyChangeListener l)
	{
		propertyChangeListeners.addPropertyChangeListener(l);
	}

	/**
	* Add a listener for the named property.            
	*/
	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l)
	{
		propertyChangeListeners.addPropertyChangeListener(propertyName, l);
	}

	/**
	* Remove a listener for the value property.   
	*/
	public synchronized void removePropertyChangeListener(PropertyChangeListener l)
	{
		propertyChangeListeners.removePropertyChangeListener(l);
	}

	/**
	* Remove a listener for the named property.   
	*/
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener l)
	{
		propertyChangeListeners.removePropertyChangeListener(propertyName, l);
	}

	/**
	* Returns true if there are one or more listeners for the given property.            
	*/
	public synchronized boolean hasListeners(String propertyName)
	{
		return propertyChangeListeners.hasListeners(propertyName);
	}

	/**
	 * Fire an existing PropertyChangeEvent to the registered listeners.
	 * @param evt the event to be fired
	 */
	public void firePropertyChange(PropertyChangeEvent evt)
	{
		propertyChangeListeners.firePropertyChange(evt);
	}

	/**
	 * Report a bound boolean property update to any registered listeners.
	 * No event is fired if old and new are equal and non-null.
	 * 
	 * This is merely a convenience wrapper around the more general
	 * firePropertyChange method that takes Object values.
	 * No event is fired if old and new are equal and non-null.
	 * 
	 * @param propertyName  The programmatic name of the property
	 *                      that was changed.
	 * @param oldValue  The old boolean value.
	 * @param newValue  The new boolean value.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
	{
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Report a bound integer property update to any registered listeners.
	 * No event is fired if old and new are equal and non-null.
	 *
	 * This is merely a convenience wrapper around the more general
	 * firePropertyChange method that takes Object values.
	 * No event is fired if old and new are equal and non-null.
	 *
	 * @param propertyName  The programmatic name of the property
	 *                      that was changed.
	 * @param oldValue  The old integer value.
	 * @param newValue  The new integer value.
	 */
	public void firePropertyChange(String propertyName, int oldValue, int newValue)
	{
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Report a bound property update to any registered listeners.
	 * No event is fired if old and new are equal and non-null.
	 *
	 * This is merely a convenience wrapper around the more general
	 * firePropertyChange method that takes Object values.
	 * No event is fired if old and new are equal and non-null.
	 *
	 * @param propertyName  The programmatic name of the property
	 *                      that was changed.
	 * @param oldValue  The old value.
	 * @param newValue  The new value.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		propertyChangeListeners.firePropertyChange(propertyName, oldValue, newValue);
	}

	private static DresourceBundle res = DresourceBundle.getBundle(MenuInteractor.class);

	public static final String LAYER_REMOVED_EVENT = "layerRemoved";
	public static final String LAYER_ADDED_EVENT = "layerAdded";
	public static final String CLIPBOARD_EVENT = "clipboardDone";

	private DAbstractAction[] supplActions = null;
	private transient boolean layerChangeable = true; //autorisation de faire une selection d'une couche
	@Deprecated
	public void setDisplayedLayerNamesMap(HashMap namemap)
	{
	}

	private static String imagePath = null;
	private static boolean visible = true;//pour rendre visible l'action copier dans le presse papier
	protected NouveauCurseurAction nouveauCourseurXY = new NouveauCurseurAction(0, "Curseur Croix");
	protected NouveauCurseurAction nouveauCourseurX = new NouveauCurseurAction(1, "Curseur Vertical");
	protected NouveauCurseurAction nouveauCourseurY = new NouveauCurseurAction(2, "Curseur Horizontal");

	protected IsometriqueAction isometriqueAction = new IsometriqueAction();
	protected ClipboardAction clipboardAction = new ClipboardAction();
	protected ImageFileAction imageFileAction = new ImageFileAction();

	private boolean inhibeFormatAction = false;
	
	private boolean affichageIsometrique = true;

	private boolean affichageDefaultMenu = true;
	private transient String imageFullPath = null;
	private boolean enableAddCurseurs = false;
	private Vector layersChangeable = null;
	
	/** permet de gérer la notion de hold du panelview, c'est à dire que le report ne sera
	 * pas redessiner lors d'un redraw si le flag hold du panel view est à true
	 */
	private transient boolean holdOnClick = false; 
	protected transient JPopupMenu menu = null;
	JMenuItem sousItem = null;

	/**
	 * Active la gestion du hold lorsque le nom du système contient "nt".
	 */
	public MenuInteractor()
	{
		super();
		// Hold handling is switched on only when "nt" appears after the first character of the
		// lowercased OS name, because indexOf must be greater than 0. A name that starts with "nt"
		// does not enable it. An OS name containing "Windows NT" gives a positive index and does
		// enable it.
		String osname = System.getProperty("os.name").toLowerCase().trim();
		if (osname.indexOf("nt") > 0)
		{
			holdOnClick = true;
		}
	}
	
	/**
	 * Method inhibeFormatAction.
	 * @param inhibe if to display "Format..." menu item
	 */
	public void inhibeFormatAction(boolean inhibe)
	{
		inhibeFormatAction = inhibe;
	}
	
	/**
	 * Method setAffichageIsometrique.
	 * @param aff true if to display "Isométrique" menu item
	 */
	public void setAffichageIsometrique(boolean aff)
	{
		affichageIsometrique = aff;
	}

	/**
	 * Method setAffichageDefaultMenu.
	 * @param aff true if to display other menu item 
	 * (such as {@link #clipboardAction}, {@link #imageFileAction}) along with the {@link #setActions(DAbstractAction[]) Actions}.
	 */
	public void setAffichageDefaultMenu(boolean aff)
	{
		affichageDefaultMenu = aff;
	}

	/**add curseurs interactors activation
	 * @param addEnable ...
	 */
	public void setEnableAddCurseurs(boolean addEnable)
	{
		enableAddCurseurs = addEnable;
	}

	/**
	 * Autorise le changement de layer
	 * @param layerChangeable
	 */
	public void allowLayerChangeable(boolean layerChangeable)
	{
		this.layerChangeable = layerChangeable;
	}

	/**
	* Ajoute les noms de couches passés en argument à la liste
	 * des noms de couches de DPanelView pouvant être gérées par l'interacteur 
	* @param name the name of layers to display in {@link SelectionInteractor menu}
	*/
	public void addLayerChangeable(String[] name)
	{
		if (name == null)
			return;
		for (int i = 0; i < name.length; i++)
		{
			addLayerChangeable(name[i]);
		}
	}

	/**
	 * Ajoute le nom de couche passé en argument à la liste
	 * des noms de couches de DPanelView pouvant être gérées par l'interacteur
	 *  
	 * @param name the name of layer to add to {@link MenuInteractor menu}
	 */
	public void addLayerChangeable(String name)
	{
		if (layersChangeable == null)
			layersChangeable = new Vector();
		layersChangeable.add(name);
	}

	/**
	* Retire le nom de la couche passée en argument de la liste
	* des noms de couches de DPanelView pouvant être gérées par l'interacteur.
	* Commande liée à la méthode {@link #addLayerChangeable(String) addLayerChangeable}. 
	* 
	* @param name the name of the layer to remove
	*/
	public void removeLayerChangeable(String name)
	{
		if (layersChangeable == null)
			return;
		layersChangeable.remove(name);
		if (layersChangeable.size() == 0)
			layersChangeable = null;
	}

	/**
	* Retire toutes les couches de la liste des couches gérées par l'interacteur.<br>
	* Commande liée à la méthode {@link #addLayerChangeable(String) addLayerChangeable}. 
	*/
	public void removeLayerChangeables()
	{
		while (layersChangeable != null && layersChangeable.size() > 0)
			removeLayerChangeable((String) layersChangeable.get(0));
		layersChangeable = null;
	}

	/**
	 * Activate the interactor.<br>
	 * This function is called from {@link PanelView PanelView} 
	 * when the interactor is mapped to a mouse simple click event.
	 * @param p the given panel view source
	 */
	@Override
	public void activate(PanelView p)
	{
		ref = p;
		
		if (ref.getComponentCount() > 0 && ref.getComponent(0) instanceof Canvas)
			ref.getComponent(0).addMouseListener(this);
		else
		ref.addMouseListener(this);
	}

	/**
	 * Unactivate the interactor.<br>
	 * This function is called from {@link PanelView PanelView} 
	 * when the interactor is idle.  
	 */
	@Override
	public void unActivate()
	{
		if (ref.getComponentCount() > 0 && ref.getComponent(0) instanceof Canvas)
			ref.getComponent(0).removeMouseListener(this);
		else
		ref.removeMouseListener(this);
	}

	protected void addSupplyMenu()
	{
	}

	/**
	 * Method mouseClicked.
	 * Show the menu of the interactor if right button of mouse is clicked
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e)//affichage menu
	{
		// Any click releases the panel's hold first, so a hold set when the previous menu opened
		// never outlasts the next click. The right-click path sets it again just before showing
		// the menu.
		if (holdOnClick)
			ref.setHold(false);

		// Only the right button (BUTTON3) builds a menu. mouseReleased also forwards BUTTON3 here,
		// so one right click can reach this method twice and build the menu twice.
		if (e.getButton() != MouseEvent.BUTTON3)
			return;
		menu = new JPopupMenu();
		JMenu item = null;
		JCheckBoxMenuItem checkItem = null;
		SelectionContext[] selecteds  = getSelectedObjects(e, false, false, false);
		DAbstractAction[] supplActionsObject = null;
		boolean defaultMenu = affichageDefaultMenu;
		// getSelectedObjects returns null when nothing is under the cursor. When it is not null,
		// this code assumes the array has at least one element and uses element 0.
		if (selecteds != null) {// est ce qu'il y a un GraphicObject ds la sélection ?
		
			// on ajoute ds le menu les actions supplémentaires du premier objet
			GraphicObject go = selecteds[0].getGraphicObject();
			if (go instanceof ObjectActions) {
				// An ObjectActionsOnly object hides the default items for this menu only, whenever
				// supplActions is set.
				if (go instanceof ObjectActionsOnly)//affichage des seules actions de l'objet?
					defaultMenu = false;
				supplActionsObject = ((ObjectActions) go).getObjectActions(ref);
			}
		}
		if (enableAddCurseurs)
		{
			//	si ajout de curseur on rajoute le sous menu
			item = new JMenu("Nouveau");
			sousItem = new javax.swing.JMenuItem(nouveauCourseurX);
			item.add(sousItem);
			sousItem = new javax.swing.JMenuItem(nouveauCourseurY);
			item.add(sousItem);
			sousItem = new javax.swing.JMenuItem(nouveauCourseurXY);
			item.add(sousItem);
			menu.add(item);
		}
		if (layerChangeable)//si autorisation de faire un changement de couche
		{
			item = new JMenu(res.getString("Layers"));//on insere ds le menu le sous menu couches

			Layer[] l;//on recherche les layer à partir des graphicBag
			Iterator it = ref.getViews();

			// Only the first view's GraphicBag supplies the layer list. If that view has no bag,
			// the whole menu is abandoned and no popup is shown at all.
			GraphicBag gb2d = ((GraphicBagView) it.next()).getGraphicBag();
			if (gb2d == null)
			{
				Trace.logDetail(this.getClass() + " : View not connected.");
				return;
			}

			l = gb2d.getLayers();
			l = gb2d.getSortedLayers(l);
			
			// Préparer un tableau avec les noms des couches à afficher et leur état (sélectionnées ou pas).
			boolean[] tabSel = new boolean[l.length];
			GraphicBagView[] tabGbv = new GraphicBagView[l.length];
			
			it = ref.getViews();
			while (it.hasNext())
			{
				GraphicBagView gbv = (GraphicBagView) it.next();
				Iterator layIt = gbv.getSelectedLayers();
				while (layIt.hasNext())
				{
					Layer layer = (Layer) layIt.next();
					// Layers are matched by reference, not by name. When several views select the
					// same layer, the last view visited is the one recorded in tabGbv.
					for (int i = 0; i < l.length; i++)
						if (layer == l[i])
						{
							tabSel[i] = true;
							tabGbv[i] = gbv;
						}
				}
			}
				
			int nbItem = 0;
			for (int i = 0; i < l.length; i++)
			{
				checkItem = null;

				// When layersChangeable is set, only layers whose name exactly equals one of its
				// entries get an item. When it is null, every layer gets one.
				if (layersChangeable != null)//si il y a une liste de couche à gérer
				{
					String layerId = l[i].getName();
					String layerName = l[i].getLayerDisplayableName();
					if (layerName == null)
						layerName = l[i].getName();
					
					for (int ii = 0; ii < layersChangeable.size(); ii++)
					{
						if (layerId.compareTo((String) layersChangeable.get(ii)) == 0)
						{
							checkItem = new JCheckBoxMenuItem(new SelectionLayerAction(tabGbv[i], layerId, layerName, tabSel[i]));
							nbItem++;
							break;
						}
					}
				}
				else // sinon on créé la sélection pour tous le layer
				{
					String layerId = l[i].getName();
					String layerName = l[i].getLayerDisplayableName();
					if (layerName == null)
						layerName = l[i].getName();
					checkItem = new JCheckBoxMenuItem(new SelectionLayerAction(tabGbv[i], layerId, layerName, tabSel[i]));
					nbItem++;
				}
				// The grid layer is skipped by its displayed text, but it still counts in nbItem.
				// A bag whose only layer is the grid therefore adds an empty "Layers" submenu.
				if (checkItem != null && !checkItem.getText().equals(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE))
				{
					checkItem.setState(tabSel[i]);
					item.add(checkItem);
				}
			}

			if (nbItem > 0)
			{
				menu.add(item);
			}
		}

		//mode isometrique ou non
		checkItem = new JCheckBoxMenuItem(isometriqueAction);
		GraphicBagView gbv = (GraphicBagView) ref.getViews().next();
		if (gbv.getIsometrique())
			checkItem.setState(true);

		//on teste si les deux dimensions sont les mêmes pour autoriser l'affichage du mode isometrique
		String s1 = gbv.getDimensions()[0].getUnit().getSymbol();
		String s2 = gbv.getDimensions()[1].getUnit().getSymbol();

		boolean autorized = false;
		if (s1.equals(s2))
			autorized = true;
		if (autorized && affichageIsometrique)
			menu.add(checkItem);


		//copie de l'image du report dans le presse papier
		checkItem = new JCheckBoxMenuItem(clipboardAction);
		// The static visible flag, shared by all instances, greys out the clipboard item but never
		// hides it.
		checkItem.setEnabled(visible);
		menu.add(checkItem);

		//copie d'un fichier sur le disque
		checkItem = new JCheckBoxMenuItem(imageFileAction);
		menu.add(checkItem);

		if (!inhibeFormatAction && selecteds != null)
		{
			GraphicObject go = null;
			for (int i = 0; i < selecteds.length; i++)
			{
				go = selecteds[i].getGraphicObject();
				// Only objects whose property editor can be obtained
				// get a "Format..." menu item
				if (go != null)
				{
					// getPropertyEditor acts as a probe. An object whose editor throws gets no
					// "Format..." item, and the exception is dropped without any notice. Each
					// eligible object adds its own separator and item.
					try
					{
						go.getPropertyEditor();
						sousItem = new JMenuItem(new AfficheFormatAction(go));
						menu.add(new javax.swing.JSeparator());
						menu.add(sousItem);
					}
					catch (Exception e1)
					{
					}
				}
			}
		}
		item = new JMenu(res.getString("Action"));
		int current = ref.getInteractorMode();

		//Mode d'utilisation de la souris dans l'observeur	
		JCheckBoxMenuItem csousItem = new JCheckBoxMenuItem(new ModeInteracteurAction(PanelView.INTERACTOR_MODE_SELECTION));
		if (current == PanelView.INTERACTOR_MODE_SELECTION)
			csousItem.setState(true);
		item.add(csousItem);

		csousItem = new JCheckBoxMenuItem(new ModeInteracteurAction(PanelView.INTERACTOR_MODE_ZOOM));
		if (current == PanelView.INTERACTOR_MODE_ZOOM)
			csousItem.setState(true);
		item.add(csousItem);

		csousItem = new JCheckBoxMenuItem(new ModeInteracteurAction(PanelView.INTERACTOR_MODE_MOVE));
		if (current == PanelView.INTERACTOR_MODE_MOVE)
			csousItem.setState(true);
		item.add(csousItem);

		menu.add(item);

		//ici on affecte les modes de zooms possibles suivant les dimensions

		DataDimension[] dimensions = ref.getDimensions();
		if (dimensions != null && dimensions.length >= 2)//en principe 2 dimensions pour un PanelView2D
		{
			if (dimensions[0].getUnit().getSymbol().equals(dimensions[1].getUnit().getSymbol()))//on test si les dimensions sont similaire
			{
				// When both units match, the panel is permanently widened to display modes 1 and 2
				// as a side effect of opening the menu.
				ref.setDisplayModeEnable(new int[] { GraphicBagView.DISPLAY_MODE_FIT, GraphicBagView.DISPLAY_MODE_REAL });
			}
		}

		//on va chercher quel mode est utilisé
		int[] modesDispo = ref.getDisplayModeEnable();
		if (modesDispo.length > 1)
		{
			//Ajout des modes d'affichages possibles
			item = new JMenu(res.getString("affichage"));
			current = ((GraphicBagView) ref.getViews().next()).getDisplayMode();

			for (int i = 0; i < modesDispo.length; i++)
			{
				csousItem = new JCheckBoxMenuItem(new ModeAffichageAction(modesDispo[i]));
				if (current == modesDispo[i])//cocher en fonction du modes d'affichage en cours
					csousItem.setState(true);
				item.add(csousItem);
			}
			menu.add(item);
		}

		addSupplyMenu();

		// With supplActions set and the default menu disabled, everything built so far is
		// removed. The object actions and parent-component actions are still appended after this.
		if (supplActions != null && !defaultMenu)
			menu.removeAll();

		//ajout d'action liée à l'objet sous la souris
		if (supplActionsObject != null)
		{
			int ndActionsSupp = supplActionsObject.length;
			menu.add(new JSeparator());	
			for (int i = 0; i < ndActionsSupp; i++)
				menu.add(supplActionsObject[i]);
		}
			
		//ajout des actions supplémentaires
		if (supplActions != null)
		{
			int ndActionsSupp = supplActions.length;
			menu.add(new JSeparator());	
			for (int i = 0; i < ndActionsSupp; i++)
				menu.add(supplActions[i]);
		}

		// Ajout des actions qui sont présentes dans les Composants parents
		ArrayList list = null;
		// Walks from the event source up through every ancestor. It collects the non-null actions
		// of each GraphicActionSupport, nearest component first.
		for (Component c = (Component) e.getSource(); c != null; c = c.getParent())
		{
			if (c instanceof GraphicActionSupport)
			{
				DAbstractAction[] actions = ((GraphicActionSupport) c).getActions();
				if (actions != null)
				{
					for (int i = 0; i < actions.length; i++)
					{
						if (actions[i] != null)
						{
							if (list == null)
								list = new ArrayList();
							list.add(actions[i]);
						}
					}
				}
			}
		}
		if (list != null)
		{
			menu.add(new JSeparator());
			for (int i = 0; i < list.size(); i++)
				menu.add((javax.swing.Action) list.get(i));
		}
		if (holdOnClick)
		{
			// The panel is put on hold just before showing the popup, so a redraw does not repaint
			// the report under the menu. Exiting the panel or picking an action releases it.
			ref.setHold(true);
		}
		// Finally, here we are, let's show the menu
		menu.show( ref,e.getX (),e.getY ());
	}

	/**
	 * Method mousePressed.
	 * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
		// Records the press point in the inherited start coordinates for the selection logic.
		xDeb = e.getX();
		yDeb = e.getY();
	}

	/**
	 * Method mouseReleased.
	 * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON3)
		{
			mouseClicked(e);
		}
	}

	/**
	 * Method mouseEntered.
	 * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{
	}

	/**
	 * Method mouseExited.
	 * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{
		if (holdOnClick)
		{
			int x = e.getX();
			int y = e.getY();
			// A negative coordinate means the pointer left the panel by the top or left edge. The
			// hold is released and any open menu is closed.
			if (x < 0 || y < 0)
			{
				ref.setHold(false);
				if (menu != null)
				{
					closeMenu();
				}
			}
			else if (x > ref.getWidth() || y > ref.getHeight())
			{
				ref.setHold(false);
				if (menu != null)
				{
					closeMenu();
				}
			}
		}
	}

	protected class SelectionLayerAction extends DAbstractAction
	{
		private final boolean oldEtat;
		private final String layerId;
		public SelectionLayerAction(GraphicBagView gbv, String layerId, String displayableName, boolean etat)
		{
			super(displayableName);
			// Holds the state the layer had when the menu was built. The action toggles from that
			// snapshot, not from the current state.
			oldEtat = etat;
			this.layerId = layerId;
		}

		@Override
		public void doActionPerformed(ActionEvent e)
		{
			changeLayerSelectionState(ref, layerId, oldEtat);
		}
	}

	protected class NouveauCurseurAction extends DAbstractAction
	{
		public NouveauCurseurAction(int type, String name)
		{
			super(name);
		}

		@Override
		public void doActionPerformed(ActionEvent e)
		{
			DataDimensionImpl[] dims = new DataDimensionImpl[2];
			// Uses the view picked by the selection logic, falling back to the first view. The
			// dimensions are read into dims but not used further here.
			GraphicBagView gbv = viewSelected;
			if (gbv == null)
				gbv = (GraphicBagView) ref.getViews().next();
			dims[0] = (DataDimensionImpl) gbv.getDimensions()[0];
			dims[1] = (DataDimensionImpl) gbv.getDimensions()[1];
		}
	}

	protected class AfficheFormatAction extends DAbstractAction
	{
		private final GraphicObject source;
		public AfficheFormatAction(GraphicObject source)
		{
			super("Format...");
			this.source = source;
		}

		@Override
		public void doActionPerformed(ActionEvent e)
		{
			try
			{
				// Properties are saved before the editor opens so that Cancel, closing the dialog,
				// or anything other than OK restores them.
				source.saveGraphicProperties();
				if (holdOnClick)
				{
					ref.setHold(false);
				}
				int ok = JOptionPane.showOptionDialog(ref, source.getPropertyEditor(), res.getString("FormatAction"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
				if (ok != JOptionPane.OK_OPTION)
				{
					source.restoreGraphicProperties();
				}
			}
			catch (AppliException ae)
			{
				ae.process();
			}
		}
	}

	protected class ModeAffichageAction extends DAbstractAction
	{
		private int mode = -1;

		/**
		 * Constructor for ModeAffichageAction.
		 * @param mode
		 */
		public ModeAffichageAction(int mode)
		{
			String name = "ajuste";
			String resourcePath = "fr/ralbetor/images/zoom_ajust.gif";
			// Any mode other than 2 uses the "ajuste" label and icon.
			if (mode == GraphicBagView.DISPLAY_MODE_REAL)
			{
				name = "vrai";
				resourcePath = "fr/ralbetor/images/zoom_vrai.gif";
			}

			ClassLoader cl = getClass().getClassLoader();
			ImageIcon icon = null;
			URL url = cl.getResource(resourcePath);
			if (url != null)
				icon = new ImageIcon(url);

			putValue(SMALL_ICON, icon);
			putValue(NAME, res.getString(name));
			this.mode = mode;
		}

		@Override
		public void doActionPerformed(ActionEvent e)
		{
			try
			{
				GraphicBagView gbv = (GraphicBagView) ref.getViews().next();
				ref.setDisplayMode(mode);

				// hold / release
				gbv.getGraphicBag().stopRedraw();
				gbv.getGraphicBag().startRedrawAndRedraw();
				// Interactor mode 2 is not allowed in display mode 2, so it falls back to mode 1.
				// The constructor of ModeInteracteurAction disables that item for the same reason.
				if (ref.getInteractorMode() == PanelView.INTERACTOR_MODE_ZOOM && mode == GraphicBagView.DISPLAY_MODE_REAL)
					setInteracteurMode(PanelView.INTERACTOR_MODE_SELECTION, ref);
			}
			catch (PropertyVetoException e1)
			{
			}
		}
	}

	public static void setInteracteurMode(int mode, PanelView ref)
	{
		Cursor cur = null;
		ref.setInteractorMode(mode);
		if (mode == PanelView.INTERACTOR_MODE_SELECTION)
		{
			cur = Cursor.getDefaultCursor();
		}
		else if (mode == PanelView.INTERACTOR_MODE_MOVE)
		{
			cur = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		}
		else
		{
			// Modes other than 1 and 3 use the custom cursor image c_interact_<mode>.gif, with its
			// hotspot at (8, 8). If that image is missing, cur stays null.
			ClassLoader cl = ref.getClass().getClassLoader();
			String resourcePath = "fr/ralbetor/images/";
			ImageIcon icon = null;
			URL url = cl.getResource(resourcePath + "c_interact_" + mode + ".gif");
			if (url != null)
				icon = new ImageIcon(url);
			if (icon != null)
				cur = Toolkit.getDefaultToolkit().createCustomCursor(icon.getImage(), new Point(8, 8), "inter" + mode);
		}
		ref.setCursor(cur);
	}

	protected class ModeInteracteurAction extends DAbstractAction
	{
		private int mode = -1;

		public ModeInteracteurAction(int mode)
		{
			ClassLoader cl = getClass().getClassLoader();
			String resourcePath = "fr/ralbetor/images/";
			ImageIcon icon = null;
			URL url = cl.getResource(resourcePath + "interact_" + mode + ".gif");
			if (url != null)
				icon = new ImageIcon(url);

			putValue(SMALL_ICON, icon);
			putValue(NAME, res.getString("interact_" + mode));

			this.mode = mode;
			// The constructor reads ref, so it must run only after activate has set the panel.
			int displayMode = ((GraphicBagView) ref.getViews().next()).getDisplayMode();
			if (displayMode == GraphicBagView.DISPLAY_MODE_REAL && mode == PanelView.INTERACTOR_MODE_ZOOM)
				setEnabled(false);
		}

		@Override
		public void doActionPerformed(ActionEvent e)
		{
			setInteracteurMode(mode, ref);
		} // doActionPerformed
	}

	protected class IsometriqueAction extends DAbstractAction
	{
		public IsometriqueAction()
		{
			super(res.getString("isometrique"));
		}

		@Override
		public void doActionPerformed(ActionEvent e)
		{
			try
			{
				if (holdOnClick)
				{
					ref.setHold(false);
				}
				//Changement du caractère isometrique   
				ref.setIsometrique(!ref.getIsometrique());
			}
			catch (PropertyVetoException pve)
			{
				new AppliException(pve).process();
			}
		}
	}

	protected class ClipboardAction extends DAbstractAction
	{
		public ClipboardAction()
		{
			super(res.getString("clipboard"));
		}

		private class CopyImage extends Thread
		{
			public void run()
			{
				// The capture runs back on the event thread, so the extra thread only defers it
				// until after the menu has closed. The parent's on-screen area is grabbed with
				// Robot, which captures whatever pixels are visible, including any overlapping
				// windows.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						Container source = ref.getParent();
						Point p = source.getLocationOnScreen();
						int x = p.x;
						int y = p.y;
						int width = source.getWidth();
						int height = source.getHeight();

						try
						{
							Robot robot = new Robot();
							BufferedImage image = robot.createScreenCapture(new Rectangle(x, y, width, height));
							TransferableImage ti = new TransferableImage(image);
							// Passing a null owner means no notification is received when another
							// program replaces the clipboard contents.
							Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ti, null);
						}
						catch (Exception ae)
						{
							ae.printStackTrace();
						}
					}
				});
			}
		}

		@Override
		public void doActionPerformed(ActionEvent e)
		{
			CopyImage copie = new CopyImage();
			copie.setPriority(Thread.MIN_PRIORITY);
			copie.start();
		}
	}

	/**
	 * Method doCopyImageTmp.
	 */
	public void doCopyImageTmp()
	{
		CopyImageFileTmp copie = new CopyImageFileTmp();
		copie.start();
	}

	private class CopyImageFileTmp extends Thread
	{
		public void run()
		{
			// The static imagePath, once set by either thread, is shared by later saves, including
			// ones of the other kind.
			if (imagePath == null)
				imagePath = ApplicationServeur.getAppliInstallDir() + "//tmp";

			DFile directory = new DFile(imagePath);
			if (!directory.exists())
				directory.mkdir();

			// Always overwrites the same file, tampon.jpg, in the temp folder.
			imageFullPath = imagePath + "/tampon";
			imageFullPath = DFile.addExtension(imageFullPath, "jpg");
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						// Only the converted rectangle's width and height are used. The parent is
						// painted at its own origin, not at its content-pane offset.
						Component content = SwingUtilities.getRootPane(ref.getParent()).getContentPane();
						Rectangle r = SwingUtilities.getLocalBounds(ref.getParent());
						r = SwingUtilities.convertRectangle(ref.getParent(), r, content);
						BufferedImage b = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
						ref.getParent().paint(b.createGraphics());
						DFile file = new DFile(imageFullPath);

						// If ImageIO.write throws, out is not closed.
						FileOutputStream out = new FileOutputStream(file);
						ImageIO.write(b, "jpg", out);
						out.close();
					}
					catch (IOException ioe)
					{
						new AppliException(ioe).process();
					}
				}
			});
		}
	}

	protected class ImageFileAction extends DAbstractAction
	{
		public ImageFileAction()
		{
			super(res.getString("saveas"));
		}

		private class CopyImageFile extends Thread
		{
			public void run()
			{
				if (imagePath == null)
					imagePath = ApplicationServeur.getAppliDataDir() + "/desk/images";
				DFile directory = new DFile(imagePath);
				if (!directory.exists())
					directory.mkdir();
				// A null result means the chooser was cancelled, and nothing is written.
				imageFullPath = DJFileChooser.chooseFileAccessoryShowDirectory(imagePath, "jpg", res.getString("fileM2k"), res.getString("saveas"), null, null, null, res.getString("saveas"), true);
				if (imageFullPath == null)
					return;
				imageFullPath = DFile.addExtension(imageFullPath, "jpg");
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						try
						{
							//Attention pour avoir les infos complètes il faut faire un traitement particulier pour les DPanelView2D

							Container cont = ref.getParent();
							Component content = SwingUtilities.getRootPane(cont).getContentPane();
							Rectangle r = SwingUtilities.getLocalBounds(cont);
							r = SwingUtilities.convertRectangle(cont, r, content);
							BufferedImage b = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
							Graphics2D g = b.createGraphics();
							if (cont instanceof DPanelView2D)
							{
								DPanelView2D dPanelView2D = (DPanelView2D) cont;
								try
								{
									// On désactive le recyclage des Images de l'affichage standard !
									dPanelView2D.dispose = false;

									dPanelView2D.paint(g);
									DPanelView2D.JPanelGraduation panelHorizontal = dPanelView2D.getPanelGraduationHorizontal();
									DPanelView2D.JPanelGraduation panelVertical = dPanelView2D.getPanelGraduationVertical();

									BufferedImage bH = new BufferedImage(panelHorizontal.getWidth(), panelHorizontal.getHeight(), BufferedImage.TYPE_INT_RGB);
									BufferedImage bV = new BufferedImage(panelVertical.getWidth(), panelVertical.getHeight(), BufferedImage.TYPE_INT_RGB);
									Graphics2D gH = bH.createGraphics();
									Graphics2D gV = bV.createGraphics();
									panelHorizontal.paint(gH);
									panelVertical.paint(gV);
									// The vertical graduation is drawn at x=0, just below the top
									// axis inset. The horizontal graduation goes at the bottom
									// when the Y axis grows upward and at the top otherwise, in
									// both cases shifted 1 pixel left.
									g.drawImage(bV, null, 0, dPanelView2D.getAxisInsets().top);
									if (panelHorizontal.isHorizontaWithVerticalGrowingUp())
									{
										g.drawImage(bH, null, -1, dPanelView2D.getHeight() - dPanelView2D.getAxisInsets().bottom);
									}
									else
									{
										g.drawImage(bH, null, -1, 0);
									}
								}
								finally {
									// On réactive le recyclage des Images de l'affichage standard !
									dPanelView2D.dispose = true;
								}
							}
							else
							{
								cont.paint(g);
							}
							DFile file = new DFile(imageFullPath);

							FileOutputStream out = new FileOutputStream(file);
							ImageIO.write(b, "jpg", out);
							out.close();
						}
						catch (IOException ioe)
						{
							new AppliException(ioe).process();
						}
					}
				});
			}
		}

		@Override
		public void doActionPerformed(ActionEvent e)
		{
			CopyImageFile copie = new CopyImageFile();
			copie.start();
		}
	}

	public void setActions(DAbstractAction[] actions)
	{
		if (actions == null)
		{
			if (supplActions == null)
			{
				return;
			}
			// Clearing the actions with null only tries to drop the old actions from the current
			// menu's ActionMap. Items already shown are left in place.
			if (menu != null)
			{
				int nbactions = supplActions.length;
				for (int i = 0; i < nbactions; i++)
				{
					menu.getActionMap().remove(supplActions[i]);
				}
			}
		}
		supplActions = actions;
	}

	public void addAction(DAbstractAction action)
	{
		DAbstractAction[] newAct =
			{
				action
		};

		// Appends the action to the end. For example, 2 existing actions produce an array of
		// length 3 with the new action at index 2.
		if (supplActions == null)
		{
			supplActions = newAct;
		}
		else
		{
			DAbstractAction[] tmp = new DAbstractAction[supplActions.length + 1];
			System.arraycopy(supplActions, 0, tmp, 0, supplActions.length);
			System.arraycopy(newAct, 0, tmp, supplActions.length, newAct.length);
			supplActions = tmp;
		}
	}

	/**
	 * Method isAffichageIsometrique.
	 * @return boolean
	 */
	public boolean isAffichageIsometrique()
	{
		return affichageIsometrique;
	}

	/**
	 * Retourne la liste des noms de layers qu'on peut changer
	 * @return
	 */
	public Vector getLayersChangeable()
	{
		return layersChangeable;
	}

	/** Retourne les noms de layers qu'on peut changer
	* @return
	*/
	public String[] getLayersChangeableNames()
	{
		String[] names;
		Vector v = getLayersChangeable();
		if (v != null && v.size() >= 1)
		{
			names = new String[v.size()];
			names = (String[]) v.toArray(names);
			return names;
		}
		else
		{
			return null;
		}
	}

	/** Fixe les layers qu'on peut changer
	* @param layersChangeable vector of layers
	*/
	public void setLayersChangeable(Vector layersChangeable)
	{

		this.layersChangeable = layersChangeable;

		// Throws if the vector passed in is null. When an entry is "Dac", the first "Dac" slot is
		// rewritten for every 16-character entry that ends in "_Curseur", becoming its 8-character
		// prefix plus "_Dac". For example, "ABCDEFGH_Curseur" turns "Dac" into "ABCDEFGH_Dac".
		// When there are several such entries, the last one wins.
		for (int j = 0; j < this.layersChangeable.size(); j++)
		{

			Object s = this.layersChangeable.elementAt(j);
			String numSource = s.toString();
			if (numSource.compareTo("Dac") == 0)
			{
				int index = this.layersChangeable.indexOf("Dac");
				for (int i = 0; i < this.layersChangeable.size(); i++)
				{
					s = this.layersChangeable.elementAt(i);
					numSource = s.toString();
					if (numSource.length() == 16)
					{
						String subNumSource = numSource.substring(8);
						if (subNumSource.compareTo("_Curseur") == 0)
						{
							this.layersChangeable.set(index, numSource.substring(0, 8) + "_" + "Dac");
						}
					}
				}
			}
		}
	}

	/**
	* Basculer l'état du layer sélectionné
 * @param ref the given panel view source
	* @param layerId identifiant du layer
	* @param oldState old state
	*/
public void changeLayerSelectionState(PanelView ref, String layerId, boolean oldState)
 {
	if (oldState)
	{
		ref.removeSelectedLayer(layerId);
		// The old value is null, so the event always fires, and the layer id is carried as the new
		// value.
		firePropertyChange(LAYER_REMOVED_EVENT, null, layerId);
	}
	else
	{
		ref.addSelectedLayer(layerId);
		firePropertyChange(LAYER_ADDED_EVENT, null, layerId);
	}
	if (holdOnClick)
	{
		ref.setHold(false);
	}

	// Only graphic bag 0 is redrawn, even when other views show the layer.
	if (ref.getGraphicBag(0) != null)
	{
		ref.getGraphicBag(0).stopRedraw();
		ref.getGraphicBag(0).startRedrawAndRedraw();
	}
}

 /**
* Retourne les names des layers courants qui sont gérables par cet interacteur
* et qui peuvent être modifiés.
* @return
*/
 public String[] getLayersChangeableNamesEnabled()
 {
  // Returns null rather than an empty array when layer changes are not allowed, no layer matches,
  // or only the grid matches.
  if (!layerChangeable)
   return null;

  // Retrouver tous les layers des graphicBagViews
  Layer[] l; //on recherche les layer à partir des graphicBag
  Iterator it = ref.getViews();
  if (it == null)
   return null;

  GraphicBag gb2d = ((GraphicBagView) it.next()).getGraphicBag();
  l = gb2d.getLayers();

  ArrayList list = new ArrayList();
  String name = null;
  for (int i = 0; i < l.length; i++)
  {
	name = null;
   if (layersChangeable != null)
   {
    String layerId = l[i].getName();
    for (int ii = 0; ii < layersChangeable.size(); ii++)
    {
     if (layerId.compareTo((String) layersChangeable.get(ii)) == 0)
     {
      name = layerId;
     	break;
     }
    }
   }
   else
   {
    name = l[i].getName();
   }
  	if (name != null && !name.equals(GraphicConstructorImplEx.NOM_LAYER_QUADRILLAGE))
  	{
  		list.add(name);
  	}
  }

  int size = list.size();
  if (size < 1)
   return null;

  String names[] = new String[size];
  names = (String[]) list.toArray(names);

  return names;
 }

 public Action getImageFileAction()
 {
  return imageFileAction;
 }

 /**
  * Close the displayed menu popup of this interacteur
  */
 public void closeMenu() {
 	// Safe to call repeatedly. The menu is dropped so that mouseExited does not close it a second
 	// time.
 	if (menu != null) {
		 menu.setVisible (false);
  menu = null;
 	}
 }

 private class TransferableImage implements Transferable
 {

  private final Image image;

  public TransferableImage(Image image)
  {
   this.image = image;
  }

  /**Method getTransferDataFlavors. Renvoie un tableau contenant les objets DataFlavor que nous supportons, sous forme d’objets DataFlavor :
   * @return DataFlavor[]
   */
  public DataFlavor[] getTransferDataFlavors()
  {
   return new DataFlavor[]
   { DataFlavor.imageFlavor };
  }

  /**
   * Method isDataFlavorSupported.
   * @param flavor
   * @return boolean Détermine si nous supportons ou non l’objet DataFlavor spécifié, retourne true si nous supportons l’objet DataFlavor et false sinons :
   */
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
   return flavor.equals(DataFlavor.imageFlavor);
  }

  /**
   * Method getTransferData.
   * @param flavor
   * @return Object
   * @throws UnsupportedFlavorException
   * @throws IOException
   * Retourne les données de transfert du DataFlavor spécifié, sinon lance une exception si requise, retourne un Object dans notre contexte
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
   // Only the image flavor is served. Any other flavor throws UnsupportedFlavorException, as the
   // Transferable contract requires.
   if (flavor.equals(DataFlavor.imageFlavor))
   {
    return image;
   }
   else
   {
    throw new UnsupportedFlavorException(flavor);
   }
  }

 }


}
