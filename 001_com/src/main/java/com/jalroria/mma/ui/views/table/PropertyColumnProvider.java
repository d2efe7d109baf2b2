/*
 * Derives table columns from a set of model elements. The fixed list holds parent and name, then
 * the property kinds shared by every element's metaclass, then documentation and metaclass. A
 * second list holds the remaining kinds seen on any element. Both lists are computed once in the
 * constructor and returned as they are.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/** Provides the fixed column configuration */
public class PropertyColumnProvider extends ElementList {

  private final List fixedColumns = new ArrayList();
  private final List otherColumns;

  public PropertyColumnProvider( final Set elements) {
    list = new ArrayList( elements);
    boolean hasProperty = false;
    boolean hasRelation = false;
    boolean hasOthers = false;
    final Set commonKinds = new HashSet();
    boolean firstKinds = true;
    final Set allKinds = new HashSet();
    for( final Iterator iter = elements.iterator(); iter.hasNext();) {
      final EModelElement element = (EModelElement) iter.next();
      final ItemKind itemKind = ModelElementAccess.getItemKind( element);
      // Each element falls into one of three groups: relation category, property, or everything
      // else.
      if( ItemKindCategory.RELATION.equals( ModelElementAccess.getItemKind( element).getCategory())) {
        hasRelation = true;
      } else if( UmlItemKinds.isProperty( itemKind)) {
        hasProperty = true;
      } else {
        hasOthers = true;
      }
      final MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf( element);
      // Elements without a metaclass add no kinds and do not narrow the intersection.
      if( metaClass != null) {
        final List kinds = metaClass.getPropertyKinds();
        // The first kind list is taken whole; after that only kinds present
        // in every list are kept.
        if (firstKinds) {
          commonKinds.addAll( kinds);
          firstKinds = false;
        } else { 
          commonKinds.retainAll( kinds);
        }
        allKinds.addAll( kinds);
      }
    }
    // Source and target columns for relations, and owner and type columns for properties, are
    // added only when no element is of another kind. A mix of relations and properties gets all
    // four.
    if( !hasOthers) {
      if( hasRelation) {
        commonKinds.add( UmlMarkRegistry.sourceRelation);
      }
      if( hasProperty) {
        commonKinds.add( MarkKind.OWNER);
      }
      if( hasRelation) {
        commonKinds.add( UmlMarkRegistry.targetRelation);
      }
      if( hasProperty) {
        commonKinds.add( UmlMarkRegistry.typeRelation);
      }
    }
    // These three are removed here so they appear only at their fixed positions below.
    commonKinds.remove( UmlMarkRegistry.nameProperty);
    commonKinds.remove( MarkKind.PARENT);
    commonKinds.remove( UmlMarkRegistry.documentationProperty);
    fixedColumns.add( MarkKind.PARENT);
    fixedColumns.add( UmlMarkRegistry.nameProperty);
    // commonKinds is a HashSet, so the order of these middle columns is not defined.
    fixedColumns.addAll( commonKinds);
    fixedColumns.add( UmlMarkRegistry.documentationProperty);
    fixedColumns.add( MetaClass.metaclassKind);
    // For example, kinds {a,b,c} and {b,c,d} give fixed columns parent, name, b and c,
    // documentation and metaclass, and other columns a and d.
    allKinds.removeAll( fixedColumns);
    otherColumns = new ArrayList( allKinds);
  }

  @Override
  List getColumnKinds() {
    return fixedColumns;
  }

  @Override
  void refresh( final EModelElement removedItem) {
  }

  @Override
  List getDefaultKinds() {
    return otherColumns;
  }


}
