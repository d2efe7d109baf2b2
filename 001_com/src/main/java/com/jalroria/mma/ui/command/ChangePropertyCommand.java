package com.jalroria.mma.ui.command;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedType;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.modelaccess.ElementFilter;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.PropertySetException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.ui.dialog.PropertyValueDialog;
import com.jalroria.mma.ui.dialogs.ElementSelectionFilter;
import com.jalroria.mma.ui.dialogs.EClassFilter;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.dialogs.PropertyChangeDialog;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.engine.binding.ActivationManager;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Command to support ability to change the value of a property on a model
 * element.
 */
public class ChangePropertyCommand extends ModelCommand {
    /**
     * Drives how commit edits the value: hidden flag, rule, referenced kinds, static flag, upper
     * bound and type.
     */
    private final MetaProperty property;

    /**
     * Constructor.
     * 
     * @param shell Shell that the change dialog should be parented.
     * @param message Tool tip.
     * @param element Model element for property change.
     * @param property Meta property for the change operation.
     */
    public ChangePropertyCommand(final Shell shell, final String message, final EModelElement element,
                                 final MetaProperty property) {
        super(shell, message, element);
        this.property = property;
    }

    /**
     * Operation.
     * Does nothing if the property is hidden. Values derived from another
     * property of the element or of its parent are copied, static values are
     * resolved by the profile, and a reserved "none" rule sets the value to "".
     * Multi-valued properties are edited with the list dialog, single item
     * properties by selecting a model element, and all others with the
     * property change dialog.
     */
    public boolean commit() {
        final MarkKind kind = this.property.getMetaclass();
        // A hidden property counts as committed even though nothing is changed.
        if (PropertyChangeDialog.isChangeBlocked(this.property)) {
            // Value is hidden, unable to change.
            return true;
        }

        // Retrieve current values.
        final String rule = this.property.getRule();
        final Object currentValue =
            ModelElementAccess.getMarkValue(this.element, kind);

        // Deduce transformation.
        final ReservedKeyword reserve = ReservedKeyword.findKeyword(rule);
        final MarkKind copyParent =
            this.property.markFor(ReservedKeyword.PARENT_PREFIX);
        final MarkKind copySelf =
            this.property.markFor(ReservedKeyword.THIS_PREFIX);

        try {
            // The branch order is the priority order. A property referencing both SELF and PARENT
            // copies from the element itself, and copy rules win over static, NONE and dialog
            // editing.
            if (null != copySelf) {
                // Copy the value of the other property of this element.
                final MarkKind otherKind = copySelf;
                final Object otherValue =
                    ModelElementAccess.getMarkValue(this.element,
                        otherKind);
                // The other value is stored as read, with no dialog and no conversion.
                ModelElementAccess.setMarkValue(this.element, kind, otherValue);
            } else if (null != copyParent) {
                // Copy the value of the other property of the parent element.
                final EModelElement parent =
                    ModelQueries.getParentElement(this.element);
                final MarkKind otherKind = copyParent;
                final Object otherValue =
                    ModelElementAccess.getMarkValue(parent, otherKind);
                ModelElementAccess.setMarkValue(this.element, kind, otherValue);
            } else if (this.property.isStatic()) { // Static mappings.
                final MarkValidator mapper = ActivationManager.getDefaultManager()
                                                                       .findProfileUp(this.element);
                // When no profile is found up the hierarchy, the value stays unchanged and commit
                // still returns true.
                if (mapper != null) {
                    final ElementContext context =
                        new ElementContext(this.element);
                    final Object value = mapper.resolveMarkValue(
                        this.property, context);
                    ModelElementAccess.setMarkValue(this.element, kind, value);
                }
            } else if (ReservedKeyword.NONE.equals(reserve)) {
                // NONE stores the empty string, not null.
                ModelElementAccess.setMarkValue(this.element, kind, "");
            } else if (this.property.getUpperBound() > 1 && !MarkType.ITEM.equals(kind.getType())) {
                // A multi-valued property is edited only when its current value is a List.
                // Otherwise nothing happens and commit returns true.
                if (currentValue instanceof List) {
                    // Multi-valued property. Show using list dialog.
                    final PropertyValueDialog valueListDialog =
                        new PropertyValueDialog(this.shell, com.jalroria.mma.business.activation.ActivationManager
                            .getInstance().getElementInfo(this.element),
                            com.jalroria.mma.business.activation.ActivationManager.getInstance().getKind(this.element).getPropertyByKind(kind), new ItemProperties(
                                ModelElementAccess.getItemKind(this.element)),
                            null, (List) currentValue, true);
                    final int returnCode = valueListDialog.open();
                    // Only return code OK applies the edited list. Any other code leaves the value
                    // untouched.
                    if (returnCode == Window.OK) {
                        final List newList =
                            valueListDialog.getValues();
                        // A null list from the dialog keeps the current value.
                        if (newList != null) {
                            ModelElementAccess.setMarkValue(this.element, kind,
                                newList);
                        }
                    }
                }
            } else if (MarkType.ITEM.equals(kind.getType())) {
                if (this.property.getUpperBound() > 1) {
                    if (currentValue instanceof List) {
                        // Multi-valued property. Show using list dialog.
                        final PropertyValueDialog valueListDialog =
                            new PropertyValueDialog(this.shell, com.jalroria.mma.business.activation.ActivationManager
                                .getInstance().getElementInfo(this.element),
                                com.jalroria.mma.business.activation.ActivationManager.getInstance().getKind(this.element).getPropertyByKind(kind), new ItemProperties(
                                    ModelElementAccess.getItemKind(this.element)),
                                this.element, (List) currentValue, true);
                        final int returnCode = valueListDialog.open();
                        if (returnCode == Window.OK) {
                            final List newList =
                                valueListDialog.getValues();
                            if (newList != null) {
                                ModelElementAccess.setMarkValue(this.element, kind,
                                    newList);
                            }
                        }
                    }
                } else {
                    final NamedType type = this.property.getTypeElement();
                    final com.jalroria.mma.ui.dialogs.ElementFilter filter;
                    // Built from the element and kind, and passed into whichever filter is chosen
                    // below.
                    final ElementFilter filter2 =
                        ElementFilter.forElement(this.element, kind);
                    // A meta class type limits candidates to its concrete types, checked against
                    // the element's profile. Any other type filters by the kind's item type.
                    if (type instanceof MetaClass) {
                        if (ReservedKeyword.OTHER.equals(reserve)) {
                            filter =
                                new ElementSelectionFilter(
                                    ((MetaClass) type).getAncestorsAndSelf(),
                                    ActivationManager.getDefaultManager()
                                        .findProfile(this.element),
                                    this.property,
                                    null, filter2);
                        } else {
                            filter =
                                new ElementSelectionFilter(
                                    ((MetaClass) type).getAncestorsAndSelf(),
                                    ActivationManager.getDefaultManager()
                                        .findProfile(this.element),
                                    this.property,
                                    null, filter2);
                        }
                    } else {
                        filter =
                            new EClassFilter(kind.getItemType(),
                                filter2);
                   }

                    // Single-valued item: let the user select an element.
                    final ElementContext context =
                        new ElementContext(this.element);
                    // The dialog opens with the current value as its starting selection.
                    final ElementPickerDialog dialog =
                        ElementPickerDialog.showPicker(this.shell, new com.jalroria.mma.business.rules.ElementContext(context.getRoot()),
                            currentValue,
                            "Select a value for the " + kind.getLabel()
                                    + " property",
                            filter);
                    final EModelElement newMe = dialog.getFirstElement();
                    // A null selection keeps the current value, so this dialog never clears the
                    // property.
                    if (newMe != null) {
                        ModelElementAccess.setMarkValue(this.element, kind, newMe);
                    }
                }
            } else if (this.property.getTypeElement() instanceof GroupItem) {
                editValue(this.element, this.property);
            } else {
                editValue(this.element, this.property);
            }
        } catch (final PropertySetException e) {
            DialogUtils.showError("Change Property Error",
                                         e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Edits and stores value based on property metadata.
     * 
     * @param element Model element with property to change.
     * @param property Meta property of model element that is to be changed.
     */
    private void editValue(final EModelElement element,
                           final MetaProperty property) {
        final MarkKind kind = property.getMetaclass();

        // The element's meta class supplies the item kind the dialog needs to present the
        // property.
        final MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(element);
        final PropertyChangeDialog dialog =
            new PropertyChangeDialog(this.shell, element,
                metaClass.getItemKind(),
                property, ModelElementAccess.getMarkValue(element, kind));
        // The return code of open is ignored. Only the value read back decides whether anything is
        // stored.
        dialog.open();

        final Object value = dialog.getValue();
        // A null value leaves the property unchanged. Any non-null value is written, even one
        // equal to the current value.
        if (value != null) {
            ModelElementAccess.setMarkValue(element, kind, value);
        }
    }

    /**
     * Returns the image associated with the command.
     * 
     * @return Returns the image associated with the command.
     */
    public ImageDescriptor getImageDescriptor() {
        final ImageRegistry imageRegistry = ImageRegistry.getDefault();
        return imageRegistry.editImage.getImageDescriptor();
    }

}
