/*
 * Describes which items a property accepts, using the leaf metaclasses of the Metaclass that owns
 * the given property definition. The property's default value is read as a keyword. OTHER and ANY
 * prefix the listed kinds, NONE writes a fixed message, and with no keyword an empty kind list
 * writes "No valid" plus the caption. With a null context, or an owner that is not a Metaclass,
 * the body stays empty.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;

import java.util.SortedSet;

class ItemTypeText extends Section {

  ItemTypeText(GuidelineLinkRenderer linkRenderer, Metaclass metaclass, String caption,
      PropertyDefinition context) {
    super(linkRenderer, metaclass, caption);

    Named contextType = context != null ? context.getOwner() : null;
    if (contextType instanceof Metaclass) {
      SortedSet<Metaclass> concrete =
          GuidelineUtils.toSortedNames(((Metaclass) contextType).getLeafMetaclasses());
      // An empty prefix means no keyword matched. A single kind is then written bare, while the
      // list form replaces the prefix with "An item of ".
      String constraint = "";
      Keyword contextKeyword = Keyword.find(context.getDefaultValue());
      if (Keyword.OTHER.equals(contextKeyword)) {
        constraint = "Any item besides ";
      } else if (Keyword.ANY.equals(contextKeyword)) {
        constraint = "Any item, for example ";
      } else if (Keyword.NONE.equals(contextKeyword)) {
        body.appendStringLine(linkRenderer.plainItem("No items at all"));
        return;
      } else if (concrete.size() == 0) {
        body.appendStringLine(linkRenderer.plainItem("No valid " + caption));
        return;
      }

      if (concrete.size() == 1) {
        body.appendStringLine(linkRenderer.plainItem(constraint
            + linkRenderer.elementWithMetaClass(concrete.iterator().next())));
      } else {
        if ("".equals(constraint)) {
          constraint = "An item of ";
        }
        body.appendStringLine(linkRenderer.plainItem(constraint + "one of the following metaclasses:"));
        body.appendStringLine(linkRenderer.elementList(concrete, false));
      }
    }
  }
}
