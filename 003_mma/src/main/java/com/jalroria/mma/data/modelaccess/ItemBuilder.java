/*
 * Builds a tree of items in a UML model. Each builder holds an item kind, its property values and
 * the child builders linked through addChild. build either creates a whole model under a resource
 * or creates an element under an existing one, then finishes it through a recorded command that
 * runs completeCreation. addItem adds an item under an element through AddItemCommand. Each
 * builder keeps what it created in element, which children reach through their parent chain and
 * which the command and reveal classes read after execution. Automatic activation prompting stays
 * off while build runs.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.business.rules.ActivationPrompt;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.widgets.Display;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Type;

/**
 * Builds an item and its child items within a model.
 */
public class ItemBuilder
{
	private final String name;
	protected final ItemKind itemKind;
	private final ItemProperties spec;
	/**
	 * The element this builder created. It is set by build, createItem and AddItemCommand, and
	 * RevealItemRunnable reads it later on the display thread.
	 */
	EModelElement element;
	/**
	 * Set only by addChild. createItem reads the grandparent's element from it when matching
	 * association ends, so an end builder needs two ancestors.
	 */
	private ItemBuilder parent;
	private final List children = new ArrayList();
	private final BuilderCallback callback;
	/**
	 * When true, a property gets a new association of its own instead of being created directly in
	 * the parent.
	 */
	private final boolean standalone;

	public ItemBuilder(
			final ItemKind itemKind, final String itemName, final ItemProperties spec,
			final boolean standalone, final BuilderCallback callback) {
		name = itemName;
		this.standalone = standalone;
		this.itemKind = itemKind;
		this.spec = spec;
		this.callback = callback;
	}

	/**
	 * Links the child back to this builder and appends it, so children are created in the order
	 * they were added.
	 */
	public void addChild(final ItemBuilder child) {
		child.parent = this;
		children.add(child);
	}

	/**
	 * Returns the created element, or null for a target that is neither a resource nor a model
	 * element. source is passed on as the dependency target and as the reveal anchor.
	 */
	public EModelElement build(
		final Object target, final String itemName, final Set bindings, EModelElement source) {
		// Re-enabled in the resource and element branches below, and on every other way out.
		ActivationPrompt.setAutoActivation(false);
		try {
		// A resource target gets a fresh model, and its editing domain records completeCreation.
		// If creating the model fails or no domain is found, control falls through and null is
		// returned.
		if(target instanceof IResource) {
			element = ModelElementAccess.createModel(
				(IResource) target, itemName, itemKind, spec, bindings);
			if(element != null) {
				final TransactionalEditingDomain editingDomain = ModelElementAccess.getEditingDomain(element);
				if(editingDomain != null) {
					editingDomain.getCommandStack().execute(
						new CreateItemCommand(this, editingDomain,
							new StringBuilder("MMA: Create ").append(name).toString(), "", source));
					// Prompting is turned back on before modelLoaded, so the load notification
					// runs with it enabled.
					ActivationPrompt.setAutoActivation(true);
					ModelHelper.modelLoaded(element, null);
					return element;
				}
			}
			ActivationPrompt.setAutoActivation(true);
		}
		else if(target instanceof EModelElement) {
			// The element exists before the command runs, and the command only completes it. The
			// reveal is posted to the display thread, so it runs after this method returns.
			// Without a domain the element is returned uncompleted.
			element = UmlMarkAccess.createElement((EModelElement) target, itemKind, spec, bindings);
			final TransactionalEditingDomain editingDomain = ModelElementAccess.getEditingDomain((EModelElement) target);
			if(editingDomain != null) {
				editingDomain.getCommandStack().execute(
					new CreateModelItemCommand(this, editingDomain,
						new StringBuilder("MMA: Create ").append(name).toString(), "", source));
				Display.getDefault().asyncExec(new RevealItemRunnable(this, source));
			}
			ActivationPrompt.setAutoActivation(true);

			return element;
		}

		return null;
		} finally {
			ActivationPrompt.setAutoActivation(true);
		}
	}

	/**
	 * Adds a dependency on source unless one with the same URI fragment already exists, imports
	 * each opened UMLPrimitiveTypes model, and creates the children under element. It then applies
	 * bindings and selects the element.
	 */
	final void completeCreation(EModelElement source) {
		try {
			ItemProperties uml = new ItemProperties(UmlItemKinds.DEPENDENCY);
			uml.setValue(UmlMarkRegistry.targetRelation, source);

			// Do not apply dependency if it already exists
			Set dependencies = MetaModelRegistry.resolveMetaModels(element);
			if(findMatchingElement(dependencies, source) == null) {
				UmlMarkAccess.createElement(element, UmlItemKinds.DEPENDENCY, uml, null);
			}

			// Every opened model whose display name is exactly UMLPrimitiveTypes gets its own
			// package import, so zero, one or several imports may be added.
			Set importedMetaElements = ToolAccessRegistry.getModelAccess().getAllOpenedModels(null);
			for(Iterator iterator = importedMetaElements.iterator(); iterator.hasNext();) {
				EModelElement imported = (EModelElement) iterator.next();
				String display = ModelElementHelper.getDisplayName(imported);
				if(display.equals("UMLPrimitiveTypes")) {
					uml = new ItemProperties(UmlItemKinds.PACKAGE_IMPORT);
					uml.setValue(UmlMarkRegistry.targetRelation, imported);
					UmlMarkAccess.createElement(element, UmlItemKinds.PACKAGE_IMPORT, uml, null);
				}
			}

			Iterator iterator = children.iterator();
			while(iterator.hasNext()) {
				ItemBuilder item = (ItemBuilder) iterator.next();
				item.createItem(element);
			}

			applyBindings();
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
		}
		catch(UndefinedPropertyException e) {
			callback.showError(e.getMessage());
		}
	}

