/*
 * Lets every cell of the values table be edited and writes the edited value back into the dialog's
 * values map. getValue reads the stored value by the row's Integer key. After each modify call the
 * table is refreshed and the buttons are updated.
 */
package com.jalroria.mma.ui.dialog;

import java.util.List;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

import com.jalroria.mma.business.rules.ProfileLookup;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.definition.MemberGroup;
import org.eclipse.uml2.uml.Property;

class ValueCellModifier implements ICellModifier {
  final PropertyValueDialog dialog;

  ValueCellModifier(PropertyValueDialog dialog) { this.dialog = dialog; }

    public boolean canModify(Object element, String property) {
      return true;
    }
    public Object getValue(Object element, String property) {
        return dialog.values.get(element);
    }
    public void    modify(Object element, String property, Object value) {
      if (element instanceof TableItem) {
        TableItem item = (TableItem) element;
        // The table item's data is the Integer row key into dialog.values.
        Integer key = (Integer) item.getData();
        // For properties owned by a MemberGroup, an Integer value is a position in the list of
        // texts stored in listValues under the mark kind's label. That text is turned into the
        // matching enum literal of the stereotype property, or null if no property is found.
        if (dialog.property.getOwner() instanceof MemberGroup) {
          // a combo box editor reports the index of the chosen entry
          List list = (List) dialog.listValues.get(dialog.property.getMarkKind().getLabel());
          if (value instanceof Integer) {
            int indexNewValue = ((Integer) value).intValue();
            // An index of -1 means no entry was chosen, and the stored value is left unchanged.
            if (indexNewValue > -1) {
              String text = (String) list.get(indexNewValue);
              Property stereotypeProperty = ProfileLookup.getProperty(dialog.property.getMetaclass(), dialog.property.getMarkKind());
              dialog.values.put(key, stereotypeProperty == null ? null : StereotypeUtil.findEnumLiteral(stereotypeProperty, text));
            }
          } else if (value instanceof String) {
            dialog.values.put(key, value);
          }
        }
        else {
          dialog.values.put(key, value);
        }
      }
        // The table is refreshed and the buttons updated even when the element is not a TableItem
        // and nothing was stored.
        dialog.tableViewer.refresh();
        dialog.updateButtons();
    }
}
