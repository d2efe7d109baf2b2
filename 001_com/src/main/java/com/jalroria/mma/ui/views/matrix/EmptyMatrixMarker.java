/*
 * Public class with no fields or methods.
 */
package com.jalroria.mma.ui.views.matrix;

public class EmptyMatrixMarker
{
}
