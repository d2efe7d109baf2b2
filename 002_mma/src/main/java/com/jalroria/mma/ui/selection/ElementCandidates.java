/*
 * Builds the sorted list of root items shown at the top of the selection tree for one scope. The
 * constructor collects items into a set, so an element returned by two sources is kept once. It
 * then copies them into an array sorted case-insensitively through ElementNameComparator, which
 * calls back into sortKey. In the all-models scope the roots are open models, open profiles and
 * library files not yet loaded; the other scopes yield a single root. The tree content provider
 * hands out getItems as the top-level children.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.jalroria.mma.ui.dialogs.ElementScope;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Holder for the candidate root elements of the ModelElementSelectionDialog.
 */
class ElementCandidates {

    private Object[] items;

    public ElementCandidates(ElementContext modelContext, ElementScope scope)
    {
        // Raw set that mixes EModelElement and UnloadedItem entries.
        Set items = new HashSet();
        EModelElement currentRoot = modelContext.getElement();
	    switch(scope) {
	    case ALL_MODELS_SCOPE:
	     {
	        // add open models
	        for (EModelElement me : (Set<EModelElement>) ModelElementHelper.getOpenedModels(modelContext)) {
	            String modelName = ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(me, UmlMarkRegistry.nameProperty));
	            // A model named "uml" is listed only when the context's owner is a stereotype, one
	            // named "ecore" is never listed, and every other model is added.
	            if("uml".equals(modelName)) {
	            	if (modelContext != null 
	            			&& UmlItemKinds.STEREOTYPE.equals(ModelElementAccess.getItemKind(modelContext.getOwner()))) {
	            		items.add(me);	
	            	}
	            } else if(!"ecore".equals(modelName)) {
	                items.add(me);
	            }
	        }
	        // add opened profiles
	        EModelElement modelRoot = ModelElementHelper.getRootElement(modelContext.getElement());
	        // Opened profiles are added only when the root of the context element is itself a
	        // profile.
	        if (UmlItemKinds.PROFILE.equals(ModelElementAccess.getItemKind(modelRoot))) {
	            for (EModelElement me : (Set<EModelElement>) ToolAccessRegistry.getModelAccess().getAllOpenedProfiles(ModelElementAccess.getEditingDomain(modelRoot))) {
	                items.add(me);
	            }
	        }
	        // Add unloaded libraries
	        Set<UnloadedItem> unloadedItems = (Set<UnloadedItem>) ToolAccessRegistry.getModelAccess().getUnloadedLibraries(false);
	        // An unloaded library is added only if no collected item has a nameOf value equal to
	        // the library's file name, so a library whose model is already open is not listed
	        // twice.
	        for (UnloadedItem ui : unloadedItems) {
	            boolean alreadyLoaded = false;
	            for (Iterator it = items.iterator(); it.hasNext();) {
	                Object item = it.next();
	                if ((item instanceof EModelElement)) {
	                  String natural = ModelElementHelper.getDisplayName((EModelElement) item);
	                  if ("UMLPrimitiveTypes".equals(natural)) {
	                  }
	                }
	                String libName = nameOf(item);
	                if (libName.equals(ui.getFileName())) {
	                    alreadyLoaded = true;
	                    break;
	                }
	            }
	            if (!alreadyLoaded) {
	                items.add(ui);
	            }
	        }
	        break;	
	    }
    // The referenced scope shows only the top-level owner of the context element; the content
    // provider expands its subtree.
    case REFERENCED_MODELS_SCOPE:
    {
    	// shows the whole model
    	items.add(ModelElementSelectionDialog.resolveRoot(currentRoot));
        break;
    }
    // The current-activation scope, and any other value, shows the element of the activation that
    // holds the context element, or the top-level owner when there is no activation.
    case CURRENT_ACTIVATION_SCOPE:
    default:	
    {
        // add current activation
        ActivationTracker act = ActivationManager.getInstance().getActivationOf(currentRoot);
        if (act == null)
          items.add(ModelElementSelectionDialog.resolveRoot(currentRoot));
        else
          items.add(act.getElement());
        break;
    }
	    }

        //
        // Sort by name
        //
        List<Object> sorted = new ArrayList<Object>(items);
        Collections.sort(sorted, new ElementNameComparator(this));
        this.items = sorted.toArray();
    }

    /**
     * Used only for the loaded-library check. For model elements it returns the model file name
     * mark, or "" when the mark is missing or reading it throws. For unloaded items it returns
     * their name, and for anything else "".
     */
    private String nameOf(Object obj) {
        if ((obj instanceof EModelElement)) {
            try {
                String n = (String) ModelElementAccess.getMarkValue((EModelElement) obj, UmlMarkRegistry.modelFileNameProperty);
                if(n!=null) {
                  return n;
                } else {
                    return "";
                }
            }
            catch (Exception e) {
                // no usable name
            }
            return "";
        }
        if((obj instanceof UnloadedItem)) {
            return ((UnloadedItem)obj).getName();
        }
        return "";
    }

    /**
     * Sort key for ElementNameComparator: the display name for model elements, the name for
     * unloaded items, and "" otherwise, which sorts before any non-empty key.
     */
    final String sortKey(Object o) {
      if ((o instanceof EModelElement)) {
        return ModelElementHelper.getDisplayName((EModelElement) o);
      }
      if (o instanceof UnloadedItem) {
          return ((UnloadedItem)o).getName();
      }
	  return "";
	}

    public Object[] getItems() {
        return items;
    }

}
