/*
 * Page that shows the candidate metaclasses as a single-selection tree and tracks which one is
 * picked. buildContent builds the tree from the target set, adding expand and collapse tool items.
 * TreeSelectionListener writes the picked Metaclass into selected and forwards it to nodeSink.
 * canFlipToNextPage then allows Next only for a picked metaclass without a custom-name flag.
 * attachWizardNode keeps the node both here, for the listener, and in the base page through
 * setNode.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.TreeModelBuilder;
import com.jalroria.mma.ui.common.ModelTreeNode;

/**
 * Selection page showing the possible types as a tree.
 */
class TypeSelectionPage extends BaseWizardPage {
	final EModelElement element;
	private final Set items;
	/**
	 * Null until a Metaclass is picked in the tree.
	 */
	Metaclass selected;
	WizardNodeBase nodeSink;
	
	/**
	 * Create type selection page.
	 * 
	 * @param root the element the page works on
	 * @param targets possible target metaclasses
	 */
	TypeSelectionPage(EModelElement root, Set targets) {
		element = root;
		items = targets;
	}

	/**
	 * nodeSink is read by TreeSelectionListener on every selection change, so this must be called
	 * before the tree can report a selection without a NullPointerException.
	 */
	protected void attachWizardNode(WizardNodeBase node) {
		nodeSink = node;
		super.setNode(node);
	}

	/**
	 * Create the element selection tree.
	 */
	protected void buildContent(Composite container) {
		// set up tree
		TreeModelBuilder mm = new TreeModelBuilder(items);
		ModelTreeNode root = mm.getRootNode();
		
		ToolBar tb = new ToolBar(container, SWT.NULL);
		tb.setLayout(new GridLayout(2, false));
		tb.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true, false));
		ToolItem expand = new ToolItem(tb, SWT.PUSH);
		expand.setImage(Icons.expandAllIcon.getImage());
		expand.setToolTipText("Expand All at selection");
		ToolItem collapse = new ToolItem(tb, SWT.PUSH);
		collapse.setImage(Icons.collapseAllIcon.getImage());
		collapse.setToolTipText("Collapse All at selection");
		// create containment tree
		Tree tree = new Tree(container, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		final TreeViewer treeViewer = new TreeViewer(tree);
		treeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		expand.addListener(SWT.Selection, new ExpandListener(this, treeViewer));
		collapse.addListener(SWT.Selection, new CollapseListener(this, treeViewer));
		
		treeViewer.setLabelProvider(TreeModelBuilder.createLabelProvider(tree.getDisplay()));
		treeViewer.setContentProvider(TreeModelBuilder.createContentProvider());
		// Input is set after both providers are in place, so the root node is rendered through
		// them.
		treeViewer.setInput(root);
		
		// tracks the selected type
		treeViewer.addSelectionChangedListener(new TreeSelectionListener(this));
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// With nothing picked, any earlier error is cleared and Next stays disabled.
		if (selected == null) {
			setErrorMessage(null);
			return false;
		}
		
		// A flagged type never allows Next. Its custom name, stripped of HTML tags, is shown as
		// the error only when it is valid; otherwise the previous error message stays.
		if (selected.hasCustomNameFlag()) {
			if (selected.hasValidCustomName()) {
				String message = HtmlUtils.stripTags(selected.getCustomName());
				setErrorMessage(message);
			}
			
			return false;
		}
		
		setErrorMessage(null);
		return true;
	}
	

}
