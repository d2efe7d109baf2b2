package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.KindThenNameComparator;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

/**
 * Menu manager offering an action for each accepted metaclass of a metamodel package.
 */
public class ActionMenuBuilder extends MenuManager {

  final ItemActionHandler owner;

  /**
   * Creates the menu builder.
   *
   * @param handler The handler for this menu.
   */
  public ActionMenuBuilder(ItemActionHandler handler) {
    super();
    this.owner = handler;
  }

  /**
   * Adds sub menus of actions in the hierarchy of packages.
   *
   * @param aPackage the meta model package
   * @param menu the menu to add the content in
   */
  public void addSubmenus(MetaPackage aPackage, MenuManager menu) {
    // Sub packages are copied into a TreeSet so submenus appear in natural order, ahead of this
    // package's own actions. Each submenu is filled recursively before it is added.
    for (MetaPackage subPackage : new TreeSet<MetaPackage>(aPackage.getSubPackages())) {
      MenuManager subMenu = new MenuManager(subPackage.getName());
      // recursive behavior
      addSubmenus(subPackage, subMenu);
      menu.add(subMenu);
    }
    // Sorting by kind first keeps similar kinds together, so addActions can separate the groups.
    SortedSet<Metaclass> ownedMetaclasses = new TreeSet<Metaclass>(new KindThenNameComparator());
    ownedMetaclasses.addAll(aPackage.getOwnedMetaclasses());
    addActions(menu, ownedMetaclasses);
  }

  private void addActions(MenuManager menu, SortedSet<Metaclass> ownedMetaclasses) {
    ItemKind previousKind = null;
    for (Metaclass metaclass : ownedMetaclasses) {
      // Private, public-flagged and interface metaclasses, and those the handler rejects, get no
      // action. They do not affect separator placement.
      if (metaclass.isPrivate() || metaclass.isPublicFlag() || metaclass.isInterfaceFlag() || !owner.accepts(metaclass)) {
        continue;
      }
      if (previousKind != null) {
        // A separator goes only between consecutive shown items of dissimilar kind, never before
        // the first.
        if (!previousKind.similar(metaclass.getItemKind())) {
          menu.add(new Separator());
        }
      }
      previousKind = metaclass.getItemKind();
      menu.add(new ItemAction(this, metaclass, CommonUi.getActiveShell2()));
    }
  }

}
