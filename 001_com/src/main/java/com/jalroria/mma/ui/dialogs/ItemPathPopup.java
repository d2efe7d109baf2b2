/*
 * Shows a small info popup near the mouse with a fully expanded tree of an element's owner chain,
 * root first, and selects the first leaf found from the top item. The static showFor opens a popup
 * for a model element unless it is the element last shown. reset closes the tracked popup and
 * clears that element, so the next showFor opens again. The static fields are shared by all
 * instances, so only the most recent popup is tracked.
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

public class ItemPathPopup extends PopupDialog
{

	final List items;
	static Object currentElement;
	private static ItemPathPopup currentPopup;

	public int open()
	{
		try
		{
			// Waits 200 ms on the calling thread before the popup appears.
			Thread.sleep(200);
		}
		catch (InterruptedException ex)
		{}
		return super.open();
	}

	public static void showFor(Shell shell, Object element)
	{
		if (!(element instanceof EModelElement) || element.equals(currentElement))
		{
			return;
		}
		currentPopup = new ItemPathPopup(shell, (EModelElement)element);
		currentPopup.open();
		// The element is recorded after opening, so a later call for the same element returns
		// early.
		currentElement = element;
	}

	public static void reset()
	{
		currentPopup.close();
		currentElement = null;
	}

	public ItemPathPopup(Shell parent, EModelElement element)
	{
		// The popup takes focus on open, persists neither size nor location, and has no dialog
		// menu, title or info text.
		super(parent, PopupDialog.INFOPOPUP_SHELLSTYLE, true, false, false, false,
				false, null, null);
		items = buildItemPath(element);
		getParentShell().addMouseMoveListener(new ParentMouseMoveListener(this));
	}

	protected boolean hasInfoArea()
	{
		return true;
	}

	List buildItemPath(EModelElement element)
	{
		ArrayList result = new ArrayList();
		collectAncestors(result, element);
		return result;
	}

	private void collectAncestors(List result, EModelElement element)
	{
		if (element == null)
		{
			return;
		}
		// Inserting at the front while walking up the owners puts the root first: C owned by B
		// owned by A gives [A, B, C].
		result.add(0, element);
		collectAncestors(result, ModelElementAccess.getOwnerElement(element));
	}

	protected void adjustBounds()
	{
		super.adjustBounds();
		Display display = Display.getCurrent();
		// Display.getCurrent is null off the UI thread, hence the fallback to the default display.
		if (display == null)
		{
			display = Display.getDefault();
		}
		org.eclipse.swt.graphics.Point mouse = display.getCursorLocation();
		// The popup is offset 20 by 14 pixels from the cursor so it does not sit under the
		// pointer.
		getShell().setLocation(mouse.x + 20, mouse.y + 14);
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite sample;
		sample = (Composite)super.createDialogArea(parent);
		GridLayout layout = new GridLayout(1, true);
		layout.marginBottom = 2;
		layout.marginTop = 2;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		sample.setLayout(layout);
		parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		sample.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		sample.setLayoutData(new GridData(SWT.LEFT,
				SWT.TOP, true, true));
		TreeViewer treeViewer = new TreeViewer(sample, SWT.NONE);
		treeViewer.setContentProvider(new TreePathContentProvider(this));
		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		treeViewer.setLabelProvider(new TreePathLabelProvider(this));
		treeViewer.setInput(items);
		treeViewer.expandAll();
		treeViewer.getTree().select(findFirstLeaf(treeViewer.getTree().getTopItem()));
		setInfoText("");
		return sample;
	}

	TreeItem findFirstLeaf(TreeItem root)
	{
		if (root.getItemCount() == 0)
		{
			return root;
		}
		TreeItem[] children;
		if ((children = root.getItems()).length == 0)
		{
			return null;
		}
		return findFirstLeaf(children[0]);
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Item Path");
	}
	
	protected org.eclipse.swt.graphics.Point getInitialSize()
	{
		org.eclipse.swt.graphics.Point mouse = super.getInitialSize(); 
		// Enforces a minimum width of 260 pixels.
		if (mouse.x < 260) {
			mouse.x = 260;
		}
		return mouse;
	}
}
