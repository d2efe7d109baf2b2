/*
 * Wizard page for choosing which pair of roles an association's two ends take. It shows cards for
 * the selection's source and target items, followed by one radio row per role pair. The chosen
 * pair is held in roleNode, an OwnerBoundPage created in the constructor and registered with
 * setNode. The first row is preselected while the rows are built. Later choices go through a
 * PageFocusListener on each radio button and a SourceSelectionListener on each role link.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.activation.ModelPair;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Page to select the association ends of an association item.
 */
class RoleSelectionPage
    extends BaseSelectionPage {

    /** The association to be selectedd. */
    final MetaClass association;
    
    /** A possible selection. */
    final IItemSelection selection;
    
    /** The set of possible roles. */
    private final Set roles;
    
    /** The current node. */
    AbstractWizardNode roleNode;
    
    /** Keep track of first selection. */
    private boolean initialSelectionPending = true;

    /**
     * Create a page for role selection.
     * 
     * @param anAssociation The relationship metaclass to be selected.
     */
    RoleSelectionPage(Shell shell, IItemSelection selection,
            MetaClass anAssociation, Set theRoles) {
        this.selection = selection;
        this.association = anAssociation;
        this.roles = theRoles;
        setTitle("Role selection");
        setDescription("Select the roles for the two association ends");
        setImageDescriptor(ImageRegistry.getImageDescriptor("add"));
        // The node must exist before super.setNode and before buildPage, because addRoleRow writes
        // the preselected types into it.
        this.roleNode = new OwnerBoundPage(this);
        super.setNode(this.roleNode);
    }

    /**
     * Create the roles selection dialog.
     * 
     * @see BaseSelectionPage#createControl(Composite)
     */
    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);
        // The title is applied after the base control exists. performHelp re-applies the same
        // text.
        applyTitle(RoleNames.labelFor(this.association));
    }

    /** Reset page if help is asked for. */
    public void performHelp() {
        // titleText stays null until the control has been created, so a help request before that
        // is ignored.
        if (this.titleText != null) {
            this.titleText.setText(RoleNames.labelFor(this.association));
        }
    }

    /**
     * Builds the page controls.
     * 
     * @see BaseSelectionPage#buildPage(Composite)
     */
    @Override
    protected void buildPage(Composite container) {
        Composite areaControl = new Composite(container, SWT.NONE);
        // Four columns match each row: spacer, source card, spacer, target card in the header,
        // then radio, link, spacer, link for each role row.
        GridLayout layout = new GridLayout(4, false);
        areaControl.setLayout(layout);
        Label spacer = new Label(areaControl, SWT.NONE);
        spacer.setText(" ");
        addElementCard(areaControl, this.selection.getSourceItem());
        spacer = new Label(areaControl, SWT.NONE);
        spacer.setText(" ");
        addElementCard(areaControl, this.selection.getTargetItem());
        addRoleRows(areaControl, this.roles);
    }

    private void addElementCard(Composite container, EModelElement element) {
        Display display = container.getDisplay();
        // Each card creates its own bold font, and the dispose listener below releases it together
        // with the text label.
        final Font labelFont = DialogUtils.createFont(display, SWT.NORMAL, SWT.BOLD);

        Composite contour = new Composite(container, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginBottom = 0;
        layout.marginWidth = 0;
        layout.marginTop = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 2;
        contour.setLayout(layout);
        contour.setLayoutData(
                new GridData(SWT.LEFT, SWT.TOP, false, false));
            
        MetaClass clazz = ModelElementHelper.findClassifier(element);
        
        Image image = ImageRegistry.getImage(container.getDisplay(), clazz);
        Label iconLabel = new Label(contour, SWT.NONE);
        iconLabel.setImage(image);
        iconLabel.setLayoutData(
                new GridData(SWT.LEFT, SWT.TOP, false, false));
        
        Label textLabel = new Label(contour, SWT.NONE);
        textLabel.setText(ModelLabels.getElementLabel(element));
        textLabel.setFont(labelFont);
        textLabel.setLayoutData(
        		new GridData(SWT.LEFT, SWT.TOP, false, false));
        
        Label separator = new Label(contour, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData separationRule = new GridData(
            SWT.FILL, SWT.TOP, true, false, 2, 1);
            // The separator spans both card columns at a minimum width of 150 and a height hint of
            // 3.
            separationRule.minimumWidth = 150;
            separationRule.heightHint = 3;
        separator.setLayoutData(separationRule);

        textLabel.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                labelFont.dispose();
            }
        });
    }

    private void addRoleRows(Composite container, Set roles) {
        for (Iterator i = roles.iterator(); i.hasNext();) {
            // Each entry must be a ModelPair whose primary and secondary fill the left and right
            // columns. Which row comes first, and is therefore preselected, follows the set's
            // iteration order.
            ModelPair pair = (ModelPair) i.next();
            addRoleRow(container, pair.primary, pair.secondary);
        }
    }

    private void addRoleRow(Composite container, MetaClass role0,
            MetaClass role1) {
        Button button = new Button(container, SWT.RADIO);
        button.setLayoutData(new GridData());
        addRoleLink(container, role0);
        Label spacer = new Label(container, SWT.NONE);
        spacer.setText(" ");
        addRoleLink(container, role1);

        // The first row is preselected and its roles become the node's types.
        if (this.initialSelectionPending) {
            button.setSelection(true);
            this.roleNode.setTypes(role0, role1);
            setSelectedNode(this.roleNode);
            // The page becomes complete as soon as the first row exists, so an empty role set
            // leaves it incomplete.
            setPageComplete(true);
            this.initialSelectionPending = false;
        }

        button.addFocusListener(
            new PageFocusListener(this, role0, role1));
    }

    private void addRoleLink(Composite container, MetaClass role) {
        Link link = new Link(container, SWT.SINGLE);
        link.setText(HtmlUtils.escapeAmpersand("<a>" + role.getName() + "</a>"));
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = false;
        link.setLayoutData(data);
        // The role metaclass is stored as widget data and handed to the link's listener, so a link
        // click can identify its role.
        link.setData(role);
        link.addSelectionListener(new SourceSelectionListener(this, role));
    }

    /**
     * Flip to next page.
     * 
     * @see org.eclipse.jface.wizard.IWizardPage#canFlipToNextPage()
     */
    public boolean canFlipToNextPage() {
        // Moving to the next page is always allowed, whatever the page's completion state.
        return true;
    }

}
