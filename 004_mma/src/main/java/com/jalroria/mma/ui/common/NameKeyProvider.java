package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;

/**
 * Allows grouping leaf items by their category.
 */
final class NameKeyProvider implements GroupKeyProvider {

	/* The owner of this key provider */
	final CheckboxItemSelector owner;

	/**
	 * Creates a new group key provider that arranges leaf items by their category.
	 *
	 * @param owner The owner of this key provider
	 */
	NameKeyProvider(final CheckboxItemSelector owner) {
		super();
		this.owner = owner;
	}

	public String getCategoryTitle (final MetaModel category) {
		// The title is the raw category name. GroupedTreeSelector passes names through TextUtils
		// instead.
		return category.getName();
	}

	public int compareNames (final MetaModel category1, final MetaModel category2) {
		// A null category sorts after any named one.
		if (category1 == null) {
			return category2 == null ? 0 : 1;
		} else if (category2 == null) {
		 	return -1;
		} else {
			// Case-sensitive String.compareTo. A category with a null name throws a
			// NullPointerException.
			return category1.getName().compareTo(category2.getName());
		}
	}

	public MetaModel getGroupOf (final Metaclass item) {
		return item.getOwnerModel();
	}

	@Override
	public Object getGroupKey (final Metaclass item) {
		return getGroupOf(item);
	}

	@Override
	public int compare (final Object key1, final Object key2) {
		return compareNames((MetaModel) key1, (MetaModel) key2);
	}

	@Override
	public String getGroupTitle (final Object key) {
		return getCategoryTitle((MetaModel) key);
	}
}
