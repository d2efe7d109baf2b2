/*
 * Class with only a public no-argument constructor and no fields or methods.
 */
package com.jalroria.mma.ui.views.matrix;

public class MatrixHelper
{

    public MatrixHelper()
    {
    }

}
