/*
 * Watches committed transactions for resource loads. For each loaded root that the tool's model
 * access accepts and whose item kind is neither a diagram nor other, it starts a delayed
 * background task that reports the model as loaded. Roots are first gathered into a map, so an
 * element named by several notifications in one event still gets only one task. Nothing happens
 * while ModelListenerRegistry is not activated or ReactFilter rejects the event.
 */
package com.jalroria.mma.change;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.HashMap;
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

public class ModelLoadListener implements ResourceSetListener {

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

		if (!ModelListenerRegistry.isActivated() || !ReactFilter.allowsReaction(event)){
			return;
		}

		Map<EModelElement, URI> models = new HashMap<EModelElement, URI>();
		
		for (Notification notification : event.getNotifications()) {
			Object notifier = notification.getNotifier();

			// Under the RESOURCE_LOADED filter, a SET on a Resource marks its load, and the whole
			// contents list is scanned so every root is considered.
			if (notification.getEventType() == Notification.SET
					&& notifier instanceof Resource) {
				// A resource was loaded.
				Resource resource = (Resource) notifier;
				for (Object object : resource.getContents()) {
					if (object instanceof EModelElement) {
						EModelElement modelElement = (EModelElement) object;
						if (ToolAccessRegistry.getModelAccess().isLoadHandled(
								modelElement)) {

							ItemKindCategory category = ModelElementAccess
									.getItemKind(modelElement).getCategory();
							if (!ItemKindCategory.DIAGRAM.equals(category)
									&& !ItemKindCategory.OTHER.equals(category)) {
								models.put(modelElement, resource.getURI());
							}
						}
					}
				}
			}
		}
		
		for (Map.Entry<EModelElement, URI> entry : models.entrySet()){
			startModelLoad(entry.getKey(), entry.getValue());
		}
		

	}

	/**
	 * True for pathmap URIs, and for platform URIs that have a plugin segment and whose first
	 * segment is not resource; e.g. platform:/plugin/x/m.uml gives true, but
	 * platform:/resource/plugin/m.uml gives false.
	 */
	static boolean isPluginResource(final Resource resource) {
		String scheme = resource.getURI().scheme();
		List<String> segments = resource.getURI().segmentsList();
		if ("pathmap".equals(scheme)) {
			return true;
		} else if ("platform".equals(scheme)) {
			return segments.contains("plugin") && !"resource".equals(segments.get(0));
		} else {
			return false;
		}
	}
	
	/**
	 * Each model gets its own thread, so the load is reported off the thread that delivered the
	 * event.
	 */
	private void startModelLoad(EModelElement modelElement, URI uri){
		new Thread(new ModelLoadTask(this, modelElement, uri)).start();
	}

	public Command transactionAboutToCommit(ResourceSetChangeEvent event) {
		// No pre-commit action.
		return null;
	}

}
