/*
 * Eclipse multi-page editor that shows the generator properties as form pages of text fields and
 * combos, lets the user edit them and test a database connection, and writes them back to the
 * properties file. Each settings page is built from a list of MyElement rows loaded through
 * GeneratorProperties.getFromFile. The created widgets are kept in row order in dbValues,
 * genValues and mapValues, and the driver jars are kept in listClasspath. getEntries reads those
 * widgets back by position into a new GeneratorProperties, which feeds saving, the preview page
 * and the connection test, so row order in the builders and indexes in the readers must stay in
 * step. Key and selection listeners set the shared bDirty flag and fire a title change, and a
 * successful save clears the flag.
 */
package com.rentevan.ojbgenerator.editor;

import com.rentevan.ojbgenerator.DriverManager;
import com.rentevan.ojbgenerator.GeneratorProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.MultiPageEditorPart;

/** 
 * Multi-page editor for the generator properties.
 * Pages:
 * <ul>
 * <li>page 0 contains the database settings
 * <li>page 1 contains the generator settings
 * <li>page 2 contains the type mapping settings
 * <li>page 3 contains the JDBC driver jars
 * <li>page 4 shows a preview of the properties
 * </ul>
 */

public  class MultiPageEditor extends MultiPageEditorPart {

	/**
	 * Controls of the database page in row order: index 0 is the platform-defaults combo, and
	 * indexes 1 to 12 match the remaining getDBElements rows, which getEntries and
	 * MyDBSelectionListener read by position.
	 */
	private Vector dbValues = new Vector();
	/**
	 * Controls of the generator page in getGenElements order; getEntries reads indexes 0 to 6 as
	 * Text and 7 and 8 as Combo.
	 */
	private Vector genValues= new Vector();
	/**
	 * Controls of the mapping page, one Text per getMapElements row, 28 in all, read by index 0 to
	 * 27 in getEntries.
	 */
	private Vector mapValues= new Vector();
	/**
	 * Unsaved-changes flag shared by the listeners; it is set on edits and cleared only after
	 * saveFile returns true.
	 */
	private boolean bDirty=false;
	/**
	 * Driver jar list of the driver page, assigned in createDriverSettings; getEntries, addJar and
	 * removeJar all use it, so it must exist before they run.
	 */
	private List listClasspath=null;
	
	public boolean isDirty() {
		return bDirty;
	}

	/**
	 * The title change that the edits fire is passed on as a dirty change too, which is the event
	 * the workbench shows the dirty state on.
	 */
	protected void handlePropertyChange(int propertyId) {
		super.handlePropertyChange(propertyId);
		if (propertyId == PROP_TITLE) super.handlePropertyChange(PROP_DIRTY);
	}

	
	/**
	 * A class loader for driver jars, to which URLs can be added after construction.
	 */
	static class DriverClassLoader extends URLClassLoader {

		private final MultiPageEditor editor;

		/**
		 * Creates a class loader for the given URLs.
		 */
		public DriverClassLoader( MultiPageEditor editor, URL urls[], ClassLoader parent ) {
			// Both the initial URLs and the parent loader go to URLClassLoader, which by default
			// asks the parent before searching its own jars.
			super(urls, parent);
			this.editor = editor;
		}

		/**
		 * Adds new URL to the class loader, unless it is already present.
		 *
		 * @param url
		 */
		public void addURL(URL url) {
			// Overriding with public access opens the protected URLClassLoader.addURL to outside
			// callers; the scan compares with URL.equals over the current array, so a URL already
			// given to the constructor is skipped as well.
			URL urls[] = getURLs();
			for(int i = 0; i < urls.length; i++) {
				if (urls[i].equals(url)) {
					return;
				}
			}
			super.addURL(url);
		}
	}

	
	/**
	 * Description of one form row before any widget exists: Lable is the label text, Value the
	 * initial text or the combo entry to preselect, Values the combo choices, and the two flags
	 * pick the widget kind. The page builders turn each one into a Label plus a Text or Combo.
	 */
	class MyElement {
		private String Value="";
		private Vector Values=new Vector();
		private String Lable="";
		private String ToolTip="";
		private boolean isCombo=false;
		private boolean isCheckbox=false;
		public boolean isCombo() {
			return isCombo;
		}
		public String getLable() {
			return Lable;
		}

		public String getValue() {
			return Value;
		}

		public Vector getValues() {
			return Values;
		}

		public void setIsCombo(boolean isCombo) {
			this.isCombo = isCombo;
		}

		public void setLable(String lable) {
			Lable = lable;
		}

		public void setValue(String value) {
			Value = value;
		}

		public void setValues(Vector values) {
			Values = values;
		}

		public void add(Object o) {
			Values.add(o);
		}
		public String getToolTip() {
			return ToolTip;
		}
		public void setToolTip(String toolTip) {
			ToolTip = toolTip;
		}
		public boolean isCheckbox() {
			return isCheckbox;
		}
		public void setIsCheckbox(boolean isCheckbox) {
			this.isCheckbox = isCheckbox;
		}
		
	}
	
	/**
	 * Shared by the fields of the three settings pages: any key press, even one that changes no
	 * text, marks the editor dirty and fires a title change that handlePropertyChange also reports
	 * as dirty.
	 */
	class MyKeyListener implements KeyListener  {
		public void keyPressed(KeyEvent arg0) {
			bDirty=true;
			handlePropertyChange(PROP_TITLE);
		}

		public void keyReleased(KeyEvent arg0) {

		}
		
	}
	
	/**
	 * Key handler of the Test Connection button: any key pressed while the button has focus runs
	 * the test on the values now in the widgets, saved or not, and leaves the dirty flag alone.
	 */
	class MyBtnKeyListener implements KeyListener  {
		public void keyPressed(KeyEvent arg0) {
			testDBSettings(GeneratorProperties.getPropertie(getEntries()));
		}

		public void keyReleased(KeyEvent arg0) {

		}
		
	}
	
	/**
	 * Mouse counterpart of MyBtnKeyListener: the test runs on release of any mouse button, while
	 * press and double-click do nothing.
	 */
	class MyBtnMousListener implements MouseListener {

		public void mouseDoubleClick(MouseEvent e) {
		}

		public void mouseDown(MouseEvent e) {
		}

		public void mouseUp(MouseEvent e) {
				testDBSettings(GeneratorProperties.getPropertie(getEntries()));
		}
		
	}
	
	/**
	 * Add Driver key handler; addJar returns no result, so the editor is marked dirty after every
	 * add attempt, including one where the file dialog was canceled.
	 */
	class MyDrvAddKeyListener implements KeyListener {
		public void keyPressed(KeyEvent arg0) {
			addJar();
			bDirty=true;
		    handlePropertyChange(PROP_TITLE);
			
		}

