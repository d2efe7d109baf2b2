/*
 * Builds the "Activate" context submenu, choosing one layout from the selection in the
 * constructor: two comparison actions when source and target are both comparable, a per-element
 * activation list for one handled element, or bulk activate and inactivate actions for several
 * elements. Anything else gets a single placeholder entry. Enabled and checked states are read
 * once from the default ActivationManager while the menu is built, so they reflect the activation
 * state at that moment only.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.wizards.ActivateWizard;
import com.jalroria.mma.ui.wizards.ConnectMetamodelWizard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;

@SuppressWarnings("deprecation")
public class ActivationMenu extends MenuManager
{
	public ActivationMenu(IItemSelection aSelection)
	{
		super(
				"Activate",
				ImageRegistry.getDefault().activateImage.getImageDescriptor(), null);
		// Comparison takes priority over everything else. When a target exists and both items pass
		// isComparable, only the two compare actions are added, and the return skips the
		// selection-size checks.
		EModelElement target = aSelection.getTargetItem();
		if (target != null && ModelElementAccess.isComparable(aSelection.getSourceItem())
				&& ModelElementAccess.isComparable(aSelection.getTargetItem()))
		{
			CompareMetaclassesAction compAction = new CompareMetaclassesAction(
					aSelection.getSourceItem(), target);
			compAction.setEnabled(true);
			compAction.setText("Compare Metaclasses (Beta stage)");
			compAction.setToolTipText("Checks for overlaps in the two selected metaclasses.");
			add(compAction);
			CompareGeneralizationTreesAction compRecAction = new CompareGeneralizationTreesAction(
					aSelection.getSourceItem(), target);
			compRecAction.setEnabled(true);
			compRecAction.setText("Compare Metaclass Generalization Trees (Beta stage)");
			compRecAction.setToolTipText("Checks for overlaps within the inheritance tree below and including the two selected metaclasses.");
			add(compRecAction);
			return;
		}
		Set<EModelElement> selectedItems = aSelection.getSelectedItems();
		// A single element whose item kind is unhandled falls through to the placeholder instead
		// of getting activation actions.
		if (selectedItems.size() == 1)
		{
			EModelElement repository = (EModelElement) selectedItems.iterator().next();
			if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(repository)))
			{
				addElementActions(repository);
				return;
			}
		}
		else if (selectedItems.size() > 1)
		{
			// Two or more elements always take the multi-element layout, even if all of them are
			// unhandled, because that method filters them itself.
			addMultipleElementActions(selectedItems);
			return;
		}
		// Reached for an empty selection or a single unhandled element, so the menu never ends up
		// with no entries.
		add(new EmptyMenuAction());
	}

	private void addElementActions(EModelElement aRepository)
	{
		// ecore element de som man kan välja
		List<EModelElement> metaModels = ModelLabels.getLibraries(aRepository);
		// The active metamodel comes from the element's activation profile. Without a profile it
		// is null, which leaves every entry unchecked and Inactivate disabled.
		MarkValidator ecoreElementActivationProfile = ActivationManager
				.getDefaultManager().findProfile(aRepository);
		EModelElement activeMetaModel = (ecoreElementActivationProfile == null) ? null
				: ecoreElementActivationProfile.getRepository().getEcoreElement();

		if (!metaModels.isEmpty())
		{
			for (EModelElement metaModel : metaModels) {
				Action action = new ElementActivationAction(metaModel, aRepository);
				add(action);
				action.setChecked(metaModel.equals(activeMetaModel));
			}
			// The separator follows only a non-empty library list, so an element with no libraries
			// starts directly with Inactivate.
			add(new Separator());
		}

		Action inactivateAction = new InactivateElementAction(this, aRepository);
		inactivateAction.setEnabled(activeMetaModel != null);
		inactivateAction.setText("Inactivate");
		inactivateAction.setImageDescriptor(ImageRegistry.getDefault().inactivateImage
				.getImageDescriptor());
		inactivateAction.setToolTipText("Disable the MetaModelAgent functionality for this selection");
		add(inactivateAction);

		add(createInactivateAllAction());

		add(new Separator());

		WizardAction wizAction = new WizardAction(
				DialogUtils.getShell(), new ActivateWizard(aRepository));
		wizAction.setText("Guided Activation...");
		wizAction.setToolTipText("");
		add(wizAction);

		// Exactly one of validation or connection is offered. Stereotyped elements get the
		// validator; the rest get the connect wizard, which is enabled only for packager-kind
		// elements.
		if (ModelElementAccess.hasMmaStereotype(aRepository, true))
		{
			ValidateMetamodelAction valAction = new ValidateMetamodelAction(aRepository);
			add(valAction);
		}
		else
		{
			WizardAction conAction = new WizardAction(
					DialogUtils.getShell(), new ConnectMetamodelWizard(aRepository));
			ItemKindCategory kindCategory = ModelElementAccess.getItemKind(aRepository).getCategory();
			conAction.setEnabled(ItemKindCategory.PACKAGER.equals(kindCategory));
			conAction.setText("Connect to Metamodel...");
			conAction.setToolTipText("Establish a connection to an available metamodel.");
			conAction.setImageDescriptor(ImageRegistry.getDefault().connectImage
					.getImageDescriptor());
			add(conAction);
		}
	}

	/**
	 * Offers an activate-matches action only when every handled element has exactly one library,
	 * and maps each element to that library; unhandled elements are skipped. For example, handled
	 * elements with 1, 1 and 2 libraries set isUnique to false, so the action is omitted while
	 * Inactivate still appears.
	 */
	private void addMultipleElementActions(Set<EModelElement> aSelectedRepository)
	{
		Map<EModelElement, EModelElement> map = new HashMap<EModelElement, EModelElement>();
		boolean isUnique = true;
		for (EModelElement r : aSelectedRepository) {
			if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(r)))
			{
				List<EModelElement> metaModels = ModelLabels.getLibraries(r);
				if (metaModels.size() == 1)
				{
					map.put(r, metaModels.iterator().next());
				}
				else {
					isUnique = false;
				}
			}
		}

		// The map must also be non-empty, so a selection made only of unhandled elements gets no
		// activate entry.
		if (isUnique && !map.isEmpty())
		{
			add(new ActivateMatchesAction(map));
		}

		// Every selected element, handled or not, counts as active when it has an activation
		// profile. Inactivate is disabled when none does.
		Set<EModelElement> activeElements = new HashSet<EModelElement>();
		for (EModelElement element : aSelectedRepository) {
			if (ActivationManager.getDefaultManager().findProfile(element) != null)
			{
				activeElements.add(element);
			}
		}

		Action inactivateAction = new InactivateElementsAction(this, activeElements);
		inactivateAction.setEnabled(!activeElements.isEmpty());
		inactivateAction.setText("Inactivate");
		inactivateAction.setImageDescriptor(ImageRegistry.getDefault().inactivateImage
				.getImageDescriptor());
		inactivateAction.setToolTipText("Disable the MetaModelAgent functionality for this selection");
		add(inactivateAction);
		add(createInactivateAllAction());
		add(new Separator());
	}

	/**
	 * Shared by both layouts. It is enabled when some element is active or the manager reports
	 * pending elements, so it stays available while elements are only pending.
	 */
	private Action createInactivateAllAction()
	{
		Action inactivateAll = new InactivateAllAction(this);
		boolean hasActiveElements = !ActivationManager.getDefaultManager()
				.getActive().isEmpty();
		inactivateAll.setEnabled(hasActiveElements
				|| ActivationManager.getDefaultManager().hasPendingElements());
		inactivateAll.setText("Inactivate All");
		inactivateAll.setImageDescriptor(ImageRegistry.getDefault().inactivateImage
				.getImageDescriptor());
		inactivateAll.setToolTipText("Disable the MetaModelAgent functionality for all models");
		return inactivateAll;
	}

	/**
	 * Fills a raw SWT Menu with the same two compare actions the constructor uses, and returns
	 * whether anything was added so the caller can choose other entries instead. Text, tooltip and
	 * enabled state are set on each contribution item's action after fill.
	 */
	static boolean addCompareActions(Menu aMenu, EModelElement aSource, EModelElement aTarget)
	{
		if (ModelElementAccess.isComparable(aSource) && ModelElementAccess.isComparable(aTarget))
		{
			ActionContributionItem contrItemComp = new ActionContributionItem(
					new CompareMetaclassesAction(aSource, aTarget));
			contrItemComp.fill(aMenu, -1);
			contrItemComp.getAction().setEnabled(true);
			contrItemComp.getAction().setText("Compare Metaclasses (Beta stage)");
			contrItemComp.getAction().setToolTipText("Checks for overlaps in the two selected metaclasses.");

			ActionContributionItem contrItemCompRec = new ActionContributionItem(
					new CompareGeneralizationTreesAction(aSource, aTarget));
			contrItemCompRec.fill(aMenu, -1);
			contrItemCompRec.getAction().setEnabled(true);
			contrItemCompRec.getAction().setText("Compare Metaclass Generalization Trees (Beta stage)");
			contrItemCompRec.getAction().setToolTipText("Checks for overlaps within the inheritance tree below and including the two selected metaclasses.");
			return true;
		}
		return false;
	}
}
