/*
 * Shows the tables and columns of a database as a tree in an Eclipse workbench view, and runs
 * generation, connection-test, property-edit and data-view actions on the selected nodes. The tree
 * is built lazily: when the viewer asks for the elements of its workspace input and invisibleRoot
 * is null, the content provider's initialize reads the properties, calls connectToDB to fill met,
 * and turns the tables of the first schema of the first catalog into table nodes with column
 * leaves. Reload sets invisibleRoot back to null and refreshes, which triggers a new build. The
 * XML action switches the enabled flags of met's tables before generating, then switches them all
 * on again. createPartControl must run before any action, because the actions and dialogs use
 * viewer and page.
 */
package com.rentevan.ojbgenerator.view;

import com.rentevan.ojbgenerator.DBCatalog;
import com.rentevan.ojbgenerator.DBColumn;
import com.rentevan.ojbgenerator.DBConnectAction;
import com.rentevan.ojbgenerator.DBMeta;
import com.rentevan.ojbgenerator.DBSchema;
import com.rentevan.ojbgenerator.DBTable;
import com.rentevan.ojbgenerator.DriverManager;
import com.rentevan.ojbgenerator.GenerateJavaClasses;
import com.rentevan.ojbgenerator.GeneratorProperties;
import com.rentevan.ojbgenerator.OJBXMLGenerator;
import com.rentevan.ojbgenerator.action.OpenEditorAction;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;

/**
 * Workbench view that shows the tables and columns of the configured
 * database as a tree and offers actions to generate OJB files from them.
 */
public class OJBTreeView extends ViewPart
{
  public static final String NAME = "com.rentevan.ojbgenerator.view.OJBTreeView";

	 /**
	  * Package-private so the inner action classes can read the selection and the dialogs can take
	  * its shell; it is null until createPartControl runs.
	  */
	 TreeViewer viewer;
	private DrillDownAdapter drillDownAdapter;
	private Action reloadAction;
	private Action generateJavaAction;
	private Action generateXMLAction;
	private Action doubleClickAction;
	private Action testConAction;
	private Action propertieAction;
	/**
	 * Each action field is assigned in makeActions and shared by the pull-down menu, the context
	 * menu and the toolbar.
	 */
	private Action getDataFromDBAction;

  /**
   * Base tree node whose name is its label through toString. Its parent link is set by
   * TreeParent.addChild.
   */
  class TreeObject implements IAdaptable
  {
  	private String name = null;
  	private TreeParent parent= null;
  	/**
  	 * Stays null on every node except table nodes, where initialize sets it; the actions call
  	 * getTable only after checking for TreeTable.
  	 */
  	private DBTable   table = null;


  	public TreeObject(String name)
		{
			this.name = name;
		}

  	public DBTable   getTable(){return table;}

  	public String getName()
  	{
			return name;
  	}

  	public void setParent(TreeParent parent)
  	{
			this.parent = parent;
  	}
  	public TreeParent getParent()
  	{
			return parent;
  	}
  	public String toString()
  	{
			return getName();
  	}
  	/**
  	 * No adapters are offered for any node.
  	 */
  	public Object getAdapter(Class key) {
			return null;
  	}
  	/**
  	 * A no-op here; subclasses empty the list declared in their own class.
  	 */
  	public void clear(){}
  	public void setTable(DBTable t ){table = t;}
  }

  /**
   * Leaf for a column that is not part of the primary key. It extends TreeObject, not TreeParent,
   * so the content provider reports no children for it, and the label provider gives it the
   * default attribute icon.
   */
  class TreeAttribut extends TreeObject
  {
  	private ArrayList children = null;

  	public TreeAttribut(String name)
		{
			super(name);
			children = new ArrayList();
  	}

  	public void clear() {children.clear();}
  }

  /**
   * Leaf for a column that is part of the primary key; it is a separate type only so the label
   * provider can choose the key icon.
   */
  class TreeAttributKey extends TreeObject
  {
  	private ArrayList children = null;

  	public TreeAttributKey(String name)
		{
			super(name);
			children = new ArrayList();
  	}

  	public void clear() {children.clear();}
  }

