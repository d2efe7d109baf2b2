/*
 * Adds a text suffix to explorer tree labels. The suffix names the metaclass of the element behind
 * an item, or marks an unresolved proxy as unloaded together with its file name. The decorator
 * registers itself as a metaclass listener when it is built and unregisters in dispose. When a
 * metaclass changes, it finds every explorer object that shows the target. For each one, it queues
 * a label-changed event to each registered label provider listener on the display thread, so the
 * viewer asks for the decoration again.
 */
package com.jalroria.mma.ui.decorators;

import com.jalroria.mma.activation.MetaClassListener;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Decorates metaclass information to tree items.
 */
public class MetaClassLabelDecorator implements MetaClassListener, ILightweightLabelDecorator {

    /**
     * Registered label provider listeners.
     */
    private final List listeners = new CopyOnWriteArrayList();

    /**
     * Registration happens at construction, so metaClassChanged can arrive before any label
     * provider listener is added; dispose must be called to undo it.
     */
    public MetaClassLabelDecorator() {
        ActivationManager.getDefaultManager().addMetaListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object,
     * org.eclipse.jface.viewers.IDecoration)
     */
    public void decorate(Object element, IDecoration decoration) {
        // Tree items that map to no model element keep their label unchanged.
        final EModelElement mmaElement = ToolAccessRegistry.getUIAccess().getItemFromExplorerObject(element);
        if (mmaElement != null) {
            // Any exception while reading the element leaves the label undecorated instead of
            // propagating out of the decoration pass.
            try {
                if (ModelElementAccess.isUnresolvedProxy(mmaElement)) {
                    // add unloaded tag
                    EModelElement parent = ModelElementAccess.getParent(mmaElement);
                    // Only the topmost unloaded element gets the tag. For an unloaded package
                    // holding an unloaded class, the package shows " [Unloaded: file]" and the
                    // class shows nothing, because its parent is also a proxy.
                    if (parent == null || !ModelElementAccess.isUnresolvedProxy(parent)) {
                        decoration.addSuffix(" [Unloaded: " + UnloadedItem.getFileName(mmaElement) + "]");
                    }
                }
                else {
                    // The activation manager decides the metaclass; for example, a metaclass named
                    // Actor turns the label into "Name [Actor]".
                    final MetaClass mc = ActivationManager.getDefaultManager().metaClassOf(mmaElement);
                    if (mc == null) {
                        // Elements with no metaclass get an empty suffix, so their label text
                        // stays the same.
                        decoration.addSuffix("");
                    }
                    else {
                        decoration.addSuffix(" [" + mc.getName() + "]");
                    }
                }
            }
            catch (Exception e) {
                // decoration is skipped on failure
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.
     * ILabelProviderListener)
     */
    public void addListener(ILabelProviderListener listener) {
        // Duplicate registrations are ignored, so each listener receives one event per explorer
        // object per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public void dispose() {
        ActivationManager.getDefaultManager().removeMetaListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means no single property change alone triggers re-decoration; refreshes
        // come only from metaClassChanged.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.
     * ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener) {
        listeners.remove(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalroria.mma.activation.MetaClassListener#metaClassChanged(org.eclipse.emf.ecore.
     * EModelElement, com.jalroria.mma.data.metamodel.MetaClass)
     */
    @Override
    public void metaClassChanged(EModelElement target, MetaClass type) {
        // Only which explorer objects show the target matters here; the new metaclass itself is
        // read again later by decorate.
        final List explorers = ToolAccessRegistry.getUIAccess().getExplorerObjects(target);
        for (Iterator it = explorers.iterator(); it.hasNext();) {
            final Object explorerObject = it.next();
            if (explorerObject != null) {
                final LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, explorerObject);
                for (Iterator itLs = listeners.iterator(); itLs.hasNext();) {
                    final ILabelProviderListener listener = (ILabelProviderListener) itLs.next();
                    // Each notification is posted with asyncExec, so it runs later on the UI
                    // thread and the caller of metaClassChanged does not block. All listeners
                    // share one event for each explorer object.
                    Display.getDefault().asyncExec(new MetaClassRefreshTask(this, listener, event));
                }
            }
        }
    }
}
