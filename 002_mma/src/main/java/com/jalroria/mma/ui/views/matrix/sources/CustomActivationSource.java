/*
 * Collects relations of chosen kinds around a selection and keeps only those whose ends fall
 * inside given metaclass scopes. The constructor expands each scope set through collectScope
 * before calling rebuild, which reads all three. For each selected element with an activation,
 * rebuild keeps a related item when the wrapper of its target is in sourceScopes and the wrapper
 * of its source is in targetScopes. It then adds the elements linked to that item.
 */
package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class CustomActivationSource extends ElementSetSource {

    /**
     * Not final: validateSelection replaces it with a new single-element set, leaving the caller's
     * set untouched.
     */
    private Set selection;
    private final Set sourceScopes;
    private final Set relations;
    private final Set targetScopes;

    public CustomActivationSource(Set selection, Set sourceScopes,
            Set relations, Set targetScopes) {
        super();
        this.sourceScopes = collectScope(sourceScopes);
        this.relations = collectScope(relations);
        this.targetScopes = collectScope(targetScopes);
        this.selection = selection;
        rebuild();
    }

    public void rebuild() {
        elements = new HashSet();
        //      for every elemns in Selection do:
        for (Iterator selIt = selection.iterator(); selIt.hasNext();) {
            EModelElement element = (EModelElement) selIt.next();
            Object activation = ActivationManager.getInstance().getActivationOf(element);
            if (activation != null) {

                // The local list hides the elements field within this block, while addRelated
                // writes to the field.
                List elements = ModelElementHelper.findRelatedForSet(element, relations, false);
                for (Iterator elIt = elements.iterator(); elIt.hasNext();) {
                    EModelElement relation = (EModelElement) elIt.next();
                    EModelElement target = ModelReferenceFilter.allReferences.getTarget(relation);
                    if (sourceScopes.contains(ModelElementHelper.getWrapperOrDefault(target))) {
                        EModelElement source = ModelReferenceFilter.allReferences.getSource(relation);
                        if (targetScopes.contains(ModelElementHelper.getWrapperOrDefault(source))) {
                            addRelated(relation);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new set holding each given metaclass plus its public metaclasses; for a scope {A}
     * where A's public metaclasses are B and C, the result is {A, B, C}, and overlaps between
     * scopes collapse.
     */
    private Set collectScope(Set sourceScopes2) {
        Set result = new HashSet();
        for (Iterator s = sourceScopes2.iterator(); s.hasNext();) {
            Metaclass item = (Metaclass) s.next();
            result.addAll(item.getPublicMetaclasses());
            result.add(item);
        }
        return result;
    }

    /**
     * This fixed string is also what ElementSetSource.getMatrix passes to MatrixRelationFilter as
     * the activation.
     */
    public Object getActivation() {
        return "Custom";
    }

    /**
     * Returns the element itself for a single selection; an empty or larger selection gets the
     * generic title.
     */
    public Object getTitle() {
        if (selection.size() == 1) {
            return selection.iterator().next();
        }
        return "User selection";
    }

    public String validateSelection(EModelElement modelElement) {
        if (ModelElementHelper.hasWrapper(modelElement)) {
            selection = new HashSet();
            selection.add(modelElement);
            rebuild();
            return null;
        }

        ItemKind kind = ModelElementAccess.getItemKind(modelElement);
        if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
            return "The selected item is not within an activation.";
        }
        return "The selected " + kind.getLabel() + " is not within an activation.";
    }

    public boolean isSelectionBased() {
        return true;
    }

}
