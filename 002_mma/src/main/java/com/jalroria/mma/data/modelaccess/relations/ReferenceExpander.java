/*
 * Expands the neighbourhood of a model element breadth-first. Each level asks the
 * RelationNavigator for the relations of every frontier element, keeps those the ElementFilter
 * matches, follows each to its next element and reports each newly reached element through
 * markVisited. Nothing is returned; the result exists only as markVisited calls.
 */
package com.jalroria.mma.data.modelaccess.relations;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.navigation.ElementFilter;

public class ReferenceExpander {
    private final RelationNavigator navigator;

    private final ElementFilter filter;

    public ReferenceExpander(RelationNavigator navigator, ElementFilter filter) {
        this.navigator = navigator;
        this.filter = filter;
    }

    /**
     * A limit of zero or less means 100 levels; a limit of 2 reaches the start's neighbours and
     * their neighbours. The first set passed becomes the seen set and the second the frontier;
     * both hold start, so start itself is never marked.
     */
    public void expandReferences(EModelElement start, int levelLimit) {
        Set exploredSet = new HashSet();
        exploredSet.add(start);
        Set currentLevelSet = new HashSet();
        currentLevelSet.add(start);
        expandLevel(currentLevelSet, start, exploredSet, (levelLimit > 0)? levelLimit : 100);
    }

    // Walks the relations breadth-first, one level per call, until the limit is reached
    // or no new elements are found.
    protected void expandLevel(Set allElements, final EModelElement startElement,
            Set intermediateElements, int levelLimit) {
        if (levelLimit > 0){
            Set nextLevelElements = new HashSet();

            for (Iterator iter2 = intermediateElements.iterator(); iter2.hasNext();) {
                EModelElement element2 = (EModelElement)iter2.next();
                for (Iterator relItr = navigator.relatedElements(element2).iterator(); relItr.hasNext();) {
                    EModelElement relation = (EModelElement)relItr.next();
                    if(filter.matches(relation)){
                        EModelElement otherElement = navigator.nextElement(relation);
                        // Null ends are dropped, and the seen check marks each element at most
                        // once even when several relations on one level reach it.
                        if ((otherElement != null) && !allElements.contains(otherElement)) {
                            allElements.add(otherElement);
                            navigator.markVisited(otherElement);
                            nextLevelElements.add(otherElement);
                        }
                    }
                }
            }

            if (!nextLevelElements.isEmpty()){
                expandLevel(allElements, startElement, nextLevelElements, levelLimit - 1);
            }
        }
    }
}
