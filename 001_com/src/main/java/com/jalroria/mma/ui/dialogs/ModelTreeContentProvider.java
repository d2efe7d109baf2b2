/*
 * Supplies the tree of model elements shown by ModelElementDialog and reads that dialog's static
 * scope and filter options on every call. An element's children are its related elements, sorted
 * and kept only when the filter selects them, and they include referenced models when the scope is
 * REFERENCED_MODELS_SCOPE. ScopeChildren nodes supply their own children. In that scope a parent
 * is looked up along an import path from the root, cached per input set through setInput; in any
 * other scope it is the element's owner.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class ModelTreeContentProvider implements ITreeContentProvider {

    private Object input;

    private final EModelElement root;

    /**
     * Two levels: each input maps to a map from element to its import path from root, or to null
     * when no path was found.
     */
    private Map           cache = new HashMap();

    public ModelTreeContentProvider( EModelElement root, Set selectedElements ) {
        this.root = root;
    }

    public Object[] getChildren( Object parentElement ) {
        // A null parent has no children and causes no failure.
        if ( parentElement == null ) {
            return new Object[0];
        }
        if ( parentElement instanceof ScopeChildren ) {
            return ( (ScopeChildren) parentElement ).getChildren();
        } else if ( parentElement instanceof EModelElement ) {
            boolean includeReferencedModels = ElementScope.REFERENCED_MODELS_SCOPE.equals( ModelElementDialog.scope );

            List children = ModelLabels
                    .sortedCopy( ModelElementAccess.getRelatedElements( (EModelElement) parentElement,
                                                                        includeReferencedModels ) );

            List result = new ArrayList();

            for ( Iterator iter = children.iterator(); iter.hasNext(); ) {
                EModelElement element = (EModelElement) iter.next();
                // The filter is given no viewer here, only the parent and the candidate element.
                if ( ModelElementDialog.options.select( null, parentElement, element ) ) {
                    result.add( element );

                }
            }
            return result.toArray();
        }
        // Any other type of object has no children.
        return new Object[0];
    }

    public Object[] getElements( Object parentElement ) {
        return getChildren( parentElement );
    }

    public EModelElement resolveParent( Object element ) {
        if ( ( element == null ) || ( !( element instanceof EModelElement ) ) ) {
            return null;
        }
        if ( ElementScope.REFERENCED_MODELS_SCOPE.equals( ModelElementDialog.scope ) ) {
            EModelElement modelElement = (EModelElement) element;
            // the containment path is computed once per input and element and reused
            Map paths = (Map) cache.get( input );
            if ( paths == null ) {
                paths = new HashMap();
                cache.put( input, paths );
            }
            // The check uses containsKey rather than testing for null, so a lookup that found no
            // path is remembered as well and is not repeated.
            if ( !paths.containsKey( modelElement ) ) {
                paths.put( modelElement, ModelElementAccess.findImportPath( root, modelElement ) );
            }
            List list = (List) paths.get( modelElement );
            if ( list == null ) {
                return null;
            }
            // The parent is the entry that follows the element in its path. For a path [A, B, C],
            // A gives index 1 and parent B. C gives index 3, equal to the size, so it has no
            // parent, and an element missing from the path gives index 0 and null.
            int index = list.indexOf( modelElement ) + 1;
            if ( ( index <= 0 ) || ( index >= list.size() ) ) {
                return null;
            }
            try {
                return (EModelElement) list.get( index );
            } catch ( Exception e ) {
                return null;
            }
        }
        return ModelElementAccess.getOwnerElement( (EModelElement) element );
    }

    public Object getParent( Object element ) {
        return resolveParent( element );
    }

    public boolean hasChildren( Object element ) {
        boolean result = false;

        if ( element == null ) {
            return result;
        }
        if ( element instanceof EModelElement ) {
            // An element with no owner is reported as expandable without checking its children, so
            // a top-level node always shows an expander.
            if ( ModelElementAccess.getOwnerElement( (EModelElement) element ) == null ) {
                return true;
            }
            boolean includeReferencedModels = ElementScope.REFERENCED_MODELS_SCOPE
                    .equals( ModelElementDialog.scope );
            List children = new ArrayList( ModelElementAccess.getRelatedElements( (EModelElement) element,
                                                                   includeReferencedModels ) );
            // The loop stops at the first child the filter accepts, because only the existence of
            // one matters.
            for ( Iterator iter = children.iterator(); iter.hasNext(); ) {
                EModelElement child = (EModelElement) iter.next();
                if ( ModelElementDialog.options.select( null, element, child ) ) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public void dispose() {
    }

    public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) {
    }

    public void setInput( Object newInput ) {
        input = newInput;
    }
}
