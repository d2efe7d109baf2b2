/*
 * Shows a small popup near the mouse cursor listing the chain of semantic owners of a model
 * element, outermost first, as a single-branch tree. The static show and hideCurrent methods, the
 * static lastElement and currentPopup fields, and PopupMouseCloser make a popup open only when the
 * hovered element changes and close on the next mouse move over the parent shell.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

class ItemPathPopup extends PopupDialog {

	/**
	 * Filled once in the constructor, outermost owner first and the element itself last;
	 * PathContentProvider and PathLabelProvider read it.
	 */
	final List path;
	
	@Override
	public int open() {
		try {
			// Opening waits 200 milliseconds on the calling thread before the popup appears.
			Thread.sleep(200);
		}
		catch (InterruptedException ie){}
		return super.open();
	}
	
	static Object lastElement;
	
	static public void show (Shell parentShell, Object element) {
		// Hovering the same element again does nothing until lastElement is reset by hideCurrent
		// or PopupMouseCloser.
		if (element instanceof EModelElement && ! element.equals(lastElement)) {
				currentPopup = new ItemPathPopup(parentShell, (EModelElement)element);
				currentPopup.open();
				lastElement = element;
		}
	}
	
	static public void hideCurrent() {
			// Requires that show has opened a popup before; currentPopup is null until then.
			currentPopup.close();
			lastElement = null;
	}
	
	private static ItemPathPopup currentPopup;
	
	public ItemPathPopup(Shell parent, EModelElement element) {
		super(parent, SWT.TOOL, true, false, false, false, false, null, null);
		path = buildPath(element);
		// Each constructed popup registers its own closer on the parent shell.
		getParentShell().addMouseMoveListener(new PopupMouseCloser(this));
	}

	/**
	 * @see org.eclipse.jface.dialogs.PopupDialog#hasInfoArea()
	 */
	protected boolean hasInfoArea() {
		return true;
	}
	
	List buildPath(EModelElement element) {
		List result = new ArrayList();
		collectPath(result, element);
		return result;
	}

	private void collectPath(List path, EModelElement element) {
		if (element != null) {
			// Inserting at index 0 while walking up the owners reverses the order: for element C
			// owned by B owned by A, the list ends as [A, B, C].
			path.add(0, element);
			collectPath(path, ModelElementAccess.getSemanticElement(element));
		}
	}

	/**
	 * @see org.eclipse.jface.dialogs.PopupDialog#adjustBounds()
	 */
	@Override
	protected void adjustBounds() {
		super.adjustBounds();
		Display currentDisplay = Display.getCurrent();
		if (currentDisplay == null) {
			currentDisplay = Display.getDefault();
		}
		final Point cursor = currentDisplay.getCursorLocation();
		// Places the popup 20 pixels right of and 14 pixels below the current cursor position,
		// after the default bounds are applied.
		getShell().setLocation(cursor.x + 20, cursor.y + 14);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite result = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout(1, true);
		layout.marginBottom = 2;
		layout.marginTop = 2;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		result.setLayout(layout);
		parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		result.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		result.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
		TreeViewer viewer = new TreeViewer(result, SWT.NONE);
		viewer.setContentProvider(new PathContentProvider(this));
		viewer.getTree().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		viewer.setLabelProvider(new PathLabelProvider(this));
		viewer.setInput(path);
		viewer.expandAll();
		// After expanding all, the first leaf is the last path entry, the element itself, so it is
		// shown selected.
		viewer.getTree().select(firstLeaf(viewer.getTree().getTopItem()));
		setInfoText("");
		return result;
	}
	
	TreeItem firstLeaf (TreeItem item) {
		if (item.getItemCount() == 0)
			return item;
		TreeItem[] children = item.getItems();
		if (children.length != 0) {
			return firstLeaf(children[0]);
		}
		return null;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Item Path");
	}
	
	@Override
	protected Point getInitialSize() {
		Point result = super.getInitialSize();
		// Width is raised to at least 260 pixels; height is kept.
		if (result.x < 260)
			result.x = 260;
		return result;
	}
	
	
}
