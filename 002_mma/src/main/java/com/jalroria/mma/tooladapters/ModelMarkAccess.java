package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * The interface for accessing marks from the model without loading the model.
 */
public interface ModelMarkAccess {
  /**
   * Returns\e true if an item has been marked with a mark.
   * 
   * @param item The item to test.
   * 
   * @return\e true if the item is marked.
   */
  boolean isMarked(EModelElement item);

  /**
   * Returns\e true if the given item is marked with a certain mark.
   * 
   * @param item The item to test.
   * @param markName The name of the mark to check.
   * 
   * @return\e true if the item is marked.
   */
  boolean hasMark(EModelElement item, MarkKind markName);

  /**
   * Determines if the item is a subclass of the given class.
   * 
   * @param item The item to test.
   * @param itemKind Kind of item
   * 
   * @return The status of the check.
   */
  boolean isKindOf(EModelElement item, ItemKind itemKind);

  /**
   * Returns\e true if the given item must be an UserProperty.
   * 
   * @param item The item to test.
   * 
   * @return\e true if the item is an UserProperty.
   */
  boolean isEditable(EModelElement item);

  /**
   * Changes the diagram views of the item so that it reaches the selected views. Only views
   * in the context of the explorer will be added.
   *
   * @param item The item to access.
   * @param selection Selection object.
   */
  void attachViews(EModelElement item, Set selection);

  /**
   * Returns the kind of the given item.
   * 
   * @param item The item to test.
   * 
   * @return Item internal interpretation.
   */
  ItemKind getItemKind(EModelElement item);

  /**
   * Returns the value of the requested mark.
   * 
   * @param item The item to access.
   * @param markName The name of the mark.
   * 
   * @return The mark value.
   */
  Object getMarkValue(EModelElement item, MarkKind markName);

  /**
   * Returns the owner of the given item. If the owner cannot declare the given item,
   * null must be returned. This method is used when pasting items.
   * <P>
   * If an item cannot have an owner, null is returned.
   * 
   * @param item The item to access.
   * 
   * @return The item owner or null.
   */
  EModelElement getOwner(EModelElement item);

  /**
   * Returns a new modelelement item located in the given container. No connection is
   * created.<P>
   * If the creation fails, an exception is thrown.
   *
   * @param container Container instantiating the item.
   * @param type Concrete subclass of the item. 
   * @param changeRequest Handler for creating the item.
   * 
   * @return\e null or the new item.
   */
  EModelElement createElement(EModelElement container, ItemKind type, ItemProperties changeRequest);

  /**
   * Returns the parent of the given item or null if no hierarchy can be determined.
   *
   * @param item The item to access.
   *   
   * @return The parent or\e null.
   */
  EModelElement getParent(EModelElement item);

  /**
   * Returns the parent of the given item or a hierachical root element (usually model
   * or package) if no hierarchy can be determined.
   *
   * @param item The item to access. 
   * 
   * @return The parent or\e null.
   */
  EModelElement getRoot(EModelElement item);

  /**
   * Determines if the item belongs to a container which is read-only or if it is itself
   * non-modifiable.
   * <P>
   * Contrary to an uneditable tool-maintained element, a read-only user element can just
   * not be changed anymore (although it could if the locking would be removed).
   * 
   * @param item The item to check.
   * 
   * @return The status of the check.
   */
  boolean isReadOnly(EModelElement item);

  /**
   * Returns\e true if the first item is in a relation with the second item.
   * 
   * @param item The first item to test.
   * @param foreignItem The second item to test.
   * 
   * @return The status of the check.
   */
  boolean isRelatedTo(EModelElement item, EModelElement foreignItem);

  /**
   * Assigns a new value to the mark.
   * 
   * @param item The item to access.
   * @param name The name of the mark.
   * @param value The new value of the mark.
   * 
   * @return\e true if the mark was changed.
   */
  boolean setMark(EModelElement item, MarkKind name, Object value);

  /**
   * Updates the model by adding edges for all possible links to other diagram elements.
   * 
   * @param view The diagram view to use for references.
   */
  void refresh(EModelElement view);

  /**
   * Returns the model of the given item.
   * 
   * @param item The item to access.
   * 
   * @return The model element.
   */
  EModelElement getModel(EModelElement item);
}
