/*
 * Adds a drawer of element-creation tools to diagram editor palettes, built from the metaclass the
 * activation manager assigns to each diagram. Both contributeToPalette and the activated listener
 * go through updateElementDrawer. That method records the palette and editor per diagram, builds
 * the drawer's entries and swaps it into the palette. The maps keyed by diagram element are shared
 * with DrawerUpdateTask and DrawerRemovalTask, which run later on the UI thread when a metaclass
 * changes or an activation ends. Each entry's CreationToolAdapter supplies the CreationTool that
 * does the adding.
 */
package com.jalroria.mma.ui.palette;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.modelaccess.DiagramUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationListener;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.AssociationEnd;
import com.jalroria.mma.activation.MetaClassListener;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageRegistry;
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

public abstract class DiagramPaletteProvider extends AbstractProvider implements MetaClassListener, ActivationListener, IPaletteProvider {
    /**
     * Diagram element to the set of drawers placed in its palette; a key present here is what
     * makes metaClassChanged queue a refresh.
     */
    Map drawersByElement;
    /**
     * Diagram element to the palette root last passed to updateElementDrawer, written even when no
     * drawer is built.
     */
    Map rootsByElement;
    /**
     * Diagram element to the editor whose display the drawer was built with; refreshDrawers reads
     * it to rebuild entries.
     */
    Map editorsByElement;
    /**
     * Metaclass a diagram's drawer was last built or refreshed for; refreshDrawers compares
     * incoming metaclasses with it.
     */
    private Map metaClassByElement;
    /**
     * Diagram editors seen by contributeToPalette; activated walks them and drops any whose viewer
     * or control is gone.
     */
    Map editorsByDiagram;
    // Ids of the standard palette drawers that are collapsed when additions are prohibited
    private static final Set drawerIds;

    public DiagramPaletteProvider() {
        drawersByElement = new HashMap();
        rootsByElement = new HashMap();
        editorsByElement = new HashMap();
        metaClassByElement = new HashMap();
        editorsByDiagram = new HashMap();
        // Every instance registers with the default manager, so it hears metaclass and activation
        // changes.
        ActivationManager.getDefaultManager().addMetaListener(this);
        ActivationManager.getDefaultManager().addActivationListener(this);
    }

    @Override
    public boolean provides(final IOperation operation) {
        return false;
    }

    @Override
    public void setContributions(final IConfigurationElement contributionElement) {
    }

    @Override
    public void contributeToPalette(final IEditorPart editor, final Object content, final PaletteRoot palette, final Map existingGroups) {
        // Only GMF diagram editors get a drawer; other editors are ignored.
        if (editor instanceof DiagramEditor) {
            final Diagram d = ((DiagramEditor)editor).getDiagram();
            if (d != null) {
                // The editor is remembered per diagram so activated can rebuild its palette later.
                editorsByDiagram.put(d, (DiagramEditor)editor);
            }
            // Drawers left from an earlier contribution for the same diagram are taken out of this
            // palette before a new one is built.
            final Set drawers = (Set) drawersByElement.get(d);
            if (drawers != null) {
                final Iterator iterator = drawers.iterator();
                while (iterator.hasNext()) {
                    final PaletteDrawer drawer = (PaletteDrawer) iterator.next();
                    palette.remove(drawer);
                }
            }
            this.updateElementDrawer(editor, palette, d);
        }
    }