	/**
	 * Node with an ordered child list; addChild and removeChild update the child's parent link
	 * together with the list.
	 */
	class TreeParent extends TreeObject
	{
		private ArrayList children = null;

		public TreeParent(String name)
		{
			super(name);
			children = new ArrayList();
		}
		public void addChild(TreeObject child)
		{
			children.add(child);
			child.setParent(this);
		}
		public void removeChild(TreeObject child)
		{
			children.remove(child);
			child.setParent(null);
		}
		public TreeObject[] getChildren()
		{
			// Copies into a new array, so callers that change the array do not change the node.
			return (TreeObject[]) children.toArray(new TreeObject[children.size()]);
		}
		public boolean hasChildren()
		{
			if(children.size()>0)return true;
			return false;
		}

  	public void clear() {children.clear();}
	}

	/**
	 * Visible top node, labelled with the database alias. addChild and getChildren are inherited
	 * from TreeParent and work on TreeParent's list, not on the field declared here.
	 */
	class TreeRoot extends TreeParent
	{
		private ArrayList children = null;

		public TreeRoot(String name)
		{
			super(name);
			children = new ArrayList();
		}
  	public void clear() {children.clear();}
	}

	/**
	 * One node per table, carrying its DBTable and the schema name that was current while the tree
	 * was built.
	 */
	class TreeTable extends TreeParent
	{
		private ArrayList children = null;
		/**
		 * Starts empty; initialize copies the view's m_schema into it, and connectToDB sets that
		 * field only when the schema property is not the text "null".
		 */
		private String m_schema = "";
		public TreeTable(String name)
		{
			super(name);
			children = new ArrayList();
		}

		public void setSchema(String s){m_schema = s;}
		public String getSchema(){return m_schema;}
  	public void clear() {children.clear();}
	}


	/**
	 * Inner, not static, class, so it can read and replace the view's invisibleRoot and call
	 * connectToDB.
	 */
	class ViewContentProvider implements IStructuredContentProvider,
										   ITreeContentProvider
	{
		public void inputChanged(Viewer v, Object oldInput, Object newInput)
		{
		}
		public void dispose()
		{
		}
		public Object[] getElements(Object parent)
		{
			// The workspace is the input set in createPartControl; when it matches and no tree
			// exists yet, the tree is built first. The result is the invisible root's single
			// child, so the TreeRoot itself shows as the top row.
			if (parent.equals(ResourcesPlugin.getWorkspace()))
			{
				if (invisibleRoot==null) initialize();
				return getChildren(invisibleRoot);
			}
			return getChildren(parent);
		}
		public Object getParent(Object child)
		{
			if (child instanceof TreeObject)
			{
				return ((TreeObject)child).getParent();
			}
			return null;
		}
		public Object [] getChildren(Object parent)
		{
			if (parent instanceof TreeParent)
			{
				return ((TreeParent)parent).getChildren();
			}
			// TreeObject leaves and any other objects have no children.
			return new Object[0];
		}
		public boolean hasChildren(Object parent)
		{
			if (parent instanceof TreeParent)
				return ((TreeParent)parent).hasChildren();
			return false;
		}
/*
 * Builds the tree from the database meta data: one node per table of the
 * first schema of the first catalog, with its columns as children.
 */
		public void initialize()
		{
			TreeMap catmap = null;
			DBCatalog cat = null;
			DBSchema schema = null;
			DBTable table = null;
			DBColumn col = null;
			TreeRoot root = null;
			String s=null;

			// The properties are read from file again on every build, so edits take effect on
			// Reload.
			GeneratorProperties prop = GeneratorProperties.getFromFile();
			s = prop.getDbalias();
			// For example, alias "mydb" gives a root labelled "mydb"; a null or empty alias gives
			// "Root".
			if(s != null && s.length() > 0 ) root=new TreeRoot(s);
			else root=new TreeRoot("Root");
			s = "";

			// invisibleRoot is set before connecting, so the root alone shows when connectToDB
			// returns false or an exception ends the build, and later getElements calls do not
			// rebuild until Reload clears it.
			invisibleRoot = new TreeParent("");
			invisibleRoot.addChild(root);
			try
			{
				if(!connectToDB())return;
				catmap = met.getCatalogs();
				// TreeMap values come in key order, so this picks the catalog with the smallest
				// key; only that catalog and its first schema are shown.
				if(catmap != null && catmap.size()>0) cat = (DBCatalog)catmap.values().iterator().next();
				if(cat != null && cat.getChildCount()>0)
				{
					schema = (DBSchema)cat.getChildAt(0);
				}

				for(int i=0;i<schema.getChildCount();i++)
				{
					table = (DBTable)schema.getChildAt(i);
					TreeTable p = new TreeTable(table.getTableName());
					p.setTable(table);
					p.setSchema(m_schema);
					// Columns are added in the iteration order of the table's column map.
					Iterator iter = table.getColums().values().iterator();
					while(iter.hasNext())
					{
						col = (DBColumn)iter.next();
						// For example, column "ID" of type "INTEGER" is labelled "ID [INTEGER] ";
						// String.valueOf turns a null name into "null".
						s = new StringBuffer(String.valueOf(col.getColumnName())).append(" [").append(col.getColumnTypeName()).append("] ").toString();

						// Primary-key columns become key nodes so that they get the key icon.
						if(col.isPrimaryKeyPart()){
							p.addChild(new TreeAttributKey(s));
						}
						else{
							p.addChild(new TreeAttribut(s));
						}
					}
					root.addChild(p);
				}

				// A fresh invisible parent replaces the one set above, and the existing root, now
				// holding all table nodes, is re-parented under it.
				invisibleRoot = new TreeParent("");
				invisibleRoot.addChild(root);
       }
       catch (Exception e)
       {
       	// the tree keeps only the root node when reading the meta data fails
       }
		}
	}

