/*
 * Filter for the parent picker that ElementCreationTool opens when the diagram's owning element
 * cannot hold the new metaclass. An item passes only if it is an EModelElement other than that
 * rejected owner. It must also either be linked to one of the metaclass's compositors or be a
 * packager-category element outside a profile.
 */
package com.jalroria.mma.ui.palette;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.dialogs.ElementFilter;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ParentSelectionFilter extends ElementFilter {

    private final Set allowedParentKinds;

    private final EModelElement addedElement;

    private final Metaclass metaClass;
    final ElementCreationTool tool;

    public ParentSelectionFilter(ElementCreationTool tool, Metaclass metaClass, EModelElement mmElement) {
        this.tool = tool;
        // Holds the owner that was rejected as parent, passed in as mmElement.
        addedElement = mmElement;
        allowedParentKinds = metaClass.getCompositors();
        this.metaClass = metaClass;
    }

    @Override
    public boolean matchesItem(Object item) {
        // Identity comparison, so only that very object is excluded.
        if (item instanceof EModelElement && item != addedElement) {
            EModelElement mmElement = (EModelElement) item;
            for (Iterator iterator = allowedParentKinds.iterator(); iterator.hasNext();) {
                Metaclass metaClass = (Metaclass) iterator.next();
                if (ModelHelper.isLinkedTo(mmElement, metaClass)) {
                    return true;
                }
            }
            // Fallback: any packager outside a profile is accepted whatever its compositors.
            if (ItemKindCategory.PACKAGER.equals(ModelElementAccess.getItemKind(mmElement).getCategory())) {
                if (!ModelElementAccess.isInProfile(mmElement)) {
                    return true;
                }
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.jalroria.mma.ui.dialogs.ElementFilter#getMessage()
     */
    @Override
    public String getMessage() {
        return metaClass.getName() + " is not allowed in the diagram root container.\n" + "Select a parent for the new element.";
    }

}
