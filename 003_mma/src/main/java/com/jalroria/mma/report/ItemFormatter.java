package com.jalroria.mma.report;

import com.jalroria.mma.data.modelaccess.ElementNameProvider;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Each options bit maps to one renderItem flag, in order: 1, 2, 4, 8, 0x10. Qualified and plain
 * names render identically, and short names are always empty.
 */
final class ItemFormatter implements ElementNameProvider {
	final ItemHtmlRenderer owner;

	ItemFormatter(final ItemHtmlRenderer owner) {
		this.owner = owner;
	}

	@Override
	public String qualifiedNameOf(EModelElement o, int options) {
		return owner.renderItem(o, (options & 1) == 1,
				(options & 2) == 2,
				(options & 4) == 4,
				(options & 8) == 8,
				(options & 0x10) == 16);
	}

	@Override
	public String nameOf(EModelElement o, int options) {
		return owner.renderItem(o, (options & 1) == 1,
				(options & 2) == 2,
				(options & 4) == 4,
				(options & 8) == 8,
				(options & 0x10) == 16);
	}

	@Override
	public String shortNameOf(EModelElement o, int options) {
		return "";
	}

	@Override
	public boolean isVerbose() {
		return true;
	}
}
