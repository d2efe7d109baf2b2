/*
 * Table model for a multi-element selection that splits mark labels into visible keys and
 * hiddenKeys. setItems reduces the elements to their distinct metaclasses and keeps visible only
 * the labels they all share. It adds relation, parent, owner and name marks chosen by what the
 * whole selection is, and hides the rest. Whether the elements share one metaclass or one
 * metamodel decides the table label and whether the metaclass and metamodel columns are shown.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.metamodel.UnknownItem;
import com.jalroria.mma.data.metamodel.UnknownItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class MultiItemModel extends MarkTableBase
{
  /**
   * Union of the mark labels of every selected metaclass; whatever part of it is not visible ends
   * up in hiddenKeys.
   */
  private final Set inheritedMarks = new HashSet();
  /**
   * The metaclass shared by all selected elements, or null when they differ or the selection is
   * empty.
   */
  private Metaclass primaryItem;
  private Set selectedItems = new HashSet();

  public MultiItemModel(Object root, Object label, Set selected)
  {
    super(root, label);
    setItems(new ArrayList(selected));
  }

  protected void setItems(List selectedItems) {
    pendingElements = selectedItems;
    this.selectedItems.clear();
    this.inheritedMarks.clear();
    boolean allRelationApplicables = true;
    boolean allAttributeApplicables = true;

    if (selectedItems.isEmpty()) {
      this.primaryItem = null;
      return;
    }

    this.primaryItem = ModelElementHelper.getWrapperOrFallback((EModelElement)selectedItems.iterator().next());
    this.keys = collectLabels(this.primaryItem);
    // commonPackage starts as the first metaclass's metamodel and becomes null once any element's
    // metaclass belongs to another one.
    MetaModel commonPackage = this.primaryItem == null ? null : this.primaryItem.getOwnerModel();

    for (EModelElement eObj : (List<EModelElement>) selectedItems) {
      ItemKind k = ModelElementAccess.getItemKind(eObj);

      // ElementRelation instances always count as relation-applicable; any other element needs a
      // RELATION category both in its own item kind and in its metaclass's item kind.
      if (!(eObj instanceof ElementRelation)) {
        if (!ItemKindCategory.RELATION.equals(k.getCategory())) {
          allRelationApplicables = false;
        } else if (!ItemKindCategory.RELATION.equals(ModelElementHelper.getWrapperOrFallback(eObj).getItemKind().getCategory())) {
          allRelationApplicables = false;
        }
      }

      if (!UmlItemKinds.isProperty(k)) {
        allAttributeApplicables = false;
      }

      Metaclass item = ModelElementHelper.getWrapperOrFallback(eObj);
      if (!item.equals(this.primaryItem)) {
        this.primaryItem = null;
        if (!item.getOwnerModel().equals(commonPackage)) {
          commonPackage = null;
        }
      }

      this.selectedItems.add(item);
    }

    // Only marks shared by every selected item stay among the visible keys.
    this.hiddenKeys = new HashSet();
    boolean allUnknown = true;

    for (Metaclass item : (Set<Metaclass>) this.selectedItems) {
      Set labels = collectLabels(item);
      this.inheritedMarks.addAll(labels);
      // Intersecting with each metaclass's labels leaves only the marks every selected metaclass
      // has, e.g. {Name, Status} and {Name, Owner} leave {Name}.
      this.keys.retainAll(labels);
      registerChildMarks(item);

      // Source and target relation marks are recorded only when every element is
      // relation-applicable; otherwise the parent mark is recorded, except for flagged unknown
      // items.
      if (allRelationApplicables) {
        recordMark(this.keys, item, UmlMarkRegistry.sourceRelation);
        recordMark(this.keys, item, UmlMarkRegistry.targetRelation);
      } else if ((!(item instanceof UnknownItem)) || 
        (!((UnknownItem)item).isFlagged())) {
        recordMark(this.keys, item, MarkKind.PARENT);
      }
      if (allAttributeApplicables) {
        recordMark(this.keys, item, MarkKind.OWNER);
      }
      if ((item instanceof UnknownItem) && ((UnknownItem)item).isFlagged()) {
        continue;
      }
      recordMark(this.keys, item, UmlMarkRegistry.nameProperty);
      recordMark(this.hiddenKeys, item, MarkKind.PATH);
      recordMark(this.hiddenKeys, item, MarkKind.GUID);
      recordMark(this.hiddenKeys, item, MarkKind.ITEM_KIND);
      allUnknown = false;
    }

    // hiddenKeys ends up as every label any metaclass has, plus the recorded PATH, GUID and
    // ITEM_KIND marks, minus whatever is visible.
    this.hiddenKeys.addAll(this.inheritedMarks);
    this.hiddenKeys.removeAll(this.keys);

    if ((this.selectedItems.size() == 1) && ((this.selectedItems.iterator().next() instanceof UnknownItemKind)))
      return;
    if (allUnknown)
      return;
    // Metaclass and metamodel columns are shown only when the selection mixes metaclasses or
    // metamodels; when all elements share one, that column goes to hiddenKeys instead.
    for (Metaclass item : (Set<Metaclass>) this.selectedItems) {
      if (this.primaryItem == null) {
        recordMark(this.keys, item, Metaclass.METACLASS_KIND);
      } else {
        recordMark(this.hiddenKeys, item, Metaclass.METACLASS_KIND);
      }
      if ((item instanceof UnknownItem)) {
        continue;
      }
      if (commonPackage == null)
        recordMark(this.keys, item, MetaModel.METAMODEL_KIND);
      else
        recordMark(this.hiddenKeys, item, MetaModel.METAMODEL_KIND);
    }
  }

  /**
   * Returns the shared metaclass when there is one, so the panel treats it as a Metaclass context;
   * otherwise returns the label given to the constructor.
   */
  Object getLabel()
  {
    if (this.primaryItem == null) {
      return this.label;
    }
    return this.primaryItem;
  }

  void addElement(EModelElement e)
  {
  }

  private Set collectLabels(Metaclass item) {
    Set labels = new HashSet();
    if (item != null)
    {
      List marks = item.getReferrerList();
      for (MarkKind markKind : (List<MarkKind>) marks) {
        labels.add(markKind.getLabel());
      }
      return labels;
    }
    return labels;
  }

  /**
   * Returns the property definition every selected metaclass has for the key, or null when they
   * differ or nothing is selected.
   */
  PropertyDefinition findMark(String key)
  {
    PropertyDefinition first = null;
    for (Metaclass item : (Set<Metaclass>) this.selectedItems) {
      MarkKind kind = getMarkKind(item, key);
      PropertyDefinition mi = item.getPropertyByKind(kind);

      if (first == null) {
        first = mi;
      } else {
        if (first.equals(mi))
          continue;
        return null;
      }
    }
    return first;
  }

  void setElements(List selected)
  {
    setItems(selected);
  }
}
