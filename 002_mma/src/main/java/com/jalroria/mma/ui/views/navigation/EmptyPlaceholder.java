/*
 * Class with no fields or methods beyond a no-argument constructor, so its instances carry no
 * data.
 */
package com.jalroria.mma.ui.views.navigation;

public class EmptyPlaceholder {

	public EmptyPlaceholder() {
		super();
	}
}
