/*
 * Shows the rows of a database query in an Eclipse table view. setInput or the SQL Query toolbar
 * action sets the statement, and getResultSet opens a new connection from the generator properties
 * and runs it. The content provider then rebuilds the columns from the result metadata, reads each
 * row into a String array and closes the statement and connection, and the label provider prints
 * the arrays cell by cell. The statement in m_stmd is shared by the content provider, the reload
 * action and the SQL dialog. createPartControl must run before setInput, since it creates the
 * viewer.
 */
package com.rentevan.ojbgenerator.view;

import com.rentevan.ojbgenerator.DriverManager;
import com.rentevan.ojbgenerator.GeneratorProperties;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class DataView extends ViewPart {

    /**
     * Id under which the view is registered; it matches the fully qualified class name.
     */
    public final static String NAME = "com.rentevan.ojbgenerator.view.DataView";

    /**
     * Created in createTableViewer; setInput, the actions and the message dialogs all go through
     * it.
     */
    TableViewer viewer;

    private Action reloadAction;
    private Action sqlQueryAction;
    private Action action1;
    private Action action2;

    private Action doubleClickAction;

    private DataView dataView;

    /**
     * Name of the last table passed to setInput; while it is empty the reload action does nothing.
     */
    String m_table = "";
    /**
     * Statement run by getResultSet; it comes from the table name or from the SQL dialog and is
     * also shown in the placeholder row.
     */
    String m_stmd = "";

    /**
     * Statements entered in the SQL dialog, oldest first and capped at ten; the dialog's drop-down
     * lists them.
     */
    private Vector shortList = new Vector();

    // Icons definition
    protected final Image fRefreshIcon = OJBTreeView.createImage("icons/refresh.gif", getClass());
    protected final Image fSQLIcon = OJBTreeView.createImage("icons/SQL.gif", getClass());

    class ViewContentProvider implements IStructuredContentProvider {

        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
        }

        public void dispose() {
        }

        /**
         * Turns a ResultSet into one String[] per row, then closes it with its statement and
         * connection. Any other input, such as the workspace set at creation, gives a single
         * placeholder row that names the statement.
         */
        public Object[] getElements(Object parent) {

            // Placeholder element returned when the input is not a ResultSet or reading it fails.
            String col[] = { "No Data for sql statment: " + m_stmd };

            if (parent instanceof ResultSet) { // Only Resultset are allowed
                Connection conn = null;
                Statement stat = null;
                try {
                    ResultSet rs = (ResultSet) parent;
                    // The statement and connection are taken from the result set so the finally
                    // block can close what getResultSet opened.
                    stat = rs.getStatement();
                    conn = stat.getConnection();
                    int iCol = rs.getMetaData().getColumnCount();
                    String sCol[] = new String[iCol];
                    // JDBC columns are numbered from 1, so the name of column i goes into array
                    // slot i - 1.
                    for (int i = 1; i <= iCol; i++) {
                        sCol[i - 1] = rs.getMetaData().getColumnName(i);
                    }
                    // Columns are rebuilt before any row is read, so the header matches this query
                    // even when it returns no rows.
                    makeTableCol(sCol);

                    Vector vRow = new Vector();
                    long lRecords = 0;
                    while (rs.next()) {
                        // The check runs once, before the 101st row is added: declining returns
                        // the first 100 rows, while accepting reads all remaining rows without
                        // asking again.
                        if (lRecords == 100) {
                            if (getOK("There are more than 100 records. Would you like to continue?") == false) {
                                rs.close();
                                rs = null;
                                return vRow.toArray();
                            }
                        }
                        sCol = new String[iCol];
                        for (int i = 0; i < iCol; i++) {
                            sCol[i] = rs.getString(i + 1);
                            // SQL NULLs become empty strings so the label provider never returns
                            // null for a cell.
                            if (sCol[i] == null) {
                                sCol[i] = "";
                            }
                        }
                        lRecords++;
                        vRow.add(sCol);
                    }
                    rs.close();
                    rs = null;
                    return vRow.toArray();
                }
                catch (Exception e) {
                    // After the message, control falls through to the placeholder row, so rows
                    // read before the error are not shown.
                    showMessage("Error: " + e.getMessage());
                }
                finally {
                    // the statement, which closes its result set, and the connection that
                    // getResultSet opened
                    try {
                        // A failure here is swallowed so that the connection below is still
                        // closed.
                        if (stat != null) stat.close();
                    }
                    catch (Exception e) {
                    }
                    try {
                        if (conn != null) conn.close();
                    }
                    catch (Exception e) {
                    }
                }
            }
            return col;
        }
    }

    /**
     * Row elements are String arrays from the content provider; the placeholder element is a
     * single String, which is shown in every column.
     */
    static class ViewLabelProvider extends LabelProvider implements ITableLabelProvider {

        private final DataView owner;

        ViewLabelProvider(DataView view) {
            owner = view;
        }

        public String getColumnText(Object obj, int index) {
            if (obj instanceof String[]) {
                String[] s = (String[]) obj;
                // The table can have more columns than the current row, so cells past the row's
                // end are blank.
                if (index < s.length) {
                    return s[index];
                }
                else {
                    return "";
                }
            }
            else {
                return (String) obj;
            }
        }

        public Image getColumnImage(Object obj, int index) {
            return null;
        }

        public Image getImage(Object obj) {
            // Every element gets the same shared workbench icon; getColumnImage gives the cells
            // none.
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
        }
    }

    static class NameSorter extends ViewerSorter {

        private final DataView owner;

        NameSorter(DataView view) {
            owner = view;
        }

    }

    /**
     * The constructor.
     */
    public DataView() {
        dataView = this;
    }

    /**
     * Shows every row of the given table: a table named ITEMS gives select * from ITEMS. The name
     * is kept for reload, and the new result set becomes the viewer input, which calls
     * getElements.
     */
    public void setInput(String sTable) {
        m_stmd = "select * from " + sTable;
        m_table = sTable;
        viewer.setInput(getResultSet());
    }

    /**
     * This is a callback that will allow us
     * to create the viewer and initialize it.
     */
    public void createPartControl(Composite parent) {
        createTableViewer(parent);
        makeActions();
        contributeToActionBars();
    }

    /**
     * Reuses the table's columns across queries. All columns are first blanked to zero width, and
     * while there are fewer columns than names, new ones are inserted at position 0. The first
     * c.length columns then get the names. Width is 15 pixels per character, so a column named
     * NAME is 60 pixels wide; leftover columns stay hidden at zero width.
     */
    public void makeTableCol(String[] c) {
        Table tab = viewer.getTable();
        for (int i = 0; i < tab.getColumnCount(); i++) {
            tab.getColumn(i).setText("");
            tab.getColumn(i).setWidth(0);
        }

        if (tab.getColumnCount() < c.length) {
            for (int i = tab.getColumnCount(); i <= c.length; i++) {
                TableColumn col1 = new TableColumn(tab, SWT.LEFT, 0);
                col1.setText("");
                col1.setWidth(0);
            }
        }

        for (int i = 0; i < c.length; i++) {
            TableColumn col = tab.getColumn(i);
            col.setText(c[i]);
            col.setWidth(c[i].length() * 15);
        }
    }

    public void createTableViewer(Composite parent) {
        // Single selection with full-row highlighting and both scroll bars.
        Table table = new Table(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        viewer = new TableViewer(table);
        viewer.setContentProvider(new ViewContentProvider());
        viewer.setLabelProvider(new ViewLabelProvider(this));
        // The workspace is not a ResultSet, so the table opens with the placeholder row.
        viewer.setInput(ResourcesPlugin.getWorkspace());
    }

    private void hookContextMenu() {
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        // The menu is emptied before each showing, so fillContextMenu adds the reload action again
        // every time.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {
                fillContextMenu(manager);
            }
        });
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        getSite().registerContextMenu(menuMgr, viewer);
    }

    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
    }

    private void fillLocalPullDown(IMenuManager manager) {
    }

    private void fillContextMenu(IMenuManager manager) {
        manager.add(reloadAction);
    }

    private void fillLocalToolBar(IToolBarManager manager) {

        manager.add(sqlQueryAction);
        manager.add(reloadAction);

    }

    /**
     * Builds the JDBC URL from the generator properties on every call as
     * protocol:subprotocol:dbalias. On any failure it closes the connection, shows the error with
     * the statement and returns null.
     */
    public ResultSet getResultSet() {

        GeneratorProperties prop = GeneratorProperties.getFromFile(); // the properties for the generator to work
        String drv = prop.getDriver(); // driver class
        String usr = prop.getUsername(); // user name
        String pwd = prop.getPassword(); // password

        String url = "";    // this is the url to use

        // With protocol jdbc, subprotocol odbc and alias mydb, the url is jdbc:odbc:mydb.
        url += prop.getProtocol() + ":"; // append the protocol
        url += prop.getSubprotocol() + ":"; // append the subprotocol
        url += prop.getDbalias(); // append the db alias

        Connection conntest = null;
        try {
            DriverManager tdriver = DriverManager.reloadInstance(); // reinstantize the driverload object
            conntest = tdriver.getConnection(drv, url, usr, pwd); // build a connection to the database

            // The statement stays open; getElements reaches it through the result set and closes
            // it with the connection, so the returned result set should become the viewer input.
            Statement stat = conntest.createStatement();
            ResultSet rs = stat.executeQuery(m_stmd);
            return rs;
        }
        catch (Exception e) {
            // getElements closes the connection once it has read the result set; here there is none
            try {
                if (conntest != null) conntest.close();
            }
            catch (Exception ee) {
            }
            showMessage("Error: " + e.getMessage() + "\n stmd:" + m_stmd);
            System.err.println(e.getMessage());
            return null;
        }
    }

    private void makeActions() {
        makeReloadAction();
        makeGetSQLQueryAction();
    }

    private void makeReloadAction() {
        reloadAction = new Action() {
            public void run() {

                // Reload reruns m_stmd, which after an SQL query is the custom statement rather
                // than the table select, and only works once a table has been set.
                if (m_table.length() > 0) {
                    viewer.setInput(getResultSet());
                }
            }
        };
        reloadAction.setText("Reload");
        reloadAction.setToolTipText("Reload data from DB");
        reloadAction.setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("icons/refresh.gif")));
    }

    private void makeGetSQLQueryAction() {
        sqlQueryAction = new Action() {
            public void run() {

                // On Cancel the dialog returns the current statement, so this reruns it unchanged.
                m_stmd = inputSQLDialog(); // set new SQL statement
                viewer.setInput(getResultSet());
            }
        };
        sqlQueryAction.setText("SQL Query");
        sqlQueryAction.setToolTipText("Set the SQL Query");
        sqlQueryAction.setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("icons/SQL.gif")));
    }

    private void showMessage(String message) {
        MessageDialog.openInformation(
                viewer.getControl().getShell(),
                "OJB Data View",
                message);
    }

    /**
     * Opens the SQL dialog filled with the current statement and the history. On OK, a statement
     * that differs from the current one is appended unless it is already listed, and the oldest
     * entries are dropped beyond ten; adding an eleventh removes element 0. Returns the dialog
     * text on OK and the current statement otherwise.
     */
    final String inputSQLDialog() {
        SQLDialog sqldlg = new SQLDialog(viewer.getControl().getShell());
        String temp = "";
        sqldlg.setSQL(m_stmd);
        // The dialog keeps this same Vector, so it lists the history as it stood before this call.
        sqldlg.setShortList(shortList);
        sqldlg.open();
        if (sqldlg.getReturnCode() == SQLDialog.OK) {
            // Confirming the unchanged current statement leaves the history untouched.
            if (!sqldlg.getSQL().equals(this.m_stmd)) {
                boolean bok = true;
                for (int i = 0; i < shortList.size(); i++) {
                    if (shortList.get(i).toString().equals(sqldlg.getSQL())) {
                        bok = false;
                    }
                }
                if (bok) {
                    shortList.add(sqldlg.getSQL());
                }
                // keep only the 10 most recent statements
                while (shortList.size() > 10) {
                    shortList.remove(0);
                }
            }
            temp = sqldlg.getSQL();
        }
        else {
            temp = m_stmd;
        }
        return temp;
    }

    /**
     * Passing the focus request to the viewer's control.
     */
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    public void dispose() {
        // Both icons were created by this view, so it frees them before the part is disposed.
        fRefreshIcon.dispose();
        fSQLIcon.dispose();
        super.dispose();
    }

    /**
     * Returns true when the user confirms; getElements uses it to decide whether to read past 100
     * rows.
     */
    private boolean getOK(String message) {
        return MessageDialog.openConfirm(
                viewer.getControl().getShell(),
                "OJBGenerator Data View",
                message);
    }
}
