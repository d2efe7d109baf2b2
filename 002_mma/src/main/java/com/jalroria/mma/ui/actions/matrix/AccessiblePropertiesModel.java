/*
 * Builds the set of property relations that the accessible-properties matrix shows for the owning
 * action's elements, filtered by the settings of the owner's properties dialog. rebuild walks
 * every element reachable from each entry of owner.elements4, keeps classifiers, gathers their
 * related elements, keeps the ones isAccessibleProperty accepts and adds one ElementRelation of
 * property, classifier and type for each resolved type. Both the constructor and validateSelection
 * call rebuild, so the set always reflects the dialog as it stands at that moment.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ElementDefaults;
import com.jalroria.mma.data.modelaccess.ElementTraversal;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relation.ElementRelation;
import com.jalroria.mma.ui.views.matrix.sources.ElementSetSource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Data model implementation for {@link AccessiblePropertiesAction}.
 */
class AccessiblePropertiesModel extends ElementSetSource {
	
	@Override
	public String validateSelection(EModelElement element) {
		// The argument is not examined; each call throws away the old set and recomputes it from
		// the owner's current elements and dialog settings.
		rebuild();
		return null;
	}

	public AccessiblePropertiesModel(AccessiblePropertiesAction owner, Set elements) {
		// The owner must be stored before rebuild runs, because rebuild reads owner.elements4 and
		// owner.propertiesDialog.
		this.owner = owner;
		rebuild();
	}

	@Override
	public void rebuild() {
		// A fresh set on each rebuild keeps relations produced under earlier filter settings from
		// surviving.
		elements = new HashSet();
		Iterator iter = owner.elements4.iterator();
		while (iter.hasNext()) {
			EModelElement anElement = (EModelElement) iter.next();
			Set source = ModelElementAccess.collectReachable(anElement, false);
			Iterator iterator = source.iterator();
			while (iterator.hasNext()) {
				EModelElement element = (EModelElement) iterator.next();
				
				// Only classifier-category elements go on. A classifier then passes if the
				// abstract source filter is on or the classifier lacks the abstract mark, so with
				// the filter off an abstract classifier adds nothing.
				if (ItemKindCategory.CLASSIFIER
						.equals(ModelElementAccess.getItemKind(element)
								.getCategory())) {
					//selected element is classifier 
					//check abstract filter
					if(owner.propertiesDialog.isAbstractSourceFilterOn() || !ModelElementAccess.getBooleanMark(element, UmlMarkRegistry.abstractProperty)) {
						EModelElement selectedElement = element;
						boolean showInherited = owner.propertiesDialog.isInheritedIncluded();
						// Related elements of the classifier, taking in inherited ones when the
						// dialog includes them; each is then tested as a candidate property.
						Set<EModelElement> classifierElements = ModelElementAccess.getRelatedElements(
								element, showInherited);
						Iterator<EModelElement> classifierElementsIter = classifierElements.iterator();
						while(classifierElementsIter.hasNext()) {
							EModelElement categoryElement = classifierElementsIter.next(); 
							boolean accessibleProperty = this.isAccessibleProperty(categoryElement, owner.propertiesDialog);
							if(accessibleProperty) {
								Set resultElements = new HashSet();
								// The type decides which column elements are used: with no type
								// mark, the default element alone; with the specialized filter
								// off, the type alone; with it on, everything ElementTraversal
								// reaches from the type, with the abstract target filter passed as
								// its flag.
								EModelElement typeObject = ModelElementAccess.getMarkElement(categoryElement, UmlMarkRegistry.typeRelation);
								if(typeObject == null) {
									//add default type
									resultElements.add(ElementDefaults.getDefaultElement());
								} else if(!owner.propertiesDialog.isSpecializedFilterOn()) {
									//specialized filter is not on, so add type only
									resultElements.add(typeObject);
								} else {
									//specialized filter is on
									Set<EModelElement> specializedTypes = ElementTraversal.collectReachable(typeObject,
											owner.propertiesDialog.isAbstractTargetFilterOn());
									resultElements.addAll(specializedTypes);
								}
								//for each type, add corresponding ElementRelation
								Iterator<EModelElement> typesToAddIterator = resultElements.iterator();
								while(typesToAddIterator.hasNext()) {
									EModelElement elementToAdd = typesToAddIterator.next();
									// One relation per resolved type, so a property whose type
									// reaches three specialized types yields three relations
									// sharing the same property and classifier.
									ElementRelation relation = new ElementRelation(categoryElement, selectedElement,
											elementToAdd);
									elements.add(relation);
								}
							}//if accesibleProperty
						}//while(classifierElementsIter)
					}
				} 
			}//while
		}//while
	}

	/**
	 * Test if element is property and if it is show depending on dialog settings
	 */
	private boolean isAccessibleProperty(EModelElement element, FilterDialog dialog) {
		// A property passes only if both its navigability and its aggregation match an option the
		// dialog includes. Example: a navigable composite property passes with navigable and
		// composition both included, but fails if only shared aggregation is included.
		ItemKind kind = ModelElementAccess.getItemKind(element);
		if(!UmlItemKinds.isProperty(kind)) {
			return false;
		}	
		boolean  navigable = ModelElementAccess.getBooleanMark(element, UmlMarkRegistry.navigableProperty);
		// A null mark value becomes the text "null", which matches none of "none", "shared" or
		// "composite", so such a property is rejected below.
		String aggregation = String.valueOf(ModelElementAccess.getMarkValue(element, UmlMarkRegistry.aggregationProperty));
		
		boolean isNavigable = (dialog.isNavigableIncluded() && navigable);
		boolean isNotNavigable = (dialog.isNotNavigableIncluded() && !navigable);
		if(!(isNavigable || isNotNavigable)) {
			return false;
		}
		boolean aggregationIsPlain = dialog.isPlainIncluded() && "none".equals(aggregation);
		boolean aggregationIsShared = dialog.isSharedAggregationIncluded() && "shared".equals(aggregation);
		boolean aggregationIsComposite = dialog.isCompositionIncluded() && "composite".equals(aggregation);
		
		if(!(aggregationIsPlain || aggregationIsShared || aggregationIsComposite)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * The title is the owner's element set itself rather than a text.
	 */
	@Override
	public Object getTitle() {
		return owner.elements4;
	}

	@Override
	public Object getActivation() {
		return "Accessible Properties";
	}
	
	/**
	 * The action whose elements and properties dialog drive every rebuild.
	 */
	final AccessiblePropertiesAction owner;

}
