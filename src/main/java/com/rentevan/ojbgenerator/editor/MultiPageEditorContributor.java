/*
 * Routes the workbench's global edit actions to whichever page of the multi-page editor is active,
 * and adds one sample action to a submenu and to the toolbar. The constructor builds the sample
 * action before the workbench calls contributeToMenu and contributeToToolBar, both of which add
 * it. On each page switch, setActivePage rebinds the nine global handlers (delete, undo, redo,
 * cut, copy, paste, select all, find, bookmark) to the new page's text editor actions, or clears
 * them.
 */
package com.rentevan.ojbgenerator.editor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Manages the installation/deinstallation of global
 * actions for multi-page editors.
 * Responsible for the redirection of global actions
 * to the active editor.
 * Multi-page contributor replaces the contributors for the
 * individual editors in the multi-page editor.
 */
public class MultiPageEditorContributor extends MultiPageEditorActionBarContributor {
	/**
	 * Last page passed to setActivePage, compared there so that repeated calls for the same page
	 * do nothing.
	 */
	private IEditorPart activeEditorPart;
	private Action sampleAction;
	
	/**
	 * Creates a multi-page contributor.
	 */
	public MultiPageEditorContributor() {
		super();
		// Must run here because the menu and toolbar contributions rely on sampleAction already
		// being set.
		createActions();
	}
	
	/**
	 * Returns the action registed with the specified text editor.
	 * 
	 * @return IAction or null if editor is null
	 */
	protected IAction getAction(ITextEditor editor, String actionID) {
		return (editor == null ? null : editor.getAction(actionID));		
	}
	
	/**
	 * Sets the active editor for the contributor.
	 * 
	 * @param part an editor part
	 */
	public void setActivePage(IEditorPart part) {
		// The field starts null, so a first call with a null part also returns here without
		// touching any handler.
		if (activeEditorPart == part) {
			return;
		}
		
		activeEditorPart = part;
		
		IActionBars actionBars = getActionBars();
		// When there are no action bars yet, only the field changes and no handler is bound.
		if (actionBars != null) {
			// A page that is not a text editor yields null, so getAction returns null for every id
			// and each global handler is cleared.
			ITextEditor editor = 
				(part instanceof ITextEditor) ? (ITextEditor) part : null;
				
				actionBars.setGlobalActionHandler(
					IWorkbenchActionConstants.DELETE,
					getAction(editor, IWorkbenchActionConstants.DELETE)); 
				
				actionBars.setGlobalActionHandler(
					IWorkbenchActionConstants.UNDO,
					getAction(editor, IWorkbenchActionConstants.UNDO)); 
				
				actionBars.setGlobalActionHandler(
					IWorkbenchActionConstants.REDO,
					getAction(editor, IWorkbenchActionConstants.REDO)); 
				
				actionBars.setGlobalActionHandler(
					IWorkbenchActionConstants.CUT,
					getAction(editor, IWorkbenchActionConstants.CUT)); 
				
				actionBars.setGlobalActionHandler(
					IWorkbenchActionConstants.COPY,
					getAction(editor, IWorkbenchActionConstants.COPY)); 
				
				actionBars.setGlobalActionHandler(
					IWorkbenchActionConstants.PASTE,
					getAction(editor, IWorkbenchActionConstants.PASTE)); 
				
				actionBars.setGlobalActionHandler(
					IWorkbenchActionConstants.SELECT_ALL,
					getAction(editor, IWorkbenchActionConstants.SELECT_ALL)); 
				
				actionBars.setGlobalActionHandler(
					IWorkbenchActionConstants.FIND,
					getAction(editor, IWorkbenchActionConstants.FIND)); 
				
				actionBars.setGlobalActionHandler(
					IWorkbenchActionConstants.BOOKMARK,
					getAction(editor, IWorkbenchActionConstants.BOOKMARK));
				
				// Makes the menus and toolbar pick up the handlers just set.
				actionBars.updateActionBars();
		}
	}
	private void createActions() {
		sampleAction = new Action() {
			public void run() {
				MessageDialog.openInformation(
					null,
					"TestPlugin Plug-in",
					"Sample Action Executed");
			}
		};
		
		sampleAction.setText("Sample Action");
		sampleAction.setToolTipText("Sample Action tool tip");
		// Uses the shared task image, which needs a running workbench when the contributor is
		// built.
		sampleAction.setImageDescriptor(
			PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(IDE.SharedImages.IMG_OBJS_TASK_TSK));
	}
	public void contributeToMenu(IMenuManager manager) {
		IMenuManager mgr = new MenuManager("Editor &Menu");
		manager.prependToGroup(IWorkbenchActionConstants.MB_ADDITIONS, mgr);
		mgr.add(sampleAction);
	}
	public void contributeToToolBar(IToolBarManager manager) {
		// Sets the sample action apart from the toolbar items already added before it.
		manager.add(new Separator());
		manager.add(sampleAction);
	}
}
