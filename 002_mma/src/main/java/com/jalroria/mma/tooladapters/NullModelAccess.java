/*
 * Stands in for a model access that knows no marks. Every query answers false or null and every
 * update is ignored. Only getModel returns something: the element it was given. Callers get a
 * working object instead of null, but must read null results as "not available".
 */
package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class NullModelAccess
  implements ModelMarkAccess
{
  @Override
  public boolean isMarked(EModelElement e)
  {
    return false;
  }

  @Override
  public boolean hasMark(EModelElement item, MarkKind markKind)
  {
    return false;
  }

  @Override
  public boolean isKindOf(EModelElement item, ItemKind itemKind)
  {
    return false;
  }

  @Override
  public boolean isEditable(EModelElement item)
  {
    return false;
  }

  @Override
  public void attachViews(EModelElement item, Set views)
  {
  }

  @Override
  public ItemKind getItemKind(EModelElement item)
  {
    return null;
  }

  @Override
  public Object getMarkValue(EModelElement item, MarkKind markKind)
  {
    return null;
  }

  @Override
  public EModelElement getOwner(EModelElement item)
  {
    return null;
  }

  /**
   * Treats each element as its own model, so code that walks up to a model still gets a non-null
   * value when it passes one in.
   */
  @Override
  public EModelElement getModel(EModelElement item) {
    return item;
  }

  /**
   * No element is built, so callers must handle a null result.
   */
  @Override
  public EModelElement createElement(EModelElement item, ItemKind kind, ItemProperties request)
  {
    return null;
  }

  @Override
  public boolean isReadOnly(EModelElement item)
  {
    return false;
  }

  @Override
  public boolean isRelatedTo(EModelElement item1, EModelElement item2) {
    return false;
  }

  /**
   * Returns false so callers can see that no mark was stored.
   */
  @Override
  public boolean setMark(EModelElement item, MarkKind markKind, Object markValue) {
    return false;
  }

  @Override
  public EModelElement getRoot(EModelElement item) {
    return null;
  }

  @Override
  public void refresh(EModelElement item) {
  }

  @Override
  public EModelElement getParent(EModelElement item) {
    return null;
  }
}
