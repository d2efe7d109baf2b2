/*
 * Name provider that returns the same ModelElementHelper display name for qualified, plain and
 * short names, whatever the level. It reports non-verbose, so labelers built on it use ':'
 * connectors.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;

public class DefaultLabelProvider implements ElementNameProvider
{
  @Override
  public String qualifiedNameOf(EModelElement element, int nameLevel)
  {
    return ModelElementHelper.getDisplayName(element);
  }

  @Override
  public String nameOf(EModelElement element, int nameLevel) {
    return ModelElementHelper.getDisplayName(element);
  }

  @Override
  public String shortNameOf(EModelElement element, int nameLevel) {
    return ModelElementHelper.getDisplayName(element);
  }

  @Override
  public boolean isVerbose() {
    return false;
  }
}
