package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.ItemKind;

/**
 * DefaultItem is a Metaclass created with a fixed set of default flags.
 */
public class DefaultItem extends Metaclass {
	public DefaultItem(MetaPackage _mp, ItemKind _kind, String _name,
			String _id) {
		// Every DefaultItem gets these same fixed flag values, whatever its kind, name or
		// identifier.
		super(_mp, _kind, _name, _id, true, false, false, false, false, true,
				null, true, false, false, null);
	}
}
