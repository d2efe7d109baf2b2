/*
 * Builds a tree of new UML items, each from its own kind and property set, and creates them inside
 * EMF commands. A root builder starts through createElement, either as a new model in a workspace
 * resource or inside an existing element, or through addToDiagram. Each of these passes the
 * builder itself to a command on the editing domain's command stack. attachTo creates the
 * builder's element under a parent, with special cases for association ends, associations and
 * activity partitions, and then recurses into the children, so each parent is created before its
 * children. The created element is kept in the element field, which children read through
 * parentBuilder. Property errors are reported as messages to the errorSink filter.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.activation.ActivationPrompt;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.widgets.Display;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Type;

public class ModelItemBuilder {
	private final String commandLabel;
	private final List children = new ArrayList();
	protected final ItemKind itemKind;
	private final ItemProperties properties;
	/**
	 * Holds the element created or adopted by this builder. It stays null until creation succeeds,
	 * and attachTo on the children uses it as their parent.
	 */
	EModelElement element;
	/**
	 * Receives error messages. Its isReady and accepts results also decide which diagrams
	 * refreshDiagram draws the new element on.
	 */
	private final ElementFilter errorSink;
	/**
	 * When true, an association end or property is created through a new Association, and both of
	 * its ends stay navigable.
	 */
	private final boolean ownsAssociation;

	/**
	 * Set only by addChild. The association-end case in attachTo reads the grandparent's element
	 * through it.
	 */
	private ModelItemBuilder parentBuilder;

	public ModelItemBuilder(ItemKind itemKind, String commandLabel,
			ItemProperties properties, boolean ownsAssociation,
			ElementFilter errorSink) {
		this.commandLabel = commandLabel;
		this.ownsAssociation = ownsAssociation;
		this.itemKind = itemKind;
		this.properties = properties;
		this.errorSink = errorSink;
	}

	/**
	 * Also makes this builder the child's parentBuilder, which attachTo depends on for association
	 * ends.
	 */
	public void addChild(ModelItemBuilder child) {
		child.parentBuilder = this;
		children.add(child);
	}

	/**
	 * Turns auto activation off while the model and commands are created. The finally block turns
	 * it back on whatever the exit path, including exceptions. The method returns null for an
	 * argument that is neither an IResource nor an EModelElement.
	 */
	public EModelElement createElement(Object obj, String resourceUri,
			final Set relatedMetaModels,
			EModelElement selectInExplorerAfterCreate) {
		ActivationPrompt.setAutoActivate(false);
		try {
		if (obj instanceof IResource) {
			element = ModelElementAccess.createModelInResource((IResource) obj, resourceUri,
					itemKind, properties, relatedMetaModels);
			if (element != null) {
				TransactionalEditingDomain editDomain = ModelElementAccess
						.getEditingDomain(element);
				if (editDomain != null) {
					// This branch returns the new model only if both the model and its editing
					// domain exist; otherwise it returns null.
					editDomain.getCommandStack().execute(
							new CreateElementCommand2(this, editDomain, "MMA: Create " + commandLabel, "",
									selectInExplorerAfterCreate));

					ActivationPrompt.setAutoActivate(true);
					ModelElementHelper.modelLoaded(element, null);
					return element;
				}
			}
			ActivationPrompt.setAutoActivate(true);
			return null;
		} else if (obj instanceof EModelElement) {
			// The command runs only when obj has an editing domain, but the created element is
			// returned either way.
			element = ModelElementAccess.createModelInElement((EModelElement) obj, itemKind,
					properties, relatedMetaModels);
			TransactionalEditingDomain editDomain = ModelElementAccess
					.getEditingDomain((EModelElement) obj);
			if (editDomain != null) {
				editDomain.getCommandStack().execute(
						new CreateFromModelCommand(this, editDomain, "MMA: Create " + commandLabel, "",
								selectInExplorerAfterCreate));
				// The selection is posted to run later on the UI thread, after the command has
				// executed.
				Display.getDefault().asyncExec(
						new SelectElementRunnable(this, selectInExplorerAfterCreate));
			}
			ActivationPrompt.setAutoActivate(true);
			return element;
		}
		return null;
		} finally {
			ActivationPrompt.setAutoActivate(true);
		}
	}

	/**
	 * Completes a new model in several steps. It adds a dependency on model unless a related
	 * metamodel already matches it. It imports each opened model labelled "UMLPrimitiveTypes". It
	 * then creates the child items, draws the element and selects it in the explorer. An
	 * UndefinedPropertyException stops the remaining steps and is reported to errorSink.
	 */
	final void finishElement(EModelElement model) {
		try {
			ItemProperties mark = new ItemProperties(UmlItemKinds.DEPENDENCY);
			mark.setValue(UmlMarkRegistry.targetRelation, model);
			Set relatedMetaModels = MetaModelRegistry
					.resolveMetaModels(element);
			// A null result means that no related metamodel sits at the same URI fragment as
			// model, so a dependency is added.
			EModelElement dep = findMatchingElement(relatedMetaModels, model);
			if (dep == null) {
				UmlMarkSetter.createChild(element,UmlItemKinds.DEPENDENCY, mark, null);
			}
			Set openedModels = ToolAccessRegistry.getModelAccess()
					.getAllOpenedModels(null);
			for (Iterator iter = openedModels.iterator(); iter.hasNext();) {
				EModelElement openedModel = (EModelElement) iter.next();
				if (ModelLabels.getElementLabel(openedModel).equals(
						"UMLPrimitiveTypes")) {
					ItemProperties properties = new ItemProperties(UmlItemKinds.PACKAGE_IMPORT);
					properties.setValue(UmlMarkRegistry.targetRelation, openedModel);
					UmlMarkSetter.createChild(element,UmlItemKinds.PACKAGE_IMPORT, properties, null);
				}
			}
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				ModelItemBuilder child = (ModelItemBuilder) iter.next();
				child.attachTo(element);
			}
			refreshDiagram();

			ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
		} catch (UndefinedPropertyException ex) {
			errorSink.reportError(ex.getMessage());
		}
	}

	/**
	 * Compares URI fragments inside each element's own resource, so elements of different
	 * resources match when they sit at the same position. The first match is returned; the result
	 * is null if there is none.
	 */
	private EModelElement findMatchingElement(Set relatedMetaModels,
			EModelElement model) {
		Iterator iter = relatedMetaModels.iterator();
		EModelElement next = null;
		while (iter.hasNext()) {
			next = (EModelElement) iter.next();
			String uriStr = next.eResource().getURIFragment(next);
			String uriStr2 = model.eResource().getURIFragment(model);
			if (uriStr.equals(uriStr2)) {
				return next;
			}
		}
		return null;
	}

	/**
	 * Runs the command with this builder and the diagram. An exception from that command is caught
	 * and dropped. The name-clearing command then runs only if some builder in the tree needs it.
	 * The method returns whatever the element field holds after these commands.
	 */
	public EModelElement addToDiagram(EModelElement diagram) {
		TransactionalEditingDomain edomain = ModelElementAccess.getEditingDomain(diagram);
		// Add all element to diagram
		SelectInExplorerCommand cmd = new SelectInExplorerCommand(this, edomain, "Add " + commandLabel, "",
				diagram);

		try {
			edomain.getCommandStack().execute(cmd);
		} catch (Exception e) {
		}
		if (needsDiagramNameClear()) {
			ClearDiagramNameCommand cmd2 = new ClearDiagramNameCommand(this, edomain,
					"MMA: Clear diagram name(s)", "");
			edomain.getCommandStack().execute(cmd2);
		}

		return element;
	}

	/**
	 * True when this builder, or any descendant, is a diagram whose name property was set to the
	 * empty string.
	 */
	private boolean needsDiagramNameClear() {
		if (ItemKindCategory.DIAGRAM.equals(itemKind.getCategory())
				&& properties.getMarkKeys().contains(UmlMarkRegistry.nameProperty)
				&& "".equals(properties.getValue(UmlMarkRegistry.nameProperty))) {
			return true;
		}
		Iterator iter = children.iterator();
		ModelItemBuilder cur = null;
		while (iter.hasNext()) {
			cur = (ModelItemBuilder) iter.next();
			if (cur.needsDiagramNameClear()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Applies the same empty-name test as needsDiagramNameClear, and writes the name mark to the
	 * element of every matching builder in the tree.
	 */
	final void clearDiagramNames() {
		if (ItemKindCategory.DIAGRAM.equals(itemKind.getCategory())
				&& properties.getMarkKeys().contains(UmlMarkRegistry.nameProperty)
				&& "".equals(properties.getValue(UmlMarkRegistry.nameProperty))) {
			UmlMarkSetter.setMark(element, UmlMarkRegistry.nameProperty, "");
		}

		for (Iterator iter = children.iterator(); iter.hasNext();) {
			ModelItemBuilder child = (ModelItemBuilder) iter.next();
			child.clearDiagramNames();
		}
	}

	/**
	 * Creates or adopts this builder's element under parent, then attaches the children to it and
	 * adds views for it. The method returns null when an ItemCreationException or
	 * UndefinedPropertyException occurs. A child that fails does not stop its siblings.
	 */
	protected EModelElement attachTo(EModelElement parent) {
		try {
			if (UmlItemKinds.ASSOCIATION_END.equals(itemKind)
					|| UmlItemKinds.PROPERTY.equals(itemKind)) {
				// When the parent is already an Association, no new element is created. Its member
				// ends are scanned: an end equal to the grandparent builder's element becomes this
				// builder's element. The first end that differs gets this builder's properties,
				// and the scan stops there.
				if (parent != null
						&& UmlItemKinds.ASSOCIATION.equals(DirectModelAccess
								.getItemKind(parent))) {
					List association = DirectModelAccess
							.getMemberEnds(parent);
					Iterator iter = association.iterator();
					while (iter.hasNext()) {
						EModelElement e = (EModelElement) iter.next();
						if (e.equals(parentBuilder.parentBuilder.element)) {
							element = e;
						} else {
							UmlMarkSetter.applyMarks(e,properties);
							break;
						}
					}
				} else {
					// A plain property that does not own an association is simply created as a
					// child.
					if (!ownsAssociation
							&& !UmlItemKinds.ASSOCIATION_END.equals(itemKind)) {
						element = UmlMarkSetter.createChild(parent, itemKind,
								properties,null);
					} else {
						// Otherwise a new Association typed like the property is created under the
						// parent. Its far end from the parent type becomes this element and takes
						// the properties, which now include the association itself.
						ItemProperties assocMH = new ItemProperties(UmlItemKinds.ASSOCIATION);
						assocMH.setMark(UmlMarkRegistry.typeRelation, properties
								.getValue(UmlMarkRegistry.typeRelation));
						Association assoc = (Association) UmlMarkSetter.createChild(parent,
								UmlItemKinds.ASSOCIATION, assocMH,null);
						properties.setValue(UmlMarkRegistry.associationRelation, assoc);
						element = assoc.getMemberEnd(null, (Type) parent)
								.getOtherEnd();
						UmlMarkSetter.applyMarks(element, properties);
						// When the association is not owned, the parent-side end is made
						// non-navigable.
						if (!ownsAssociation) {
							ItemProperties endMH = new ItemProperties(UmlItemKinds.ASSOCIATION_END);
							endMH.setValue(UmlMarkRegistry.navigableProperty, Boolean.valueOf(
									false));
							UmlMarkSetter.applyMarks(assoc.getMemberEnd(null,
									(Type) parent), endMH);
						}
					}
				}
			} else if (UmlItemKinds.ASSOCIATION.equals(itemKind)) {
				// An association item adopts the Association stored in the parent's
				// associationRelation mark, rather than creating a new one.
				Association assoc = (Association) ModelElementAccess.getMarkValue(
						parent, UmlMarkRegistry.associationRelation);
				UmlMarkSetter.applyMarks(assoc, properties);
				element = assoc;
			} else if (UmlItemKinds.ACTIVITY_PARTITION.equals(ModelElementAccess
					.getItemKind(parent))) {
				// A partition directly holds only sub-partitions. Any other item is created in the
				// enclosing activity by createWithin.
				if (UmlItemKinds.ACTIVITY_PARTITION.equals(itemKind)) {
					element = UmlMarkSetter.createChild(parent, itemKind,
							properties,null);
				} else {
					element = createWithin(parent, itemKind, properties);
				}
			} else {
				element = UmlMarkSetter.createChild(parent, itemKind, properties,null);
			}
		} catch (ItemCreationException ex) {
			return null;

		}
		try {
			if (element != null) {
				for (Iterator iter = children.iterator(); iter.hasNext();) {
					ModelItemBuilder child = (ModelItemBuilder) iter.next();
					child.attachTo(element);
				}
				refreshDiagram();
				// When the parent is itself a diagram, the new element is also placed on it.
				if (ToolAccessRegistry.getDiagramAccess().isDiagram(parent)) {

					ToolAccessRegistry.getDiagramAccess().addItemToDiagram(parent,
							element, true, null);
				}
			}
			return element;

		} catch (UndefinedPropertyException ex) {
			errorSink.reportError(ex.getMessage());
			return null;
		}

	}

	/**
	 * Creates the item in the activity that encloses the partition parent, and records that
	 * partition on the item.
	 */
	private EModelElement createWithin(EModelElement parent, ItemKind itemKind,
			ItemProperties properties) {
		return createInActivityContext(parent, parent, itemKind, properties);
	}

	// Walks up through nested partitions to the owning activity, creates the
	// item there and records the original partition on it.
	private EModelElement createInActivityContext(EModelElement current,
			EModelElement context, ItemKind itemKind, ItemProperties properties) {
		ItemKind curKind = ModelElementAccess.getItemKind(current);
		if (UmlItemKinds.ACTIVITY_PARTITION.equals(curKind)) {
			return createInActivityContext(ModelElementAccess.getOwnerElement(current), context, itemKind,
					properties);
		} else if (UmlItemKinds.ACTIVITY.equals(curKind)) {
			EModelElement createdE = UmlMarkSetter.createChild(current, itemKind,
					properties,null);
			if (createdE != null) {
				UmlMarkSetter.setMark(createdE, UmlMarkRegistry.inPartitionRelation, context);
			}
			return createdE;
		} else {
			return null;
		}
	}

	/**
	 * Draws the new element. While errorSink is not ready, a view is created in each diagram of
	 * the owner that errorSink accepts. Once it is ready, a single view is created with the owner
	 * element as the target.
	 */
	private void refreshDiagram() {
		if (!errorSink.isReady()) {
			Set dEs = ModelElementAccess.getDiagrams(ModelElementAccess.getOwnerElement(element),
					Boolean.TRUE);

			for (Iterator iter = dEs.iterator(); iter.hasNext();) {
				EModelElement dE = (EModelElement) iter.next();
				if (errorSink.accepts(dE)) {
					ModelElementAccess.createView(element, dE, true, null);
				}
			}
		} else {
			ModelElementAccess.createView(element, ModelElementAccess.getOwnerElement(element),
					true, null);
		}
	}

}
