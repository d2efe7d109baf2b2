package com.jalroria.mma.ui.command;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ElementFilter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.dialogs.ElementSelectionFilter;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.wizards.AddNewElementWizard;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Class used to perform the adding of elements to property or containment for a
 * feature.
 * 
 */
public class AddCommand extends ModelCommand {

    /**
     * True adds a reference to an existing element chosen in a dialog. False creates a new element
     * through the add wizard, unless the feature is qualified.
     */
    private final boolean useChooser;
    private final MetaClass feature;

    /**
     * Constructor.
     * 
     * @param shell SWT shell associated with the Add command.
     * @param message Meta model command message.
     * @param element Model element to add to.
     * @param feature Meta class of the element to add.
     * @param useChooser Use chooser to add model element.
     */
    public AddCommand(final Shell shell, final String message,
                      final EModelElement element, final MetaClass feature,
                      final boolean useChooser) {
        super(shell, message, element);
        this.feature = feature;
        this.useChooser = useChooser;
    }

    /**
     * Operation.
     * Based on the “use chooser” flag, if true, shows a dialog displaying the
     * currently loaded model to select an item to add. Otherwise, unless adding
     * is not supported for the meta class, it runs the add wizard.
     */
    public boolean commit() {
        if (this.useChooser) {
            final MarkValidator mapper =
                ActivationManager.getDefaultManager().findProfile(
                    this.element);
            // Candidates may be instances of the feature's meta class or of any of its ancestors.
            final List featureList = this.feature.getAncestorsAndSelf();
            // No property is given and the default element filter applies, so only the type list
            // and the profile restrict the choice.
            final ElementSelectionFilter filter =
                new ElementSelectionFilter(featureList, mapper, null,
                    null, ElementFilter.DEFAULT_FILTER);
            final ElementContext context =
                new ElementContext(this.element);
            final EModelElement selection =
                ElementPickerDialog.showPicker(this.shell, context,
                    null, "Select an item", filter)
                    .getFirstElement();
            // Nothing is added when the user selects nothing.
            if (selection != null) {
                ModelElementAccess.addReference(this.element,
                    selection, true, null);
            }
        } else if (this.feature.isQualified()) {
            if (this.feature.hasQualifierName()) {
                // When a qualifier name is present, it is shown as the warning text itself.
                final String errorCause = this.feature.getQualifierName();
                final String message = errorCause;
                DialogUtils.showWarning(
                    "Add not supported", message);
            } else {
                // Without a qualifier name, a generic message names the tool reported by
                // ToolAccessRegistry.
                final String toolName = ToolAccessRegistry.getToolName();
                final String cause =
                    "Addition using MetaModelAgent is not supported. "
                            + "Please use built-in functionality in "
                            + toolName + " instead.";
                DialogUtils
                    .showWarning("Add not supported", cause);
            }

        } else {
            final com.jalroria.mma.business.rules.MarkValidator mapper =
                com.jalroria.mma.business.activation.ActivationManager.getInstance()
                                          .getElementInfo(this.element);
            // 001's AddWizard is an older AddNewElementWizard: it takes the feature's metaclass of the built metamodel.
            final Metaclass kind = (Metaclass) com.jalroria.mma.business.activation.ActivationManager.getInstance().getKindsOf(this.feature.getEcoreElement()).stream().filter(k -> mapper.getDataModel().getAllMetaclasses().contains(k)).findFirst().orElse(null);
            final AddNewElementWizard wizard =
                new AddNewElementWizard(this.element, kind, mapper);
            final GuidedWizardDialog dialog = new GuidedWizardDialog(
                this.shell, wizard);
            // The wizard's result is not inspected. Any adding happens inside the wizard.
            dialog.open();
        }
        // Always true, including after a cancelled chooser, an empty selection or a refused add.
        return true;
    }

    /**
     * Returns image icon for current selection.
     * 
     * @return Image icon for current selection.
     */
    public ImageDescriptor getImageDescriptor() {
        // The icon depends on the feature, and the shell's display is needed to build it.
        final Display display = this.shell.getDisplay();
        return ImageRegistry.descriptorFor(this.feature.getItemKind());
    }
}