	/**
	 * Matches by URI fragment within each element's own resource, not by identity, and returns the
	 * first match. An empty set gives null.
	 */
	private EModelElement findMatchingElement(Set elements, EModelElement source) {
		Iterator iterator = elements.iterator();
		while(iterator.hasNext()) {
			EModelElement e = (EModelElement) iterator.next();
			String eIdentifier = e.eResource().getURIFragment(e);
			if(eIdentifier.equals(source.eResource().getURIFragment(source)))
				return e;
		}
		return null;
	}

	/**
	 * Runs AddItemCommand, then, if any diagram in this tree has an empty name, records a second
	 * command that clears those names. Returns element as the command left it.
	 */
	public EModelElement addItem(EModelElement eObj) {
		TransactionalEditingDomain editingDomain = ModelElementAccess.getEditingDomain(eObj);

		Command command = new AddItemCommand(this, editingDomain, new StringBuilder(
			"Add ").append(name)
			.toString(), "", eObj);

		try {
			editingDomain.getCommandStack().execute(command);
		}
		catch(Exception e) {
		}

		if(needsNameClear()) {
			command = new ClearDiagramNamesCommand(this, editingDomain, "MMA: Clear diagram name(s)", "");
			editingDomain.getCommandStack().execute(command);
		}

		return element;
	}

