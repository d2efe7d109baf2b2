/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalroria.mma.ui.wizards;

class PlaceholderMarker {
}
