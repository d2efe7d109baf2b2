/*
 * Wizard page that collects a destination folder, a model file name and the metaclass of the new
 * model's top element. Each time the page is shown, it rebuilds the top-element combo from the
 * element chosen on the previous MetamodelSelectionPage. validatePage checks the fields in a fixed
 * order and stops at the first failure; when every check passes, it selects a LazyWizardNode for
 * this page. showError keeps the last message, and that message alone decides page completion and
 * canFlipToNextPage.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.builder.MetaModelBuilder;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

/**
 * Page for entering the details of a new model file.
 */
public class ModelFilePage extends WizardSelectionPage {
    /**
     * The selected metaclass of the top element.
     */
    MetaClass targetType;

    /**
     * The current metamodel.
     */
    private MarkKindRegistry metamodel;
    /**
     * Current workbench selection.
     */
    private ISelection selection;

    /**
     * The folder to place model file in.
     */
    IResource container;
    /**
     * The folder text widget.
     */
    private Text folderText;
    /**
     * The file text widget.
     */
    Text fileText;

    /**
     * Construct a model file page.
     *
     * @param selection
     *            Workbench selection
     */
    public ModelFilePage(ISelection selection) {
        super("wizardPage");
        setTitle("Enter model file details");
        setDescription("Enter destination folder and file name for the new model file and select the kind of top element to base the new model file on.");
        this.selection = selection;
        setImageDescriptor(ImageRegistry.getImageDescriptor("new"));
    }

    /**
     * Set the top element candidates based on the metamodel selected on the previous page.
     *
     * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        // The candidates are rebuilt on every showing, so going Back and choosing another
        // metamodel refreshes the list.
        if (visible) {
            // This needs the previous page to be a MetamodelSelectionPage. The element and
            // metamodel read here replace any values given through setContext.
            targetElement = ((MetamodelSelectionPage) getPreviousPage())
                    .getSelectedElement();
            metamodel = new MetaModelBuilder().build(targetElement, false);
            
            // items is filled in the same order as candidates, so combo index i names
            // candidates.get(i).
            final List candidates = MetamodelUtils.sortedByOrder(MetamodelUtils.collectCandidatePackages(metamodel));
            final String[] items = new String[candidates.size()];
            int index = 0;
            for (Iterator iterator = candidates.iterator(); iterator.hasNext();) {
                MetaClass type = (MetaClass) iterator.next();
                items[index++] = type.getName();
            }
            
            // Disposing and recreating the combo also drops the ListSelectionHandler added on an
            // earlier showing, so the new combo has only one handler.
            targetCombo.dispose();
            targetCombo = new Combo(targetComboHolder, SWT.READ_ONLY);
            targetCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            targetCombo.setItems(items);

            // With no candidates the combo holds zero items, and validatePage checks for that same
            // state later.
            if (candidates.isEmpty()) {
                showError("Selected metamodel does not contain any valid top element definitions");
                targetType = null;
            } else {
                // The first candidate is preselected, and validation runs again now that a top
                // element is known.
                targetCombo.select(0);
                targetType = (MetaClass) candidates.get(0);
                
                validatePage();
            }
            // The handler gets the same candidates list, so a combo index maps straight back to a
            // MetaClass.
            targetCombo.addSelectionListener(new ListSelectionHandler(this, candidates));
            // builtKind returns null when targetType is null, which happens in the
            // empty-candidates branch.
            descriptionText.setText(guidance.metaClassPage(GuidanceTextListener.builtKind(targetType)));
            // The holder is laid out again so the new combo fills the disposed one's cell.
            targetComboHolder.redraw();
            targetComboHolder.layout();
            targetComboHolder.update();
        }
        super.setVisible(visible);
    }

    /**
     * Construct the GUI.
     * {@inheritDoc}
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        // This is a three-column grid. Each row fills all three cells: label, field, then a Browse
        // button or an empty filler label.
        final Composite containerHolder = new Composite(parent, SWT.NULL);
        final GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.verticalSpacing = 20;
        containerHolder.setLayout(layout);
        new Label(containerHolder, SWT.NULL).setText("&Destination folder:");
        folderText = new Text(containerHolder, SWT.BORDER | SWT.SINGLE);
        final GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        folderText.setLayoutData(gd);
        folderText.addModifyListener(new OwnerTextListener(this));
        final Button button = new Button(containerHolder, SWT.PUSH);
        button.setText("Browse...");
        button.addSelectionListener(new PageSelectionListener(this));
        new Label(containerHolder, SWT.NULL).setText("&Model file name:");
        fileText = new Text(containerHolder, SWT.BORDER | SWT.SINGLE);
        final GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
        fileText.setLayoutData(gd2);
        fileText.addModifyListener(new PageTextListener(this));
        new Label(containerHolder, SWT.NULL).setText("");
        new Label(containerHolder, SWT.NULL).setText("&Top element:");
        final String[] items = { "" };
        // The combo sits in its own holder so setVisible can replace it without changing the
        // grid's cell order.
        targetComboHolder = new Composite(containerHolder, SWT.NONE);
        targetComboHolder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        targetComboHolder.setLayout(new GridLayout());

        targetCombo = new Combo(targetComboHolder, SWT.READ_ONLY);
        targetCombo.setItems(items);
        targetCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        new Label(containerHolder, SWT.NONE).setText("");
        GridData data2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        data2.widthHint = 400;
        data2.heightHint = 100;
        data2.horizontalSpan = 3;
        // The guidance browser view spans all three columns, with size hints of 400 by 100.
        descriptionText = BrowserViewFactory.createView(containerHolder, data2);

        // Defaults are set before the first validation so that its error reflects them. At this
        // point the combo holds one empty item, so the top-element check cannot fail yet.
        initialize();
        validatePage();
        setControl(containerHolder);
    }

    /**
     * Set the metamodel and the selected element.
     * 
     * @param metamodel2
     *            the metamodel to use
     * @param target
     *            the selected element
     */
    public void setContext(MarkKindRegistry metamodel2, EModelElement target) {
        metamodel = metamodel2;
        targetElement = target;
    }

