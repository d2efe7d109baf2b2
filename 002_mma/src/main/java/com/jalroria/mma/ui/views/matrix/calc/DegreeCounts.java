/*
 * Mutable pair of out and in counts kept per element for the scatter chart.
 */
package com.jalroria.mma.ui.views.matrix.calc;

class DegreeCounts
{
    int outCount = 0;
    int inCount = 0;
}
