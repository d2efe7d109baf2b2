package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.ItemPair;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ImageProvider;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard page for selecting the association roles.
 */
class RoleSelectionPage extends BaseWizardPage
{
	/**Item for which the roles have been created */
	final Metaclass roleItem;

	/**Tool selection that contains the model elements */
	final IItemSelection selection;

	/**Set of role pairs accepted for this association */
	private final Set roleSet;

	/**Role wizard node that is used as content provider */
	RoleWizardNode roleNode;

	/**First page cannot be selected without user intervention */
	private boolean firstRoleShown = true;

	/**
	 * Constructor for the class.
	 *
	 * @param shell
	 *            shell
	 * @param selection
	 *            adapter selection wrapper
	 * @param metaclass
	 *            kind of roles
	 * @param roleSet
	 *            set of role pairs accepted for this page
	 */
	RoleSelectionPage(Shell shell, IItemSelection selection, Metaclass metaclass, Set roleSet)
	{
		super();
		this.selection = selection;
		this.roleItem = metaclass;
		this.roleSet = roleSet;
		setTitle("Role selection");
		setDescription("Select the roles for the two association ends");
		setImageDescriptor(Icons.NEW_WIZARD.getDescriptor());
		// The same page is passed as both origin and role page. The node is registered before any
		// control exists.
		roleNode = new RoleSelectionNode(this, this);
		super.setNode(roleNode);
	}

	/**
	 * Create the top level control for this dialog page under the given parent composite, then set
	 * the control so that it can be retrieved using getControl. This method also sets the help text
	 * of the dialog.
	 *
	 * @param parent
	 *            The parent control that needs a child control.
	 */
	@Override
	public void createControl(Composite parent)
	{
		super.createControl(parent);
		// Guidance text is set only after the superclass has built the control.
		setText(guidance.metaClassPage(roleItem));
	}


	/**
	 * Performs special processing when this page's Help button has been pressed.
	 */
	public void performHelp()
	{
		// textTarget is null until the control has been created.
		if (textTarget != null)
		{
			textTarget.setText(guidance.metaClassPage(roleItem));
		}
	}

	/**
	 * Creates the list of roles of the selected association.
	 *
	 * @param composite
	 *            composite
	 */
	@Override
	protected void buildContent(Composite composite)
	{
		Composite content = new Composite(composite, SWT.NONE);
		// Four columns: radio button, first end, spacer, second end. The header row puts blanks in
		// columns 1 and 3, so end headers sit above the link columns.
		content.setLayout(new GridLayout(4, false));
		Label start = new Label(content, SWT.NONE);
		start.setText(" ");
		addEndHeader(content, selection.getSourceItem());
		Label middle = new Label(content, SWT.NONE);
		middle.setText(" ");
		addEndHeader(content, selection.getTargetItem());
		addRoleRows(content, roleSet);
	}

	/**
	 * Adds column titles to the given control.
	 *
	 * @param parent
	 *            parent for top label (starting column header row)
	 * @param element
	 *            model element for which the roles are to be applied
	 */
	private void addEndHeader(Composite parent, EModelElement element)
	{
		Display display = parent.getDisplay();
		Font font = CommonUi.createFont(display, SWT.NONE, SWT.BOLD);
		Composite endHead = new Composite(parent, SWT.NONE);
		GridLayout endLayout = new GridLayout(2, false);
		endLayout.marginBottom = 0;
		endLayout.marginWidth = 0;
		endLayout.marginTop = 0;
		endLayout.marginHeight = 0;
		endLayout.verticalSpacing = 2;
		endHead.setLayout(endLayout);
		endHead.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		Metaclass metaclass = ModelHelper.findElement(element);
		Image image = ImageProvider.getElementImageOrDefault(display, metaclass);
		Label imageLabel = new Label(endHead, SWT.NONE);
		imageLabel.setImage(image);
		imageLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		Label title = new Label(endHead, SWT.NONE);
		title.setText(ModelElementHelper.getDisplayName(element));
		title.setFont(font);
		title.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		Label separator = new Label(endHead, SWT.SEPARATOR | SWT.HORIZONTAL);
		// The separator spans both header columns and is at least 150 pixels wide.
		GridData separatorData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		separatorData.minimumWidth = 150;
		separatorData.heightHint = 3;
		separator.setLayoutData(separatorData);
		
		title.addDisposeListener(e -> font.dispose());
	}

	/**
	 * Creates radio buttons, each for a single role set.
	 *
	 * @param composite
	 *            composite
	 * @param roleSet
	 *            role set
	 */
	private void addRoleRows(Composite composite, Set roleSet)
	{
		// Rows follow the iteration order of roleSet, and the first pair iterated is preselected.
		for (Iterator i = roleSet.iterator(); i.hasNext();)
		{
			ItemPair pair = (ItemPair) i.next();
			addRoleRow(composite, pair.first, pair.second);
		}
	}

	/**
	 * Creates single role pair alternative.
	 *
	 * @param composite
	 *            composite
	 * @param end1
	 *            first role
	 * @param end2
	 *            second role
	 */
	private void addRoleRow(Composite composite, Metaclass end1, Metaclass end2)
	{
		Button button = new Button(composite, SWT.RADIO);
		button.setLayoutData(new GridData());
		addItemLink(composite, end1);
		Label arrow = new Label(composite, SWT.NONE);
		arrow.setText(" ");
		addItemLink(composite, end2);
		// The first row is preselected and completes the page, so Next works without user action
		// even if the user picks nothing.
		if (firstRoleShown)
		{
			button.setSelection(true);
			roleNode.setRoles(end1, end2);
			setSelectedNode(roleNode);
			setPageComplete(true);
			firstRoleShown = false;
		}
		// A pair is chosen when its radio button gains focus, not through a selection event.
		button.addFocusListener(new RoleFocusListener(this, end1, end2));
	}

	/**
	 * Adds item link.
	 *
	 * @param composite
	 *            composite
	 * @param element
	 *            model element
	 */
	private void addItemLink(Composite composite, Metaclass element)
	{
		Link link = new Link(composite, SWT.SINGLE);
		link.setText(HtmlUtils.escapeAmpersand("<a>" + element.getName() + "</a>"));
		GridData layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = false;
		link.setLayoutData(layoutData);
		link.setData(element);
		// Clicking a role name only shows its guidance text. It does not change the chosen pair.
		link.addSelectionListener(new RoleLinkListener(this, element));
	}

	/**
	 * Returns true if this page allows the user to flip to the next page. The default page
	 * implementation returns false.
	 *
	 * @return Returns true.
	 */
	public boolean canFlipToNextPage()
	{
		// Always true, even when roleSet is empty and no pair has been chosen.
		return true;
	}
}
