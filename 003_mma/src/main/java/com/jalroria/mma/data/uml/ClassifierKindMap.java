package com.jalroria.mma.data.uml;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interface;

import com.jalroria.mma.data.definition.Metaclass;

/**
 * ClassifierKindMap.java
 * 
 * Mapping from UML classifiers to meta-model item kinds.
 */
class ClassifierKindMap {

    /** Kinds */
    final Map/** Classifier, Metaclass */ kinds;
	final MetaModelBuilder outer;

    /**
     * Constructor.
     */
    ClassifierKindMap(MetaModelBuilder builder) {
        this.outer = builder;
        this.kinds = new HashMap();
    }

    /**
     * Register a classifier kind.
     */
    public void register( Classifier classifier, Metaclass kind ) {

        // Add classifier to map
        kinds.put( classifier, kind );
    }

    /**
     * Find corresponding kind for a classifier.
     *
     * @param classifier the classifier
     *
     * @return Metaclass kind
     */
    public Metaclass find( Classifier classifier ) {

        Classifier c = classifier;

        // If classifier is interface, do not check meta-class
        Metaclass kind;
        // Interfaces and non-class classifiers are looked up by themselves. Classes are looked up
        // by the meta-class the model wrapper reports for them.
        if ( c instanceof Interface ) {
            kind = ( Metaclass ) kinds.get( c );
        }
        else if ( c instanceof org.eclipse.uml2.uml.Class ) {
            // Kinds for classes must therefore be registered under the meta-class, not under the
            // modelled class.
            org.eclipse.uml2.uml.Class metaClass = outer.modelWrapper.getRootOrSelf(( org.eclipse.uml2.uml.Class ) c );
            kind = ( Metaclass ) kinds.get( metaClass );
        }
        else {
            kind = ( Metaclass ) kinds.get( c );
        }

        // Null when no kind was registered for the key used.
        return kind;
    }

}
