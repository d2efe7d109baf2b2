/*
 * Shows a single attribute editor in a modal dialog so the user can change one property of a model
 * element. The constructor only records the element, its kind, the property and the initial value,
 * and createDialogArea builds an editor state and edit context around them and activates the
 * editor. Pressing OK copies the editor's value into the dialog before it closes; callers read it
 * with getValue once isConfirmed is true. isChangeBlocked is a separate static check that refuses
 * read-only and write-once properties and tells the user why.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.description.ConstraintDescriber;
import com.jalroria.mma.description.DescriptionFormatter;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.attribute.AttributeEditor;
import com.jalroria.mma.ui.attribute.EditContext;
import com.jalroria.mma.ui.attribute.EditorState;

import java.util.HashSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Presents a attribute editor in a dialog for changing a property for a model element.
 */
public class PropertyChangeDialog extends Dialog {

    private final MetaProperty property;
    private final EModelElement element;
    private final Object initialValue;
    private final ItemKind itemKind;
    private AttributeEditor editor;
    /**
     * isConfirmed also checks the return code, so closing the dialog without Cancel still counts
     * as not confirmed.
     */
    private boolean cancelled = false;
    /**
     * Stays null unless OK was pressed.
     */
    private Object value;

    /**
     * Constructs the dialog.
     * @param parentShell Shell of parent dialog.
     * @param element Element that holds the property.
     * @param itemKind Kind of the changed element.
     * @param property Property to edit.
     * @param initialValue Initial property value.
     */
    public PropertyChangeDialog(final Shell parentShell, final EModelElement element, final ItemKind itemKind, final MetaProperty property, final Object initialValue) {
        super(parentShell);
        // modal dialog without minimize and maximize
        setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.ON_TOP | SWT.APPLICATION_MODAL);
        this.property = property;
        this.element = element;
        this.itemKind = itemKind;
        this.initialValue = initialValue;
    }

    @Override
	protected Control createDialogArea(final Composite parent) {
        Composite panel = (Composite) super.createDialogArea(parent);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Composite panel2 = new Composite(panel, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginWidth = 2;
        gridLayout.marginHeight = 2;
        panel2.setLayout(gridLayout);
        gridLayout = new GridLayout(3, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        panel2.setLayout(gridLayout);
        panel2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // This local shadows the field: here property is the metaclass kind, while this.property
        // is the MetaProperty being edited.
        MarkKind property = this.property.getMetaclass();
        EditorState state = new EditorState(property, true, false);
        ElementContext modelContext = new ElementContext(element);
        state.initialize(this.property, property, new HashSet());
        // The validator is the profile that the default activation manager finds for the element.
        MarkValidator validator = ActivationManager.getDefaultManager().findProfile(element);
        HashSet instanceListeners = new HashSet();
        // The property set holds only the initial value, stored under the metaclass kind, so the
        // editor starts from that value.
        ItemProperties allMarks = new ItemProperties(itemKind);
        allMarks.setValue(property, initialValue);
        ConstraintDescriber describer = new ConstraintDescriber(new DescriptionFormatter());
        final EditContext editContext = new EditContext(validator, modelContext, null, itemKind, element, false, allMarks, false, false, describer, instanceListeners);
        state.createEditor(panel2, null, editContext, new NoOpEditorListener());
        state.setProperty(this.property);
        editor = state.getAttributeEditor();
        editor.setFeature(this.property, true);
        editor.activate();
        // The title uses the metaclass kind's label; a label "Name" gives "Change the Name
        // property".
        getShell().setText("Change the " + property.getLabel() + " property");
        getShell().setImage(ImageRegistry.getInstance().dialogIcon.getImage());
        return panel;
    }

    @Override
	protected Point getInitialSize() {
        Point preferred = super.getInitialSize();
        // Sets a minimum of 300 by 50 dialog units; the larger of that and the preferred size wins
        // on each axis, so a narrower preferred width is widened to 300 units.
        Point dlu = new Point(convertHorizontalDLUsToPixels(300), convertVerticalDLUsToPixels(50));
        return new Point(Math.max(dlu.x, preferred.x), Math.max(dlu.y, preferred.y));
    }

    @Override
	public void okPressed() {
        // The value must be read before super.okPressed, which closes the dialog and disposes the
        // editor's controls.
        value = editor.getValue();
        super.okPressed();
        cancelled = false;
    }

    @Override
	protected void cancelPressed() {
        super.cancelPressed();
        cancelled = true;
    }

    /**
     * Returns true unless the user pressed the Cancel button or closed the dialog otherwise.
     */
    public boolean isConfirmed() {
        // Closing the window with its close box leaves cancelled false but sets the return code to
        // CANCEL, so this still returns false.
        return !cancelled && getReturnCode() == OK;
    }

    /**
    * Gets the edited property value.
    * @return Changed value
    */
    public Object getValue() {
        return value;
    }

    /**
    * Checks if a property can be changed according to the meta-model.
    * 
    * @param property Property to check
    * @return True is the property change is prohibited
    */
    public static boolean isChangeBlocked(final MetaProperty property) {
        // Read-only is tested first, so a kind that is both read-only and write-once gets the
        // read-only message. Each blocked case shows a message before returning true; an allowed
        // property returns false with no message.
        MarkKind kind = property.getMetaclass();
        if (kind.isReadOnly()) {
            DialogUtils.showMessage("Read-only property", "The '" + kind.getLabel() + "' property is read-only in UML and can therefore not be changed.");
            return true;
        } else if (kind.isWriteOnce()) {
            DialogUtils.showMessage("Change not supported", "The '" + kind.getLabel() + "' property cannot be changed using MetaModelAgent.");
            return true;
        }
        return false;
    }
}
