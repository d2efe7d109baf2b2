/*
 * Connects in-place cell editing to the model. canModify finds the element's property whose mark
 * has the column's complete name, reports it to the owning view, and decides whether the cell can
 * be edited. getValue turns a model value into what the editor expects, which is an index into the
 * column's value list when it has one. modify maps such an index back to the listed value, writes
 * the mark and refreshes the row.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.readonly.NamedPair;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TableItem;

class TableCellModifier implements ICellModifier {
    final ElementTablePanel table;

    TableCellModifier(ElementTablePanel elementTablePanel) {
        this.table = elementTablePanel;
    }

    /**
     * Returns whether the property value can be modified.
     *                         
     * @param element the element
     * @param property the property name
     * @return whether property value is modifiable
     */
    public boolean canModify(Object element, String property) {
        if (element instanceof EModelElement) {
            EModelElement modelElement = (EModelElement) element;
            // NamedPair rows are never editable.
            if (modelElement instanceof NamedPair) {
                return false;
            }
            PropertyDefinition property2 = findReference(modelElement, property);
            if (property2 == null) {
                // With no matching property, the element itself is reported as selected instead.
                table.owningView.setSelectedElement(modelElement);
                return false;
            }
            table.owningView.setSelectedValue(property2);
            MarkKind mark = property2.getMarkKind();
            // Read-only and write-once marks both refuse editing here.
            if (mark.isReadOnly()) {
                return false;
            }
            if (mark.isWriteOnce()) {
                return false;
            }
            // A key property is editable unless it is optional and also the property shared by the
            // whole selected metaclass for this mark, as recorded in referenceByMark.
            if (RuleLevel.KEY.equals(property2.getHandle())) {
                final PropertyDefinition property3 = (PropertyDefinition) table.referenceByMark.get(mark);
                if (property2.isValueOptional() && property2.equals(property3)) {
                    return false;
                }
                return true;
            }
            return ModelHelper.isChangeBlocked(modelElement, property2);
        }
        // Rows that are not model elements are passed to the view as a plain selection and are not
        // editable.
        table.owningView.setSelection(new StructuredSelection(element));
        return false;
    }

    /**
     * Scans the element's metaclass properties in order and returns the first whose mark's
     * complete name equals the column property string. It returns null when there is no metaclass
     * or no match. ElementTablePanel sets the column properties to these same complete names.
     */
    private PropertyDefinition findReference(EModelElement modelElement, String property) {
        final Metaclass metaclass = ModelHelper.findElement(modelElement);
        if (metaclass != null) {
            final java.util.Collection props = metaclass.getAllPropertiesSorted();
            for (Iterator iterator = props.iterator(); iterator.hasNext();) {
                final PropertyDefinition property2 = (PropertyDefinition) iterator.next();
                final MarkKind property2mark = property2.getMarkKind();
                if (property2mark.getCompleteName().equals(property)) {
                    return property2;
                }
            }
        }
        return null;
    }

    /**
     * Returns the value for the property.
     *                         
     * @param element an element from the input (viewer) collection
     * @param property the property name
     * @return the value, or the index of the value in the column's value list
     */
    public Object getValue(Object element, String property) {
        EModelElement e = (EModelElement) element;
        // Non-null only for columns whose editor offers a fixed list of values.
        final List values = (List) table.columnValues.get(property);
        final MarkKind mark = ModelHelper.findMetaInfo(e).getDataModel().findMarkKind(ModelElementAccess.getItemKind(e),
            property);
        final Object value = ModelElementAccess.getMarkValue(e, mark);
        // check for ref
        final PropertyDefinition foundNamedReference = findReference(e, property);
        // Properties without fixed values hand the raw mark value to the editor.
        if (!foundNamedReference.hasFixedValues()) {
            return value;
        }
        // Returns the index of the entry equal to the value's display string. For example, a value
        // shown as "High" in the list ["Low", "High"] gives 1; no match gives null.
        if (values != null) {
            for (Iterator iter = values.iterator(); iter.hasNext();) {
                String v = (String) iter.next();
                if (v.equals(ModelElementAccess.toDisplayString(value))) {
                    return values.indexOf(v);
                }
            }
            return null;
        }
        // Without a value list, multi-string and text marks are edited as their display string.
        if (MarkType.MULTISTRING.equals(mark.getType())) {
            return ModelElementAccess.toDisplayString(value);
        }
        if (MarkType.TEXT.equals(mark.getType())) {
            return ModelElementAccess.toDisplayString(value);
        }
        return value;
    }

    /**
     * Modifies the property value.
     *                         
     * @param element the element
     * @param property the property name
     * @param value the new value for the property 
     */
    public void modify(Object element, String property, Object value) {
        // Here the element is the table item rather than the model object, so its data is
        // unwrapped.
        EModelElement e = (EModelElement) ((TableItem) element).getData();
        final MarkKind mark = ModelHelper.findMetaInfo(e).getDataModel().findMarkKind(ModelElementAccess.getItemKind(e),
            property);
        // An Integer is read as an index into the column's value list; a negative index leaves the
        // mark unchanged.
        if (value instanceof Integer) {
            int selectedValueIndex = ((Integer) value).intValue();
            if (selectedValueIndex > -1) {
                Object selectedValue = ((List) table.columnValues.get(property)).get(selectedValueIndex);
                ModelElementAccess.setMarkValue(e, mark, selectedValue);
            }
        }
        else {
            ModelElementAccess.setMarkValue(e, mark, value);
        }
        // Refreshes the row with label updates so it shows the written value.
        table.viewer.refresh(e, true);
    }
}
