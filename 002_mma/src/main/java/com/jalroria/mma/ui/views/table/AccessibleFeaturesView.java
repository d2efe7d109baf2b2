/*
 * Builds a table model of the redefinable features related to one model element. The static
 * accessibleFeatures filter runs once in the constructor to seed the superclass and again on every
 * getElements call, so the rows follow the current model of the element last set. getElements also
 * records the mark columns for each feature whose wrapper is not yet marked.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Generates a MultiItemModel for all accessible features that may be overridden.
 * 
 * 
 */
public class AccessibleFeaturesView extends MultiItemModel {

    /**
     * The element whose related features are listed; replaced by addElement.
     */
    private EModelElement element;

    public AccessibleFeaturesView(EModelElement element) {
        super(element, "All Accessible Features", accessibleFeatures(element));
        this.element = element;
    }

    /**
     * Replaces both the local element and the inherited source rather than adding to a set, so the
     * next getElements lists the features of newItem only.
     */
    void addElement(EModelElement newItem) {
        this.element = newItem;
        source = newItem;
    }

    /**
     * Returning true lets PropertyTableView.showContent enable the link-to-selection action for
     * this model.
     */
    boolean supportsOrdering() {
        return true;
    }

    List getElements() {
        Set features = accessibleFeatures(element);
        Set marked = getMarkedElements();
        Set newItems = new HashSet();
        for (Iterator iter = features.iterator(); iter.hasNext();) {
            Metaclass item = ModelElementHelper.getWrapperOrFallback((EModelElement) iter.next());
            // Wrappers already in the marked set are skipped, so each feature registers its
            // columns only once across repeated calls.
            if (!marked.contains(item)) {
                newItems.add(item);
            }
        }
        // mark items
        for (Iterator iter = newItems.iterator(); iter.hasNext();) {
            Metaclass item = (Metaclass) iter.next();
            registerChildMarks(item);
            // Name, owner, parent and metaclass kind go to keys, while path, GUID and item kind go
            // to hiddenKeys.
            recordMark(keys, item, UmlMarkRegistry.nameProperty);
            recordMark(keys, item, MarkKind.OWNER);
            recordMark(keys, item, MarkKind.PARENT);
            recordMark(hiddenKeys, item, MarkKind.PATH);
            recordMark(hiddenKeys, item, MarkKind.GUID);
            recordMark(hiddenKeys, item, MarkKind.ITEM_KIND);
            recordMark(keys, item, Metaclass.METACLASS_KIND);
        }
        // The raw features are returned, not the wrappers used for marking.
        return new ArrayList(features);
    }

    private static Set accessibleFeatures(EModelElement element) {
        Set features = new HashSet();
        // Related elements are fetched with the flag true; only kinds that
        // UmlItemKinds.isRedefinable accepts are considered, and the HashSet drops duplicates and
        // keeps no order.
        Collection contained = ModelElementAccess.getRelatedElements(element, true);
        for (Iterator iter = contained.iterator(); iter.hasNext();) {
            EModelElement candidate = (EModelElement) iter.next();
            ItemKind itemKind = ModelElementAccess.getItemKind(candidate);
            if (UmlItemKinds.isRedefinable(itemKind)) {
                // add feature if navigable or not an association end
                if (!UmlItemKinds.ASSOCIATION_END.equals(itemKind)
                    || ModelElementAccess.toBoolean(ModelElementAccess.getMarkValue(candidate, UmlMarkRegistry.navigableProperty))) {
                    features.add(candidate);
                }
            }
        }
        return features;
    }
}
