/*
 * Drives the data view and the tree view's actions on a plain SWT shell. A repeating 50 ms timer
 * closes every visible shell other than the test's own and records the non-empty label texts in
 * shown, so actions that open message dialogs do not block. treeView builds an OJBTreeView with a
 * viewer on that shell and calls makeActions by reflection, and action fetches a named Action
 * field from it. sessions shows whether the views closed their connections.
 */
package com.rentevan.ojbgenerator.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.rentevan.ojbgenerator.GeneratorProperties;
import com.rentevan.ojbgenerator.GeneratorTestBase;

/**
 * The views on an SWT display of their own, without the workbench (under xvfb-run where there is
 * no X server). Each dialog that opens is closed at once and its message kept.
 */
public class ViewsTest extends GeneratorTestBase {

    Display display;
    Shell shell;
    final List<String> shown = new ArrayList<String>();

    @Before
    public void openShell() {
        display = Display.getDefault();
        shell = new Shell(display);
        // The timer re-arms itself at the end of each run.
        display.timerExec(50, new Runnable() {
            public void run() {
                // Returning without re-arming ends this test's timer once its shell is disposed,
                // so it cannot close or record a later test's dialogs.
                if (shell.isDisposed()) return; // a later test's dialogs are its own
                for (Shell dialog : display.getShells()) {
                    if (dialog != shell && dialog.isVisible()) {
                        messages(dialog);
                        dialog.close();
                    }
                }
                display.timerExec(50, this);
            }
        });
    }

    @After
    public void closeShell() {
        shell.dispose();
    }

    /**
     * Walks the dialog's controls depth-first and collects the text of each Label that has any.
     */
    void messages(Composite parent) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Label && ((Label) c).getText().length() > 0) shown.add(((Label) c).getText());
            if (c instanceof Composite) messages((Composite) c);
        }
    }

    /** the sessions of the in-process database but the one asking */
    static int sessions(String name) throws Exception {
        try (Connection conn = java.sql.DriverManager.getConnection("jdbc:hsqldb:mem:" + name, "sa", "");
             ResultSet rs = conn.createStatement().executeQuery("select count(*) from information_schema.system_sessions")) {
            rs.next();
            // One session belongs to this query, so it is subtracted: 0 means nothing else holds a
            // connection.
            return rs.getInt(1) - 1;
        }
    }

    /**
     * The actions are fields of OJBTreeView that makeActions fills, so the view must come from
     * treeView.
     */
    static Action action(OJBTreeView view, String name) throws Exception {
        Field f = OJBTreeView.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Action) f.get(view);
    }

    OJBTreeView treeView() throws Exception {
        OJBTreeView view = new OJBTreeView();
        // Only the viewer is set up; the rest of the view's workbench setup is skipped.
        view.viewer = new TreeViewer(shell);
        Method make = OJBTreeView.class.getDeclaredMethod("makeActions");
        make.setAccessible(true);
        make.invoke(view);
        return view;
    }

    @Test
    public void dataViewShowsTheRowsAndClosesItsConnection() throws Exception {
        save(database("data", "create table T (ID integer, NAME varchar(9))", "insert into T values (1, 'Ann')"));
        DataView view = new DataView();
        // createTableViewer without its workspace input, which needs the workbench
        view.viewer = new TableViewer(new Table(shell, SWT.NONE));
        // The content provider is an inner class, so it is created on this view.
        view.viewer.setContentProvider(view.new ViewContentProvider());
        view.viewer.setLabelProvider(new DataView.ViewLabelProvider(view));
        // A table name as input fills the columns from the table and the rows from its data:
        // column 1 is NAME, and the first row shows Ann in it.
        view.setInput("T");
        assertEquals("NAME", view.viewer.getTable().getColumn(1).getText());
        assertEquals("Ann", view.viewer.getTable().getItem(0).getText(1));
        // No other session is left, so the view closed its connection after reading.
        assertEquals(0, sessions("data"));
    }

    @Test
    public void treeTestsTheConnectionAndClosesIt() throws Exception {
        save(database("tree", "create table T (ID integer)"));
        // The test-connection action reports success in a dialog, which the timer closes and
        // records.
        action(treeView(), "testConAction").run();
        assertTrue(shown.toString(), shown.get(0).startsWith("Test was successfull"));
        assertEquals(0, sessions("tree"));
    }

    @Test
    public void nothingIsGeneratedWithoutMetaData() throws Exception {
        // No database is set up and the tree is never loaded, so both generate actions find no
        // meta data.
        GeneratorProperties prop = GeneratorProperties.getFromFile();
        prop.setUserRepositoryPath(out.getPath() + File.separator);
        save(prop);
        OJBTreeView view = treeView();
        action(view, "generateXMLAction").run();
        action(view, "generateJavaAction").run();
        // Each action shows the same message once, and neither writes anything into the output
        // folder.
        assertEquals("[No meta data was read from the DB: Reload the tree, No meta data was read from the DB: Reload the tree]",
                shown.toString());
        assertFalse(new File(out, "repository.xml").exists());
    }
}
