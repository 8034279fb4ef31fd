package fr.ralbetor.application.main;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.application.objet.ObjActionDescriptor;
import fr.ralbetor.application.objet.ObjEditor;
import fr.ralbetor.application.objet.ObjTextDescriptor;
import fr.ralbetor.application.plugin.PluginsSupport;
import fr.ralbetor.application.plugin.support.DefaultPluginsSupport;
import fr.ralbetor.ibswing.IbJTree;
import fr.ralbetor.infobus.DDataProducer;
import fr.ralbetor.infobus.DataSource;
import fr.ralbetor.infobus.DataSourceSupport;
import fr.ralbetor.infobus.DefaultBeanDataItemProducer;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.infobus.SwingPlugger;
import fr.ralbetor.infobus.producers.GenericImmediateDataItem;
import fr.ralbetor.javax.swing.tree.DDefaultTreeModel;
import fr.ralbetor.javax.swing.tree.TreeNodeElement;
import fr.ralbetor.panels.JPanelOnglet;
import fr.ralbetor.panels.JPanelTree;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The application shell: an applet showing the tree of the root object on one side and the editor
 * of the selected object on the other.
 * <br>
 * Arguments (see {@link ApplicationServeur#setArgs}): <code>data=&lt;file.xml&gt;</code> the data
 * file read (XmlReader) into the root, <code>-workspace &lt;dir&gt;</code> or
 * <code>-workspid &lt;id&gt;</code> the workspace ({@link ApplicationServeur#findWorkspacedir}).
 * The plugins of {@link ApplicationServeur#getAppliPluginsDir} are loaded first, so that the data
 * file may use their classes. Directories it does not define (null) are found by
 * ApplicationServeur.
 * <br>
 * The tree takes its model from the bus: the applet is the data source that publishes its
 * treeModel (item {@link #TREE_ITEM}) and, as its child, the root's data, for the editors.
 */
public class SplitPaneTreeApplet extends JApplet implements Application, DataSource {

   /** the bus item of the tree model of the root. */
   public static final String TREE_ITEM = "/SplitPaneTreeApplet/treeModel";

   /** the root object of the application (the top of the tree). */
   protected Object root;
   protected Properties properties = new Properties();
   protected PluginsSupport pluginsSupport;
   protected String workspaceDir;
   protected TreeModel treeModel;
   protected IbJTree tree;
   protected SwingPlugger treePlugger;
   protected JPanelOnglet onglet;
   /** the editor shown in the first tab of onglet. */
   protected ObjEditor editor;

   /**
    * becomes the application, finds the workspace, loads the plugins, reads the root and builds
    * the tree and the tabs.
    */
   public void init() {
      // Traces are set up first so that the workspace, plugin and data loading below already
      // follow the trace level.
      Trace.initTracelevel();
      // Registered before any lookup, because ApplicationServeur finds the directories that this
      // application leaves null.
      ApplicationServeur.setApplication(this);
      try {
         // The workspace is looked up only when one of these options is given; otherwise
         // workspaceDir stays null.
         if(ApplicationServeur.isOptionDefined("-workspace") || ApplicationServeur.isOptionDefined("-workspid"))
            workspaceDir = ApplicationServeur.findWorkspacedir();
         String pluginsDir = ApplicationServeur.getAppliPluginsDir();
         // Without a plugins directory pluginsSupport stays null, and destroy then has no plugin
         // data to save.
         if(pluginsDir != null) {
            DefaultPluginsSupport ps = new DefaultPluginsSupport();
            ps.loadPlugins(pluginsDir);
            // Assigned only after loadPlugins returns, so a failed load leaves pluginsSupport
            // null.
            pluginsSupport = ps;
         }
         String data = ApplicationServeur.getOptionDefinedValue("data");
         // A missing data option stops init before any component is built.
         if(data == null) throw new AppliException("usage: SplitPaneTreeApplet data=<file.xml> [-workspace <dir>]");
         root = new XmlReader(new XmlClassLoader()).read(data);
      }
      catch(AppliException ae) { throw new AppliRuntimeException(ae); }
      // Reached only when the read succeeded, so the server never gets a null root from a failed
      // read.
      ApplicationServeur.setRoot(root);

      // The root must be a TreeNodeElement, or this cast throws ClassCastException.
      treeModel = new DDefaultTreeModel((TreeNodeElement) root);
      tree = new IbJTree();
      // The tree takes its model from the bus under this name, not from treeModel directly; it
      // shows nothing until start publishes the item.
      tree.setDataItemName(TREE_ITEM);
      tree.addTreeSelectionListener(new TreeSelectionListener() {
         public void valueChanged(TreeSelectionEvent e) {
            // When the selection is cleared the new lead path is null, and showEditor then empties
            // the first tab.
            showEditor(e.getNewLeadSelectionPath());
         } } );
      onglet = new JPanelOnglet();
      JPanelTree panelTree = new JPanelTree(tree);
      treePlugger = new SwingPlugger();
      // Must run before start(), which plugs what the plugger found in panelTree here.
      treePlugger.traverse(panelTree);
      JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panelTree, onglet);
      // The tree side is 300 pixels wide (of the 900 set by main).
      split.setDividerLocation(300);
      getContentPane().add(split);
   }

   /** publishes the tree model and the data of the root on the bus, plugs the tree. */
   public void start() {
      try {
         // Guarded so that a second start does not publish twice; stop revokes, so a start after a
         // stop publishes again.
         if(!isDatasAvailable()) setDatasAvailable(null);
         // The data are published before the plugger starts, so the tree finds TREE_ITEM already
         // available.
         treePlugger.start();
      }
      catch(AppliException ae) { throw new AppliRuntimeException(ae); }
   }

   /** unplugs the tree, revokes the published data. */
   public void stop() {
      try {
         // Reverse order of start: the tree is unplugged before the item it reads is revoked.
         treePlugger.stop();
         revokeDatas();
      }
      catch(AppliException ae) { throw new AppliRuntimeException(ae); }
   }

   /** the model of the tree of the root, published as {@link #TREE_ITEM}. */
   public TreeModel getTreeModel() {
      // Read by the bean producer through the property name "treeModel", so renaming this getter
      // stops the publishing.
      return treeModel;
   }

   /**
    * Field initializer, run before any constructor body; dataSrc is this applet. It has one child
    * source, "root" (the root's data), and one item, treeModel, published as TREE_ITEM.
    */
   protected DataSourceSupport dataSourceSupport = new DataSourceSupport(this) {
      protected String[] getObjDataSourceNames() {
         return new String[] { "root" };
      }
      protected ArrayList createItemProducers() {
         DefaultBeanDataItemProducer p = new DefaultBeanDataItemProducer(dataSrc, "treeModel", TREE_ITEM);
         p.addFlavor(InfobusFlavors.TREEMODEL_IMMEDIATE_AccessFlavor, GenericImmediateDataItem.class);
         ArrayList l = new ArrayList(1);
         l.add(p);
         return l;
      } };

   public void setDatasAvailable(DDataProducer prod) throws AppliException {
      dataSourceSupport.setDatasAvailable(prod);
   }

   public boolean isDatasAvailable() {
      return dataSourceSupport.isDatasAvailable();
   }

   public void revokeDatas() throws AppliException {
      dataSourceSupport.revokeDatas();
   }

   /** releases the editor shown and saves the data of the plugins. */
   public void destroy() {
      // Releases the current editor before the plugin data are saved.
      showEditor(null);
      // False when pluginsSupport is null. A save error is processed here, so destroy always
      // returns normally.
      if(pluginsSupport instanceof DefaultPluginsSupport) {
         try { ((DefaultPluginsSupport) pluginsSupport).savePluginsDatas(); }
         catch(AppliException ae) { ae.process(); }
      }
   }

   /** shows in the first tab the editor of the object of the last node of path. */
   protected void showEditor(TreePath path) {
      // The editor is released while its component is still in the tab, before the tab removes it.
      if(editor != null) editor.releaseComponentEditor(onglet.getComponentEditor());
      onglet.removeComponentEditor();
      editor = null;
      // Tree nodes must be DefaultMutableTreeNode, or this cast fails.
      Object o = (path == null) ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
      if(o instanceof ObjEditor) {
         editor = (ObjEditor) o;
         // Actions are passed only when the object also describes them.
         onglet.setComponentFirstOnglet(editor, (o instanceof ObjActionDescriptor) ? (ObjActionDescriptor) o : null);
      }
      // The title is used when the object has one, else toString. With a null path the tab name is
      // left as it was.
      if(o != null) onglet.setNameFirstOnglet((o instanceof ObjTextDescriptor) ? ((ObjTextDescriptor) o).getTitre() : o.toString());
   }

   /** the applet host's part: the applet in a frame, init(), start(). */
   public static void main(String[] args) {
      // Set before init and before the frame title, which both read the options.
      ApplicationServeur.setArgs(args);
      final SplitPaneTreeApplet applet = new SplitPaneTreeApplet();
      JFrame frame = new JFrame("SplitPaneTreeApplet " + ApplicationServeur.getOptionDefinedValue("data"));
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      // JFrame runs window listeners before its EXIT_ON_CLOSE handling, so stop and destroy run
      // before the VM exits.
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            applet.stop();
            applet.destroy();
         } } );
      frame.getContentPane().add(applet);
      // init and start run before the frame is shown, so the first paint already has the tree
      // model.
      applet.init();
      applet.start();
      frame.setSize(900, 600);
      frame.setVisible(true);
   }

   /** @return the root object of the application. */
   public Object getRoot() {
      return root;
   }

   /** the title of the frame holding the applet, null outside a frame. */
   public String getMainFrameName() {
      // Returns null until the applet is inside a window, or when that window is not a Frame.
      Window w = SwingUtilities.getWindowAncestor(this);
      return (w instanceof Frame) ? ((Frame) w).getTitle() : null;
   }

   public String[] getArgs() {
      return ApplicationServeur.getArgs();
   }

   public Component getMainComponent() {
      return this;
   }

   public Properties getProperties() {
      return properties;
   }

   /**
    * These null directories let ApplicationServeur find its own.
    */
   public String getTmpDir() {
      return null;
   }

   public String getWorkspaceDir() {
      return workspaceDir;
   }

   public String getConfigDir() {
      return null;
   }

   public String getDataDir() {
      return null;
   }

   public String getConstDir() {
      return null;
   }

   public String getPluginsDir() {
      return null;
   }

   public PluginsSupport getPluginsSupport() {
      return pluginsSupport;
   }
}
