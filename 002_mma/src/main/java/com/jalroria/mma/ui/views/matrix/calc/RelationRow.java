/*
 * Holds one source's cells in a RelationMatrix: for each target key, the set of relation elements
 * that link the two. Adding a value also updates the owning matrix's qualified flag and its set of
 * item kinds.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.data.modelaccess.relation.ImplicitRelation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class RelationRow {

    private Map valuesByKey;

    final RelationMatrix matrix;

    protected RelationRow(final RelationMatrix matrix) {
        this.matrix = matrix;
        valuesByKey = new HashMap();
    }

    /**
     * Null when nothing was added for key; RelationMatrix.getPaths turns that into noSources.
     */
    Set getValues(final EModelElement key) {
        return (Set) valuesByKey.get(key);
    }

    Set getAllValues() {
        final Set allValues = new HashSet();
        for (final Iterator row = valuesByKey.values().iterator(); row.hasNext();) {
            final Set values = (Set) row.next();
            allValues.addAll(values);
        }
        return allValues;
    }

    void addValue(final EModelElement key, final EModelElement newValue) {
        Set values = (Set) valuesByKey.get(key);
        if (values == null) {
            values = new HashSet();
            valuesByKey.put(key, values);
        }
        // Element relations are checked by equals against the existing values and skipped entirely
        // when already present, so their item kind is not recorded again.
        if (newValue instanceof ElementRelation) {
            for (final Iterator itr = values.iterator(); itr.hasNext();) {
                final EModelElement e = (EModelElement) itr.next();
                if (newValue.equals(e)) {
                    return;
                }
            }
        }
        values.add(newValue);
        if (newValue instanceof ImplicitRelation) {
            matrix.qualified = true;
        }
        // Reached for every value that is not a duplicate element relation, including values the
        // set already held.
        matrix.allItemKinds.add(ModelElementAccess.getItemKind(newValue));
    }

    protected Set getKeys() {
        return valuesByKey.keySet();
    }
}
