/*
 * Provides a JFace dialog for editing one SQL statement, with a drop-down of earlier statements
 * above a multi-line text field. Callers set the starting text and the history before open.
 * Picking a history entry copies it into the text field, and when the text widget is disposed as
 * the dialog closes, its content is copied back into sql. getSQL therefore returns the edited text
 * after open returns, whether the user pressed OK or Cancel, so callers check the return code.
 */
package com.rentevan.ojbgenerator.view;

import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SQLDialog extends Dialog {

    private Text txt = null;
    /**
     * Holds the starting text before the dialog opens and the edited text after it closes.
     */
    private String sql = "";
    private Combo com = null;
    private Vector shortList = new Vector();

    class MyDisposeListener implements DisposeListener {

        public void widgetDisposed(DisposeEvent ev) {
            // Runs as the widget is disposed, which is the last point at which its text can be
            // read.
            sql = txt.getText();
        }
    }

    class MySelectionListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent ev) {
        }

        public void widgetSelected(SelectionEvent ev) {
            txt.setText(com.getText());
        }
    }

    public SQLDialog(Shell parentShell) {
        super(parentShell);
    }

    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(getDlgLayout());

        // Text component
        txt = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.RESIZE);
        txt.setSize(600, 200);
        txt.setText(sql);
        txt.addDisposeListener(new MyDisposeListener());

        com = new Combo(composite, SWT.BORDER);
        com.removeAll();
        for (int i = 0; i < shortList.size(); i++) {
            // Entries are cast to String, so the history Vector must hold only strings.
            com.add((String) shortList.get(i));
        }
        com.addSelectionListener(new MySelectionListener());

        // set form attachment for Combo
        FormData data1 = new FormData();
        // The combo spans the top with 5-pixel margins; the text field sits 5 pixels below it and
        // fills the rest of the area.
        data1.left = new FormAttachment(0, 5);
        data1.top = new FormAttachment(0, 5);
        data1.right = new FormAttachment(100, -5);
        data1.width = 200;
        com.setLayoutData(data1);
        // set form attachment for text
        FormData data = new FormData();
        data.top = new FormAttachment(com, 5);
        data.left = new FormAttachment(0, 5);
        data.right = new FormAttachment(100, -5);
        data.bottom = new FormAttachment(100, -5);
        txt.setLayoutData(data);

        return composite;
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("SQL Query");
        // Sets a fixed 600 by 300 pixel window.
        newShell.setSize(600, 300);
    }

    private Layout getDlgLayout() {
        FormLayout layout = new FormLayout();
        return layout;
    }

    public String getSQL() {
        return sql;
    }

    public void setSQL(String sql) {
        this.sql = sql;
    }

    public Vector getShortList() {
        return shortList;
    }

    public void setShortList(Vector shortList) {
        // Stores the caller's Vector itself, so the combo lists whatever that Vector holds when
        // the dialog area is created.
        this.shortList = shortList;
    }
}