	/**
	 * Static nested class that keeps a reference to the view so it can return the view's icon
	 * images; the text of each node is its name.
	 */
	static class ViewLabelProvider extends LabelProvider
	{
	  private final OJBTreeView treeView;
		ViewLabelProvider(OJBTreeView view)
		{
			treeView = view;
		}

		public String getText(Object obj)
		{
			return obj.toString();
		}
		public Image getImage(Object obj) 
		{
			// Any node that is not a root, a table or a key column, including TreeAttribut nodes,
			// gets the attribute icon.
			if(obj instanceof TreeRoot) return treeView.fFolderIcon;
			else if(obj instanceof TreeTable) return treeView.fTableIcon;
			else if(obj instanceof TreeAttributKey) return treeView.fAttributKeyIcon;
			else return treeView.fAttributIcon;
		}
	}

	/**
	 * Overrides nothing, so the inherited ViewerSorter ordering by label text applies among
	 * siblings.
	 */
	static class NameSorter extends ViewerSorter
	{
	    private final OJBTreeView treeView;

		NameSorter (OJBTreeView view) {
		    treeView = view;
		}
	}

	/* **********************************************
	 * member 
	 */

	IWorkbenchPage page;
	/**
	 * Meta data from the last successful read in connectToDB. It is null before the first build
	 * and after a failed read, and both generation actions check for that.
	 */
	DBMeta met = null;
  /**
   * Opened and closed inside connectToDB.
   */
  private Connection conn = null;
  /**
   * Schema name from the properties; set by connectToDB and by the data actions, and copied onto
   * table nodes during initialize.
   */
  String m_schema = "";

	/**
	 * Created when the view object is constructed, loading paths relative to this class's package
	 * through createImage; all ten images are released in dispose.
	 */
	protected final Image fFolderIcon = createImage("icons/Folder.gif",this.getClass());
	protected final Image fAttributIcon = createImage("icons/Attribut.gif",this.getClass());
	protected final Image fAttributKeyIcon = createImage("icons/AttributKey2.gif",this.getClass());
	protected final Image fTableIcon = createImage("icons/Table.gif",this.getClass());

	protected final Image fRefreshIcon = createImage("icons/refresh.gif",this.getClass());
	protected final Image fTreeIcon = createImage("icons/tree.gif",this.getClass());
	protected final Image fGenJavaIcon = createImage("icons/generateJava.gif",this.getClass());
	protected final Image fGenXMLIcon = createImage("icons/generateXML.gif",this.getClass());
	protected final Image fTestConIcon = createImage("icons/testCon.gif",this.getClass());
	protected final Image fPropertieIcon = createImage("icons/propertie.gif",this.getClass());

