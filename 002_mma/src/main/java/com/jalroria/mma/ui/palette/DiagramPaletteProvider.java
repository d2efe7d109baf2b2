package com.jalroria.mma.ui.palette;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.RelationGroup;
import com.jalroria.mma.business.modelrules.MetaClassListener;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.ViewAccess;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.diagram.ui.internal.services.palette.PaletteToolEntry;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.diagram.ui.services.palette.IPaletteProvider;
import org.eclipse.gmf.runtime.diagram.ui.services.palette.PaletteFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * This class extends the
 * <code>AbstractProvider</code> which is part of the Diagram Runtime.
 */
public abstract class DiagramPaletteProvider extends AbstractProvider 
	implements ActivationListener, MetaClassListener, IPaletteProvider {

	/**
	 * Package-visible because DrawerRemovalRunnable reads and prunes this map, along with
	 * diagramRoots and elementEditors. Each key is a diagram element, and each value is the set of
	 * drawers this provider added for it.
	 */
	Map elementDrawers = new HashMap();
	Map diagramRoots = new HashMap();
	Map elementEditors = new HashMap();
	/**
	 * Holds the meta-class each element was last seen with. updateDrawers compares against it to
	 * choose between showing a drawer and rebuilding its entries.
	 */
	private Map elementMetaClasses = new HashMap();
	private Map diagramEditors = new HashMap();

	/**
	 * Ids of drawers contributed by other providers. closeDefaultDrawers collapses them when
	 * additions are prohibited. Only exact id matches are affected.
	 */
	private static final Set drawerGroupIds = new HashSet();
	static {
		drawerGroupIds.add("clazz.group.relationships");
		drawerGroupIds.add("clazz.group.nodes");
		drawerGroupIds.add("component.group.nodes");
		drawerGroupIds.add("component.group.links");
		drawerGroupIds.add("deployment.group.nodes");
		drawerGroupIds.add("deployment.group.links");
		drawerGroupIds.add("usecase.group.nodes");
		drawerGroupIds.add("usecase.group.links");
		drawerGroupIds.add("usecase.group.children");
		drawerGroupIds.add("activity.nodes");
		drawerGroupIds.add("activity.edges");

		drawerGroupIds.add("createNodesGroup");
		drawerGroupIds.add("createEdgesGroup");
		drawerGroupIds.add("geoshapeDrawer");
		drawerGroupIds.add("sketcherDrawer");
		drawerGroupIds.add("useCaseDrawer");
		drawerGroupIds.add("classDrawer");
		drawerGroupIds.add("componentDrawer");
		drawerGroupIds.add("deploymentDrawer");
		drawerGroupIds.add("activityDrawer");
		drawerGroupIds.add("actionDrawer");
		drawerGroupIds.add("statechartDrawer");

	}

	/**
	 * Registers this as meta-class listener and activation listener with the ActivationManager.
	 */
	public DiagramPaletteProvider() {
		// Registering here means every instance receives meta-class changes and activation changes
		// from its construction onward.
		ActivationManager.getInstance().addMetaListener(this);
		ActivationManager.getInstance().addActivationListener(this);
	}

	/**
	 * Populates the palette root with the MMA-items (only if for diagrams which are within an
	 * active model).
	 * 
	 * @see IPaletteProvider#contributeToPalette(IEditorPart, Object, PaletteRoot, Map)
	 */
	public void contributeToPalette(IEditorPart editorPart, final Object editDomain, PaletteRoot paletteRoot, Map options) {
		// Only DiagramEditor parts are handled; for any other part the palette is left untouched.
		if (editorPart instanceof DiagramEditor) {
			Diagram diagram = ((DiagramEditor)editorPart).getDiagram();
			// A null diagram is not recorded as an editor, but it is still passed on to
			// populatePalette below.
			if (diagram != null)
				diagramEditors.put(diagram, (DiagramEditor)editorPart);

			// Drawers from an earlier contribution are removed from this root first, so repeated
			// contributions do not stack copies of the drawer.
			Set drawers = (Set)elementDrawers.get(diagram);
			if (drawers != null) {
				for (Iterator iterator = drawers.iterator(); iterator.hasNext();) {
					PaletteDrawer drawer = (PaletteDrawer)iterator.next();
					paletteRoot.remove(drawer);
				}
			}

			populatePalette(editorPart, paletteRoot, diagram);
		}
	}

	/**
	 * Populates the palet (MMA-tools).
	 * 
	 * @param editorPart
	 * @param paletteRoot
	 * @param element
	 */
	private void populatePalette(IEditorPart editorPart, PaletteRoot paletteRoot, EModelElement element) {
		// The root is recorded even when no drawer ends up being contributed.
		diagramRoots.put(element, paletteRoot);
		if (!ActivationManager.getInstance().getAllActivations().isEmpty()) { // At least one active model means that
			// element may have something in a tool pallet.
			Metaclass clazz = ModelElementHelper.getWrapper(element);
			// A drawer is built only for elements that have a meta-class wrapper and either child
			// items or a leaf kind.
			if (clazz != null && (!clazz.getChildItems().isEmpty() || ItemKind.isLeaf(clazz.getKind()))) {
				elementMetaClasses.put(element, clazz);
				// The old set is cleared before the new drawer is built, so a null drawer leaves
				// an empty set rather than stale entries.
				Set drawers = (Set)elementDrawers.get(element);
				if (drawers != null)
					drawers.clear();

				Display display = null;
				PaletteDrawer drawer = createDrawer(editorPart, element, clazz);
				if (drawer != null) {
					if (drawers == null) {
						drawers = new HashSet();
						elementDrawers.put(element, drawers);
					}
					
					IEditorPart oldEditorPart = (IEditorPart)elementEditors.get(element);
					if (oldEditorPart == null) {
						// There should be no old drawers, anyway
						drawers.clear();
					} else if (!oldEditorPart.equals(editorPart)) {
						// Diagram has changed
						drawers.clear();
					}
					elementEditors.put(element, editorPart);
					// This removes by id, so it also catches drawers of ours that are no longer in
					// the set. It keeps at most one "com.jalroria.mma" drawer in the root.
					removeOwnDrawers(paletteRoot);
					drawers.add(drawer);
					paletteRoot.add(drawer);
				}
				// The preference is read on every population. Default drawers are only collapsed,
				// never removed.
				if (MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.prohibit_addition")) {
					closeDefaultDrawers(paletteRoot);
				}
			}
		}
	}

	/**
	 * Removes earlier drawers created by this class.
	 * @param paletteRoot
	 */
	private void removeOwnDrawers(PaletteRoot paletteRoot) {
		// Matches are collected first and removed afterwards, so the children list is not changed
		// while it is being iterated.
		Set drawersToRemove = new HashSet();
		for (Iterator iterator = paletteRoot.getChildren().iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			if (object instanceof PaletteDrawer) {
				PaletteDrawer drawer = (PaletteDrawer)object;
				if ("com.jalroria.mma".equals(drawer.getId()))
					drawersToRemove.add(drawer);
			}
		}

		paletteRoot.getChildren().removeAll(drawersToRemove);
	}

	/**
	 * Closes all default drawers in the pallet.
	 * 
	 * @param paletteRoot
	 */
	private void closeDefaultDrawers(PaletteRoot paletteRoot) {
		// Only top-level drawers are examined. setInitialState changes the drawer's initial state,
		// not the state of an already open drawer.
		for (Iterator iterator = paletteRoot.getChildren().iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			if (object instanceof PaletteDrawer) {
				PaletteDrawer drawer = (PaletteDrawer)object;
				String id = drawer.getId();
				if (drawerGroupIds.contains(id)) {
					drawer.setInitialState(PaletteDrawer.INITIAL_STATE_CLOSED);
				}
			}
		}
	}

	/**
	 * Returns the palette entries for the types that can be created with the supplied element as
	 * source of the tool.
	 */
	private List createToolEntries(Display display, EModelElement element, Metaclass clazz) {
		// Leaf kinds get one sorted list. Other kinds get the preferred types first, then a
		// separator, then the remaining types. With no creatable types the list is empty and the
		// drawer has no entries.
		List pallets = new ArrayList();
		Set elementTypes = ModelElementHelper.getChildTypes(element);
		// filterCreatableTypes returns a new set, so the removeAll below does not touch the set
		// returned by getChildTypes.
		elementTypes = filterCreatableTypes(elementTypes);
		Set preferredElements = new HashSet();
		if (!elementTypes.isEmpty()) {
			if (ItemKind.isLeaf(ModelElementAccess.getKind(element))) {
				List sortedTypes = ModelUtils.sortItemsByOrder(elementTypes);
				for (Iterator iterator = sortedTypes.iterator(); iterator.hasNext();) {
					Metaclass elementType = (Metaclass)iterator.next();
					pallets.add(createToolEntry(display, element, elementType));
				}
			} else {
				// A type is preferred when any constraint violation for the semantic element lists
				// it as a related item.
				Collection constraintViolations = ModelElementHelper.collectRelatedElements(
						ViewAccess.getSemanticElement(element), null, true);
				// Prefer elements that shall be related to this marked element.
				// Collect them in preferredElements.
				for (Iterator iterator = elementTypes.iterator(); iterator.hasNext();) {
					Metaclass elementType = (Metaclass)iterator.next();
					for (Iterator violationIterator = constraintViolations.iterator(); violationIterator.hasNext();) {
						RelationGroup constraintViolation = (RelationGroup)violationIterator.next();
						if (constraintViolation.getRelatedItems().contains(elementType))
							preferredElements.add(elementType);
					}
				}
				// Preferred types are dropped from the rest, so each type appears in only one
				// section.
				elementTypes.removeAll(preferredElements);
				List sortedTypes = ModelUtils.sortItemsByOrder(preferredElements);
				for (Iterator iterator = sortedTypes.iterator(); iterator.hasNext();) {
					Metaclass elementType = (Metaclass)iterator.next();
					pallets.add(createToolEntry(display, element, elementType));
				}

				List sortedElementTypes = ModelUtils.sortItemsByOrder(elementTypes);
				// The separator appears only when both sections are non-empty.
				if (!preferredElements.isEmpty() && !elementTypes.isEmpty()) {
					pallets.add(new PaletteSeparator("com.jalroria.mma.paletteSeparator"));
				}
				for (Iterator iterator = sortedElementTypes.iterator(); iterator.hasNext();) {
					Metaclass elementType = (Metaclass)iterator.next();
					pallets.add(createToolEntry(display, element, elementType));
				}
			}
		}

		return pallets;
	}

	/**
	 * Create a new pallet drawer.
	 * 
	 * @param element
	 * @param clazz
	 * @return Appropriate UML related tools in a drawer.
	 */
	private PaletteDrawer createDrawer(IEditorPart editorPart, EModelElement element, Metaclass clazz) {
		String title = clazz.getName();
		// For example, a meta-class named "Class" gives the title "Class elements". All drawers
		// share the id "com.jalroria.mma", and removeOwnDrawers relies on that id.
		PaletteDrawer paletteDrawer = new PaletteDrawer(title + " elements", Icons.metaModelAgentIcon.getDescriptor());
		paletteDrawer.setId("com.jalroria.mma");
		List createToolEntries = createToolEntries(editorPart.getEditorSite().getShell().getDisplay(), element, clazz);
		paletteDrawer.setChildren(createToolEntries);
		return paletteDrawer;
	}

	/**
	 * Filters out types to present in tool palette.
	 * 
	 * @param elementTypes
	 * @return Filtered out set of types that contain only creatable types.
	 */
	private Set filterCreatableTypes(Set elementTypes) {
		Set filtered = new HashSet();
		for (Iterator iterator = elementTypes.iterator(); iterator.hasNext();) {
			Metaclass elementType = (Metaclass)iterator.next();
			if (!elementType.isAbstract() && 
				!elementType.isDerived() &&
				!UmlItemKinds.isAssociationKind(elementType.getKind())) {
				filtered.add(elementType);
			}
		}

		return filtered;
	}

	/**
	 * Create a new entry for the tool drawer.
	 * 
	 * @param display
	 * @param element
	 * @param elementType
	 * @return Tool entry to place in drawer.
	 */
	private CreationToolEntry createToolEntry(Display display, EModelElement element, Metaclass elementType) {
		String label = elementType.getName();
		String shortDescription = "Create a " + label;
		// For example, "com.jalroria.mma.Actor". Two types with the same name get the same id.
		String id = "com.jalroria.mma." + elementType.getName();
		// The factory keeps the shell that is active when the palette is built, not when the tool
		// is used.
		PaletteFactory action = new CreationToolFactory(this, display.getActiveShell(), element, elementType);
		ImageDescriptor small_icon = ImageProvider.getElementImageDescriptor(display, elementType);
		// The same descriptor serves as both the small and the large icon.
		ImageDescriptor large_icon = small_icon;

		PaletteToolEntry toolEntry = new PaletteToolEntry(id, label, action);
		toolEntry.setDescription(shortDescription);
		toolEntry.setLargeIcon(large_icon);
		toolEntry.setSmallIcon(small_icon);

		return toolEntry;
	}

	/**
	 * The interface is only implemented to meat the requirements. The method will always return
	 * <code>false</code>.
	 * 
	 * @param operation
	 * @return Always <code>false</code>.
	 */
	public boolean provides(IOperation operation) {
		return false;
	}

	/**
	 * Stubbed method - does nothing.
	 * 
	 * @param configElement
	 */
	public void setContributions(IConfigurationElement configElement) {
	}

	/**
	 * Resets the drawer for the semantic element and it children elements has been marked.
	 * 
	 * @param element
	 *            Model element that has new or removed mark.
	 * @param clazz
	 *            The displayed mark or null if no mark is displayed.
	 */
	@Override
	public void metaClassChanged(EModelElement element, Metaclass clazz) {
		// Only elements that already have drawers react. The drawer update runs later on the SWT
		// UI thread, compares against the stored meta-class and then stores the new one.
		Set drawers = (Set)elementDrawers.get(element);
		if (drawers != null) {
			Display.getDefault().asyncExec(new DrawerUpdateRunnable(this, drawers, element, clazz));
		}
	}

	/**
	 * Updates the drawers to represent the supplied element and its meta-classes.
	 * 
	 * @param drawers
	 * @param element
	 * @param clazz
	 */
	void updateDrawers(Set drawers, EModelElement element, Metaclass clazz) {
		// A null meta-class hides the drawers. A meta-class equal to the stored one just shows
		// them. Anything else rebuilds the entries.
		for (Iterator iterator = drawers.iterator(); iterator.hasNext();) {
			PaletteDrawer drawer = (PaletteDrawer)iterator.next();

			if (clazz == null) {
				drawer.setVisible(false);
			} else if (clazz.equals(elementMetaClasses.get(element))) {
				drawer.setVisible(true);
			} else {
				// The rebuild uses the meta-class ActivationManager reports at run time, not the
				// clazz argument.
				drawer.setChildren(createToolEntries(Display.getDefault(), element, ActivationManager.getInstance().getKind(
						element)));
				drawer.setVisible(true);
			}
		}
		elementMetaClasses.put(element, clazz);
	}

	/**
	 * @param root
	 * @return The root in the tools where the elements can be creates.
	 */
	protected abstract PaletteRoot getCreationToolRoot(PaletteContainer root);

	/**
	 * Populates the palettes of the open diagrams that lie within the activated models.
	 * 
	 * @param activations
	 *            Set of ActivationTracker that have been made active.
	 */
	@Override
	public void activated(Set activations) {
		// Every editor that contributed is visited, and a closed one dropped. A diagram inside several activated models
		// is populated once per match, and each pass replaces the drawer.
		for (Iterator iterator = diagramEditors.values().iterator(); iterator.hasNext();) {
			DiagramEditor diagramEditor = (DiagramEditor)iterator.next();
			if (diagramEditor.getDiagramGraphicalViewer() == null || diagramEditor.getDiagramGraphicalViewer().getControl() == null) {
				iterator.remove();
				continue;
			}
			PaletteViewer paletteViewer = diagramEditor.getDiagramGraphicalViewer().getEditDomain().getPaletteViewer();
			// Editors whose palette has no creation root are skipped.
			PaletteRoot root = getCreationToolRoot(paletteViewer.getPaletteRoot());
			if (root != null) {
				Diagram diagram = diagramEditor.getDiagram();
				for (Iterator activationIterator = activations.iterator(); activationIterator.hasNext();) {
					ActivationTracker activationData = (ActivationTracker)activationIterator.next();
					if (isWithin(activationData.getModel(), diagram))
						populatePalette(diagramEditor, root, diagram);
				}
			}
		}
	}

	/**
	 * Removes the drawers created for the supplied activations.
	 * 
	 * @param activations
	 * @see com.jalroria.mma.business.activation.ActivationListener#inactivated(java.util.Set)
	 */
	@Override
	public void inactivated(Set activations) {
		// Removal is queued for the SWT UI thread and runs after this call returns.
		Display.getDefault().asyncExec(new DrawerRemovalRunnable(this, activations));
	}

	/**
	 * Check if the diagram or any of its owners is the supplied element.
	 * 
	 * @param element
	 * @param diagram
	 * @return True if the diagram belongs to supplied element.
	 */
	final boolean isWithin(EModelElement element, EModelElement diagram) {
		// The walk climbs owners until it reaches null. The diagram itself counts as being within
		// the element.
		if (diagram == null)
			return false;

		if (diagram.equals(element))
			return true;
		else
			return isWithin(element, ModelElementAccess.getOwnerElement(diagram));
	}

}
