package com.jalroria.mma.ui.decorators;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MetaClassListener;
import com.jalroria.mma.data.definition.Metaclass;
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
 * Decorates model elements with the name of their metaclass, or with a
 * note naming the file of an unloaded element.
 */
public class MetaClassLabelDecorator 
	implements ILightweightLabelDecorator, MetaClassListener {

	/** Registered label provider listeners. */
	private final List listeners = new CopyOnWriteArrayList();

	/**
	 * Constructor.
	 */
	public MetaClassLabelDecorator() {
		// Registers for metaclass changes for the life of this decorator; dispose() unregisters
		// it.
		ActivationManager am = ActivationManager.getInstance();
		am.addMetaClassListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#
	 * decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
	 */
	public void decorate(Object element, IDecoration decoration) {
		EModelElement item = ToolAccessRegistry.getUIAccess().
			getItemFromExplorerObject(element);
		if (item != null) {
			try {
				// A proxy is first resolved. The unloaded suffix is added when resolution returns
				// null or yields a result that is still a proxy; a non-proxy result gets no suffix.
				if (ModelElementAccess.isUnresolvedProxy(item)) {
					EModelElement resolvedItem = ModelElementAccess.
						resolveElement(item);
					if (resolvedItem == null || 
						ModelElementAccess.isUnresolvedProxy(resolvedItem)) {
						String fname = UnloadedItem.getFileName(item);
						decoration.addSuffix(" [Unloaded: " + fname + "]");
					}
				} else {
					// Loaded elements show their metaclass name, e.g. " [Requirement]" for a kind
					// named Requirement.
					ActivationManager am = ActivationManager.getInstance();
					Metaclass kind = am.getKind(item);
					if (kind == null) {
						// An element without a kind gets an empty suffix, so nothing visible.
						decoration.addSuffix("");
					} else {
						decoration.addSuffix(" [" + kind.getName() + "]");
					}
				}
			} catch (Exception e) {
				// No resolution - ignore.
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#
	 * addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
		// The duplicate check keeps a listener from getting each event twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
		ActivationManager am = ActivationManager.getInstance();
		am.removeMetaClassListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#
	 * isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Property changes never trigger redecoration here; refreshes come only from
		// metaClassChanged.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#
	 * removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
		listeners.remove(listener);
	}

	/**
	 * May be called off the UI thread: each event is posted to the display with asyncExec, one
	 * task per listener and explorer object.
	 */
	public void metaClassChanged(EModelElement eModelElement, 
							     Metaclass metaclass) {
		// There may be more than one explorer object.
		for (Object obj : ToolAccessRegistry.getUIAccess()
				.getExplorerObjects(eModelElement)) {
			if (obj != null) {
				LabelProviderChangedEvent event = new LabelProviderChangedEvent(
					this, obj);
				Iterator it = listeners.iterator();
				while (it.hasNext()) { // All listeners must be updated.
					ILabelProviderListener listener = 
						(ILabelProviderListener) it.next();
					Display.getDefault().asyncExec(
						new MetaClassLabelChangeTask(this, listener, event));
				}
			}
		}
	}
}
