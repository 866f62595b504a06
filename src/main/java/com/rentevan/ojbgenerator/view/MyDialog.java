/*
 * Opens a bare application-modal SWT shell titled with the dialog text, blocks in its own event
 * loop until that shell is disposed, and then returns the result field.
 */
package com.rentevan.ojbgenerator.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MyDialog extends Dialog {

    Object result;

    public MyDialog(Shell parent, int style) {
        super(parent, style);
    }

    public MyDialog(Shell parent) {
        this(parent, 0); // default style bits (not the Shell's style bits)
    }

    public Object open() {
        Shell parent = getParent();
        Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(getText());
        shell.open();
        Display display = parent.getDisplay();
        // Events are dispatched while the shell lives, and the loop sleeps when the queue is empty
        // so it does not spin.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result;
    }
}
