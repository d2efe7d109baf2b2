/*
 * Lets the user edit one mark column of the table in place. Each call resolves the column's
 * PropertyDefinition by matching markName against the mark kind labels of the row's wrapper
 * metaclass. When a choices list is given, single values travel to and from the cell editor as
 * indices into that list. setValue writes the chosen string back and then refreshes only this
 * column.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relation.NamedKey;
import com.jalroria.mma.data.modelaccess.relation.Named;
import com.jalroria.mma.ui.celleditors.CellEditorFactory;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

final class MarkEditingSupport extends EditingSupport {

    private final String markName;
    private final MarkTableBase markAccessor;
    private final CellEditorFactory cellEditors;
    private final ColumnViewer viewer;
    /**
     * The fixed combo entries; null when the column is edited as a free value.
     */
    private final List choices;

    MarkEditingSupport(ColumnViewer viewer, String title, MarkTableBase markAccessor, CellEditorFactory cellEditors, List choices) {
        super(viewer);
        this.markName = title;
        this.markAccessor = markAccessor;
        this.cellEditors = cellEditors;
        this.viewer = viewer;
        this.choices = choices;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
    	// Rows of type Named and non-element rows get no editor.
    	if (element instanceof EModelElement) {
			if (element instanceof Named) {
				return null;
			} else {
				PropertyDefinition property = findMark((EModelElement) element, markName);
				return cellEditors.createPropertyEditor(property);
			}
    	} else {
    		return null;
    	}
    }

    @Override
    protected boolean canEdit(Object argument) {
    	// Non-element arguments fail this cast, and NamedKey rows are never editable.
    	EModelElement element = (EModelElement) argument;
		if (element instanceof NamedKey) {
    		return false;
    	} else {
	        PropertyDefinition property = findMark(element, markName);
	        if (property == null) {
	            return false;
	        } else {
	            MarkKind type = property.getMarkKind();
	            // Read-only and write-once marks are blocked. KEY-handled properties are editable
	            // unless literal, and all others defer to ModelElementHelper.
	            if (type.isReadOnly() || type.isWriteOnce()) {
	                return false;
	            } else if (RuleLevel.KEY.equals(property.getHandle())) {
	            	return !property.isLiteral();
	            } else {
	                return ModelElementHelper.isMarkEditable(element, property);
	            }
	        }
        }
    }

    @Override
    protected Object getValue(Object element) {
        EModelElement moElement = (EModelElement) element;
        EModelElement eObject = moElement;
        MarkKind key = markAccessor.getMarkKindOf(eObject, markName);
        Object mark = ModelElementAccess.getMarkValue(eObject, key);
        // Multi-valued marks go to the editor unchanged.
        boolean singleValued = findMark(eObject, markName).isSingleValued();
        // just return the selector index for a single combo mark table
        if (!singleValued) {
            return mark;
        }
        // With choices, the result is the index of the choice equal to the mark's display string.
        // For example, choices [a, b] and mark "b" give 1, and no match gives null.
        if (choices != null) {
            for (Iterator iterator = choices.iterator(); iterator.hasNext();) {
                String choice = (String) iterator.next();
                if (choice.equals(ModelElementAccess.toDisplayString(mark))) {
                    return choices.indexOf(choice);
                }
            }
            return null;
        } else if (MarkType.MULTISTRING.equals(key.getType())) {
            return ModelElementAccess.toDisplayString(mark);
        } else if (MarkType.TEXT.equals(key.getType()) || MarkType.CODE.equals(key.getType())) {
            return ModelElementAccess.toDisplayString(mark);
        }
        return mark;
    }

    @Override
    protected void setValue(Object element, Object value) {
        EModelElement moElement = (EModelElement) element;
        EModelElement eObject = moElement;
        MarkKind key = markAccessor.getMarkKindOf(eObject, markName);
        // Integers are treated as indices only when choices exist; any other value is written as
        // given.
        if (choices != null && value instanceof Integer) {
            int selector = ((Integer) value).intValue();
            // A negative index, meaning no selection, writes nothing and leaves the mark
            // unchanged.
            if (selector > -1) {
                ModelElementAccess.setMarkValue(eObject, key, choices.get(selector));
            }
        } else {
            ModelElementAccess.setMarkValue(eObject, key, value);
        }
        // Refreshes only this column's property of the row so that the new value is displayed.
        viewer.update(element, new String[] { markName });
    }

    
    /**
     * Returns the first property of the element's wrapper whose mark kind label equals mark.
     * Returns null when there is no wrapper or no match.
     */
    private PropertyDefinition findMark(EModelElement element, String mark) {
		Metaclass wrapper = ModelElementHelper.getWrapper(element);
		if (wrapper != null) {
			for (Iterator iterator = wrapper.getProperties().iterator(); iterator
					.hasNext();) {
				PropertyDefinition property = (PropertyDefinition) iterator
						.next();
				if (property.getMarkKind().getLabel().equals(mark)) {
					return property;
				}
			}
		}
		return null;
    }
}
