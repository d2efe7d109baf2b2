/*
 * Compares two metaclasses of one metamodel and reports the result in a warning dialog. The
 * constructor finds the metamodel root from the first element. run builds the MetaModel from that
 * root, passes a license check, and maps both selected elements to their Metaclass with
 * findMetaclass. It then asks ItemRelator for an overall ComparisonResult plus one result per mark
 * kind, and turns each result into text. The tree-comparison subclass reuses the three fields and
 * findMetaclass.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.relations.ComparisonResult;
import com.jalroria.mma.business.relations.ItemRelator;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.LicenseCheck;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Action that compares two metaclasses of the same metamodel <br>
 * and shows the result.
 */
class MetaclassComparison extends Action {
	
    /**
     * Set once in the constructor and read by run here and in the subclass.
     */
    protected final EModelElement firstElement;
    protected final EModelElement metamodelRoot;
    protected final EModelElement secondElement;
    
    MetaclassComparison(EModelElement firstElement, EModelElement secondElement)  {
        this.firstElement = firstElement;
        this.secondElement = secondElement;
        // The root is resolved from the first element only, so run matches the second element
        // against that same metamodel. A failed match for it therefore means the two elements are
        // in different metamodels.
        this.metamodelRoot = findMetamodelRoot(firstElement);
    }    
    
    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        MetaModelBuilder builder = new MetaModelBuilder();
        // A null metamodel ends the action silently, with no dialog.
        MetaModel metaModel = builder.getMetaModel(metamodelRoot, false);
        if (metaModel == null) return;
        // The license is checked against the first element; a refusal also ends the action before
        // any comparison.
        if (!LicenseCheck.checkLicense(
                ActivationKind.METAMODEL_VALIDATION, metaModel, firstElement, true)) return;
    	Metaclass left = findMetaclass(metaModel, firstElement);
    	Metaclass right = findMetaclass(metaModel, secondElement);
    	// the second metaclass must belong to the same metamodel
        if (right == null) {
            String message = "The selected metaclasses do not belong to the same metamodel " +
            	"and they cannot therefor be compared.";
            CommonUi.showWarning("Metaclass Comparison (Beta stage)", message);
        	return;
        }
    	// computeRelation gives the overall result, and getRelations then holds the per-mark-kind
    	// results, so both are read after that call.
    	ItemRelator relator = new ItemRelator(left, right);
    	ComparisonResult result = relator.computeRelation();
    	Map relations = relator.getRelations();
    	// Each ComparisonResult value has its own sentence. For example, SUBSETS with bare names A
    	// and B reads "The elements that matches 'A' is a subset of the elements that matches
    	// 'B'."
    	String message = "";
    	switch (result) {
      	    case SUBSETS: message = "The elements that matches '"
      		    + left.getBareName() + "' is a subset of the elements that matches '"
    		    + right.getBareName() + "'."; break;
    	    case SUPERSETS: message = "The elements that matches '"
    		    + left.getBareName() + "' is a superset of the elements that matches '"
	            + right.getBareName() + "'."; break;
    	    case EQUALS: message = "Exactly the same elements matches both metaclasses."; break;
    	    case SHARES: message = "Some elements matches both metaclasses."; break;
    	    case DISJOINT: message = "No elements matches both metaclasses."; break;
    	}
        // Per-property details and both beta notes are added only when getRelations is non-empty.
        // With EQUALS and no relations, the dialog shows just "Exactly the same elements matches
        // both metaclasses."
        if (!relations.isEmpty()) {
            message += "\n\nOverlap details in key-property definitions:\n";
            // The map is raw, so keys are cast to MarkKind and values to ComparisonResult. Each
            // entry adds one "- label: text" line, in the map's iteration order.
            for (Iterator iter = relations.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                String propertyName = ((MarkKind) entry.getKey()).getLabel();
                String overlap = "";
                switch ((ComparisonResult) entry.getValue()) {
	      	        case SUBSETS: overlap = "Valid values of the first definition is a subset of the values of the second."; break;
	    	        case SUPERSETS: overlap = "Valid values of the first definition is a superset of the values of the second."; break;
	    	        case EQUALS: overlap = "The same values are valid in both property definitions"; break;
	    	        case SHARES: overlap = "Some values are valid in both property definitions."; break;
	    	        case DISJOINT: overlap = "No value is valid in both property definitions."; break;
                }            	    
                message += "- " + propertyName + ": " + overlap + "\n";
            }
            message += "\nIMPORTANT: This metaclass comparison function is in a beta stage. The presentation " +
                    "of the comparison result is rudimentary and the comparison precision is not 100%. There " +
                    "might be incorrect overlaps reported or overlaps missing.";
            message += "\n\nTo further investigate an overlap involving two metaclasses, select the two " +
                    "metaclasses in the Explorer View or in in the Diagram Editor and select" +
                    " 'MetaModelAgent->Activate->Compare Metaclass Generalization Trees' from the context menu.";
        }
        String title = "Metaclass Comparison (Beta stage)";
        // showWarning is used for the normal result too, not only for errors.
        CommonUi.showWarning(title, message);
    }
    
	/**
	 * Find the metaclass corresponding to a <code>ModelElement</code>

	 * @param metaModel a <code>MetaModel</code>

	 * @param modelElement a <code>ModelElement</code>

	 * @return a <code>Metaclass</code>, or null if none matches
	 */
	protected static Metaclass findMetaclass(MetaModel metaModel, EModelElement modelElement) {
	    // Linear scan of all metaclasses that returns the first whose element equals the given
	    // one. Metaclasses with a null element are skipped, and null is returned when nothing
	    // matches.
	    for (Iterator iter = metaModel.getAllMetaclasses().iterator(); iter.hasNext();) {
	        Metaclass metaclass = (Metaclass) iter.next();
	        EModelElement element = metaclass.getElement();
	        if (element != null && element.equals(modelElement)) return metaclass;
	    }
	    return null;
	}
	
    /**
	 * Find the nearest enclosing model of the supplied element, or null if there is none.
	 */
	private static EModelElement findMetamodelRoot(EModelElement element) {
	    // Applies getSemanticElement step by step until it reaches an element whose item kind is
	    // MODEL. A null at any step ends the search with null. The starting element itself is
	    // never tested.
	    EModelElement root = ModelElementAccess.getSemanticElement(element);
	    if (root == null) return null;
		if (UmlItemKinds.MODEL.equals(ModelElementAccess.getItemKind(root))) return root;
		return findMetamodelRoot(root);
	}
}
