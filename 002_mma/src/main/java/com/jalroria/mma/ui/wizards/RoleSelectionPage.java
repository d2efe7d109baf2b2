package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.business.modelrules.ItemPair;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.util.TextUtil;

/**
 * A page that lets the user choose the role pair for the two ends of an association, using a
 * radio button per pair.
 *
 */
class RoleSelectionPage extends BaseSelectionPage {
	final Metaclass association;
	final IItemSelection selection;
	private final Set roleTypes;
	AbstractWizardNode roleSelector;
	private boolean firstPass = true;

	/**
	 * Creates a new page for role selection.
	 * @param shell The shell that hosts this page.
	 *
	 * @param selection
	 *            the selected source and target items.
	 * @param association
	 *            the association relation that is being modified.
	 * @param roleTypes
	 *            the set of possible role combinations.
	 */
	RoleSelectionPage(Shell shell, IItemSelection selection, Metaclass association,
			Set roleTypes) {
		this.selection = selection;
		this.association = association;
		this.roleTypes = roleTypes;
		setTitle("Role selection");
		setDescription("Select the roles for the two association ends");
		setImageDescriptor(Icons.addIcon.getDescriptor());
		// The same page serves as the node's page and as the selection page it reports to. The
		// node is registered before any controls exist.
		roleSelector = new RoleSelectorBinding(this, this);
		super.setNode(roleSelector);
	}

	/**
	 * Creates the page control and sets the relevant guidance.
	 *
	 * @param parent
	 *            the parent control that hosts this page.
	 */
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Guidance is set after the base controls have been built.
		setStatusText(guidance.getGuidance(association));
	}

	public void performHelp() {
		// Help updates the status only when a status label has been supplied.
		if (statusLabel != null)
			statusLabel.setText(guidance.getGuidance(association));
	}

	/**
	 * Fills the page with the source and target elements as column headers, followed by a row
	 * with a selection button for each possible role pair.
	 *
	 * @param parent
	 *            the parent element of the page.
	 */
	@Override
	protected void buildContent(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		// Four columns: radio button, source, spacer, target. The header row puts blank labels
		// over the radio and spacer columns.
		composite.setLayout(new GridLayout(4, false));
		new Label(composite, SWT.NONE).setText(" ");
		addElementHeader(composite, selection.getSourceItem());
		new Label(composite, SWT.NONE).setText(" ");
		addElementHeader(composite, selection.getTargetItem());
		addRoleRows(composite, roleTypes);
	}

	/**
	 * Adds a column header showing the element's icon and name above a separator.
	 *
	 * @param parent
	 *            the parent element.
	 * @param element
	 *            the element to display.
	 */
	private void addElementHeader(Composite parent, EModelElement element) {
		final Font font = CommonUi.createFont(parent.getDisplay(), SWT.NONE, SWT.BOLD);
		final Composite column = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginBottom = 0;
		gl.marginWidth = 0;
		gl.marginTop = 0;
		gl.marginHeight = 0;
		// Zero margins keep the header flush with its grid cell.
		gl.verticalSpacing = 2;
		column.setLayout(gl);
		column.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		final Metaclass mc = com.jalroria.mma.business.modelrules.ModelElementHelper.getWrapper(element);
		final Image image = ImageProvider.getElementImageOrDefault(parent.getDisplay(), mc);
		final Label icon = new Label(column, SWT.NONE);
		icon.setImage(image);
		icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		final Label elementLabel = new Label(column, SWT.NONE);
		elementLabel.setText(ModelElementHelper.getDisplayName(element));
		elementLabel.setFont(font);
		elementLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		final Label sep = new Label(column, SWT.SEPARATOR | SWT.HORIZONTAL);
		// The separator spans both the icon and the name, at least 150 pixels wide and 3 pixels
		// high.
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		gd.minimumWidth = 150;
		gd.heightHint = 3;
		sep.setLayoutData(gd);
		elementLabel.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
	}

	/**
	 * Adds a row for each role pair.
	 *
	 * @param parent
	 *            the parent UI element for the rows.
	 * @param roleTypes
	 *            the role pairs to display.
	 */
	private void addRoleRows(final Composite parent, final Set roleTypes) {
		// Rows follow the set's iteration order, which also decides which pair is preselected.
		for (final Iterator i = roleTypes.iterator(); i.hasNext();) {
			final ItemPair pair = (ItemPair) i.next();
			addRolePair(parent, pair.source, pair.target);
		}
	}

	/**
	 * Adds the two elements of a single role pair to the two columns.
	 *
	 * @param parent
	 *            the parent UI element for the row.
	 * @param source
	 *            the source element of the role.
	 * @param target
	 *            the target element of the role.
	 */
	private void addRolePair(final Composite parent, final Metaclass source, final Metaclass target) {
		final Button selector = new Button(parent, SWT.RADIO);
		selector.setLayoutData(new GridData());
		addItemLink(parent, source);
		new Label(parent, SWT.NONE).setText(" ");
		addItemLink(parent, target);
		// The first pair added is preselected and set on the node, so the page is complete without
		// a click. firstPass leaves every later row unselected.
		if (firstPass) {
			selector.setSelection(true);
			roleSelector.setEndpoints(source, target);
			setSelectedNode(roleSelector);
			setPageComplete(true);
			firstPass = false;
		}
		// The chosen pair is taken up through a focus listener, not a selection listener.
		selector.addFocusListener(new NodeFocusListener(this, source, target));
	}

	/**
	 * Adds an element link to the page.
	 *
	 * @param parent
	 *            the parent UI element for the link.
	 * @param item
	 *            the element to display.
	 */
	private void addItemLink(final Composite parent, final Metaclass item) {
		final Link label = new Link(parent, SWT.SINGLE);
		// The whole name is wrapped in an anchor, so all of it acts as the link.
		label.setText(TextUtil.formatLink("<a>" + item.getName() + "</a>"));
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = false;
		label.setLayoutData(gd);
		label.setData(item);
		label.addSelectionListener(new ElementSelectionListener(this, item));
	}

	/**
	 * Always true, so Next stays enabled whatever the selection, even when roleTypes is empty.
	 */
	public boolean canFlipToNextPage() {
		return true;
	}
}
