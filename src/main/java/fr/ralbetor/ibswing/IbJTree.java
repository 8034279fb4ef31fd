package fr.ralbetor.ibswing;

import fr.ralbetor.application.objet.ObjIconDescriptor;
import fr.ralbetor.application.objet.ObjTextDescriptor;
import fr.ralbetor.ibviewer.IbDataItemConsumer;
import fr.ralbetor.ibviewer.IbDataItemViewer;
import fr.ralbetor.ibviewer.IbJTreeConsumer;
import fr.ralbetor.infobus.DataItemConsumer;
import fr.ralbetor.infobus.DataItemViewer;
import fr.ralbetor.infobus.consumers.JTreeConsumer;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Description of a JTree listening transfer when a click is done between two infobus and transferHandler.
 * <p>
 * Once the Jtree receive the information from the click modify a dataItemName set to the Jtree
 * publish a new value for dataItemName of data Contains the userObject contains on the selected path
 * 
 */
public class IbJTree extends JTree implements IbDataItemViewer, DataItemViewer, Serializable {
    /**
     * Tree viewer limited to single selection. Selection changes made through setSelectionPath are
     * gated by the focus check of the last requestFocus.
     */
    private String dataItemName;

    private DataItemConsumer dataItemConsumer;
    private MouseMotionListener mouseMotionListener;
    private javax.swing.TransferHandler transfertHandler;
    
