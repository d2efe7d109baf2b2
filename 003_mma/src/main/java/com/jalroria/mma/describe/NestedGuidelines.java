package com.jalroria.mma.describe;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaPackage;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Describes nested model folders (i.e., sub-folders containing guidelines on their own).
 */
public class NestedGuidelines extends Section {

  /**
   * A null or empty set leaves the section without a list. Otherwise each MetaPackage becomes one
   * bullet, in the order sortedFolders returns.
   */
  public NestedGuidelines(GuidelineLinkRenderer linkRenderer, Metaclass modelElementType, Set nestedGuidelines) {
    super(linkRenderer, modelElementType, "Nested guidelines");
    if (nestedGuidelines != null && !nestedGuidelines.isEmpty()) {
      List folders = GuidelineUtils.sortedFolders(nestedGuidelines);
      // With every folder hidden the list is not opened, so the body stays empty.
      if (folders.isEmpty()) {
        return;
      }
      body.appendStringLine(linkRenderer.openList());
      for (Iterator iterator = folders.iterator(); iterator.hasNext(); ) {
        MetaPackage folder = (MetaPackage) iterator.next();
        body.appendStringLine(linkRenderer.packageBullet(folder));
      }
      body.appendStringLine(linkRenderer.closeList());
    }
  }
}
