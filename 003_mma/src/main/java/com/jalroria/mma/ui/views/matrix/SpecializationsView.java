/*
 * Link view over a relation matrix that expands classifier ends through a specialization index
 * built from the first row element. getLinksFrom and getLinksTo replace a classifier by its
 * context classifiers or its concrete specializations, while other elements stand for themselves.
 * getMiddles hides generalization elements from the paths between two ends.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.SpecializationIndex;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.views.context.AllCompositionPropertiesFilter;
import com.jalroria.mma.ui.views.context.AllNavigableAssociationsFilter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Classifier;

class SpecializationsView extends LinkNodeBase {
  static final String TITLE = "Specializations";
  private final SpecializationIndex hierarchy; 

  public SpecializationsView( AbstractMatrix model) {
    super( model, TITLE);
    // Requires at least one row, because the index is rooted at the first row element.
    this.hierarchy = new SpecializationIndex( (EModelElement)model.getRows().get( 0));
  }

  /**
   * The result is a fresh set, so filtering out generalizations leaves the owner's path set
   * untouched.
   */
  public Set getMiddles( EModelElement row, EModelElement col) {
    final Set paths = owner.getPaths( row, col);
    final Set result = new HashSet();
    for( Iterator i = paths.iterator(); i.hasNext();) {
      EModelElement element = (EModelElement) i.next();
      if ( !UmlItemKinds.GENERALIZATION.equals( 
                     ModelElementAccess.getItemKind( element)))
        result.add( element);
    }
    return result;
  }
  
  /**
   * Because mapElement returns its argument, a distance above 1 becomes 1 only when both ends are
   * the same element.
   */
  public int getWeight( EModelElement obj1, EModelElement obj2) {
    int result = owner.getDistance( obj1, obj2);
    if ( result > 1 && mapElement( obj1).equals( mapElement( obj2)))
      result = 1;
    return result;
  }
  
  EModelElement mapElement( EModelElement element1) {
    return element1;
  }
  
  public Set getLinksFrom( EModelElement startElement, EModelElement relation) {
    return startElement instanceof Classifier ? hierarchy.getContextClassifiers( startElement, relation) 
                                              : Collections.singleton( startElement);
  }

  /**
   * Non-classifier ends pass through as a singleton of themselves.
   */
  public Set getLinksTo( EModelElement startElement, EModelElement relation) {
    return startElement instanceof Classifier ? hierarchy.getConcreteSpecializations( startElement)
                                              : Collections.singleton( startElement); 
  }

  /**
   * True only for RelationMatrix models whose name is a metaclass of property or association
   * kind, or one of the filters checked below.
   */
  static boolean isPropertyOrAssociation( MatrixModel model) {
    if ( model instanceof RelationMatrix) {
      final Object name = model.getName();
      if ( name instanceof Metaclass) {
        // A metaclass name is decided by its item kind alone: property kinds first, then
        // association kinds.
        final ItemKind itemKind = ((Metaclass)name).getItemKind();
        if ( UmlItemKinds.isProperty( itemKind))
          return true;
        else if ( UmlItemKinds.isAssociationKind( itemKind))
          return true;
        else return false;
      }
      else {
        // Names that are not metaclasses are matched by filter class.
        if ( name instanceof AllNavigableAssociationsFilter)
          return true;
        else if ( name instanceof AllCompositionPropertiesFilter)
          return true;
        else if ( name instanceof AllNavigableAssociationsFilter)
          return true;
      }
    }
    return false;
  }
  
}
