package com.jalroria.mma.ui.common;

import java.util.Comparator;

/**
 * A key comparator which delegates to a group key provider.
 */
class KeyComparator implements Comparator {

	/* The owner of this comparator */
	final GroupBuilder builder;

	/**
	 * Creates a new key group comparator.
	 *
	 * @param builder The owner of this comparator
	 */
	KeyComparator(final GroupBuilder builder) {
		super();
		this.builder = builder;
	}

	@Override
	public int compare (final Object key1, final Object key2) {
		// Reads the builder's provider on every call, so the order is exactly what that provider
		// defines.
		return builder.keyProvider.compare(key1, key2);
	}
}
