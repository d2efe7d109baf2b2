/*
 * Computes the sorted top-level picker items for one scope at construction time. The all-models
 * scope lists the opened models, minus some skipped by name, plus unloaded libraries whose file is
 * not already represented. The referenced-models scope lists the topmost element of the context's
 * element. Any other scope lists the element of its activation, or the topmost element when there
 * is none. Items are sorted case-insensitively by display name through ElementNameComparator,
 * which calls back into getSortName.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ScopedElementList {
	private Object[] items;

	public ScopedElementList(ElementContext modelContext, ElementScope scope) {
		// A set, so a model reached twice is listed once.
		Set containedElements = new HashSet();
		List elementList = null;
		EModelElement rootObject = modelContext.getElement();
		switch (scope) {
		case ALL_MODELS_SCOPE:
			Set models = ModelElementHelper.getOpenedModels(modelContext);
			for (Iterator iter = models.iterator(); iter.hasNext();) {
				EModelElement model = (EModelElement) iter.next();
				String name = ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(model,
						UmlMarkRegistry.nameProperty));
				// Models named "uml" are skipped unless the context is non-null and its owner's
				// item kind is stereotype.
				if ("uml".equals(name)) { // NON-NLS-1
					// exclude all except uml primitive types, when only Stereotype allowed
					if (modelContext == null
							|| !UmlItemKinds.STEREOTYPE.equals(ModelElementAccess.getItemKind(modelContext.getOwner()))) {
						continue;
					}
					containedElements.add(model); // accept uml primitive types in case of matching stereotype
				} else if ("ecore".equals(name)) { // NON-NLS-1
					// exclude all eccore models
				} else {
					containedElements.add(model);
				}
			}

			// add unloaded libraries whose file is not already among the collected elements
			Set otherModels = ToolAccessRegistry.getModelAccess().getUnloadedLibraries(false);
			// Each unloaded library is compared by file name with every collected element, and the
			// search stops at the first match so a library whose file matches an opened model is
			// not listed twice.
			for (Iterator iterator = otherModels.iterator(); iterator.hasNext();) {
				boolean dontAdd = false;
				UnloadedItem unloadedItem = (UnloadedItem) iterator.next();
				for (Iterator iterator2 = containedElements.iterator(); iterator2.hasNext();) {
					Object element = iterator2.next();
					if (element instanceof EModelElement
							&& "UMLPrimitiveTypes".equals(ModelElementHelper.getDisplayName((EModelElement) element))) {
						// a matching name gets no special treatment
					}
					if (getFileNameOf(element).equals(unloadedItem.getFileName())) {
						dontAdd = true;
						break;
					}
				}
				if (!dontAdd) {
					containedElements.add(unloadedItem);
				}
			}
			break;
		case REFERENCED_MODELS_SCOPE:
			EModelElement rootElement = ElementPickerDialog.getTopmostElement(rootObject);
			containedElements.add(rootElement);
			break;
		default:
			// Used for the current-activation scope and for any scope not handled above.
			ActivationTracker tracker = ActivationManager.getInstance().getActivationOf(rootObject);
			if (tracker == null) {
				EModelElement topmostElement = ElementPickerDialog.getTopmostElement(rootObject);
				containedElements.add(topmostElement);
			} else {
				containedElements.add(tracker.getElement());
			}
			break;
		}

		elementList = new ArrayList(containedElements);
		// Sorting calls this object's getSortName, which uses no instance state, so it works while
		// the constructor is still running.
		Collections.sort(elementList, new ElementNameComparator(this));
		items = elementList.toArray();
	}

	private String getFileNameOf(Object element) {
		// Returns the model file name mark of a model element, or the file name of an
		// UnloadedItem; a missing mark, or any failure reading or casting it, leaves the empty
		// default.
		String fileName = "";
		if (element instanceof EModelElement) {
			try {
				Object mV = ModelElementAccess.getMarkValue((EModelElement) element,
						UmlMarkRegistry.modelFileNameProperty);
				if (mV != null) {
					fileName = (String) mV;
				}
			} catch (Exception e) {
				// do nothing
			}
		} else if (element instanceof UnloadedItem) {
			fileName = ((UnloadedItem) element).getFileName();
		}
		return fileName;
	}

	final String getSortName(Object o) {
		// Unloaded items sort by their name and model elements by their display name; objects of
		// other types sort under the empty name.
		String name = "";
		if (o instanceof EModelElement) {
			name = getElementName((EModelElement) o);
		} else if (o instanceof UnloadedItem) {
			name = ((UnloadedItem) o).getName();
		}
		return name;
	}

	private String getElementName(EModelElement eModelElement) {
		return ModelElementHelper.getDisplayName(eModelElement);
	}

	/**
	 * Returns the internal array itself; the content provider hands it to the viewer as the
	 * top-level items.
	 */
	public Object[] getItems() {
		return items;
	}
}
