package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.elements.NamedReference;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TableItem;

/**
 * Cell modifier for the property table. A cell is editable only when its row is a model element,
 * the column resolves to a meta property, and that property is neither read-only nor write-once.
 */
class TableCellModifier implements ICellModifier {
  final PropertyTableSection table;

  TableCellModifier(PropertyTableSection table) {
    this.table = table;
  }
  
  /**
   * Asking whether a cell may be edited also moves the owner's selection to the element, the
   * matched property or the raw row object.
   */
  public boolean canModify(Object o, String property) {
    if (o instanceof EModelElement) {
      EModelElement element = (EModelElement) o;
      if (element instanceof NamedReference) {
        return false  ;
      }
      MetaProperty metaProperty = findProperty(element, property);
      if (metaProperty == null) {
        // With no matching property, the owner still gets the clicked row as its selection.
        table.owner.selectElement(element);
        return false;
      }
      table.owner.selectResult(metaProperty);
      MarkKind kind = metaProperty.getMetaclass(); 
      if (kind.isReadOnly() || kind.isWriteOnce()) {
        return false;
      }
      else if (Severity.KEY.equals(metaProperty.getSeverity())) {
        // A static key property that equals the column's property is not editable;
        // any other key property is.
        MetaProperty repositoryKey = (MetaProperty) table.propertyByKind.get(kind);
        if (metaProperty.isStatic() && metaProperty.equals(repositoryKey)) {
          return false;
        }
        return true;
      }
      // Non-key properties defer to the element's own writability check.
      return ModelElementHelper.isWritable(element, metaProperty);
    }
    else {
      table.owner.setSelection(new StructuredSelection(o));
      return false;
    }
  }

  /**
   * Returns the first property of the element's classifier, inherited ones included, whose
   * metaclass complete name equals the column property. Returns null when no classifier is found
   * or nothing matches.
   */
  private MetaProperty findProperty(EModelElement element, String property) {
    MetaClass owner = ModelElementHelper.findClassifier(element);
    if (owner != null) {
      for (Iterator properties = owner.getAllProperties().iterator(); properties.hasNext();) {
        MetaProperty metaProperty = (MetaProperty) properties.next();
        if (metaProperty.getMetaclass().getCompleteName().equals(property)) {
          return metaProperty;
        }
      }
    }
    return null;
  }

  public Object getValue(Object o, String property) {
    // case 1: property has a list of choices - bounds are 0..1 or 1..1
    // case 2: property bounds are *
    // case 3: property has no list of choices - bounds are 0..1 or 1..1
    EModelElement element = (EModelElement) o;
    List choiceList = (List) table.choiceLists.get(property);
    MarkKind type = ModelElementHelper.findValueChecker(element).getRepository().findKind(ModelElementAccess.getItemKind(element), property);
    Object value = ModelElementAccess.getValue(element, type);
    MetaProperty metaProperty = findProperty(element, property);
    if (!metaProperty.isUpperBoundOne()) {
      // Handle case 2 - multiple valued properties are returned as they are.
      return value;
    }
    else if (choiceList != null) {
      // Handle case 1
      // The current value is looked up in the available choices. If it is not
      // found, no choice is selected.
      for (Iterator choices = choiceList.iterator(); choices.hasNext();) {
        String choice = (String) choices.next();
        if (choice.equals(ModelElementAccess.toDisplayString(value))) {
          // The index goes back to the editor as an Integer, and modify maps it back to the choice
          // text.
          return new Integer(choiceList.indexOf(choice));
        }
      }
      return null;
    }
    else if (MarkType.MULTISTRING.equals(type.getType())) {
      return ModelElementAccess.toDisplayString(value);
    }
    else if (MarkType.TEXT.equals(type.getType())) {
      return ModelElementAccess.toDisplayString(value);
    }
    // Hit case 3
    return value;
  }

  public void modify(Object item, String property, Object value) {
    TableItem tableItem = (TableItem) item;
    EModelElement element = (EModelElement) tableItem.getData();
    MarkKind type = ModelElementHelper.findValueChecker(element).getRepository().findKind(ModelElementAccess.getItemKind(element), property);
    // Integer values are always read as choice-list indexes.
    if (value instanceof Integer) {
      int index = ((Integer) value).intValue();
      // Handle case 1 - a negative index means that no choice is selected.
      if (index > -1) {
        List choiceList = (List) table.choiceLists.get(property);
        ModelElementAccess.setValue(element, type, choiceList.get(index));
      }
    }
    else {
      // Handle cases 2 and 3 
      ModelElementAccess.setValue(element, type, value);
    }
    // Refreshes the edited row and its labels so the new value shows at once.
    table.viewer.refresh(element, true);
  }

}
