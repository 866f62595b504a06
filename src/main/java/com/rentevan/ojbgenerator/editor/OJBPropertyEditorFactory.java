/*
 * Rebuilds the editor input when the workbench restores it, ignoring the memento, since the
 * input's saveState writes nothing.
 */
package com.rentevan.ojbgenerator.editor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class OJBPropertyEditorFactory implements IElementFactory{
	 /*
     * Creates the element.
     * @see org.eclipse.ui.IElementFactory#createElement(IMemento)
     */
    public IAdaptable createElement(IMemento memento) {
    	
         return new OJBPropertyEditorInput();
    }
}
