/*
 * Defines a relation end whose label is taken from a mark kind, with an empty key and no severity,
 * and keeps that mark kind. A null mark kind fails when the label is read.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.MarkKind;

/**
 * @see PropertyDefinition
 */
public class LabelledPropertyDefinition extends RelationEnd {
    
    private MarkKind markKind;

    public LabelledPropertyDefinition( Metaclass metaclass, Metaclass role, Metaclass related, MarkKind markKind, int lowerbound, int upperbound ){
        super( markKind.getLabel(), "", metaclass, role, related, null, lowerbound, upperbound);
        this.markKind = markKind;
    }
    
    public MarkKind getMarkKind(){
        return markKind;
    }
    
}
