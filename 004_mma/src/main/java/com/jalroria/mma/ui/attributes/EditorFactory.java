package com.jalroria.mma.ui.attributes;

import com.jalroria.mma.business.rules.ModelRules;
import com.jalroria.mma.business.rules.PropertyService;
import com.jalroria.mma.business.rules.ValidationContext;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelAccessor;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * A factory class for creating editors.
 * 
 */
public class EditorFactory {

    /**
     * Creates a SWT part of an editor.
     * 
     * @param parent Parent component.
     * @param enabled True for an enabled field, false otherwise.
     * @param width Control width.
     * @param validationResults Validation context.
     * @param stateValues State values.
     * @param element Edited element.
     * @param leaf Leaf item.
     * @param dataSource Property service.
     * @param bgColor Field background color.
     * @param accessor Model accessor.
     * @param listeners Listeners.
     * @return The editor composite.
     */
    public static Composite createEditor(final Composite parent, final boolean enabled, final int width,
            final ValidationContext validationResults, final Set stateValues, final EModelElement element,
            final Metaclass leaf, final PropertyService dataSource, final RGB bgColor,
            final ModelAccessor accessor, Set listeners) {

        // Non-association elements always get the simple form. Associations get the two-end form
        // only when they have exactly two member ends.
        if (!UmlItemKinds.isAssociationKind(ModelElementAccess.getKind(element))) {
            return new SimpleAttributeForm(parent, enabled, width, validationResults, stateValues, element, leaf,
                    dataSource, bgColor, accessor, listeners);
        } else {

            ModelElementBinding firstEnd = null;
            ModelElementBinding secondEnd = null;

            final List ends = ModelElementAccess.getMemberEnds(element);
            // Any other end count, for example three, falls back to the simple form.
            if (ends.size() != 2)
                return new SimpleAttributeForm(parent, enabled, width, validationResults, stateValues, element, leaf,
                        dataSource, bgColor, accessor, listeners);
            else {
                // Member-end order decides which end is first: index 0 becomes firstEnd.
                firstEnd = endpointOf((EModelElement) ends.get(0));
                secondEnd = endpointOf((EModelElement) ends.get(1));
            }

            // The two-end form receives neither width nor stateValues.
            return new AttributeForm(parent, enabled, element, leaf, accessor, firstEnd, secondEnd, validationResults,
                    dataSource, bgColor, listeners).build();
        }
    }

    
    /**
     * Binds an end's name, the end element itself and its type.
     */
    private static ModelElementBinding endpointOf(EModelElement element) {
        return new ModelElementBinding(ModelElementAccess.endpointName(element), element, ModelRules.typeOf(element));
    }
}