    /**
     * Nothing is built when no activation is active, when the diagram has no metaclass, or when
     * its metaclass has no shared parts and is not a leaf kind; in each of these cases the palette
     * root is still recorded. Otherwise the metaclass is recorded and the new drawer replaces this
     * provider's drawers in the palette.
     */
    private void updateElementDrawer(final IEditorPart editor, final PaletteRoot palette, final EModelElement element) {
        rootsByElement.put(element, palette);
        if (ActivationManager.getDefaultManager().getActive().isEmpty()) {
            return;
        }
        final MetaClass mc = ActivationManager.getDefaultManager().metaClassOf(element);
        if (mc == null || (mc.getSharedParts().isEmpty() && !ItemKind.isLeaf(mc.getItemKind()))) {
            return;
        }
        metaClassByElement.put(element, mc);
        Set drawers = (Set) drawersByElement.get(element);
        if (drawers != null) {
            // The same Set object is cleared and reused, so a DrawerUpdateTask already queued with
            // it refreshes the new drawer.
            drawers.clear();
        }
        IEditorPart oldEditor = null;
        final PaletteDrawer drawer = this.createDrawer(editor, element, mc);
        if (drawer != null) {
            if (drawers == null) {
                drawers = new HashSet();
                drawersByElement.put(element, drawers);
            }
            oldEditor = (IEditorPart) editorsByElement.get(element);
            if (oldEditor == null) {
                drawers.clear();
            }
            else if (!oldEditor.equals(editor)) {
                drawers.clear();
            }
            editorsByElement.put(element, editor);
            // Removal is by the shared drawer id, so this provider's drawers for other diagrams in
            // the same palette go as well, and only the new drawer remains.
            this.removeOwnDrawers(palette);
            drawers.add(drawer);
            palette.add(drawer);
        }
        // With the prohibit-addition preference set, the standard drawers listed in drawerIds are
        // set to start collapsed; the preference is read on every update.
        if (MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.prohibit_addition")) {
            this.collapseDrawers(palette);
        }
    }

    private void removeOwnDrawers(final PaletteRoot palette) {
        // Matching drawers are collected first and removed afterwards, so the children list is not
        // changed while it is being iterated.
        final Set existingDrawers = new HashSet();
        for (final Object primaryDrawer : palette.getChildren()) {
            if (primaryDrawer instanceof PaletteDrawer) {
                final PaletteDrawer pd = (PaletteDrawer)primaryDrawer;
                if ("com.jalroria.mma".equals(pd.getId())) {
                    existingDrawers.add(pd);
                }
            }
        }
        palette.getChildren().removeAll(existingDrawers);
    }

    /**
     * Only drawers whose id is in drawerIds are touched; their initial state is set to 1, and
     * other drawers keep theirs.
     */
    private void collapseDrawers(final PaletteRoot palette) {
        final Iterator primaryIterator = palette.getChildren().iterator();
        while (primaryIterator.hasNext()) {
            final Object primaryDrawer = primaryIterator.next();
            if (primaryDrawer instanceof PaletteDrawer) {
                final PaletteDrawer pd = (PaletteDrawer)primaryDrawer;
                final String id = pd.getId();
                if (DiagramPaletteProvider.drawerIds.contains(id)) {
                    pd.setInitialState(1);
                }
            }
        }
    }

    /**
     * Candidates are the element's accessible member metaclasses after filterCreatable. For a leaf
     * element they are listed in metamodel order. Otherwise, metaclasses named as candidates by
     * any association end required of the diagram's linked element come first, then a separator,
     * then the rest, each group sorted. Accessible {A, B, C} with only A required gives A,
     * separator, B, C; if all or none are required, no separator is added.
     */
    private List createEntries(final Display display, final EModelElement element, final MetaClass mc) {
        final List result = new ArrayList();
        final Set accessible = this.filterCreatable(ModelElementHelper.collectAccessibleMembers(element));
        final Set required = new HashSet();
        String group = "com.jalroria.mma.paletteSeparator";
        if (!accessible.isEmpty()) {
            if (ItemKind.isLeaf(ModelElementAccess.getItemKind(element))) {
                for (final MetaClass other : (List<MetaClass>) MetamodelUtils.sortedByOrder(accessible)) {
                    result.add(this.createToolEntry(display, element, other));
                }
                return result;
            }
            final EModelElement describedModelElement = DiagramUtils.getLinkedElement(element);
            final Collection requirements = ModelElementHelper.collectRequirements(describedModelElement, null, true);
            // Classes required by an association end of the diagram element come first
            for (final MetaClass other : (Set<MetaClass>) accessible) {
                for (final AssociationEnd end : (Collection<AssociationEnd>) requirements) {
                    if (end.getCandidates().contains(other)) {
                        required.add(other);
                    }
                }
            }
            // Removing the required metaclasses keeps them from appearing twice; accessible is a
            // fresh set from filterCreatable, so no caller's set changes.
            accessible.removeAll(required);
            for (final MetaClass other : (List<MetaClass>) MetamodelUtils.sortedByOrder(required)) {
                result.add(this.createToolEntry(display, element, other));
            }
            List sortedElements;
            sortedElements = MetamodelUtils.sortedByOrder(accessible);
            if (!required.isEmpty() && !accessible.isEmpty()) {
                result.add(new PaletteSeparator(group));
            }
            for (final MetaClass c : (List<MetaClass>) sortedElements) {
                result.add(this.createToolEntry(display, element, c));
            }
        }
        return result;
    }

