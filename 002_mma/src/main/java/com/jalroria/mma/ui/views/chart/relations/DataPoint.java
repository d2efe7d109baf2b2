/*
 * One plotted coordinate pair together with the set of every element that landed on it;
 * ScatterData creates one per distinct (x, y) and adds later matches to its set.
 */
package com.jalroria.mma.ui.views.chart.relations;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Color;

public class DataPoint
{
    
    final ScatterData owner;
    final int xValue;
    final int yValue;
    /**
     * Being a set, the same element added twice at one coordinate is kept once.
     */
    final Set elements;
    Color color;
    
    
    DataPoint(ScatterData owner, int xValue, int yValue, Object element) {
        this.owner = owner;
        this.xValue = xValue;
        this.yValue = yValue;
        elements = new HashSet();
        elements.add(element);
    }

}
