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
      body.appendStringLine(linkRenderer.openList());
      List folders = GuidelineUtils.sortedFolders(nestedGuidelines);
      for (Iterator iterator = folders.iterator(); iterator.hasNext(); ) {
        MetaPackage folder = (MetaPackage) iterator.next();
        body.appendStringLine(linkRenderer.packageBullet(folder));
      }
      body.appendStringLine(linkRenderer.closeList());
    }
  }
}
