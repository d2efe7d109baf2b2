/*
 * Builds an SWT panel that shows model elements one per row, each row indented 14 pixels more than
 * the one above. The list is either passed in directly or collected by walking from one element up
 * its chain of semantic elements until a second element is reached. Every row gets its own
 * zero-margin composite, and ItemListRenderer draws the element into it, optionally as a link.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A panel that shows a list of model elements, each one indented further than the one before.
 */
public class ElementListPanel {
    private final List elements;
    private final Color foreground;
    private final Color background;

    /**
     * Shows the given list in its given order, always with linked rows.
     */
    public ElementListPanel(Composite parent, 
                    List emes, 
                    boolean isViewOnly,
                    Color foregroundColor, 
                    Color backgroundColor, 
                    int maxProposals) {
	elements = emes;
	this.foreground = foregroundColor;
	this.background = backgroundColor;
	boolean linked = true;
	fillPanel(parent, emes, maxProposals, linked);
    }

    public ElementListPanel(Composite parent, 
		EModelElement leftMost, 
		EModelElement rightMost,
        boolean isViewOnly, 
        Color foregroundColor,
        Color backgroundColor, 
        int maxProposals) {
	elements = collectElements(leftMost, rightMost);
	this.foreground = foregroundColor;
	this.background = backgroundColor;
	boolean linked = true;
	fillPanel(parent, elements, maxProposals, linked);
    }

    public ElementListPanel(Composite parent, 
        EModelElement leftMost,
		EModelElement rightMost,
	    boolean isViewOnly, 
	    Color foregroundColor, 
	    Color backgroundColor,
		int maxProposals, boolean linked) {
	elements = collectElements(leftMost, rightMost);
	this.foreground = foregroundColor;
	this.background = backgroundColor;
	fillPanel(parent, elements, maxProposals, linked);
    }

    
    /**
     * Creates one single-column container and, for each element, a two-column row composite whose
     * horizontal indent grows by indentStep.
     */
    private void fillPanel(Composite parent, List emes, int maxProposals, boolean linked) {

	Composite container = new Composite(parent, SWT.NONE);
	GridLayout gridLayout = new GridLayout(1, true);
	container.setLayout(gridLayout);
	container.setBackground(background);
	
	int indent = 0;
	final int indentStep = 14;
	for (Iterator it = emes.iterator(); it.hasNext();) {
	    EModelElement eme = (EModelElement) it.next();
	    Composite composite = 
						new Composite(container, SWT.NONE);
	    GridLayout gridLayout2 = new GridLayout(2, false);
	    gridLayout2.marginWidth = 0;
	    gridLayout2.marginHeight = 0;
	    composite.setLayout(gridLayout2);
	    composite.setBackground(background);
	    
	    GridData gridData2 = new GridData(SWT.LEFT,
				    SWT.TOP,	true,	false);
	    // Indent per row: the first row gets 0, the second 14, the third 28, and so on.
	    gridData2.horizontalIndent = indent;
	    composite.setLayoutData(gridData2);
	   
	    new ItemListRenderer(foreground, background, true)
					.addElement(composite, eme, linked);
	   indent = indent + indentStep;
	}
    }

    /**
     * Returns the chain in top-down order, so the deepest ancestor gets the smallest indent and
     * lastMeta the largest.
     */
    private List collectElements(EModelElement secondLastMeta,
						    EModelElement lastMeta) {
	List result = new ArrayList();
	collectInto(result, secondLastMeta, lastMeta);
	return result;
    }
    
    /**
     * Recurses before adding, so ancestors land in the list ahead of lastMeta. The walk stops at
     * null or at an element equal to secondLastMeta, and that element is still added. Example: C's
     * semantic element is B and B's is A, with secondLastMeta A; the calls go C, B, A, A stops,
     * and the list becomes [A, B, C]. If secondLastMeta never appears, the walk runs until
     * getSemanticElement yields null. Excluded elements are left out, but their ancestors are
     * still visited.
     */
    private void collectInto(List result, EModelElement secondLastMeta,
					    EModelElement lastMeta) {
	if (lastMeta != null) {
	    if (secondLastMeta == null || 
					!secondLastMeta.equals(lastMeta)) {
		EModelElement supertypeLastMeta =
				ModelElementAccess.getSemanticElement(lastMeta);
		collectInto(result, secondLastMeta, supertypeLastMeta);
	    }

	    if (!TypeMarkWriter.isExcludedElement(lastMeta)) {
		result.add(lastMeta);
	    }
	}
    }
}
