package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Implements the metadata describing a set of elements in a report.
 */
class MarkCollection implements MarkReportSource {

    MarkCollection(Metaclass meta, boolean determineSpecificKey) {
        // Sorted by label first; the moves below then override that order for the special marks.
        marks.addAll(collectMarks(meta, determineSpecificKey));
        Collections.sort(marks, new MarkKindLabelComparator(this));
        // Relations show source and target first; the name comes first of all
        if (ItemKindCategory.RELATION.equals(meta.getItemKind().getCategory())) {
            moveToFront(marks, UmlMarkRegistry.targetRelation);
            moveToFront(marks, UmlMarkRegistry.sourceRelation);
        }
        moveToFront(marks, UmlMarkRegistry.nameProperty);
    }

    /******************************************************************
     * Moves the given mark to the front of the list if it is present.
     ******************************************************************/
    private void moveToFront(List list, MarkKind kind) {
        // The list comes from a set, so at most one occurrence is removed and re-inserted.
        if (list.contains(kind)) {
            list.remove(kind);
            list.add(0, kind);
        }
    }

    /******************************************************************
     * marks make up the ordered set of marks used for the metaclass
     * passed at creation.
     ******************************************************************/
    protected final List marks = new ArrayList();

    /******************************************************************
     * Overriding labels of marks.
     ******************************************************************/
    protected final Map labelOverrides = new HashMap();

    /******************************************************************
     * Implements the getItems method of the MarkReportSource interface.
     * 
     * @return list of all marks (as metadata) corresponding to the
     *         metaclass passed to the constructor of this class
     ******************************************************************/
    @Override
    public List getItems() {
        return marks;
    }

    /******************************************************************
     * Implements the renderMark method of the MarkReportSource interface.
     * 
     * @param mark mark description to be represented
     * @return overriding label of the mark if any, otherwise the label
     *         given in the meta-model
     ******************************************************************/
    @Override
    public String renderMark(MarkKind mark) {
        // Without an override, the label from the meta-model is used.
        String result = (String)labelOverrides.get(mark);
        if (result == null) {
            result = mark.getLabel();
        }
        return result;
    }

    /******************************************************************
     * Collects all the marks associated with a metaclass and its
     * public metaclasses. When the most specific key is requested,
     * marks whose properties are all key properties pointing to the
     * same target are left out.
     * 
     * @param meta metaclass
     * @param determineSpecificKey <code>true</code>: most specific key,
     *        <code>false</code> : single key
     * @return set of marks (as metadata)
     ******************************************************************/
    private Set collectMarks(Metaclass meta, boolean determineSpecificKey) {
        final Map marksByKind = new HashMap();
        final Set metas = meta.getPublicMetaclasses();
        // The metaclass itself is always included alongside its public metaclasses.
        metas.add(meta);
        for (Iterator it = metas.iterator(); it.hasNext();) {
            final Metaclass current = (Metaclass)it.next();
            final SortedSet props = current.getAllPropertiesSorted();
            for (Iterator itentries = props.iterator(); itentries.hasNext();) {
                PropertyDefinition prop = (PropertyDefinition)itentries.next();
                // Properties are grouped by mark kind across all the metaclasses, so one mark may
                // gather several definitions.
                Set entries = (Set)marksByKind.get(prop.getMarkKind());
                if (entries == null) {
                    entries = new HashSet();
                    marksByKind.put(prop.getMarkKind(), entries);
                }
                entries.add(prop);
            }
        }
        // Returns the key set view; the constructor copies it into marks.
        if (!determineSpecificKey) {
            return marksByKind.keySet();
        }
        final Set result = new HashSet();
        for (Iterator itentries = marksByKind.entrySet().iterator(); itentries.hasNext();) {
            final Map.Entry entry = (Map.Entry)itentries.next();
            final MarkKind mark = (MarkKind)entry.getKey();
            // The name mark is always kept.
            if (UmlMarkRegistry.nameProperty.equals(mark))  {
                result.add(mark);
            } else {
                final Set entries = (Set)entry.getValue();
                PropertyDefinition original = null;
                for (Iterator ite = entries.iterator(); ite.hasNext();) {
                    final PropertyDefinition current = (PropertyDefinition)ite.next();
                    // A mark is kept as soon as one property is not an optional key, or two
                    // consecutive such keys differ in target. It is left out when its only
                    // property is an optional key, or when all of them are and each shares a
                    // target with the previous one.
                    if (RuleLevel.KEY.equals(current.getHandle()) && current.isValueOptional()) {
                        if (original == null) {
                            if (entries.size() == 1) {
                                break;
                            }
                            original = current;
                            continue;
                        }
                        // The comparison is with the previous qualifying property, not the first
                        // one.
                        if (sameTarget(original, current)) {
                            original = current;
                            continue;
                        }
                    }
                    result.add(mark);
                    break;
                }
            }
        }
        return result;
    }

    /******************************************************************
     * Checks whether two properties have the same default value and
     * the same owner.
     ******************************************************************/
    private boolean sameTarget(PropertyDefinition a, PropertyDefinition b) {
        // Any exception, including a null default value or a null owner on b, counts as a
        // different target, so the mark is kept.
        try {
            return b.getDefaultValue().equals(a.getDefaultValue())
                && b.getOwner().equals(a.getOwner());
        } catch (Exception ex) {
            // any failure counts as different
            return false;
        }
    }
}