    /**
     * Opens a dialog for user choice of container and sets the path in the
     * folder text widget.
     */
    final void browseFolder() {
        final ContainerSelectionDialog dialog = new ContainerSelectionDialog(
                getShell(), ResourcesPlugin.getWorkspace().getRoot(), false,
                "Select new Destination folder");
        if (dialog.open() == Window.OK) {
            final Object[] result = dialog.getResult();
            // Only a single chosen path is copied. Validation runs even after Cancel.
            if (result.length == 1) {
                folderText.setText(((Path) result[0]).toString());
            }
        }
        validatePage();
    }

    /**
     * Validates destination folder and file name and selects the next wizard
     * node if no errors are found.
     */
    final void validatePage() {
        // container is looked up before any early return, so it tracks the folder text even when a
        // later check fails.
        final String fileName = fileText.getText();
        container = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(folderText.getText()));

        if (folderText.getText().length() == 0) {
            showError("Destination folder must be specified");
            return;
        }

        // The mask admits only projects and folders. A file path, or one that does not exist,
        // fails here.
        if (container == null || (container.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0) {
            showError("Destination folder must exist");
            return;
        }

        if (!container.isAccessible()) {
            showError("Destination folder  must be writable");
            return;
        }

        if (fileName.length() == 0) {
            showError("File name must be specified");
            return;
        }

        // A slash after the first character is rejected, with backslashes counted as slashes. For
        // example, "sub\x.emx" becomes "sub/x.emx", where indexOf gives 3, so it is rejected.
        if (fileName.replace('\\', '/').indexOf('/', 1) > 0) {
            showError("File name must be valid");
            return;
        }
        // The extension is checked only when a dot is present. "MyModel" passes, "m.EMX" passes
        // because case is ignored, and "m.uml" fails.
        final int dotLoc = fileName.lastIndexOf('.');
        if (dotLoc != -1) {
            final String ext = fileName.substring(dotLoc + 1);
            if (ext.equalsIgnoreCase("emx") == false) {
                showError("File extension must be \"emx\"");
                return;
            }
        }
        // This is true only after setVisible found no candidates, because the combo then has zero
        // items.
        if (targetType == null && targetCombo.getItemCount() == 0) {
            showError("Selected metamodel does not contain any valid top element definitions");
            return;
        }
        // A fresh node is selected on each successful validation, and the error is cleared last so
        // the page becomes complete.
        setSelectedNode(new LazyWizardNode(this));
        showError(null);
    }
    
    /**
     * Combo for selecting the top element type.
     */
    Combo targetCombo;
    /**
     * Holder of the top element combo.
     */
    private Composite targetComboHolder;

    /**
     * Current error message (if any).
     */
    private String errorMessage;

    /**
     * Used to generate logical type descriptions.
     */
    final GuidanceHtmlBuilder guidance = new GuidanceHtmlBuilder();

    /**
     * Created in createControl. setVisible writes the top element's guidance into it.
     */
    BrowserView descriptionText;

    /**
     * Show an error message in the wizard.
     * 
     * @param errorMsg
     *            the message to show; use null to clear
     */
    private void showError(String errorMsg) {
        // The message is kept so canFlipToNextPage can read it. The page is complete only when the
        // message is null.
        setErrorMessage(errorMsg);
        errorMessage = errorMsg;
        setPageComplete(errorMsg == null);
    }
    
    /**
     * Only allow flip to next page if there is no error.
     */
    public boolean canFlipToNextPage() {
        // Flipping depends only on the last message, not on whether a node has been selected.
        if (errorMessage == null) {
            return true;
        }
        return false;
    }

    /**
     * Set page initial state.
     */
    private void initialize() {
        // Only a single-element structured selection preselects a folder.
        if (selection != null && !selection.isEmpty() && selection instanceof IStructuredSelection) {
            final IStructuredSelection ssel = (IStructuredSelection) selection;
            // The early return also skips the default file name, so the file field stays empty.
            if (ssel.size() > 1) {
                return;
            }
            final Object obj = ssel.getFirstElement();
            // A folder or project is used as is; for a file, its parent container is used.
            if (obj instanceof IResource) {
                IContainer container;
                if (obj instanceof IContainer) {
                    container = (IContainer) obj;
                } else {
                    container = ((IResource) obj).getParent();
                }
                folderText.setText(container.getFullPath().toString());
            }
        }
        fileText.setText("MyModel");
    }

    /**
     * Set by setVisible from the previous page or by setContext.
     */
    EModelElement targetElement;
}
