/*
 * Contract ReferenceExpander relies on: list an element's relations, follow one relation, record a
 * newly reached element.
 */
package com.jalroria.mma.data.modelaccess.relations;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public interface RelationNavigator {

    Set relatedElements(EModelElement start);

    EModelElement nextElement(EModelElement relation);

    void markVisited(EModelElement element);
}
