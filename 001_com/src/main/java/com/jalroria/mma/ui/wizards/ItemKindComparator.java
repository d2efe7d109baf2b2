package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Comparator;

/**
 * Orders MetaClass objects by their item kinds, using ItemKind.order. ElementPropertiesPage sorts
 * candidate child kinds with it before adding their pages.
 */
final class ItemKindComparator implements Comparator {

        public int compareItems(MetaClass k1, MetaClass k2) {
            return ItemKind.order(k1.getItemKind(), k2.getItemKind());
        }

        @Override
        public int compare(Object first, Object second) {
            // Any argument that is not a MetaClass throws ClassCastException.
            return compareItems((MetaClass) first, (MetaClass) second);
        }

    }
