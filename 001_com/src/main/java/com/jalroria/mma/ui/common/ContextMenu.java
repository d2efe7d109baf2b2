package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

/**
 * Written from its callers (the property table's relation menus): fills a menu with the metaclasses
 * of a metamodel that a MetaClassFilter accepts, one submenu per nested package; choosing one hands
 * it to the filter (001's form of 003's ActionMenuBuilder).
 */
public class ContextMenu {

	final MetaClassFilter filter;

	public ContextMenu(MetaClassFilter filter) {
		this.filter = filter;
	}

	/** Sub packages first, in name order, then the package's own metaclasses grouped by kind. */
	public void fill(MetaPackage aPackage, MenuManager menu) {
		SortedSet subPackages = new TreeSet(new NameComparator());
		subPackages.addAll(aPackage.getChildren());
		for (Iterator it = subPackages.iterator(); it.hasNext();) {
			MetaPackage subPackage = (MetaPackage) it.next();
			MenuManager subMenu = new MenuManager(subPackage.getName());
			fill(subPackage, subMenu);
			menu.add(subMenu);
		}
		SortedSet metaClasses = new TreeSet(new KindThenNameComparator());
		metaClasses.addAll(aPackage.getOwnedMetaClasses());
		ItemKind previousKind = null;
		for (Iterator it = metaClasses.iterator(); it.hasNext();) {
			final MetaClass metaClass = (MetaClass) it.next();
			if (metaClass.isPrivate() || metaClass.isInterface() || !filter.accepts(metaClass)) {
				continue;
			}
			// A separator goes between consecutive shown entries of dissimilar kinds.
			if (previousKind != null && !previousKind.similar(metaClass.getItemKind())) {
				menu.add(new Separator());
			}
			previousKind = metaClass.getItemKind();
			menu.add(new Action(metaClass.getName(), ImageRegistry.descriptorFor(metaClass.getItemKind())) {
				@Override
				public void run() {
					filter.select(metaClass);
				}
			});
		}
	}

	static class NameComparator implements Comparator {
		public int compare(Object a, Object b) {
			return String.valueOf(((MetaPackage) a).getName()).compareTo(String.valueOf(((MetaPackage) b).getName()));
		}
	}

	static class KindThenNameComparator implements Comparator {
		public int compare(Object a, Object b) {
			MetaClass first = (MetaClass) a;
			MetaClass second = (MetaClass) b;
			int byKind = String.valueOf(first.getItemKind()).compareTo(String.valueOf(second.getItemKind()));
			return byKind != 0 ? byKind : String.valueOf(first.getName()).compareTo(String.valueOf(second.getName()));
		}
	}
}