  /**
   * Hidden parent of the TreeRoot; null means the tree must be rebuilt on the next getElements
   * call.
   */
  TreeParent invisibleRoot;

	public void createPartControl(Composite parent)
	{
		// SWT.MULTI allows several tables to be selected, which the generation actions loop over.
		viewer = new TreeViewer(parent,SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);

		drillDownAdapter = new DrillDownAdapter(viewer);
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new ViewLabelProvider(this));
		viewer.setSorter(new NameSorter(this));
		// setInput makes the viewer ask for its elements, which runs initialize and connects to
		// the database, so the content, label and sorter providers are set first.
		viewer.setInput(ResourcesPlugin.getWorkspace());
    // Kept for showView in the data and double-click actions.
    page = this.getSite().getPage();
		// The actions must exist before contributeToActionBars, which adds them to the menu and
		// toolbar at once.
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();
	}
	private void hookContextMenu()
	{
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied each time it opens and refilled by fillContextMenu through the
		// listener.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager manager)
			{
				OJBTreeView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the menu lets other plug-ins add entries at the "Additions" separator.
		getSite().registerContextMenu(menuMgr, viewer);
	}
	private void contributeToActionBars()
	{
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}
	/**
	 * Same action order as the toolbar, without the drill-down navigation.
	 */
	private void fillLocalPullDown(IMenuManager manager)
	{
		manager.add(reloadAction);
		manager.add(generateJavaAction);
		manager.add(generateXMLAction);
    manager.add(new Separator());
    manager.add(propertieAction);
		manager.add(testConAction);
		manager.add(getDataFromDBAction);
	}
	private void fillContextMenu(IMenuManager manager)
	{
		manager.add(reloadAction);
		manager.add(generateJavaAction);
		manager.add(generateXMLAction);
    manager.add(new Separator());
    manager.add(propertieAction);
		manager.add(testConAction);
		manager.add(getDataFromDBAction);
		manager.add(new Separator());
		// Adds the drill-down go-into, back and home actions for moving inside the tree.
		drillDownAdapter.addNavigationActions(manager);

		// anchor for contributions of other plug-ins
		manager.add(new Separator("Additions"));  
	}

	private void fillLocalToolBar(IToolBarManager manager)
	{
		manager.add(reloadAction);
		manager.add(generateJavaAction);
		manager.add(generateXMLAction);
    manager.add(new Separator());
    manager.add(propertieAction);
		manager.add(testConAction);
		manager.add(getDataFromDBAction);
		manager.add(new Separator());
		drillDownAdapter.addNavigationActions(manager);
	}

	/**
	 * Only the double-click action is not placed in any menu or toolbar.
	 */
	private void makeActions()
	{
		makeReloadAction();
		makeGenerateJavaAction();
		makeGenerateXMLAction();
		makeTestConAction();
    makePropertieAction();
    makeGetDataFromDBAction();
		makeDoubleClickAction();
	}

	/**
	 * Opens the data view and passes it the table name of the first selected node. For example,
	 * schema "APP" with the schema-for-select option on and table "ORDERS" gives "APP.ORDERS". If
	 * the first node is not a table, the view is still shown but its input is not changed.
	 */
	private void makeDoubleClickAction()
	{
		doubleClickAction = new Action()
		{
			public void run()
			{
				ISelection selection = viewer.getSelection();  
				// Only the first selected element is used when several are selected.
				Object obj = ((IStructuredSelection)selection).getFirstElement();

        try
				{
					GeneratorProperties prop = GeneratorProperties.getFromFile();
	        DataView ojbdataview = (DataView)page.showView(DataView.NAME);
					if(obj instanceof OJBTreeView.TreeTable)
					{
						OJBTreeView.TreeTable tt = (OJBTreeView.TreeTable)obj;
						String sTable = tt.getTable().getTableName();
            // The text "null" in the properties means that no schema is configured.
            if(!prop.getSchema().equals("null") && prop.isUseSchemaForSelect())
            {
							// This also updates the view's shared m_schema.
							m_schema = prop.getSchema();
	            if(m_schema.length()>0) sTable = new StringBuffer(m_schema).append(".").append(tt.getTable().getTableName()).toString();
            }
						ojbdataview.setInput(sTable);
					}
				}
				catch (PartInitException e)
				{
					// A view that cannot be opened is only reported on the error stream.
					System.err.println(e.getMessage());
				}
			}
		};
	}

	/**
	 * Checks each step in order: properties, driver, connection, meta data and at least one table.
	 * Each failure shows an error dialog and ends the run, and success lists the five steps.
	 */
	private void makeTestConAction()
	{
		testConAction = new Action()
		{
			public void run()
			{
        Driver driver=null;
        GeneratorProperties prop = GeneratorProperties.getFromFile();
        if(prop == null || prop.getDriver().length() == 0) {
			showError("There was no ImpartOJBGenerator.properties or the file was empty!"); 
        	return;
        }
		
        String drv = prop.getDriver();
        if(drv == null || drv.length() < 1) {
			showError("There was no driver property in the ImpartOJBGenerator.properties!"); 
        	return;
        }
        
        String usr = prop.getUsername();
        String pwd = prop.getPassword();
        String url = "";

        // For example, protocol "jdbc", subprotocol "odbc" and alias "mydb" give "jdbc:odbc:mydb".
        url = new StringBuffer(url).append(prop.getProtocol()).append(":").toString();
        url = new StringBuffer(url).append(prop.getSubprotocol()).append(":").toString();
        url = new StringBuffer(url).append(prop.getDbalias()).toString();
			
        try
        {
          driver = DriverManager.reloadInstance().getDriver(drv, url);
          // A null driver is turned into an exception so that it shares the load-failure dialog.
          if (driver == null) throw new Exception("no Driver found");
        }
        catch (Exception ex)
        {
			showError(new StringBuffer("can not load driver: ").append(drv).append(" error was: ").append(ex.getMessage()).toString()); 
        	return;
        }
			
        Connection conntest=null;
        try
        {
          Properties conProp = new Properties();
          conProp.setProperty("user", usr);
          // Properties rejects null values, so the password is set only when one is present.
          if(pwd!=null)conProp.setProperty("password", pwd);
          conntest=driver.connect(url, conProp);
        }
        catch (Exception e)
        {
			showError(new StringBuffer("can not open DB with \nurl: ").append(url).append("\nuser: ").append(usr).
					  append("\npassword: ").append(pwd).append("\nerror: ").append(e.getMessage()).toString()); 
        	return;
        }
        DatabaseMetaData metdat;
        try
        {
          metdat = conntest.getMetaData();
        }
        catch (Exception ex)
        {
        	// The connection is closed before the error is shown, because the action returns
        	// afterwards.
        	try{conntest.close();}catch(SQLException ex2){}
        	conntest=null;
			showError(new StringBuffer("can not get MetaData from db \nerror: ").append(ex.getMessage()).toString()); 
        	return;
        }
		String sCatalog=null;
		String sSchema=null;		
			
        // The text "null" becomes a Java null, which JDBC getTables takes as not narrowing the
        // search by catalog.
        if(prop.getCatalog().equals("null"))
        {
        	sCatalog = null;
        }
        else
        {
        	sCatalog = prop.getCatalog();
        }
        if(prop.getSchema().equals("null"))
        {
        	sSchema = null;
        }
        else
        {
        	sSchema = prop.getSchema();
        }
        try
        {
        	// "%" matches every table name and null types allow every table type; finding zero
        	// tables counts as a failure.
        	ResultSet rs = metdat.getTables(sCatalog,sSchema,"%",null);
        	if(!rs.next())
        	{
        		conntest.close();
        		conntest=null;
			showError(new StringBuffer("no tables found with sql call:\n databaseMeatData.getTables(").
					append(sCatalog).append(",").append(sSchema).append(",%,null)").toString()); 
        		return;
        	}
        	// On success the result set and the connection are closed before the success dialog.
        	rs.close();
        	conntest.close();
        }
        catch (SQLException e)
        {
			showError(new StringBuffer("can not get Tabel infos \nerror: ").append(e.getMessage()).toString()); 
        	try{conntest.close();}catch(SQLException e2){}
      		conntest=null;
        	return;
        }
			
			showMessage(new StringBuffer("Test was successfull:\n1. ImpartOJBGenerator.properties found\n2. Load Driver: ").append(drv).
					append("\n3. Connect to DB").append("\n4. Get MetaData from DB").append("\n5. Get Tables info").toString());
			}
		};
		testConAction.setText("Test DB connection");
		testConAction.setToolTipText("Test DB connection");
		testConAction.setImageDescriptor(ImageDescriptor.createFromURL(
				this.getClass().getResource("icons/testCon.gif")));
	}

	/**
	 * With nothing selected it asks whether to generate for all tables.
	 */
	private void makeGenerateXMLAction()
	{
		generateXMLAction = new Action()
		{
			public void run()
			{
				boolean bsave = false;
        // without meta data read from the DB there is nothing to generate
        if(met == null) {
          showError("No meta data was read from the DB: Reload the tree");
          return;
        }
        // only the selected tables are enabled for the generation
        OJBTreeView.this.desibleAllTable();
				GeneratorProperties prop = GeneratorProperties.getFromFile();
				ISelection selection = viewer.getSelection();
				Iterator iter = ((IStructuredSelection)selection).iterator();
				while(iter.hasNext())
				{
					// The cast holds because the content provider yields only TreeObject nodes.
					OJBTreeView.TreeObject obj = (OJBTreeView.TreeObject)iter.next();
					if(obj instanceof OJBTreeView.TreeTable)
					{
						bsave = true;
						// The node's DBTable came from met during initialize, so this flag is the
						// one the generator sees in met.
						obj.getTable().setEnabled(true);
						System.out.println(new StringBuffer("Enable ").append(obj.toString()).toString());
					}
					else if(obj instanceof OJBTreeView.TreeRoot)
					{}
					else
					{
						showMessage("You should select only TABLES");
					}
				}
				// True only if at least one table node was selected.
				if(bsave)
				{
          OJBXMLGenerator.actionPerformed(met,GeneratorProperties.getPropertie(prop));
				}
				else
				{
					if(getOK("Do you like to generate the XML file \nfor all tables?"))
					{
            OJBTreeView.this.enableAllTable();
            OJBXMLGenerator.actionPerformed(met,GeneratorProperties.getPropertie(prop));
					}
				}
        // Every table is enabled again in all paths, so a later run starts from all tables
        // enabled.
        OJBTreeView.this.enableAllTable();
				System.out.println("");
			}
		};
		generateXMLAction.setText("Generate XML Files");
		generateXMLAction.setToolTipText("Generate XML Files");
		generateXMLAction.setImageDescriptor(ImageDescriptor.createFromURL(
				this.getClass().getResource("icons/generateXML.gif")));
	}

	/**
	 * Unlike the XML action, it generates each selected table at once inside the loop; with no
	 * table selected, it asks, then generates from the whole of met.
	 */
	private void makeGenerateJavaAction()
	{
		generateJavaAction = new Action()
		{
			public void run()
			{
				GeneratorProperties prop = GeneratorProperties.getFromFile();
				boolean bsave = false;
        if(met == null) {
          showError("No meta data was read from the DB: Reload the tree");
          return;
        }
				ISelection selection = viewer.getSelection();
				Iterator iter = ((IStructuredSelection)selection).iterator();
				while(iter.hasNext())
				{
					OJBTreeView.TreeObject obj = (OJBTreeView.TreeObject)iter.next();
					if(obj instanceof OJBTreeView.TreeTable)
					{
						bsave = true;
						int iret = GenerateJavaClasses.actionGenerateJavaFiles(obj.getTable());
						// A negative result is treated as a failed generation and reported on the
						// error stream.
						if(iret >= 0)
						{
							System.out.println(new StringBuffer("Generate ").append(obj.toString()).toString());
						}
						else
						{
							System.err.println(new StringBuffer("Error by Generate ").append(obj.toString()).toString());
						}
					}
					else if(obj instanceof OJBTreeView.TreeRoot)
					{}
					else
					{
						showMessage("You should select only TABLES");
					}
				}
				if(!bsave)
				{
					if(getOK("Do you like to generate the Java files \nfor all tables?"))
					{
            GenerateJavaClasses.actionGenerateJavaFiles(met);
					}
				}
				System.out.println("");
			}
		};
		generateJavaAction.setText("Generate Java Files");
		generateJavaAction.setToolTipText("Generate Java Files");
		generateJavaAction.setImageDescriptor(ImageDescriptor.createFromURL(
				this.getClass().getResource("icons/generateJava.gif")));
	}

  /**
   * Opens the editor for the generator's property file through OpenEditorAction.
   */
  private void makePropertieAction()
  {
    propertieAction = new Action()
    {
      public void run()
      {
        OpenEditorAction.openEditor();
      }
    };
    propertieAction.setText("Edit Property File");
    propertieAction.setToolTipText("Edit Property File");
    propertieAction.setImageDescriptor(ImageDescriptor.createFromURL(
        this.getClass().getResource("icons/propertie.gif")));
  }



	/**
	 * Clearing invisibleRoot and refreshing makes getElements run initialize again, which
	 * reconnects and rereads the meta data.
	 */
	private void makeReloadAction()
	{
		reloadAction = new Action()
		{
			public void run()
			{
        DriverManager.reloadInstance();
				invisibleRoot = null;
				viewer.refresh();
			}
		};
		reloadAction.setText("Reload");
		reloadAction.setToolTipText("Reload tree from DB");
		reloadAction.setImageDescriptor(ImageDescriptor.createFromURL(
				this.getClass().getResource("icons/refresh.gif")));
	}

	/**
	 * Uses the same steps as the double-click action, so that the data view can also be opened
	 * from the menus and the toolbar.
	 */
	private void makeGetDataFromDBAction()
	{
		getDataFromDBAction = new Action()
		{
			public void run()
			{
				ISelection selection = viewer.getSelection();  
				Object obj = ((IStructuredSelection)selection).getFirstElement();

        try
				{
					GeneratorProperties prop = GeneratorProperties.getFromFile();
	        DataView ojbdataview = (DataView)page.showView(DataView.NAME);
					if(obj instanceof OJBTreeView.TreeTable)
					{
						OJBTreeView.TreeTable tt = (OJBTreeView.TreeTable)obj;
						String sTable = tt.getTable().getTableName();
            if(!prop.getSchema().equals("null") && prop.isUseSchemaForSelect())
            {
							m_schema = prop.getSchema();
	            if(m_schema.length()>0) sTable = new StringBuffer(m_schema).append(".").append(tt.getTable().getTableName()).toString();
            }
						ojbdataview.setInput(sTable);
					}
				}
				catch (PartInitException e)
				{
					System.err.println(e.getMessage());
				}
			}
		};
		getDataFromDBAction.setText("Get data");
		getDataFromDBAction.setToolTipText("Get data from DB");
		getDataFromDBAction.setImageDescriptor(ImageDescriptor.createFromURL(
				this.getClass().getResource("icons/dbdata.gif")));
	}

	private void hookDoubleClickAction()
	{
		viewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				// Runs with the viewer's current selection, which the double-click has just set.
				doubleClickAction.run();
			}
		});
	}
	/**
	 * The dialogs use the viewer's shell, so they need createPartControl to have run.
	 */
	final void showMessage(String message)
	{ 
		MessageDialog.openInformation(viewer.getControl().getShell(),"OJBGenerator DB Tree",message); 
	}

	final void showError(String message)
	{
		MessageDialog.openError(viewer.getControl().getShell(),"OJBGenerator DB Tree",message);
	}
	final boolean getOK(String message)
	{
		 // Returns true only when the user confirms with OK.
		 return MessageDialog.openConfirm(viewer.getControl().getShell(),"OJBGenerator DB Tree",message);
	}
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus()
	{
		viewer.getControl().setFocus();
	}

	/**
	 * The ten images are released before the part itself is disposed.
	 */
	public void dispose()
	{
		fFolderIcon.dispose();
		fAttributIcon.dispose();
		fAttributKeyIcon.dispose();
		fTableIcon.dispose();
		fRefreshIcon.dispose();
		fTreeIcon.dispose();
		fGenJavaIcon.dispose();
		fGenXMLIcon.dispose();
		fTestConIcon.dispose();
		fPropertieIcon.dispose();
		super.dispose();
	}

  /**
   * Reads the database meta data into met and returns true on success. met is assigned only here.
   * It returns false when no connection is made or any step throws; met is null after a step
   * threw.
   */
  private boolean connectToDB()
  {
    boolean ret=false;
    GeneratorProperties prop = GeneratorProperties.getFromFile();
    // The properties are converted by getPropertie into the settings that DBConnectAction uses to
    // open the connection.
    DBConnectAction dbcon = new DBConnectAction(GeneratorProperties.getPropertie(prop));

    conn = dbcon.actionConnect();
    // A null connection returns false and leaves met as it was.
    if(conn != null) {
      try {
        met = new DBMeta(conn.getMetaData());
        if(prop.getCatalog().equals("null")) met.setCatalog(null);
        else met.setCatalog(prop.getCatalog());
        if(prop.getSchema().equals("null")) met.setSchema(null);
        else {
          // m_schema is changed only when a real schema is configured.
          m_schema = prop.getSchema();
          met.setSchema(prop.getSchema());
        }
        // read runs with the catalog and schema already set on met.
        met.read();
        met.setPackage(prop.getSPackage());
        // The connection is closed once read has finished; the tree and the generators are given
        // met.
        conn.close();
        ret = true;
      }
      catch (Exception e) {
        System.err.println(new StringBuffer("Faild to connect to DB: ").append(e.getMessage()).toString());
        try{conn.close();}catch(SQLException e2){}
        // meta data read only in part is not generated
        met = null;
      }
    }
    return ret;
  }

  /**
   * Loads an image from a resource path relative to clazz. Any exception, including a missing
   * resource, prints a warning and returns a 1x1 image, so the image fields are never null and
   * dispose can release them.
   */
  protected static Image createImage(String fName, Class clazz)
  {
  // try-with-resources closes the stream once the image has been built or the load has failed.
  try (java.io.InputStream in = clazz.getResourceAsStream(fName))
  {
      return new Image(Display.getCurrent(), in);
  }
  catch (Exception e)
  {
      String msg = new StringBuffer("Warning: could not load image! Error:").append(e.getMessage()).toString();
      System.err.println(msg);

      return new Image(Display.getCurrent(), 1, 1);
  }

  }

  /**
   * Sets enabled to false on every table of the first schema of the first catalog in met, the same
   * tables initialize shows. met must not be null; the XML action checks this before calling it.
   */
  public void desibleAllTable()
  {
		TreeMap catmap = null;
		DBCatalog cat = null;
		DBSchema schema = null;
		DBTable table = null;
    catmap = met.getCatalogs();
    if(catmap != null && catmap.size()>0) cat = (DBCatalog)catmap.values().iterator().next();
    if(cat != null && cat.getChildCount()>0)
    {
      schema = (DBSchema)cat.getChildAt(0);
    }
    // no table was read
    if(schema == null) return;

    for(int i=0;i<schema.getChildCount();i++)
    {
      table = (DBTable)schema.getChildAt(i);
      table.setEnabled(false);
    }
  }

  /**
   * Mirror of desibleAllTable that sets enabled to true on the same tables, with the same
   * requirement that met is not null.
   */
  public void enableAllTable()
  {
		TreeMap catmap = null;
		DBCatalog cat = null;
		DBSchema schema = null;
		DBTable table = null;
    catmap = met.getCatalogs();
    if(catmap != null && catmap.size()>0) cat = (DBCatalog)catmap.values().iterator().next();
    if(cat != null && cat.getChildCount()>0)
    {
      schema = (DBSchema)cat.getChildAt(0);
    }
    // no table was read
    if(schema == null) return;

    for(int i=0;i<schema.getChildCount();i++)
    {
      table = (DBTable)schema.getChildAt(i);
      table.setEnabled(true);
    }
  }

}
