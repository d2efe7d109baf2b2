/*
 * Compares the generalization hierarchies rooted at two selected metaclasses and reports their
 * overlaps in a message box. run builds a metamodel from metamodelRoot and checks a license for
 * metamodel validation. It then maps both selected model elements to metaclasses of that
 * metamodel, hands the two roots to ClassIntersections, and formats each reported relation as one
 * line.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.data.relation.ClassIntersections;
import com.jalroria.mma.data.relation.ElementRelation;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.builder.MetaModelBuilder;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ActivationKind;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class CompareGeneralizationTreesAction extends MetaclassComparison // 001's CompareMetaclassesAction = 003's MetaclassComparison
{
	CompareGeneralizationTreesAction(EModelElement source, EModelElement target)
	{
		super(source, target);
	}

	@Override
	public void run()
	{
		// A null build result ends the action silently, without any message.
		MarkKindRegistry metaModel = new MetaModelBuilder().build(metamodelRoot, false);
		if (metaModel == null)
		{
			return;
		}
		else
		{
			// A failed license check also ends the action before any comparison. The check
			// receives the metamodel's meta object and the first element.
			if (!LicenseCheck.checkLicense(ActivationKind.METAMODEL_VALIDATION, com.jalroria.mma.business.activation.ActivationManager.getInstance().getMetaObject(metaModel.getEcoreElement()), this.firstElement, true))
			{
				return;
			}

			MetaClass sourceRoot = resolveMetaClass(metaModel, this.firstElement);
			MetaClass targetRoot = resolveMetaClass(metaModel, this.secondElement);
			// A target with no matching metaclass in the built metamodel is reported as the two
			// metaclasses not sharing a metamodel.
			if (targetRoot == null)
			{
				DialogUtils.showMessageBox("Metaclass Comparison (Beta stage)", "The selected metaclasses do not belong to the same metamodel and they cannot therefor be compared.");
				return;
			}
			ClassIntersections comparator = new ClassIntersections(sourceRoot, targetRoot);
			Set<ElementRelation> overlaps = comparator.computeIntersections();
			String message;
			if (!overlaps.isEmpty())
			{
				message = "There are overlaps between the generalization hiearchies from the roots '"
						+ sourceRoot.getSimpleName() + "' and '" + targetRoot.getSimpleName() + "'\n\n";
				for (ElementRelation overlap : overlaps) {
					String relation = "";
					// Each relation kind maps to a phrase. For example, a SUBSETS relation from A
					// to B yields the line "- 'A' is a subset of 'B'". An unlisted kind leaves the
					// phrase empty, so the two quoted names end up side by side.
					switch (overlap.getRelation())
					{
					case SUBSETS:
						relation = " is a subset of ";
						break;
					case SUPERSETS:
						relation = " is a superset of ";
						break;
					case EQUALS:
						relation = " is equal to ";
						break;
					case SHARES:
						relation = " shares elements with ";
						break;
					default:
						break;
					}
					message += "- '" + overlap.getSource().getSimpleName() + "'" + relation + "'"
							+ overlap.getTarget().getSimpleName() + "'\n";
				}
				message += "\nIMPORTANT: This metaclass generalization tree comparison function is in a beta stage. The presentation of the comparison result is rudimentary and the comparison precision is not 100%. There might be incorrect overlaps reported or overlaps missing.";
			}
			else
			{
				message = "No overlaps exists between the two metaclass generalization hiearchies";
			}
			DialogUtils.showMessageBox("Metaclass Generalization Tree Comparison (Beta stage)", message);
		}
	}

	/** The metaclass of 001's metamodel whose model element is the given one (the base's findMetaclass is on 003's). */
	private static MetaClass resolveMetaClass(MarkKindRegistry metaModel, EModelElement element)
	{
		// Searches all metaclasses linearly and returns the first whose model element equals the
		// given one, or null when none matches.
		return (MetaClass) metaModel.getMetaClasses().stream().filter(m -> element.equals(((MetaClass) m).getEcoreElement())).findFirst().orElse(null);
	}
}