	/**
	 * True when this builder or any descendant is a diagram whose spec holds the name key set to
	 * the empty string; a null name does not count. clearDiagramNames uses the same test, so the
	 * two must change together.
	 */
	private boolean needsNameClear() {
		if(ItemKindCategory.DIAGRAM.equals(itemKind.getCategory()) &&
		  spec.getMarkKeys().contains(UmlMarkRegistry.nameProperty) &&
		  "".equals(spec.getValue(UmlMarkRegistry.nameProperty))) {
			return true;
		}

		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			ItemBuilder child = (ItemBuilder) iterator.next();
			if(child.needsNameClear())
				return true;
		}
		return false;
	}

	/**
	 * Applies an empty name mark to each matching diagram element, from this builder down through
	 * its children.
	 */
	final void clearDiagramNames() {
		if(ItemKindCategory.DIAGRAM.equals(itemKind.getCategory()) &&
		  spec.getMarkKeys().contains(UmlMarkRegistry.nameProperty) &&
		  "".equals(spec.getValue(UmlMarkRegistry.nameProperty))) {
			UmlMarkAccess.applyMark(element, UmlMarkRegistry.nameProperty, "");
		}

		Iterator iterator = children.iterator();
		while(iterator.hasNext()) {
			ItemBuilder child = (ItemBuilder) iterator.next();
			child.clearDiagramNames();
		}
	}

	/**
	 * Create the item defined by itemKind within the selected element.
	 *
	 * @param parent The element to receive the new item.
	 *
	 * @return The new item once it has been created, publicly accessible
	 *         through 'element'.
	 */
	protected EModelElement createItem(EModelElement parent) {
		try {
			// Association ends and properties
			if(UmlItemKinds.ASSOCIATION_END.equals(itemKind) || UmlItemKinds.PROPERTY.equals(itemKind)) {
				// The parent association's member ends are walked in order. An end equal to the
				// grandparent builder's element becomes this item, and the first end that differs
				// receives the spec and ends the loop. With ends [A, B] and A as the grandparent
				// element, element becomes A and B gets the spec; with [B, A], B gets the spec and
				// element is left unchanged.
				if(parent != null && UmlItemKinds.ASSOCIATION.equals(ModelQueries.getItemKind(parent))) {
					List ends = ModelQueries.getAssociationMemberEnds(parent);
					for(Iterator iterator = ends.iterator(); iterator.hasNext();) {
						EModelElement end = (EModelElement) iterator.next();
						if(end.equals(this.parent.parent.element))
							element = end;
						else {
							UmlMarkAccess.applyProperties(end, spec);
							break;
						}
					}
				}
				// Standalone item or association end: create an association and use its other end
				else if(standalone || UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
					// The new association takes its type from this spec, and the association is
					// then stored in the spec before the spec is applied to the new end.
					ItemProperties associationSpec = new ItemProperties(UmlItemKinds.ASSOCIATION);
					associationSpec.setValue(UmlMarkRegistry.typeRelation, spec.getValue(UmlMarkRegistry.typeRelation));
					Association association = (org.eclipse.uml2.uml.Association) UmlMarkAccess.createElement(
						parent, UmlItemKinds.ASSOCIATION, associationSpec, null);

					spec.setValue(UmlMarkRegistry.associationRelation, association);
					// This item becomes the end opposite the one typed by the parent. The parent
					// must be a Type, or the cast fails.
					element = association.getMemberEnd(null, (Type) parent).getOtherEnd();
					UmlMarkAccess.applyProperties(element, spec);

					// Mark the parent's own end as non-navigable
					if(!standalone) {
						ItemProperties uml = new ItemProperties(UmlItemKinds.ASSOCIATION_END);
						uml.setValue(UmlMarkRegistry.navigableProperty, false);
						UmlMarkAccess.applyProperties(association.getMemberEnd(null, (Type) parent), uml);
					}
				}
				// Non-standalone property created directly
				else {
					element = UmlMarkAccess.createElement(parent, itemKind, spec, null);
				}
			}
			// Association taken from the parent's association relation
			else if(UmlItemKinds.ASSOCIATION.equals(itemKind)) {
				// Expects the parent element to hold an association in its association relation,
				// and applies this spec to that association.
				Association association = (Association) ModelElementAccess
					.getMarkElement(parent, UmlMarkRegistry.associationRelation);

				UmlMarkAccess.applyProperties(association, spec);
				element = association;
			}
			// Parent is an activity partition
			else if(UmlItemKinds.ACTIVITY_PARTITION.equals(ModelElementAccess.getItemKind(parent))) {
				// Create a new activity partition within the partition
				if(UmlItemKinds.ACTIVITY_PARTITION.equals(itemKind)) {
					element = UmlMarkAccess.createElement(parent, itemKind, spec, null);
				}
				// Create an element bound to the partition
				else {
					// Any other item kind goes into the enclosing activity and is bound to the
					// partition instead of being contained in it.
					element = createPartitionItem(parent, itemKind, spec);
				}
			}
			else {
				element = UmlMarkAccess.createElement(parent, itemKind, spec, null);
			}
		}
		catch(ItemCreationException e) {
			return null;
		}

		// Create child items
		try {
			// Children, bindings and diagram placement run only when something was created.
			if(element != null) {
				Iterator iterator = children.iterator();
				while(iterator.hasNext()) {
					ItemBuilder child = (ItemBuilder) iterator.next();
					child.createItem(element);
				}

				applyBindings();
				// When the parent is a diagram, the new element is also placed on it.
				if(ToolAccessRegistry.getDiagramAccess().isDiagram(parent)) {
					ToolAccessRegistry.getDiagramAccess().addItemToDiagram(parent, element, true, null);
				}

			}
		}
		catch(UndefinedPropertyException e) {
			callback.showError(e.getMessage());
			return null;
		}

		return element;
	}

	private EModelElement createPartitionItem(
			EModelElement parent, final ItemKind itemKind, ItemProperties spec) {
		// The starting partition is the one the new item is bound to
		return createNestedItem(parent, parent, itemKind, spec);
	}

	/**
	 * For each partition it moves to that partition's semantic element and repeats, until an
	 * activity is reached. There it creates this builder's own kind and spec, not the parameters,
	 * and binds the result to the starting partition. Any other parent kind gives null.
	 */
	private EModelElement createNestedItem(
			EModelElement parent, final EModelElement partition, final ItemKind itemKind,
			ItemProperties spec) {
		ItemKind parentItemKind = ModelElementAccess.getItemKind(parent);

		if(UmlItemKinds.ACTIVITY_PARTITION.equals(parentItemKind)) {
			EModelElement umlParent = ModelElementAccess.getSemanticElement(parent);
			return createNestedItem(umlParent, partition, itemKind, spec);
		}
		else if(UmlItemKinds.ACTIVITY.equals(parentItemKind)) {
			EModelElement newItem = UmlMarkAccess.createElement(parent, this.itemKind, this.spec, null);

			// Bind the new item to a partition.
			if(newItem != null) {
				UmlMarkAccess.applyMark(newItem, UmlMarkRegistry.inPartitionRelation, partition);
			}
			return newItem;
		}
		return null;
	}

	/**
	 * Unless the callback asks to bind everything, each element related to this element's semantic
	 * element is offered to shouldBind and added to the diagram if accepted. Otherwise only the
	 * semantic element itself is added.
	 */
	private void applyBindings() {
		if(!callback.shouldBindAll()) {
			EModelElement semantic = ModelElementAccess.getSemanticElement(element);
			Set related = ModelElementAccess.getRelatedElements(semantic, true);
			for(Iterator iter = related.iterator(); iter.hasNext();) {
				EModelElement modelElement = (EModelElement) iter.next();
				if(callback.shouldBind(modelElement))
					ModelElementAccess.addToDiagram(element, modelElement, true, null);
			}
		}
		else {
			ModelElementAccess.addToDiagram(element, ModelElementAccess.getSemanticElement(element), true, null);
		}
	}
}