		public void keyReleased(KeyEvent arg0) {
		}		
	}
	
	
	/**
	 * Mouse counterpart of MyDrvAddKeyListener, acting on button release.
	 */
	class MyDrvAddMousListener implements MouseListener {

		public void mouseDoubleClick(MouseEvent e) {
		}

		public void mouseDown(MouseEvent e) {
		}

		public void mouseUp(MouseEvent e) {
			addJar();
			bDirty=true;
		    handlePropertyChange(PROP_TITLE);
		}	
	}
	
	/**
	 * Remove Driver key handler; the dirty flag is set only when removeJar reports that a selected
	 * entry was removed.
	 */
	class MyDrvRemoveKeyListener implements KeyListener {
		public void keyPressed(KeyEvent arg0) {
			if (removeJar()) {
				bDirty=true;
			    handlePropertyChange(PROP_TITLE);
			}
		}

		public void keyReleased(KeyEvent arg0) {
		}		
	}
	
	/**
	 * Mouse counterpart of MyDrvRemoveKeyListener, acting on button release.
	 */
	class MyDrvRemoveMousListener implements MouseListener {
		public void mouseDoubleClick(MouseEvent e) {
		}

		public void mouseDown(MouseEvent e) {
		}

		public void mouseUp(MouseEvent e) {
			if (removeJar()) {
				bDirty=true;
			    handlePropertyChange(PROP_TITLE);
			}
		}		
	}
	
