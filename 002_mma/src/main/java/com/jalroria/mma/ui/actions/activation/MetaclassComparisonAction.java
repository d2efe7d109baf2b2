/*
 * Compares the generalization hierarchies of two selected metaclasses and reports their overlaps
 * in a warning dialog. run builds a metamodel from metamodelRoot, passes a license check, and
 * resolves both selected elements to metaclasses. It then asks PairwiseRelator for the related
 * pairs and writes one message line per pair, describing how the two sides relate.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.relations.PairwiseRelator;
import com.jalroria.mma.business.relations.RelationPair;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ActivationKind;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class MetaclassComparisonAction extends MetaclassComparison {

	MetaclassComparisonAction(EModelElement firstMetaclass, EModelElement secondMetaclass) {
		
		super(firstMetaclass, secondMetaclass);
		
	}
	
	@Override
	public void run() {
		
		// A null metamodel ends the action silently, with no dialog shown.
		MetaModel metamodel = new MetaModelBuilder().getMetaModel(metamodelRoot, false);

        if (metamodel == null)
            return;
        
        // The license check runs before any metaclass lookup, and a refused check ends the action.
        if (!LicenseCheck.checkLicense(ActivationKind.METAMODEL_VALIDATION, metamodel, firstElement, true))
            return;

        Metaclass root1 = findMetaclass(metamodel, firstElement);
        Metaclass root2 = findMetaclass(metamodel, secondElement);

        // A null second metaclass is reported as the two selections not sharing one metamodel, and
        // no comparison is run.
        if (root2 == null) {
            CommonUi.showWarning("Metaclass Comparison (Beta stage)",
            		"The selected metaclasses do not belong to the same metamodel and they cannot therefor be compared.");
            return;
        }

        PairwiseRelator comparison = new PairwiseRelator(root1, root2);

        Set overlaps = comparison.relatedPairs();

        String message = "";
        // With overlaps, the message is a header naming both roots, one line per pair and a
        // closing beta disclaimer. For example, a SUBSETS pair of A and B becomes "- 'A' is a
        // subset of 'B'".
        if (!overlaps.isEmpty()) {

            message = "There are overlaps between the generalization hiearchies from the roots '" + root1.getName() + "' and '" + root2.getName() + "'\n\n";

            for (Iterator iterator = overlaps.iterator(); iterator.hasNext();) {
                RelationPair overlap = (RelationPair) iterator.next();

                String direction = "";

                switch (overlap.getRelation()) {
                    case SUBSETS:
                        direction = " is a subset of ";
                        break;
                    case SUPERSETS:
                        direction = " is a superset of ";
                        break;
                    case EQUALS:
                        direction = " is equal to ";
                        break;
                    case SHARES:
                        direction = " shares elements with ";
                        break;
                    // Any other relation value leaves direction empty, so that line joins the two
                    // quoted names with nothing between them.
                    default:
                        break;
                }

                message += "- '" + overlap.getLeft().getName() + "'" + direction + "'" + overlap.getRight().getName() + "'\n";
            }

            message += "\nIMPORTANT: This metaclass generalization tree comparison function is in a beta stage. " +
                    "The presentation of the comparison result is rudimentary and the comparison precision is not 100%. " +
                    "There might be incorrect overlaps reported or overlaps missing.";
        }
        else {
            message = "No overlaps exists between the two metaclass generalization hiearchies";
        }

        // Both outcomes, overlaps or none, go through the same warning dialog.
        CommonUi.showWarning("Metaclass Generalization Tree Comparison (Beta stage)", message);
    }
		
}
