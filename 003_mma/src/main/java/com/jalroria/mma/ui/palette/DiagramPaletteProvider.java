package com.jalroria.mma.ui.palette;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.MetaClassListener;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.TraceDiagrams;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ImageProvider;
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
import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.diagram.ui.internal.services.palette.PaletteToolEntry;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.diagram.ui.services.palette.IPaletteProvider;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * This is a base class for palette providers of diagrams.
 */
public abstract class DiagramPaletteProvider extends AbstractProvider
	implements ActivationListener, MetaClassListener, IPaletteProvider {

	/** The drawers contributed to the palette, keyed by diagram element.*/
	Map drawersByElement = new HashMap();

	/** The palette roots keyed by diagram element.*/
	Map rootsByElement = new HashMap();

	/** The editor parts keyed by diagram element.*/
	Map partsByElement = new HashMap();

	/** The metaclass for which the palette was created, keyed by diagram element.*/
	private Map metaClassByElement = new HashMap();

	/**
	 * Editors seen by contributeToPalette, keyed by diagram. activated() walks these to repopulate
	 * their palettes, and drops editors whose graphical viewer or its control is gone (the editor closed).
	 */
	private Map editorsByDiagram = new HashMap();

	/** Ids of standard palette drawers that are collapsed when the prohibit addition preference is set.*/
	private static final Set collapsedDrawerIds = new HashSet();

	static {
		collapsedDrawerIds.add("clazz.group.relationships");
		collapsedDrawerIds.add("clazz.group.nodes");
		collapsedDrawerIds.add("component.group.nodes");
		collapsedDrawerIds.add("component.group.links");
		collapsedDrawerIds.add("deployment.group.nodes");
		collapsedDrawerIds.add("deployment.group.links");
		collapsedDrawerIds.add("usecase.group.nodes");
		collapsedDrawerIds.add("usecase.group.links");
		collapsedDrawerIds.add("usecase.group.children");
		collapsedDrawerIds.add("activity.nodes");
		collapsedDrawerIds.add("activity.edges");

		collapsedDrawerIds.add("createNodesGroup");
		collapsedDrawerIds.add("createEdgesGroup");

		collapsedDrawerIds.add("geoshapeDrawer");
		collapsedDrawerIds.add("sketcherDrawer");
		collapsedDrawerIds.add("useCaseDrawer");
		collapsedDrawerIds.add("classDrawer");
		collapsedDrawerIds.add("componentDrawer");
		collapsedDrawerIds.add("deploymentDrawer");
		collapsedDrawerIds.add("activityDrawer");
		collapsedDrawerIds.add("actionDrawer");
		collapsedDrawerIds.add("statechartDrawer");
	}


	/**
	 * Creates the drawer manager, setting the provider as a listener to activation
	 * and deactivation.
	 */
	public DiagramPaletteProvider() {
		// Each constructed provider registers itself with the shared manager, so every instance
		// receives metaclass changes and activation events.
		ActivationManager.getInstance().addMetaClassListener((MetaClassListener) this);
		ActivationManager.getInstance().addActivationListener((ActivationListener) this);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.diagram.ui.services.palette.IPaletteProvider#contributeToPalette(org.eclipse.ui.IEditorPart, java.lang.Object, org.eclipse.gef.palette.PaletteRoot, java.util.Map)
	 */
	public void contributeToPalette(IEditorPart editor, Object content, PaletteRoot root, Map contributions) {
		if (editor instanceof DiagramEditor) {
			Diagram diagram = ((DiagramEditor) editor).getDiagram();
			if (diagram != null) {
				editorsByDiagram.put(diagram, (DiagramEditor) editor);
			}

			// Remove all drawers. They will be added again if diagram still available.
			Set set = (Set) drawersByElement.get(diagram);
			if (set != null) {
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					PaletteDrawer drawer = (PaletteDrawer) iterator.next();
					root.remove(drawer);
				}
			}

			// This runs even when the diagram is null.
			populatePalette(editor, root, diagram);
		}
	}

	private void populatePalette(IEditorPart editor, PaletteRoot root, EModelElement diagram) {
		// The root is recorded even when no drawer ends up being contributed.
		rootsByElement.put(diagram, root);

		// With no activations at all, nothing is added, and drawers removed above stay removed.
		if (!ActivationManager.getInstance().getAllActivations().isEmpty()) {
			Metaclass parentKind = ActivationManager.getInstance().getKind(diagram);
			if (parentKind != null) {
				// A drawer is only offered for metaclasses that have shared parts or a leaf item
				// kind.
				if (!parentKind.getSharedParts().isEmpty() 
						|| ItemKind.isLeaf(parentKind.getItemKind())
						) {
					metaClassByElement.put(diagram, parentKind);

					Set drawers = (Set) drawersByElement.get(diagram);
					if (drawers != null) {
						// The existing Set is cleared rather than replaced. The same instance
						// stays in drawersByElement, so a DrawerUpdateTask already holding it sees
						// the new contents.
						drawers.clear();
					}

					PaletteDrawer paletteDrawer = createDrawer(editor, diagram, parentKind);
					if (paletteDrawer != null) {
						if (drawers == null) {
							drawers = new HashSet();
							drawersByElement.put(diagram, drawers);
						}

						IEditorPart oldEditor = (IEditorPart) partsByElement.get(diagram);
						if (oldEditor == null) {
							drawers.clear();
						} else if (!oldEditor.equals(editor)) {
							drawers.clear();
						}
						// Records the editor that last received this diagram's drawer, for
						// comparison on the next call.
						partsByElement.put(diagram, editor);

						// Removes every drawer carrying the shared id, including untracked ones
						// from earlier calls. The root then holds exactly one such drawer after
						// the add below.
						removeOwnDrawers(root);
						drawers.add(paletteDrawer);
						root.add(paletteDrawer);
					}

					// When this preference is true, the standard drawers listed in
					// collapsedDrawerIds start closed. This check runs whether or not a drawer was
					// added.
					boolean displayEmpty = MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.prohibit_addition");
					if (displayEmpty) {
						collapseDrawers(root);
					}
				}
			}
		}
	}

	private void removeOwnDrawers(PaletteRoot root) {
		Set drawers = new HashSet();
		for (Iterator iterator = root.getChildren().iterator(); iterator.hasNext();) {
			Object child = iterator.next();
			if (child instanceof PaletteDrawer) {
				PaletteDrawer drawer = (PaletteDrawer) child;
				String id = drawer.getId();
				// Every drawer built by createDrawer gets this fixed id, whatever its diagram, so
				// the id alone identifies them.
				if ("com.jalroria.mma".equals(id)) {
					drawers.add(child);
				}
			}
		}
		// Matches are collected first and removed afterwards, because removing from the children
		// list while iterating it would throw ConcurrentModificationException.
		root.getChildren().removeAll(drawers);
	}

	private void collapseDrawers(PaletteRoot root) {
		for (Iterator iterator = root.getChildren().iterator(); iterator.hasNext();) {
			Object child = iterator.next();
			if (child instanceof PaletteDrawer) {
				PaletteDrawer drawer = (PaletteDrawer) child;
				String id = drawer.getId();
				if (collapsedDrawerIds.contains(id)) {
					// Only the initial state changes; the drawer itself stays in the palette.
					drawer.setInitialState(PaletteDrawer.INITIAL_STATE_CLOSED);
				}
			}
		}
	}

	/**
	 * @param display The current SWT display
	 * @param diagram Element determining the parent of newly created metaclass elements.
	 * @param parentKind The metaclass of the element determining the parent of newly created metaclass elements.
	 */
	private List createToolEntries(Display display, EModelElement diagram, Metaclass parentKind) {
		List entries = new ArrayList();


		// Get all candidates
		Set allCandidates = ModelHelper.findAvailableTargets(diagram);
		// Only concrete, non-derived, non-association metaclasses remain. An empty result gives a
		// drawer with no entries.
		allCandidates = filterCreatableKinds(allCandidates);
		Set availableCandidates = new HashSet();

		if (!allCandidates.isEmpty()) {
			// A leaf diagram element gets one alphabetical list with no separator.
			if (ItemKind.isLeaf(ModelElementAccess.getItemKind(diagram))) {
				// If the diagram element is a leaf, just list all candidates.
				List allCandidates2 = ModelUtils.sortedByName(allCandidates);
				for (Iterator iterator = allCandidates2.iterator(); iterator.hasNext();) {
					Metaclass metaClass = (Metaclass) iterator.next();
					entries.add(createToolEntry(display, diagram, metaClass));
				}

			} else {
				// Collect the activation targets of the diagram's owning element
				Collection activationTargets = ModelHelper.collectCandidates(TraceDiagrams.getOwningElement(diagram), null, true);

				// List these first, then a separator, then the rest
				for (Iterator iterator = allCandidates.iterator(); iterator.hasNext();) {
					Metaclass metaClass = (Metaclass) iterator.next();
					// A metaclass counts as available if any activation target of the owning
					// element lists it as a candidate.
					for (Iterator iterator2 = activationTargets.iterator(); iterator2.hasNext();) {
						ActivationTarget target = (ActivationTarget) iterator2.next();
						if (target.getCandidates().contains(metaClass)) {
							availableCandidates.add(metaClass);
						}
					}
				}

				// allCandidates is the new Set built by filterCreatableKinds, so this does not
				// touch the Set from findAvailableTargets.
				allCandidates.removeAll(availableCandidates); // allCandidates now contains only the rest

				List sortedAvailable = ModelUtils.sortedByName(availableCandidates);
				for (Iterator iterator = sortedAvailable.iterator(); iterator.hasNext();) {
					Metaclass metaClass = (Metaclass) iterator.next();
					entries.add(createToolEntry(display, diagram, metaClass));
				}

				List sortedRest = ModelUtils.sortedByName(allCandidates);
				// The separator appears only when both groups are non-empty. For example, 3
				// available and 0 remaining gives no separator.
				if (!availableCandidates.isEmpty() && !allCandidates.isEmpty()) {
					String id = "com.jalroria.mma.paletteSeparator";
					entries.add(new PaletteSeparator(id));
				}
				for (Iterator iterator = sortedRest.iterator(); iterator.hasNext();) {
					Metaclass metaClass = (Metaclass) iterator.next();
					entries.add(createToolEntry(display, diagram, metaClass));
				}

			}
		}

		return entries;
	}


	/**
	 * Creates drawer for parent metaclass.
	 * 
	 * @param editor The editor requiring the palette
	 * @param diagram Element determining the parent of newly created metaclass elements.
	 * @param parentKind The metaclass of the element determining the parent of newly created metaclass elements.
	 */
	private PaletteDrawer createDrawer(IEditorPart editor, EModelElement diagram, Metaclass parentKind) {
		String name = parentKind.getName();
		// For example, a metaclass named "Requirement" gives the drawer label "Requirement
		// elements".
		name += " elements";

		PaletteDrawer drawer = new PaletteDrawer(name, Icons.DRAWER.getImageDescriptor());
		// removeOwnDrawers and getId matching rely on this shared id.
		drawer.setId("com.jalroria.mma");

		// The display comes from the editor's shell and is used for the icon lookup.
		List children = createToolEntries(editor.getEditorSite().getShell().getDisplay(), diagram, parentKind);
		drawer.setChildren(children);

		return drawer;
	}


	/**
	 * Keeps only the metaclasses for which creation tools are offered.
	 */
	private Set filterCreatableKinds(Set allCandidates) {
		Set availableCandidates = new HashSet();
		for (Iterator iterator = allCandidates.iterator(); iterator.hasNext();) {
			Metaclass metaClass = (Metaclass) iterator.next();
			// Abstract, derived and association metaclasses never get a creation tool.
			if (!metaClass.isPrivate() && !metaClass.isDerivedFlag() && !UmlItemKinds.isAssociationKind(metaClass.getItemKind())) {
				availableCandidates.add(metaClass);
			}
		}
		return availableCandidates;
	}

	private CreationToolEntry createToolEntry(Display display, EModelElement diagram, Metaclass metaClass) {
		String label = metaClass.getName();
		String description = "Create a " + label;
		// Two metaclasses with the same name produce the same tool id.
		String id = "com.jalroria.mma." + metaClass.getName();

		final DiagramToolFactory paletteFactory = new DiagramToolFactory(this, diagram, metaClass);
		ImageDescriptor icon = ImageProvider.getElementImageDescriptor(display, metaClass);

		CreationToolEntry toolEntry = new PaletteToolEntry(id, label, paletteFactory);
		toolEntry.setDescription(description);
		toolEntry.setLargeIcon(icon);
		toolEntry.setSmallIcon(icon);

		return toolEntry;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.common.core.service.IProvider#provides(org.eclipse.gmf.runtime.common.core.service.IOperation)
	 */
	public boolean provides(IOperation operation) {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.common.core.service.AbstractProvider#setContributions(org.eclipse.core.runtime.IConfigurationElement)
	 */
	public void setContributions(IConfigurationElement element) {
		// Do nothing.
	}


	/******************************************************************************
	 * 
	 * (non-Javadoc)
	 * @see com.jalroria.mma.business.rules.MetaClassListener#metaClassChanged(org.eclipse.emf.ecore.EModelElement, com.jalroria.mma.data.definition.Metaclass)
	 */
	@Override
	public void metaClassChanged(EModelElement element, Metaclass metaClass) {
		Set drawers = (Set) drawersByElement.get(element);
		// Only elements that already have drawers in this provider react to a metaclass change.
		if (drawers == null) {
			return;
		}

		// asyncExec moves the drawer changes onto the UI thread and defers them; the task compares
		// against the previous metaclass and then records the new one in metaClassByElement.
		Display.getDefault().asyncExec(new DrawerUpdateTask(this, drawers, element, metaClass));
	}


	/**
	 * Activates the drawer for traces of a new meta class.
	 * 
	 * @param metaClass The meta class of traces for which to a drawer should be activated.
	 */
	void updateDrawers(Set drawers, EModelElement element, Metaclass metaClass) {
		for (Iterator iterator = drawers.iterator(); iterator.hasNext();) {
			PaletteDrawer drawer = (PaletteDrawer) iterator.next();
			// A null metaclass hides the drawers; they stay in the palette and in
			// drawersByElement.
			if (metaClass == null) {
				drawer.setVisible(false);
			} else {
				Metaclass oldClass = (Metaclass) metaClassByElement.get(element);
				if (metaClass.equals(oldClass)) {
					drawer.setVisible(true);
				} else {
					// Entries are rebuilt from the kind the manager currently reports for the
					// element, not from the metaClass argument.
					List children = createToolEntries(Display.getDefault(), element, ActivationManager.getInstance().getKind(element));
					drawer.setChildren(children);
					drawer.setVisible(true);
				}
			}
		}
		metaClassByElement.put(element, metaClass);
	}


	/**
	 * @param paletteRoot The palette root got from DiagramEditDomain
	 * @return The palette of creation tools 
	 */
	protected abstract PaletteRoot getCreationToolRoot(PaletteContainer paletteRoot);

	/**
	 * @return The palette root of the tool's active diagram editor (each tool adapter finds it its own way)
	 */
	protected abstract PaletteRoot getPaletteRoot();


	/* (non-Javadoc)
	 * @see com.jalroria.mma.business.activation.ActivationListener#activated(com.jalroria.mma.business.activation.ActivationTracker)
	 */
	@Override
	public void activated(ActivationTracker newTracker) {
		for (Iterator iterator = editorsByDiagram.values().iterator(); iterator.hasNext();) {
			DiagramEditor editor = (DiagramEditor) iterator.next();
			if (editor.getDiagramGraphicalViewer() == null || editor.getDiagramGraphicalViewer().getControl() == null) {
				iterator.remove();
				continue;
			}
			PaletteRoot paletteRoot = editor.getDiagramGraphicalViewer().getEditDomain().getPaletteViewer().getPaletteRoot();
			// The subclass narrows the root; null means this editor has no creation tool root and
			// is skipped.
			paletteRoot =  getCreationToolRoot(paletteRoot);
			if (paletteRoot != null) {
				Diagram diagram = editor.getDiagram();
				// Only editors whose diagram lies within the newly activated element are
				// repopulated.
				if (isWithin(newTracker.getElement(), diagram)) {
					populatePalette(editor, paletteRoot, diagram);
				}
			}
		}
	}


	/* (non-Javadoc)
	 * @see com.jalroria.mma.business.activation.ActivationListener#inactivated(com.jalroria.mma.business.activation.ActivationTracker)
	 */
	@Override
	public void inactivated(ActivationTracker oldTracker) {

		// Make the changes in UI thread
		Display.getDefault().asyncExec(new RemoveDrawersTask(this, oldTracker));
	}


	/**
	 * Checks whether diagram is within mm element specified in tracker.
	 */
	final boolean isWithin(EModelElement element, EModelElement diagram) {
		// Walks from the diagram through successive semantic elements until it meets element
		// (true) or reaches null (false).
		if (diagram == null) {
			return false;
		} else if (diagram.equals(element)) {
			return true;
		} else {
			return isWithin(element, ModelElementAccess.getSemanticElement(diagram));
		}
	}

}
