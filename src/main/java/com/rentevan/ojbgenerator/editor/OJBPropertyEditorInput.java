package com.rentevan.ojbgenerator.editor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class OJBPropertyEditorInput implements IPersistableElement, IEditorInput {
	
    private String fTooltip= "My Tool Tip";
    private String fName;
	public boolean exists() {
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
	    // Falls back to a fixed name while fName is null.
	    return fName != null ? fName : "My Name";
	}

	public IPersistableElement getPersistable() {
		// Returning this lets the workbench persist the input through getFactoryId and saveState.
		return this;
	}

	public String getToolTipText() {
		return fTooltip;
	}

	public Object getAdapter(Class adapter) {
		// The workbench refuses an adapter that is not of the type asked for.
		Object property = new ImpartOJBGeneratorProperty();
		return adapter.isInstance(property) ? property : null;
	}

	public boolean equals(Object obj) {
	    // Every input stands for the one property file, so an editor open on it is found again.
	    if (obj instanceof OJBPropertyEditorInput) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		return getFactoryId().hashCode();
	}
	
	public void setToolTip(String toolTip) {
	    fTooltip= toolTip;
	}

	/*
	 * @see org.eclipse.ui.IPersistableElement#getFactoryId()
	 */
	public String getFactoryId() {
		// Must equal the id the factory is registered under, or the workbench cannot recreate this
		// input.
		return "com.rentevan.ojbgenerator.editor.OJBPropertyEditorFactory";
	}

	/*
	 * @see org.eclipse.ui.IPersistableElement#saveState(org.eclipse.ui.IMemento)
	 */
	public void saveState(IMemento memento) {
		
	}
}
