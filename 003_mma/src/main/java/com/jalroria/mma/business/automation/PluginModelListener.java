/*
 * Watches committed resource loads and collects each loaded resource's top-level model elements
 * that the model access handles and whose item kind is neither diagram nor other. For each
 * distinct element it starts a thread running ModelLoadTask, which waits one second and then calls
 * ModelHelper.modelLoaded with the resource URI. isPluginResource is a separate URI check that is
 * not used by this flow.
 */
package com.jalroria.mma.business.automation;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;

/**
 * Reports newly loaded models to the model helper after a short delay.
 */
class PluginModelListener implements ResourceSetListener {

    PluginModelListener() {
        // Only model loads are of interest here.
    }

    public NotificationFilter getFilter() {
        return NotificationFilter.RESOURCE_LOADED;
    }

    public boolean isAggregatePrecommitListener() {
        return true;
    }

    public boolean isPostcommitOnly() {
        return true;
    }

    public boolean isPrecommitOnly() {
        return false;
    }

    public void resourceSetChanged(ResourceSetChangeEvent event) {
        if (Automater.isEnabled() && ReactCommandFilter.shouldReact(event)) {
            // The map is keyed by element, so an element seen twice gets only one thread and keeps
            // the URI stored last.
            Map elements = new HashMap();
            for (Notification note : event.getNotifications()) {
                Object notifier = note.getNotifier();
                // The RESOURCE_LOADED filter passes changes to a resource's loaded flag, which
                // arrive as SET notifications on the Resource.
                if (note.getEventType() == Notification.SET) {
                    if (notifier instanceof Resource) {
                        Resource resource = (Resource) notifier;
                        List contents = resource.getContents();
                        for (Object content : contents) {
                            if (content instanceof EModelElement) {
                                EModelElement element = (EModelElement) content;
                                if (ToolAccessRegistry.getModelAccess().isLoadHandled(element)) {
                                    ItemKindCategory category = ModelElementAccess.getItemKind(element).getCategory();
                                    if (!(ItemKindCategory.DIAGRAM.equals(category)
                                       || ItemKindCategory.OTHER.equals(category))) {
                                        elements.put(element, resource.getURI());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            for (Iterator it = elements.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                scheduleModelLoaded((EModelElement) entry.getKey(), (URI) entry.getValue());
            }
        }
    }

    /**
     * A pathmap URI always counts as a plugin resource. A platform URI counts only when it has a
     * plugin segment and does not start with resource: platform:/plugin/a/m.uml is true,
     * platform:/resource/plugin/m.uml is false. Any other scheme is false.
     */
    static boolean isPluginResource(Resource resource) {
        String scheme = resource.getURI().scheme();
        List segments = resource.getURI().segmentsList();
        if ("pathmap".equals(scheme)) {
            return true;
        }
        if ("platform".equals(scheme)) {
            return segments.contains("plugin") && !"resource".equals(segments.get(0));
        }
        return false;
    }

    /**
     * A new thread is started on every call; the one-second delay runs there, not in the listener.
     * If that thread is interrupted, the load is never reported.
     */
    private void scheduleModelLoaded(EModelElement element, URI resourceUri) {
        Thread thread = new Thread(new ModelLoadTask(this, element, resourceUri));
        thread.start();
    }

    public Command transactionAboutToCommit(ResourceSetChangeEvent event) {
        // React only after the commit; return no command.
        return null;
    }

}