	/**
	 * Fills the database fields from the predefined settings of the platform chosen in the first
	 * combo of the database page.
	 */
	class MyDBSelectionListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent ev) {
		}
		public void widgetSelected(SelectionEvent ev) {
			Combo croot=(Combo)dbValues.get(0);
			// getDefaults is looked up by the combo text, so each combo entry (Hsqldb, Db2,
			// MsSQLServer, Oracle, MySQL) has to be a key of that map; the platform field then
			// gets the same text.
			GeneratorProperties prop=(GeneratorProperties)GeneratorProperties.getDefaults().get(croot.getText());
			((Text)dbValues.get(1)).setText(croot.getText());
			((Text)dbValues.get(2)).setText(prop.getJcdAlias());
			((Combo)dbValues.get(3)).select(1);
			// The jdbc-level combo holds "1.0" at 0 and "2.0" at 1, so 2.0 is chosen unless the
			// defaults say exactly "1.0". Batch-mode at index 12 is left as it is, and this
			// listener does not set the dirty flag; the MyDefaultSelectionListener on the same
			// combo does that.
			if (prop.getJdbcLevel().equals("1.0")) {
				((Combo)dbValues.get(3)).select(0);
			}
			((Text)dbValues.get(4)).setText(prop.getDriver());
			((Text)dbValues.get(5)).setText(prop.getProtocol());
			((Text)dbValues.get(6)).setText(prop.getSubprotocol());
			((Text)dbValues.get(7)).setText(prop.getDbalias());
			((Text)dbValues.get(8)).setText(prop.getUsername());
			((Text)dbValues.get(9)).setText(prop.getPassword());
			((Text)dbValues.get(10)).setText(prop.getCatalog());
			((Text)dbValues.get(11)).setText(prop.getSchema());
		}
	}	
	
	/**
	 * Marks the editor dirty when a combo entry is selected; key presses in the same combo are
	 * handled by MyKeyListener.
	 */
	class MyDefaultSelectionListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent ev) {
		}
		public void widgetSelected(SelectionEvent ev) {
			bDirty=true;
			handlePropertyChange(PROP_TITLE);
		}
	}

	/**
	 * Builds the 13 rows of the database page from the properties file, which is read again on
	 * each call. The order fixes the dbValues indexes: defaults combo, platform, jcd-alias,
	 * jdbc-level, driver, protocol, subprotocol, dbalias, username, password, catalog, schema,
	 * batch-mode.
	 */
	private Vector getDBElements() {
		Vector ret=new Vector();
		GeneratorProperties prop=GeneratorProperties.getFromFile();
		
		// The defaults row keeps its empty initial value, which equals none of its five choices,
		// so its combo starts with nothing selected.
		MyElement elPlatformDef=new MyElement();
		elPlatformDef.setIsCombo(true);
		elPlatformDef.setLable("defaults for platform");
		elPlatformDef.add("Hsqldb");
		elPlatformDef.add("Db2");
		elPlatformDef.add("MsSQLServer");
		elPlatformDef.add("Oracle");
		elPlatformDef.add("MySQL");
		elPlatformDef.setToolTip("Some predefined database settings");
		ret.add(elPlatformDef);
		
		MyElement elPlatform=new MyElement();
		elPlatform.setIsCombo(false);
		elPlatform.setLable("platform");
		elPlatform.setValue(prop.getPlatform());
		elPlatform.setToolTip("Platform witch is supported from OJB:\nDb2\nFirebird\nMsAccess\nMsSQLServer\nMySQL\nOracle\nPostgreSQL\nSapdb\nSybaseASE\nSybase");
		ret.add(elPlatform);
		
		MyElement elAlias=new MyElement();
		elAlias.setIsCombo(false);
		elAlias.setLable("jcd-alias");
		elAlias.setValue(prop.getJcdAlias());
		elAlias.setToolTip("Alias witch is used to select the desired connection by using the OJB Broker\nIt is possible to define more than one connection in the repository.xml file");
		ret.add(elAlias);
		
		MyElement elJDBCLevel=new MyElement();
		elJDBCLevel.setIsCombo(true);
		elJDBCLevel.setLable("jdbc-level");
		// The stored level preselects its combo only if it is exactly "1.0" or "2.0"; any other
		// value leaves the combo without a selection.
		elJDBCLevel.setValue(prop.getJdbcLevel());
		elJDBCLevel.add("1.0");
		elJDBCLevel.add("2.0");
		elJDBCLevel.setToolTip("JDBC level witch is supported from the driver");
		ret.add(elJDBCLevel);
		
		MyElement elDriver=new MyElement();
		elDriver.setIsCombo(false);
		elDriver.setLable("driver");
		elDriver.setValue(prop.getDriver());
		elDriver.setToolTip("JDBC driver. The driver must by loaded or copied to the lib directory and set in the plugin.xml"); 
		ret.add(elDriver);
		
		MyElement elProtocol=new MyElement();
		elProtocol.setIsCombo(false);
		elProtocol.setLable("protocol");
		elProtocol.setValue(prop.getProtocol());
		elProtocol.setToolTip("Protocol witch is supported from the driver. Normal jdbc"); 
		ret.add(elProtocol);

		MyElement elSubprotocol=new MyElement();
		elSubprotocol.setIsCombo(false);
		elSubprotocol.setLable("subprotocol");
		elSubprotocol.setValue(prop.getSubprotocol());
		elSubprotocol.setToolTip("Subprotocol settings for the driver.\n Look at the driver documentation"); 
		ret.add(elSubprotocol);

		MyElement elDBAlias=new MyElement();
		elDBAlias.setIsCombo(false);
		elDBAlias.setLable("dbalias");
		elDBAlias.setToolTip("DB Alias settings for the driver.\n Look at the driver documentation"); 
		elDBAlias.setValue(prop.getDbalias());
		ret.add(elDBAlias);
		
		MyElement elUsername=new MyElement();
		elUsername.setIsCombo(false);
		elUsername.setLable("username");
		elUsername.setValue(prop.getUsername());
		elUsername.setToolTip("A valid username to connect to the database"); 
		ret.add(elUsername);
		
		MyElement elPassword=new MyElement();
		elPassword.setIsCombo(false);
		elPassword.setLable("password");
		elPassword.setValue(prop.getPassword());
		elPassword.setToolTip("A valid password to connect to the database"); 
		ret.add(elPassword);
		
		MyElement elCatalog=new MyElement();
		elCatalog.setIsCombo(false);
		elCatalog.setLable("catalog");
		elCatalog.setValue(prop.getCatalog());
		elCatalog.setToolTip("This setting is used by some databases to get meta information from the datebase.\ntry [blank], null, % or a catalog name. Have a look at 'defaults for platform'");  
		ret.add(elCatalog);

		MyElement elSchema=new MyElement();
		elSchema.setIsCombo(false);
		elSchema.setLable("schema");
		elSchema.setValue(prop.getSchema());
		elSchema.setToolTip("This setting is used by some databases to get meta information from the datebase.\nBy careful with % by oracle because it will return all database objects >1000.\n Have a look at 'defaults for platform'");  
		ret.add(elSchema);
		
		MyElement elBatchMode=new MyElement();
		elBatchMode.setIsCombo(true);
		elBatchMode.setLable("batch-mode");
		// The boolean is turned into the combo strings "false" or "true" so that createDBSettings
		// can preselect the matching entry; getEntries turns it back by comparing with "true".
		elBatchMode.setValue("false");
		if (prop.isBatchMode()) {
			elBatchMode.setValue("true");
		}
		elBatchMode.add("false");
		elBatchMode.add("true");
		ret.add(elBatchMode);
		
		
		return ret;
	}
	
	/**
	 * Builds the 9 generator rows from the properties file; their order gives the genValues
	 * indexes read in getEntries.
	 */
	private Vector getGenElements() {
		Vector ret=new Vector();
		GeneratorProperties prop=GeneratorProperties.getFromFile();

		MyElement el1=new MyElement();
		el1.setIsCombo(false);
		el1.setLable("autoincrement");
		el1.setValue(prop.getAutoincrement()); 
		el1.setToolTip("Set patern identify the primary key attribut to be autoincremented\nautoincrement=id means every table attribut with name id* or ID*,null or '' means no autoincrement\n");
		ret.add(el1);
		
		MyElement el2=new MyElement();
		el2.setIsCombo(false);
		el2.setLable("userRepositoryPath");
		el2.setValue(prop.getUserRepositoryPath());
		el2.setToolTip("Properties for the value objects and user repository\nPath where the output files will be written");
		ret.add(el2);
		
		MyElement el21=new MyElement();
		el21.setIsCombo(false);
		el21.setLable("userRepository");
		el21.setValue(prop.getUserRepository());
		el21.setToolTip("OJB user repository name where the table definitions will be written");
		ret.add(el21);

		MyElement el3=new MyElement();
		el3.setIsCombo(false);
		el3.setLable("package");
		el3.setValue(prop.getSPackage());
		el3.setToolTip("package of the value objects");
		ret.add(el3);

		MyElement el4=new MyElement();
		el4.setIsCombo(false);
		el4.setLable("import");
		el4.setValue(prop.getSImport());
		el4.setToolTip("import for the value objects use ',' to separate the imports"); 
		ret.add(el4);
		
		MyElement el5=new MyElement();
		el5.setIsCombo(false);
		el5.setLable("implements");
		el5.setValue(prop.getSImplements());
		el5.setToolTip("Interfaces for the value objects"); 
		ret.add(el5);

		MyElement el6=new MyElement();
		el6.setIsCombo(false);
		el6.setLable("extends");
		el6.setValue(prop.getSExtends());
		el6.setToolTip("nheritenc for the value objects"); 
		ret.add(el6);
		
		MyElement el7=new MyElement();
		el7.setIsCombo(true);
		el7.setLable("copyfuction");
		el7.setValue("false");
		if (prop.isCopyfuction()) {
			el7.setValue("true");
		}
		el7.add("false");
		el7.add("true");
		el7.setToolTip("If you want a copy function set to true else to false\nFor the copy function you need an interface IValueObject in your project");
		ret.add(el7);
		
		MyElement el8=new MyElement();
		el8.setIsCombo(true);
		el8.setLable("useSchemaForSelect");
		el8.setValue("true");
		if (!prop.isUseSchemaForSelect()) {
			el8.setValue("false");
		}
		el8.add("false");
		el8.add("true");
		el8.setToolTip("This setting is for the data view. It tells the view how to build the select statment.\nIf is set to true then the schema name will be part of the table name (schema.table)\nelse only the table name will be part of the select statment");
		ret.add(el8);
		return ret;
	}
	
	/**
	 * Builds one text row for each of the 28 JavaTypes mappings. createMappingSettings splits them
	 * into two columns of 14 in this order, and getEntries reads them back by index. These rows
	 * set no tooltip, so their controls get the empty default.
	 */
	private Vector getMapElements() {
		Vector ret=new Vector();
		GeneratorProperties prop=GeneratorProperties.getFromFile();

		MyElement el1=new MyElement();
		el1.setIsCombo(false);
		el1.setLable("JavaTypes.ARRAY");
		el1.setValue(prop.getJavaTypesARRAY());
		ret.add(el1);

		MyElement el2=new MyElement();
		el2.setIsCombo(false);
		el2.setLable("JavaTypes.BIGINT");
		el2.setValue(prop.getJavaTypesBIGINT());
		ret.add(el2);

		MyElement el3=new MyElement();
		el3.setIsCombo(false);
		el3.setLable("JavaTypes.BINARY");
		el3.setValue(prop.getJavaTypesBINARY());
		ret.add(el3);

		MyElement el4=new MyElement();
		el4.setIsCombo(false);
		el4.setLable("JavaTypes.BIT");
		el4.setValue(prop.getJavaTypesBIT());
		ret.add(el4);

		MyElement el5=new MyElement();
		el5.setIsCombo(false);
		el5.setLable("JavaTypes.BLOB");
		el5.setValue(prop.getJavaTypesBLOB());
		ret.add(el5);

		MyElement el6=new MyElement();
		el6.setIsCombo(false);
		el6.setLable("JavaTypes.CHAR");
		el6.setValue(prop.getJavaTypesCHAR());
		ret.add(el6);

		MyElement el7=new MyElement();
		el7.setIsCombo(false);
		el7.setLable("JavaTypes.CLOB");
		el7.setValue(prop.getJavaTypesCLOB());
		ret.add(el7);

		MyElement el8=new MyElement();
		el8.setIsCombo(false);
		el8.setLable("JavaTypes.DATE");
		el8.setValue(prop.getJavaTypesDATE());
		ret.add(el8);

		MyElement el9=new MyElement();
		el9.setIsCombo(false);
		el9.setLable("JavaTypes.DECIMAL");
		el9.setValue(prop.getJavaTypesDECIMAL());
		ret.add(el9);

		MyElement el10=new MyElement();
		el10.setIsCombo(false);
		el10.setLable("JavaTypes.DISTINCT");
		el10.setValue(prop.getJavaTypesDISTINCT());
		ret.add(el10);

		MyElement el11=new MyElement();
		el11.setIsCombo(false);
		el11.setLable("JavaTypes.DOUBLE");
		el11.setValue(prop.getJavaTypesDOUBLE());
		ret.add(el11);

		MyElement el12=new MyElement();
		el12.setIsCombo(false);
		el12.setLable("JavaTypes.FLOAT");
		el12.setValue(prop.getJavaTypesFLOAT());
		ret.add(el12);

		MyElement el13=new MyElement();
		el13.setIsCombo(false);
		el13.setLable("JavaTypes.INTEGER");
		el13.setValue(prop.getJavaTypesINTEGER());
		ret.add(el13);

		MyElement el14=new MyElement();
		el14.setIsCombo(false);
		el14.setLable("JavaTypes.JAVA_OBJECT");
		el14.setValue(prop.getJavaTypesJAVA_OBJECT());
		ret.add(el14);

		MyElement el15=new MyElement();
		el15.setIsCombo(false);
		el15.setLable("JavaTypes.LONGVARBINARY");
		el15.setValue(prop.getJavaTypesLONGVARBINARY());
		ret.add(el15);

		MyElement el16=new MyElement();
		el16.setIsCombo(false);
		el16.setLable("JavaTypes.LONGVARCHAR");
		el16.setValue(prop.getJavaTypesLONGVARCHAR());
		ret.add(el16);

		MyElement el17=new MyElement();
		el17.setIsCombo(false);
		el17.setLable("JavaTypes.NULL");
		el17.setValue(prop.getJavaTypesNULL());
		ret.add(el17);

		MyElement el18=new MyElement();
		el18.setIsCombo(false);
		el18.setLable("JavaTypes.NUMERIC");
		el18.setValue(prop.getJavaTypesNUMERIC());
		ret.add(el18);

		MyElement el19=new MyElement();
		el19.setIsCombo(false);
		el19.setLable("JavaTypes.OTHER");
		el19.setValue(prop.getJavaTypesOTHER());
		ret.add(el19);

		MyElement el20=new MyElement();
		el20.setIsCombo(false);
		el20.setLable("JavaTypes.REAL");
		el20.setValue(prop.getJavaTypesREAL());
		ret.add(el20);

		MyElement el21=new MyElement();
		el21.setIsCombo(false);
		el21.setLable("JavaTypes.REF");
		el21.setValue(prop.getJavaTypesREF());
		ret.add(el21);

		MyElement el22=new MyElement();
		el22.setIsCombo(false);
		el22.setLable("JavaTypes.SMALLINT");
		el22.setValue(prop.getJavaTypesSMALLINT());
		ret.add(el22);

		MyElement el23=new MyElement();
		el23.setIsCombo(false);
		el23.setLable("JavaTypes.STRUCT");
		el23.setValue(prop.getJavaTypesSTRUCT());
		ret.add(el23);

		MyElement el24=new MyElement();
		el24.setIsCombo(false);
		el24.setLable("JavaTypes.TIME");
		el24.setValue(prop.getJavaTypesTIME());
		ret.add(el24);

		MyElement el25=new MyElement();
		el25.setIsCombo(false);
		el25.setLable("JavaTypes.TIMESTAMP");
		el25.setValue(prop.getJavaTypesTIMESTAMP());
		ret.add(el25);

		MyElement el26=new MyElement();
		el26.setIsCombo(false);
		el26.setLable("JavaTypes.TINYINT");
		el26.setValue(prop.getJavaTypesTINYINT());
		ret.add(el26);

		MyElement el27=new MyElement();
		el27.setIsCombo(false);
		el27.setLable("JavaTypes.VARBINARY");
		el27.setValue(prop.getJavaTypesVARBINARY());
		ret.add(el27);

		MyElement el28=new MyElement();
		el28.setIsCombo(false);
		el28.setLable("JavaTypes.VARCHAR");
		el28.setValue(prop.getJavaTypesVARCHAR());
		ret.add(el28);

		return ret;
	}
	
	/**
	 * Creates page 0 of the multi-page editor,
	 * which contains the database settings.
	 */
	void createDBSettings() {
		Composite composite = new Composite(getContainer(), 65536);
		FormLayout layout = new FormLayout();
		layout.marginWidth = 3;
		layout.marginHeight = 3;
		composite.setLayout(layout);
		Vector vEl=getDBElements();
		// Fixed pixel offsets from the left edge: labels start at 3 and fields span from 150 to
		// 400.
		int iwidghtLeft=150;
		int iwidghtRight=400;
		Control prevControl=null;
		// The list is emptied before the loop adds each control in row order, so a rebuilt page
		// does not leave stale controls at the indexes getEntries reads.
		dbValues.removeAllElements();
		MyKeyListener kl= new MyKeyListener();
		MyDefaultSelectionListener sl=new MyDefaultSelectionListener();
		for (int i=0;i<vEl.size();i++) {
			MyElement el=(MyElement)vEl.get(i);
			FormData data = new FormData();
			FormData lbldat = new FormData();
			
			Label lbl=new Label(composite, 67072);
			lbl.setText(el.getLable());
			Control cntrl=null;
			// A combo gets the shared dirty listener and its choices, and the choice equal to the
			// row's value is selected. For row 0 only, MyDBSelectionListener is also registered
			// inside the choice loop.
			if (el.isCombo()) {
				cntrl=new Combo(composite,65536);
				((Combo)cntrl).addSelectionListener(sl);
				for (int ii=0;ii<el.getValues().size();ii++) {
					((Combo)cntrl).add((String)el.getValues().get(ii));
					if ( el.getValue().equals(el.getValues().get(ii))) {
						
						((Combo)cntrl).select(ii);
					}
					if (i==0) {
						((Combo)cntrl).addSelectionListener(new MyDBSelectionListener());
					}
				}
				
			}else {
				// None of the rows from getDBElements set the checkbox flag, so every non-combo
				// row becomes a Text holding its value.
				if (!el.isCheckbox) {
					cntrl=new Text(composite,65536);
					((Text)cntrl).setText(el.getValue());
				}
			}
			cntrl.setToolTipText(el.getToolTip());
			cntrl.addKeyListener(kl);
			dbValues.add(cntrl);

			// Rows stack vertically: the first attaches 3 pixels below the top, and each later
			// label and control attaches 3 pixels below the previous control.
			if (prevControl==null) {
				data.top = new FormAttachment(0, 3);
				lbldat.top = new FormAttachment(0, 3);
			}else {
				data.top = new FormAttachment(prevControl, 3);
				lbldat.top = new FormAttachment(prevControl, 3);
			}
			data.left = new FormAttachment(0, iwidghtLeft);
			data.right = new FormAttachment(0, iwidghtRight);
			lbldat.left = new FormAttachment(0, 3);
			cntrl.setLayoutData(data);	
			lbl.setLayoutData(lbldat);
			prevControl=cntrl;
		}
		// The test button sits 10 pixels under the last row, aligned with the fields.
		Button btnTest=new Button(composite,65536);
		FormData btndat = new FormData();
		btnTest.setText("Test Connection"); 
		btndat.top = new FormAttachment(prevControl, 10);
		btndat.left = new FormAttachment(0, iwidghtLeft);
		btnTest.setLayoutData(btndat);
		btnTest.addKeyListener(new MyBtnKeyListener());
		btnTest.addMouseListener((new MyBtnMousListener()));
		
		// addPage returns the new page index; because createPages calls the builders in a fixed
		// order, this page becomes index 0.
		int index = addPage(composite);
		setPageText(index, "DB Properties");
	}
	
	/**
	 * Creates the generator page with the same row layout as the database page and adds its
	 * controls to genValues in getGenElements order. Unlike the database page, it makes no
	 * checkbox test and adds no row-specific listener.
	 */
	void createGeneratorSettings() {
		Composite composite = new Composite(getContainer(), 8388608);
		FormLayout layout = new FormLayout();
		layout.marginWidth = 3;
		layout.marginHeight = 3;
		composite.setLayout(layout);
		Vector vEl=getGenElements();
		int iwidghtLeft=150;
		int iwidghtRight=400;
		Control prevControl=null;
		genValues.removeAllElements();
		MyKeyListener kl= new MyKeyListener();
		MyDefaultSelectionListener sl=new MyDefaultSelectionListener();
		for (int i=0;i<vEl.size();i++) {
			MyElement el=(MyElement)vEl.get(i);
			FormData data = new FormData();
			FormData lbldat = new FormData();
			
			Label lbl=new Label(composite, 1536);
			lbl.setText(el.getLable());
			Control cntrl=null;
			if (el.isCombo()) {
				cntrl=new Combo(composite,65536);
				((Combo)cntrl).addSelectionListener(sl);
				for (int ii=0;ii<el.getValues().size();ii++) {
					((Combo)cntrl).add((String)el.getValues().get(ii));
					if ( el.getValue().equals(el.getValues().get(ii))) {
						
						((Combo)cntrl).select(ii);
					}
				}
				
			}else {
				cntrl=new Text(composite,65536);
				((Text)cntrl).setText(el.getValue());
			}
			genValues.add(cntrl);

			if (prevControl==null) {
				data.top = new FormAttachment(0, 3);
				lbldat.top = new FormAttachment(0, 3);
			}else {
				data.top = new FormAttachment(prevControl, 3);
				lbldat.top = new FormAttachment(prevControl, 3);
			}
			data.left = new FormAttachment(0, iwidghtLeft);
			data.right = new FormAttachment(0, iwidghtRight);
			lbldat.left = new FormAttachment(0, 3);
			cntrl.setToolTipText(el.getToolTip());
			cntrl.setLayoutData(data);	
			cntrl.addKeyListener(kl);
			lbl.setLayoutData(lbldat);
			prevControl=cntrl;			
		}
		int index = addPage(composite);
		setPageText(index, "Generator Properties");
	}
	
	void createMappingSettings() {
		// The type mapping page sits inside a ScrolledComposite and lays its rows out in two
		// columns: rows 0 to 13 with fields from 200 to 350, and rows 14 to 27 with labels at 360
		// and fields from 550 to 700.
		ScrolledComposite scomposite = new ScrolledComposite(getContainer(), 66304);
		Composite composite = new Composite(scomposite, SWT.NONE);
		scomposite.setContent(composite);
		FormLayout layout = new FormLayout();
		layout.marginWidth = 3;
		layout.marginHeight = 3;
		
		composite.setLayout(layout);
		Vector vEl=getMapElements();
		int iwidghtLeft=200;
		int iwidghtRight=350;
		Control prevControl=null;
		mapValues.removeAllElements();
		MyKeyListener kl= new MyKeyListener();
		MyDefaultSelectionListener sl=new MyDefaultSelectionListener();
		// first column: the first 14 type mappings
		for (int i=0;i<14;i++) {
			MyElement el=(MyElement)vEl.get(i);
			FormData data = new FormData();
			FormData lbldat = new FormData();
			
			Label lbl=new Label(composite, 1536);
			lbl.setText(el.getLable());
			Control cntrl=null;
			// No mapping row is a combo, so every mapping control is a Text, which the casts in
			// getEntries rely on.
			if (el.isCombo()) {
				cntrl=new Combo(composite,65536);
				((Combo)cntrl).addSelectionListener(sl);
				for (int ii=0;ii<el.getValues().size();ii++) {
					((Combo)cntrl).add((String)el.getValues().get(ii));
					
				}
				
			}else {
				cntrl=new Text(composite,65536);
				((Text)cntrl).setText(el.getValue());
			}
			mapValues.add(cntrl);

			if (prevControl==null) {
				data.top = new FormAttachment(0, 3);
				lbldat.top = new FormAttachment(0, 3);
			}else {
				data.top = new FormAttachment(prevControl, 3);
				lbldat.top = new FormAttachment(prevControl, 3);
			}
			data.left = new FormAttachment(0, iwidghtLeft);
			data.right = new FormAttachment(0, iwidghtRight);
			lbldat.left = new FormAttachment(0, 3);
			cntrl.setToolTipText(el.getToolTip());
			cntrl.setLayoutData(data);	
			cntrl.addKeyListener(kl);
			lbl.setLayoutData(lbldat);
			prevControl=cntrl;			
		}
		// second column: the remaining type mappings
		prevControl=null;
		iwidghtLeft=550;
		iwidghtRight=700;
		// The second column restarts the vertical chain at the top. The loop runs to vEl.size(),
		// so any rows added to getMapElements land here and need matching reads in getEntries.
		for (int i=14;i<vEl.size();i++) {
			MyElement el=(MyElement)vEl.get(i);
			FormData data = new FormData();
			FormData lbldat = new FormData();
			
			Label lbl=new Label(composite, 1536);
			lbl.setText(el.getLable());
			Control cntrl=null;
			if (el.isCombo()) {
				cntrl=new Combo(composite,65536);
				((Combo)cntrl).addSelectionListener(sl);
				for (int ii=0;ii<el.getValues().size();ii++) {
					((Combo)cntrl).add((String)el.getValues().get(ii));
					
				}
				
			}else {
				cntrl=new Text(composite,65536);
				((Text)cntrl).setText(el.getValue());
			}
			mapValues.add(cntrl);

			if (prevControl==null) {
				data.top = new FormAttachment(0, 3);
				lbldat.top = new FormAttachment(0, 3);
			}else {
				data.top = new FormAttachment(prevControl, 3);
				lbldat.top = new FormAttachment(prevControl, 3);
			}
			data.left = new FormAttachment(0, iwidghtLeft);
			data.right = new FormAttachment(0, iwidghtRight);
			lbldat.left = new FormAttachment(0, 360);
			cntrl.setToolTipText(el.getToolTip());
			cntrl.setLayoutData(data);	
			cntrl.addKeyListener(kl);
			lbl.setLayoutData(lbldat);
			prevControl=cntrl;			
		}
		// A ScrolledComposite does not size its content, so the inner composite is set to its
		// preferred size before the page is packed.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scomposite.pack();
		int index = addPage(scomposite);
		setPageText(index, "Mapping Properties");
	}
	
	/**
	 * Creates the driver page: a list of the jar URLs stored in the file, spanning 3 to 200 pixels
	 * down, with Add and Remove buttons below it and Remove placed 100 pixels to the right of Add.
	 */
	void createDriverSettings() {
		Composite composite = new Composite(getContainer(), 65536);
		FormLayout layout = new FormLayout();
		GeneratorProperties prop=GeneratorProperties.getFromFile();
		
		layout.marginWidth = 3;
		layout.marginHeight = 3;
		composite.setLayout(layout);
		int iwidghtLeft=100;
		
		// Assigned on each build, so a rebuilt page replaces the list that getEntries, addJar and
		// removeJar use.
		listClasspath=new List(composite, 66304);
		FormData lisdat = new FormData();
		lisdat.top = new FormAttachment(0, 3);
		lisdat.bottom = new FormAttachment(0, 200);
		lisdat.left = new FormAttachment(0, 3);
		lisdat.right = new FormAttachment(0, 400);
		listClasspath.setLayoutData(lisdat);	

		// Stored driver entries are cast to String and shown in their stored order.
		for( int i = 0; i < prop.getJdbcDrivers().size(); i++) {
			String strDriverJar = (String) prop.getJdbcDrivers().get(i);
			listClasspath.add(strDriverJar );
		}
		
		
		Button btnAddDrv=new Button(composite,65536);
		FormData btndat = new FormData();
		btnAddDrv.setText("Add Driver"); 
		btndat.top = new FormAttachment(0, 200);
		btndat.left = new FormAttachment(0, iwidghtLeft);
		btnAddDrv.setLayoutData(btndat);
		btnAddDrv.addKeyListener(new MyDrvAddKeyListener());
		btnAddDrv.addMouseListener((new MyDrvAddMousListener()));

		Button btnRemoveDrv=new Button(composite,65536);
		FormData btnremdat = new FormData();
		btnRemoveDrv.setText("Remove Driver"); 
		btnremdat.top = new FormAttachment(0, 200);
		btnremdat.left = new FormAttachment(0, iwidghtLeft+100);
		btnRemoveDrv.setLayoutData(btnremdat);
		btnRemoveDrv.addKeyListener(new MyDrvRemoveKeyListener());
		btnRemoveDrv.addMouseListener((new MyDrvRemoveMousListener()));
		
		int index = addPage(composite);
		setPageText(index, "Driver Properties");
	}	
	
	/**
	 * Read-only text of the preview page; printProperties replaces its whole content each time.
	 */
	private StyledText previewText;
	/**
	 * Creates page 4 of the multi-page editor,
	 * which shows a read-only preview of the properties.
	 */
	void createPreview() {
		Composite composite = new Composite(getContainer(), SWT.NONE);
		FillLayout layout = new FillLayout();
		composite.setLayout(layout);

		previewText = new StyledText(composite, SWT.H_SCROLL | SWT.V_SCROLL);
		previewText.setEditable(false);
		
		int index = addPage(composite);
		setPageText(index, "Preview");
	}
	/**
	 * Creates the pages of the multi-page editor.
	 */
	protected void createPages() {
		// The call order fixes the page indexes that other methods use: 0 for the dialog shells in
		// showMessage and showError, 3 in addJar, and 4 in pageChange.
		createDBSettings();
		createGeneratorSettings();
		createMappingSettings();
		createDriverSettings();
		createPreview();
	}

	public void doSave(IProgressMonitor monitor) {
		// A normal save always targets the file named by GeneratorProperties.m_PropertieName, even
		// after a Save As to another file.
		String sfile=GeneratorProperties.m_PropertieName;
		// The dirty flag is cleared only when saveFile wrote the file; a failed save is canceled, so
		// the edits stay and a closing editor stays open.
		if (saveFile(sfile)) {
			bDirty=false;
			handlePropertyChange(PROP_TITLE);
		} else {
			monitor.setCanceled(true);
		}
		monitor.done();
	}
	
	/**
	 * Creates the file if it is missing and then overwrites its whole content with the properties
	 * text. A file that is not writable or not written is shown in a dialog, not rethrown, and
	 * gives false.
	 */
	public boolean saveFile(String sfile) {
		File f=new File(sfile);
		try {
			if (!f.exists())
				f.createNewFile();
			if (f.canWrite()) {
				// The stream truncates the file and writes the same text the preview shows, taken
				// from GeneratorProperties.toString on the current widget values.
				PrintWriter pw=new PrintWriter(new FileOutputStream(f));
				pw.println(getEntries().toString());
				pw.close();
				// PrintWriter throws no IOException on writes, so checkError after close is what
				// turns a failed write into the exception handled below.
				if (pw.checkError())
					throw new IOException("the file was not written");
				return true;
			}
			throw new IOException("the file is not writable");
		}catch (Exception ex){
			// Any exception, including a failing createNewFile, ends here, and the caller only
			// sees false.
			showError("Can not Save Propertie File:\n"+sfile+"\nError: "+ex.getMessage());
		}
		return false;
	}

	/**
	 * Saves the current properties to a file chosen by the user.
	 */
	public void doSaveAs() {
		FileDialog fdialog=new FileDialog(getControl(0).getShell() , SWT.SAVE);
		// A canceled dialog saves nothing.
		if (fdialog.open()==null)
			return;
		// The target path is rebuilt from the dialog's folder and file name joined with the
		// platform separator; for example, folder /tmp and name a.properties give
		// /tmp/a.properties.
		String fname=fdialog.getFilterPath()+System.getProperty("file.separator")+fdialog.getFileName();
		// A successful Save As clears the dirty flag the same way doSave does.
		if (saveFile(fname)) {
			bDirty=false;
			handlePropertyChange(PROP_TITLE);
		}
	}
	/* (non-Javadoc)
	 * Method declared on IEditorPart
	 */
	public void gotoMarker(IMarker marker) {
		setActivePage(0);
		IDE.gotoMarker(getEditor(0), marker);
	}

	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		 super.init(site, editorInput);
	}
	/* (non-Javadoc)
	 * Method declared on IEditorPart.
	 */
	public boolean isSaveAsAllowed() {
		return true;
	}
	/**
	 * Refreshes the preview page when it is activated.
	 */
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		// Index 4 is the preview page from createPages. It is regenerated from the widgets on
		// every switch to it, so it reflects edits made on the other pages.
		if (newPageIndex == 4) {
			printProperties();
		}
	}
	
	private Font font;
	/**
	 * Lets the user pick the preview font, starting from the current one. Only a font this method
	 * created is disposed before the next one is made, because the StyledText's original font was
	 * not created here. A canceled dialog changes nothing.
	 */
	void setFont() {
		FontDialog fontDialog = new FontDialog(getSite().getShell());
		fontDialog.setFontData(previewText.getFont().getFontData()[0]);
		FontData fontData = fontDialog.open();
		if (fontData != null) {
			if (font != null) 
				font.dispose();
			font = new Font(previewText.getDisplay(), fontData);
			previewText.setFont(font);
		}
	}
	
	/**
	 * Runs a five-step connection check and stops at the first failing step with an error dialog.
	 * The steps are: properties present, driver found, connection opened, metadata read, and at
	 * least one table listed. Only when all five pass is the success message shown.
	 */
	private void testDBSettings(Properties prop) {
		if ((prop==null) || (prop.isEmpty())) {
			showError("There was no ImpartOJBGenerator.properties or the file was empty!");
		}else {
			// The default "" sends a missing driver key into the same error as an empty one.
			String drv=prop.getProperty("driver","");
			if ((drv==null) || drv.length()<1) {
				showError("There was no driver property in the ImpartOJBGenerator.properties!");
			}else {
				try {
					// The project's DriverManager instance is reloaded before the lookup; a null
					// driver and a thrown exception both end the test with an error.
					DriverManager.reloadInstance();
					Driver d = DriverManager.getInstance().getDriver(drv);
				    if (d== null ) {
				    	showError("can not load driver: "+drv+" error was: no Driver found" );
				    	return;
				    }
				}catch (Exception e){
					showError("can not load driver: "+drv+" error was: "+e.getMessage());
					return;
				}
			String usr=prop.getProperty("username","");
			String pwd=prop.getProperty("password","");
			// The URL is protocol, subprotocol and dbalias joined by colons; for example, jdbc,
			// hsqldb and testdb give jdbc:hsqldb:testdb. Empty parts still leave their colons.
			String url="";
			url+=prop.getProperty("protocol","")+":";
			url+=prop.getProperty("subprotocol","")+":";
			url+=prop.getProperty("dbalias","");
			Connection conntest=null;
			try {
				// The connection goes through this project's DriverManager with the driver name,
				// and a null result counts as a failure just like an exception.
				conntest =DriverManager.getInstance().getConnection(drv,url,usr,pwd);
				if (conntest==null) {
					showError("can not open DB with \ndriver: "+drv+"\nurl: "+url+"\nuser: "+usr+"\npassword: "+pwd);
					return;
				}
			}catch (Exception e) {
				showError("can not open DB with \nurl: "+url+"\nuser: "+usr+"\npassword: "+pwd+"\nerror: "+e.getMessage());
				return;
			}
			DatabaseMetaData metdat=null;
			try {
				// If metadata cannot be read, the connection is closed, ignoring any error from
				// close, before the error is shown.
				metdat=conntest.getMetaData();
 			}catch (Exception e) {
 				try {conntest.close();} catch (Exception ee) {}
 				conntest=null;
 				showError("can not get MetaData from db \nerror: "+e.getMessage());
 				return;
 			}
 			String sCatalog=null;
 			String sSchema=null;
			// The literal text null becomes a Java null, which JDBC getTables treats as no filter
			// on catalog or schema. An empty field stays the empty string, which in JDBC matches
			// only tables without a catalog or schema.
			if (prop.getProperty("catalog").equals("null"))
				sCatalog=null;
			else	
				sCatalog=prop.getProperty("catalog");
			if (prop.getProperty("schema").equals("null"))
				sSchema=null;
			else	
				sSchema=prop.getProperty("schema");
			try { 
				// Tables of any name (pattern %) and any type (null types) are requested; one row
				// is enough to pass.
				ResultSet rs=metdat.getTables(sCatalog,sSchema,"%",null); 
				// An empty result closes the connection and reports the exact getTables arguments,
				// so the user can see which catalog and schema values matched nothing.
				if (!rs.next()) {
					conntest.close();
					conntest=null;
					showError("no tables found with sql call:\n "
							+"databaseMeatData.getTables("+sCatalog+","+sSchema+",%,null)");
					return;
				}
				rs.close();
				conntest.close();
			}catch (SQLException e)  {
 				showError("can not get Tabel infos \nerror: "+e.getMessage());
 				try { conntest.close();} catch (SQLException ee) {}
 				conntest=null;
 				return;
			}
 			showMessage("Test was successfull:\n1. ImpartOJBGenerator.properties found\n"
 					+"2. Load Driver: "+drv+"\n3. Connect to DB\n4. Get MetaData from DB\n5. Get Tables info");
			}
		}
	}
	/**
	 * Information dialog parented on the shell of page 0, so the pages must exist before it is
	 * called.
	 */
	private void showMessage(String message) {
		MessageDialog.openInformation(
				getControl(0).getShell(),
				"OJBGenerator DB Tree",
				message);
	}	

	/**
	 * Error dialog with the same parent and title as showMessage; saveFile and testDBSettings
	 * report their failures through it.
	 */
	private void showError(String message) {
		MessageDialog.openError(
				getControl(0).getShell(),
				"OJBGenerator DB Tree",
				message);
	}	
	
	/**
	 * Builds a fresh GeneratorProperties from the widgets by position, not by label, so a row
	 * reordered in a builder must be reordered here too. The platform-defaults combo at dbValues
	 * index 0 is not stored. Boolean combos count as true only when their text is exactly "true".
	 */
	private GeneratorProperties getEntries() {
		GeneratorProperties ret=new GeneratorProperties();
		ret.setPlatform(((Text)dbValues.get(1)).getText());
		ret.setJcdAlias(((Text)dbValues.get(2)).getText());
		ret.setJdbcLevel(((Combo)dbValues.get(3)).getText());
		ret.setDriver(((Text)dbValues.get(4)).getText());
		ret.setProtocol(((Text)dbValues.get(5)).getText());
		ret.setSubprotocol(((Text)dbValues.get(6)).getText());
		ret.setDbalias(((Text)dbValues.get(7)).getText());
		ret.setUsername(((Text)dbValues.get(8)).getText());
		ret.setPassword(((Text)dbValues.get(9)).getText());
		ret.setCatalog(((Text)dbValues.get(10)).getText());
		ret.setSchema(((Text)dbValues.get(11)).getText());
		ret.setBatchMode(((Combo)dbValues.get(12)).getText().equals("true"));

		ret.setAutoincrement(((Text)genValues.get(0)).getText());
		ret.setUserRepositoryPath(((Text)genValues.get(1)).getText());
		ret.setUserRepository(((Text)genValues.get(2)).getText());
		ret.setSPackage(((Text)genValues.get(3)).getText());
		ret.setSImport(((Text)genValues.get(4)).getText());
		ret.setSImplements(((Text)genValues.get(5)).getText());
		ret.setSExtends(((Text)genValues.get(6)).getText());
		ret.setCopyfuction(((Combo)genValues.get(7)).getText().equals("true"));
		ret.setUseSchemaForSelect(((Combo)genValues.get(8)).getText().equals("true"));
		
		ret.setJavaTypesARRAY(((Text)mapValues.get(0)).getText());
		ret.setJavaTypesBIGINT(((Text)mapValues.get(1)).getText());
		ret.setJavaTypesBINARY(((Text)mapValues.get(2)).getText());
		ret.setJavaTypesBIT(((Text)mapValues.get(3)).getText());
		ret.setJavaTypesBLOB(((Text)mapValues.get(4)).getText());
		ret.setJavaTypesCHAR(((Text)mapValues.get(5)).getText());
		ret.setJavaTypesCLOB(((Text)mapValues.get(6)).getText());
		ret.setJavaTypesDATE(((Text)mapValues.get(7)).getText());
		ret.setJavaTypesDECIMAL(((Text)mapValues.get(8)).getText());
		ret.setJavaTypesDISTINCT(((Text)mapValues.get(9)).getText());
		ret.setJavaTypesDOUBLE(((Text)mapValues.get(10)).getText());
		ret.setJavaTypesFLOAT(((Text)mapValues.get(11)).getText());
		ret.setJavaTypesINTEGER(((Text)mapValues.get(12)).getText());
		ret.setJavaTypesJAVA_OBJECT(((Text)mapValues.get(13)).getText());
		ret.setJavaTypesLONGVARBINARY(((Text)mapValues.get(14)).getText());
		ret.setJavaTypesLONGVARCHAR(((Text)mapValues.get(15)).getText());
		ret.setJavaTypesNULL(((Text)mapValues.get(16)).getText());
		ret.setJavaTypesNUMERIC(((Text)mapValues.get(17)).getText());
		ret.setJavaTypesOTHER(((Text)mapValues.get(18)).getText());
		ret.setJavaTypesREAL(((Text)mapValues.get(19)).getText());
		ret.setJavaTypesREF(((Text)mapValues.get(20)).getText());
		ret.setJavaTypesSMALLINT(((Text)mapValues.get(21)).getText());
		ret.setJavaTypesSTRUCT(((Text)mapValues.get(22)).getText());
		ret.setJavaTypesTIME(((Text)mapValues.get(23)).getText());
		ret.setJavaTypesTIMESTAMP(((Text)mapValues.get(24)).getText());
		ret.setJavaTypesTINYINT(((Text)mapValues.get(25)).getText());
		ret.setJavaTypesVARBINARY(((Text)mapValues.get(26)).getText());
		ret.setJavaTypesVARCHAR(((Text)mapValues.get(27)).getText());
		
		// Each driver list item is added, in list order, as a JDBC driver entry.
		for (int i=0;i<listClasspath.getItemCount();i++) {
			ret.addJdbcDriver(listClasspath.getItem(i));
		}
		
		return ret;
	}
	private void printProperties() {
		previewText.setText(getEntries().toString());
	}	

	/**
	 * Lets the user pick a .jar or .zip file and appends it to the driver list as a file URL
	 * string. No duplicate check is made, and if the URL cannot be formed the list stays
	 * unchanged.
	 */
	private void addJar() {
		FileDialog dlg=new FileDialog(getControl(3).getShell());
		dlg.setFilterExtensions(new String[]{"*.jar;*.zip"});
		String result=dlg.open();
		if (result!=null) {
		  File chJar=new File(result);
		  try {
			  listClasspath.add(chJar.toURL().toString());
		  }catch (MalformedURLException e) {
		  }
		  
		}
	}
	
	/**
	 * Removes the single selected list entry and reports whether one was removed. An empty list,
	 * or no selection (where getSelectionIndex gives -1), returns false.
	 */
	private boolean removeJar() {
		boolean ret=false;
		if (listClasspath.getItemCount()>0) {
			if (listClasspath.getSelectionIndex()>=0) {
				listClasspath.remove(listClasspath.getSelectionIndex());
				ret=true;
			}
		}
		return ret;
	}
	
}
