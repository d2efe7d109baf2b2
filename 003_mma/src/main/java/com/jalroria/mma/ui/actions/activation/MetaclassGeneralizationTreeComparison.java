/*
 * Compares the generalization hierarchies rooted at two metaclasses, not just the two metaclasses.
 * It inherits the metamodel-root lookup and findMetaclass from MetaclassComparison. run repeats
 * the parent's metamodel build, license check and same-metamodel test. It then prints one line per
 * pair returned by PairwiseRelator.relatedPairs.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.business.relations.PairwiseRelator;
import com.jalroria.mma.business.relations.RelationPair;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.LicenseCheck;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Action that compares the generalization hierarchies of two metaclasses <br>
 * of the same metamodel and shows the overlaps.
 */
class MetaclassGeneralizationTreeComparison extends MetaclassComparison {

    MetaclassGeneralizationTreeComparison(EModelElement firstElement, EModelElement secondElement)  {
        // Delegating keeps metamodelRoot resolved from the first element, exactly as in the
        // parent.
        super(firstElement, secondElement);
    }    
    
    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        MetaModelBuilder builder = new MetaModelBuilder();
        // As in the parent, a null metamodel or a refused license ends the action without a
        // dialog.
        MetaModel metaModel = builder.getMetaModel(metamodelRoot, false);
        if (metaModel == null) return;
        if (!LicenseCheck.checkLicense(
                ActivationKind.METAMODEL_VALIDATION, metaModel, firstElement, true)) return;
        Metaclass left = findMetaclass(metaModel, firstElement);
       	Metaclass right = findMetaclass(metaModel, secondElement);
        // Same check as the parent: a second element with no metaclass in the first element's
        // metamodel cannot be compared.
        if (right == null) {
            String message = "The selected metaclasses do not belong to the same metamodel " +
            	"and they cannot therefor be compared.";
            CommonUi.showWarning("Metaclass Comparison (Beta stage)", message);
        	return;
        }
    	PairwiseRelator relator = new PairwiseRelator(left, right);
        // A raw set whose members are cast to RelationPair; each pair names a left and a right
        // metaclass and their relation.
        Set relations = relator.relatedPairs();
    	String message = "";
        // An empty set gives a single sentence. Otherwise a header names both roots, then one line
        // per pair, then the beta note. For example, a pair (A, B) with SUBSETS prints "- 'A' is a
        // subset of 'B'".
        if (!relations.isEmpty()) {
            message = "There are overlaps between the generalization hiearchies from the roots '"
                    + left.getBareName() + "' and '" + right.getBareName() + "'\n\n";
    	    for (Iterator iter = relations.iterator(); iter.hasNext();) {
                RelationPair pair = (RelationPair) iter.next();
        	    String verb = "";
        	    switch (pair.getRelation()) {
      	    	    case SUBSETS: verb = " is a subset of "; break;
    	    	    case SUPERSETS: verb = " is a superset of "; break;
    	    	    case EQUALS: verb = " is equal to "; break;
    	    	    case SHARES: verb = " shares elements with "; break;
                }
                message += "- '" + pair.getLeft().getBareName() + "'" + verb +
                            "'" + pair.getRight().getBareName() + "'\n";
            }
            message += "\nIMPORTANT: This metaclass generalization tree comparison function is in a beta stage. " +
                    "The presentation of the comparison result is rudimentary and the comparison precision is not 100%. There " +
                    "might be incorrect overlaps reported or overlaps missing.";
        } else
        	message = "No overlaps exists between the two metaclass generalization hiearchies";
       
        // This title differs from the one used for the wrong-metamodel warning.
        String title = "Metaclass Generalization Tree Comparison (Beta stage)";
        CommonUi.showWarning(title, message);
    }

}