    public IbJTree(TreeModel newModel){
        super(newModel);
        getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "Angled");
        ToolTipManager.sharedInstance().registerComponent(this);
        setCellRenderer(new MyRenderer());
    }

    public IbJTree(Hashtable value) {
        super(value); 
        getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "Angled");
        ToolTipManager.sharedInstance().registerComponent(this);  
        setCellRenderer(new MyRenderer());
    }

    public IbJTree(Object[] value) {
        super(value);
        getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "Angled");
        ToolTipManager.sharedInstance().registerComponent(this);
        setCellRenderer(new MyRenderer());
    }

    public IbJTree(TreeNode root) {
        super(root);    
        getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "Angled");
        ToolTipManager.sharedInstance().registerComponent(this); 
        setCellRenderer(new MyRenderer());
    }

    public IbJTree(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren); 
        getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "Angled");
        ToolTipManager.sharedInstance().registerComponent(this);
        setCellRenderer(new MyRenderer());
    }

    public IbJTree(Vector value) {
        super(value);      
        getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "Angled");
        ToolTipManager.sharedInstance().registerComponent(this);
        setCellRenderer(new MyRenderer());
    }

    public IbJTree() {
        super();   
        // Passing a null model clears the sample content that the no-argument JTree constructor
        // installs.
        setModel(null);
        getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "Angled");
        ToolTipManager.sharedInstance().registerComponent(this);
        setCellRenderer(new MyRenderer());
    }                  

    public void setDataItemName( String s ) {
    	dataItemName = s;
    }

    public String getDataItemName() {
    	return dataItemName;
    }

    public IbDataItemConsumer createIbDataItemConsummer(){
    	return new IbJTreeConsumer(this);
    }

    /**
     * The consumer is created lazily and captures dataItemName at that moment, so the name must be
     * set before the first call.
     */
    public DataItemConsumer[] getDataItemConsumers(){
    	if(dataItemConsumer == null)
    		dataItemConsumer = new JTreeConsumer(this, dataItemName);
    	return new DataItemConsumer[] {dataItemConsumer};
    }

	public void setDataItemName( String[] s ) {
		String s0 = null;
		if (s != null) {
			if (s.length > 1) {
				throw new IllegalArgumentException("dataItemName size is > 1");
			}
			else s0 = s[0];
		}
		setDataItemName(s0);
	}

    void writeObject(ObjectOutputStream oos) throws IOException {
	oos.defaultWriteObject();
    }

    void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
	ois.defaultReadObject();
    }
	public void setBackground(Color c) {
		super.setBackground(c);
		// The cast assumes the renderer is a DefaultTreeCellRenderer; any other renderer throws
		// ClassCastException. Setting the non-selected background keeps unselected cells the same
		// color as the tree.
		DefaultTreeCellRenderer d = (DefaultTreeCellRenderer)this.getCellRenderer();
		if (d != null) d.setBackgroundNonSelectionColor(c);
	}
        
    /**
     * Starts true, so setSelectionPath lets a selection through until a focus owner's verifier
     * refuses the focus in requestFocus.
     */
    private boolean lastRequestFocusResult = true;

    /**
     * Basically the equivalent to JComponent.requestFocus. But we are memorizing the result
     * of the InputVerifier.shouldYieldFocus() check before
     * we are calling the parents requestFocus(), so that setSelectionPath
     * knows whether the focus-change was allowed.
     */
    public void requestFocus() {
        // The verifier runs before the focus request, so a refused verifier blocks the next
        // selection change even though focus may still be requested.
        this.lastRequestFocusResult = this.my_runInputVerifier();
		super.requestFocus();                
    }

    /**
     * Sets the path identified by the specified path as the current selection.
     * We override the default implementation because we check if the result
     * of the previous requestFocus() call is set.
     */
    public void setSelectionPath(TreePath path) { 
		// Selection changes made directly on the selection model or through setSelectionRow bypass
		// this check.
		if(this.lastRequestFocusResult)this.getSelectionModel().setSelectionPath(path);	          
    }    
    
	/**
	 * Runs the input verifier of the current focus owner.
	 * 
	 * @return <code>true</code> if the focus may move to this tree
	 */
	private boolean my_runInputVerifier() {
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

		// check if focusOwner is this, no need to verify
		if (focusOwner == this) {
			return true;
		}

		// The verifier is skipped when this tree says focus may enter it without verifying the
		// current owner's input.
		if (this.getVerifyInputWhenFocusTarget() == false) {
			return true;
		}
		if (focusOwner != null) {
			if (focusOwner instanceof JComponent) {
				JComponent jFocusOwner = (JComponent) focusOwner;
				InputVerifier iv = jFocusOwner.getInputVerifier();
                if(iv == null){
                    return true;
                }else{
                    return iv.shouldYieldFocus(jFocusOwner);
                }
			}
		}
		// A null owner, or an owner that is not a JComponent, has no verifier, so focus is
		// allowed.
		return true;
	}

    /**
     * @return the transferedNode contain in the last tree UserObject in a selectedPath
     */
    public Object getTransferedNode() {
    	// The tree's transfer property. It throws NullPointerException when nothing is selected
    	// and ClassCastException when the node is not a DefaultMutableTreeNode.
    	return ((DefaultMutableTreeNode)this.getSelectionModel().getSelectionPath().getLastPathComponent()).getUserObject();
    }
    
    /**
     * Enables dragging of the selected node's user object.
     * @see javax.swing.JTree#setDragEnabled
     */
    public void setDragEnabled(){
    	// The handler and the listener are created only once. addMouseMotionListener runs on every
    	// call, though, so the same listener can be registered more than once.
    	if (transfertHandler == null) {
    		transfertHandler = new TransferHandler(this,"transferedNode");
			this.setTransferHandler(transfertHandler);
		}
		if (mouseMotionListener == null) {
			mouseMotionListener = new MouseMotionListener();
		}
		addMouseMotionListener(mouseMotionListener);
		super.setDragEnabled(true);
	}
    /**
     * TransferHandler creating a UserObjectTransferable.
     */
    protected static class TransferHandler extends javax.swing.TransferHandler {
        
        final IbJTree tree;
        
        /**
         * Constructor for the TransferHandler.
         * @param tree the tree
         */
        public TransferHandler(IbJTree tree){
            super();
            this.tree=tree;  
        }
        /**
        * Constructor for the TransferHandler.
        * 
        * @param tree the tree
        * @param property the transferred property
        */
        public TransferHandler(IbJTree tree, String property){
           super (property);
           this.tree=tree;  
       }
        
        protected Transferable createTransferable(JComponent c) {
        	// Every drag builds a fresh transferable that keeps the user object selected when the
        	// drag or copy started.
        	return tree.new UserObjectTransferable();
        }
    }
    /**
     * Transferable of the user object of the selected node.
     * 
     */
    protected class UserObjectTransferable implements Transferable {
        /**
         * Shared across instances. The Object class is looked up once and cached.
         */
        static Class objectClass;

        /**
         * User object of the node selected when this transferable was created.
         */
        private final Object userObject = IbJTree.this.getTransferedNode();

        /* (non-Javadoc)
         * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
         */
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            if(!isDataFlavorSupported(flavor))
                throw new UnsupportedFlavorException(flavor);

            // A user object that is itself Transferable supplies its own data. Any other object,
            // null included, is returned as is.
            if(userObject != null && userObject instanceof Transferable) {
                return ((Transferable)userObject).getTransferData(flavor);
			} else {
                return userObject;
            }
        }

        /* (non-Javadoc)
         * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
         */
        public DataFlavor[] getTransferDataFlavors() {
            // Flavors come from the kept user object when it is Transferable. Otherwise a
            // single flavor built for Object is offered.
            if(userObject != null && userObject instanceof Transferable){
                return ((Transferable)userObject).getTransferDataFlavors();
            }else{
                DataFlavor[] flavors = new DataFlavor[1];
                Class c = objectClass;
                if (c == null) {
                    try {
                        c = Class.forName("java.lang.Object");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    objectClass = c;
                }
                flavors[0] = DDataFlavor.createFlavor(c,null);
                return flavors;
            }
        }
        /* (non-Javadoc)
         * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
         */
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            DataFlavor ftab[] = {flavor};
            // A flavor counts as supported when selectBestFlavor finds a match for it among the
            // current flavors.
            if (DDataFlavor.selectBestFlavor(ftab, this.getTransferDataFlavors()) != null) {
                return true;
            }
            return false;
        }
    }
    /**
     * Selects the row under the mouse.
     */
    protected class MouseMotionListener implements java.awt.event.MouseMotionListener {
			public void mouseDragged(MouseEvent e) {
			}

			/**
			 * Moving the mouse over a row selects that row, which makes the hovered node the drag
			 * source. Empty space (row -1) leaves the selection unchanged.
			 */
			public void mouseMoved(MouseEvent e) {
				// changement machinal de selections
				int row = IbJTree.this.getRowForLocation(e.getX(),e.getY());
				int[] selectedRows = IbJTree.this.getSelectionRows();
				
				int selectedRow = -1;
				
				if (selectedRows != null && selectedRows.length == 1)
					selectedRow = selectedRows[0];
				
				if (row >= 0 && selectedRow != row)
					IbJTree.this.setSelectionRow(row);
			}
        }
    
	static class MyRenderer extends DefaultTreeCellRenderer {

		public MyRenderer() {
			super();
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			setToolTipText(null);

			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				// Descriptor objects supply the title and tooltip; other objects fall back to the
				// node's toString.
				if (node.getUserObject() instanceof ObjTextDescriptor) {
					ObjTextDescriptor oo = (ObjTextDescriptor) node.getUserObject();
					setText(oo.getTitre());
					if (oo.getToolTip() != null) setToolTipText(oo.getToolTip());
				} else {
					setText(node.toString());
				}
				if (node.getUserObject() instanceof ObjIconDescriptor) {
					ObjIconDescriptor oo = (ObjIconDescriptor) node.getUserObject();
					if(oo.getImageIcon() != null)setIcon(oo.getImageIcon());
				}
			}
			return this;
		}
	}
}