    /**
     * The drawer is labelled from the metaclass name, so "Block" gives "Block elements". It gets
     * the shared id that removeOwnDrawers searches for.
     */
    private PaletteDrawer createDrawer(final IEditorPart editor, final EModelElement element, final MetaClass mc) {
        final String name = mc.getName();
        final PaletteDrawer result = new PaletteDrawer(String.valueOf(name) + " elements", ImageRegistry.getInstance().drawerIcon.getImageDescriptor());
        result.setId("com.jalroria.mma");
        final Display display = editor.getEditorSite().getShell().getDisplay();
        result.setChildren(this.createEntries(display, element, mc));
        return result;
    }

    /**
     * Keeps only metaclasses that are not qualified, not external and not association kinds,
     * collected into a new set.
     */
    private Set filterCreatable(final Set source) {
        final Set result = new HashSet();
        for (final MetaClass c : (Set<MetaClass>) source) {
            if (!c.isQualified()) {
                if (c.isExternal()) {
                    continue;
                }
                if (!UmlItemKinds.isAssociationKind(c.getItemKind())) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    /**
     * Each entry carries its own CreationToolAdapter, so tools created from it know the diagram
     * element and the metaclass; one icon serves as both the large and the small image.
     */
    private CreationToolEntry createToolEntry(final Display d, final EModelElement popupOrigin, final MetaClass kind) {
        final String name = kind.getName();
        final String desc = "Create a " + name;
        // "Class" gives "com.jalroria.mma.Class". Metaclasses with equal names get equal ids.
        final String id = "com.jalroria.mma." + kind.getName();
        final CreationToolAdapter fa = new CreationToolAdapter(this, popupOrigin, kind);
        final ImageDescriptor icon = ImageRegistry.getIcon(d, kind);
        final PaletteToolEntry result = new PaletteToolEntry(id, name, fa);
        result.setDescription(desc);
        result.setLargeIcon(icon);
        result.setSmallIcon(icon);
        return result;
    }

    @Override
    public void metaClassChanged(final EModelElement element, final MetaClass type) {
        // Only elements that already have drawers are refreshed. The queued refresh compares
        // against the recorded metaclass and then records the new one.
        final Set drawers = (Set) drawersByElement.get(element);
        if (drawers != null) {
            final Display d = Display.getDefault();
            d.asyncExec(new DrawerUpdateTask(this, drawers, element, type));
        }
    }

    /**
     * Runs on the UI thread through DrawerUpdateTask. A null type hides every drawer; the recorded
     * metaclass just shows them again; any other type rebuilds the entries from the manager's
     * current metaclass, using the recorded editor's display. Afterwards type becomes the recorded
     * metaclass, even when it is null.
     */
    void refreshDrawers(final Set drawers, final EModelElement element, final MetaClass type) {
        for (final PaletteDrawer drawer : (Set<PaletteDrawer>) drawers) {
            if (type == null) {
                drawer.setVisible(false);
            }
            else if (type.equals(metaClassByElement.get(element))) {
                drawer.setVisible(true);
            }
            else {
                final IEditorPart editor = (IEditorPart) editorsByElement.get(element);
                final Display display = editor.getEditorSite().getShell().getDisplay();
                final MetaClass mc = ActivationManager.getDefaultManager().metaClassOf(element);
                drawer.setChildren(this.createEntries(display, element, mc));
                drawer.setVisible(true);
            }
        }
        metaClassByElement.put(element, type);
    }

    /**
     * Subclasses return the palette root that activated should put the drawer into for the given
     * palette, or null to skip that editor.
     */
    protected abstract PaletteRoot getCreationToolRoot(final PaletteContainer root);

    @Override
    public void activated(final Activation event) {
        for (final Iterator it = editorsByDiagram.values().iterator(); it.hasNext();) {
            final DiagramEditor editor = (DiagramEditor) it.next();
            if (editor.getDiagramGraphicalViewer() == null || editor.getDiagramGraphicalViewer().getControl() == null) {
                it.remove();
                continue;
            }
            final PaletteRoot root = editor.getDiagramGraphicalViewer().getEditDomain().getPaletteViewer().getPaletteRoot();
            final PaletteRoot creationToolRoot = this.getCreationToolRoot(root);
            if (creationToolRoot != null) {
                final Diagram diag = editor.getDiagram();
                if (!isSameOrAncestor(event.getElement(), diag)) {
                    continue;
                }
                this.updateElementDrawer(editor, creationToolRoot, diag);
            }
        }
    }

    @Override
    public void inactivated(final Activation event) {
        // Removal is queued with asyncExec, so it runs later on the UI thread, after any tasks
        // queued before it.
        final Display d = Display.getDefault();
        d.asyncExec(new DrawerRemovalTask(this, event));
    }

    /**
     * Walks upward from parent through getOwnerElement until it meets child or runs out of owners.
     * With diagram D owned by package P inside model M, the call with child M and parent D returns
     * true.
     */
    final boolean isSameOrAncestor(final EModelElement child, final EModelElement parent) {
        if (parent == null) {
            return false;
        }
        if (parent.equals(child)) {
            return true;
        }
        return isSameOrAncestor(child, ModelElementAccess.getOwnerElement(parent));
    }

    static {
        (drawerIds = new HashSet()).add("clazz.group.relationships");
        DiagramPaletteProvider.drawerIds.add("clazz.group.nodes");
        DiagramPaletteProvider.drawerIds.add("component.group.nodes");
        DiagramPaletteProvider.drawerIds.add("component.group.links");
        DiagramPaletteProvider.drawerIds.add("deployment.group.nodes");
        DiagramPaletteProvider.drawerIds.add("deployment.group.links");
        DiagramPaletteProvider.drawerIds.add("usecase.group.nodes");
        DiagramPaletteProvider.drawerIds.add("usecase.group.links");
        DiagramPaletteProvider.drawerIds.add("usecase.group.children");
        DiagramPaletteProvider.drawerIds.add("activity.nodes");
        DiagramPaletteProvider.drawerIds.add("activity.edges");
        DiagramPaletteProvider.drawerIds.add("createNodesGroup");
        DiagramPaletteProvider.drawerIds.add("createEdgesGroup");
        DiagramPaletteProvider.drawerIds.add("geoshapeDrawer");
        DiagramPaletteProvider.drawerIds.add("sketcherDrawer");
        DiagramPaletteProvider.drawerIds.add("useCaseDrawer");
        DiagramPaletteProvider.drawerIds.add("classDrawer");
        DiagramPaletteProvider.drawerIds.add("componentDrawer");
        DiagramPaletteProvider.drawerIds.add("deploymentDrawer");
        DiagramPaletteProvider.drawerIds.add("activityDrawer");
        DiagramPaletteProvider.drawerIds.add("actionDrawer");
        DiagramPaletteProvider.drawerIds.add("statechartDrawer");
    }
}
