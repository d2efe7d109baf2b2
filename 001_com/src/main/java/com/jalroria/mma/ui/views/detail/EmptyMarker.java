/*
 * Declares a class with no members or behaviour of its own.
 */
package com.jalroria.mma.ui.views.detail;

public class EmptyMarker {
    
}
