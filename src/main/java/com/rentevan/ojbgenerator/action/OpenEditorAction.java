package com.rentevan.ojbgenerator.action;

import com.rentevan.OJBGenerator2;
import com.rentevan.ojbgenerator.editor.OJBPropertyEditorInput;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 *This class is responsible for launching the editor.
 */
public class OpenEditorAction implements IViewActionDelegate {
	private IEditorPart fEditor;
	
	public void init(IViewPart view) {
	}
	
	public void run(IAction action) {
		openEditor();
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// Disabled first so that an empty or non-structured selection leaves the action off.
		action.setEnabled(false);
		
		if (selection.isEmpty()) {
			return;
		}

		if (selection instanceof IStructuredSelection) {
			action.setEnabled(true);
		}
	}
	
	/**
	 * Opens an editor on the model element. If there is already an editor
	 * open on that model element, the editor is activated; otherwise,
	 * a new editor is opened.
	 */
	public static void openEditor() {
		// No active page means there is nowhere to open the editor, so the call does nothing.
		IWorkbenchPage page = OJBGenerator2.getActivePage();
		if (page == null) {
			return;
		}
		
		// Search for an existing editor
		IEditorInput input = new OJBPropertyEditorInput();
		IEditorPart editor = page.findEditor(input);
		
		if (editor != null) {
			page.activate(editor);
			return;
		}
		
		// Open a new editor
		try {
			// The id must match an editor registered with the workbench; true activates the new
			// editor once it opens.
			editor = page.openEditor(input, "com.rentevan.ojbgenerator.editor.MultiPageEditor", true);
		} catch (PartInitException exception) {
			if (editor != null) {
				page.closeEditor(editor, false);
			}
			MessageDialog.openError(page.getWorkbenchWindow().getShell(), "Generator Properties", exception.getMessage());
		}
	}
}
