/*
 * Counts elements by the value of a bar mark kind, optionally split by the value of a group kind.
 * The constructor stores each element under (group value, or defaultSeries, then bar value) and
 * then adds bars and series from selectValues. Boolean and enumeration values with no elements
 * therefore still appear, with a total of 0. Because the stored values are the elements
 * themselves, every count is a number of elements.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

class PropertyValueDistribution extends ChartSeriesData {

    PropertyValueDistribution(Collection elements, Metaclass model, MarkKind barKind,
            MarkKind groupKind, IProgressMonitor monitor) {

        // The series title is empty when there is no group kind. The footer is "# " followed by
        // the model name.
        super("Property Value Distribution", barKind.getLabel(), groupKind == null ? "" : groupKind.getLabel(),
                "# " + model.getName(), monitor);

        for (Object element : elements) {
            // Values for bar and serie.
            addValue(groupKind == null ? defaultSeries : valueOf((EModelElement) element, groupKind), valueOf(
                    (EModelElement) element, barKind), element);
            reportProgress();
        }
        monitor.subTask("Calculating bars...");
        // For non-enum kinds this re-adds keys already present from addValue, which the key set
        // ignores.
        for (Object value : selectValues(model, elements, barKind)) {
            addBar(value);
        }
        monitor.subTask("Calculating series...");
        // With no group kind, this reaches collectValues with a null kind. Reads that throw are
        // skipped there.
        for (Object value : selectValues(model, elements, groupKind)) {
            addSeries(value);
        }
    }

    /**
     * Boolean and enumeration kinds list every possible value. Other kinds list only the values
     * read from the elements.
     */
    private Set selectValues(Metaclass model, Collection elements, MarkKind markKind) {
        if (markKind != null && (MarkType.BOOLEAN.equals(markKind.getType()) || MarkType.ENUMERATION.equals(markKind.getType()))) {
            // For booleans and enums: return all possible values.
            return enumValues(model, markKind);
        }
        // Else: return only those values actually in the model.
        return collectValues(elements, markKind);
    }

    /**
     * Unlike valueOf, a read that throws adds nothing here rather than null.
     */
    private Set collectValues(Collection elements, MarkKind markKind) {
        // Collect values, removing duplicates.
        Set values = new HashSet();
        for (Object e : elements) {
            EModelElement element = (EModelElement) e;
            try {
                Object value = ModelElementAccess.getMarkValue(element, markKind);
                values.add(value);
            } catch (Exception x) {
            }
        }
        return values;
    }

    private Set enumValues(Metaclass model, MarkKind markKind) {
        Set values = new HashSet();
        try {
            if (markKind != null) {
                MarkType type = markKind.getType();
                PropertyDefinition pd = model.getPropertyByKind(markKind);
                List allLiterals = markKind.getAllLiterals();
                // A property owned by a MemberGroup is matched member by member. For example,
                // members "a" and "b" with one literal whose display string is "a" give that
                // literal plus the string "b". When getAllLiterals returns null, this branch adds
                // nothing.
                if (pd != null && pd.getOwner() instanceof MemberGroup) {
                    MemberGroup group = (MemberGroup) pd.getOwner();
                    // Name-based enumeration.
                    List members = group.getMembers();
                    for (String name : (List<String>) members) {
                        // Find the corresponding literal; fall back to the name itself.
                        if (allLiterals != null) {
                            boolean found = false;
                            for (Iterator it = markKind.getAllLiterals().iterator();
                                    !found && it.hasNext();) {
                                Object literal = it.next();
                                if (name.equals(ModelElementAccess.toDisplayString(literal))) {
                                    values.add(literal);
                                    found = true;
                                }
                            }
                            if (!found) {
                                values.add(name);
                            }
                        }
                    }
                } else {
                    // Booleans give true and false. Other kinds give every literal.
                    if (MarkType.BOOLEAN.equals(type)) {
                        values.add(true);
                        values.add(false);
                    } else if (allLiterals != null) {
                        for (Object literal : markKind.getAllLiterals()) {
                            values.add(literal);
                        }
                    }
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        return values;
    }

    /**
     * Any exception from the read is mapped to null.
     */
    protected Object valueOf(EModelElement element, MarkKind markKind) {
        Object value = null;
        try {
            value = ModelElementAccess.getMarkValue(element, markKind);
        } catch (Exception x) {
            value = null;
        }
        return value;
    }
}
