/*
 * Connects an editor widget's events to the FeatureListener objects in a shared set and to the
 * editor's store and commit steps. Focus gain reports the editor's feature and its wrapper's
 * indices as selected. Focus loss and disposal clear the property held in the widget's data, then
 * store the value and commit it if the editor is marked initialized, resetting that flag.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.ui.common.FeatureListener;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

public class FocusUpdater
    implements DisposeListener, FocusListener {
  final AttributeEditor owner;
  private final Set listeners;

  FocusUpdater(AttributeEditor feater, Set listeners) {
    owner = feater;
    this.listeners = listeners;
  }

  public void focusGained(FocusEvent event) {
    fireFocusGained();
  }

  public void focusLost(FocusEvent event) {
    fireValueChanged((MetaProperty) event.widget.getData());
  }

  public void widgetDisposed(DisposeEvent event) {
    Object data = event.widget.getData();
    if (data instanceof MetaProperty) {
      Iterator lit = listeners.iterator();
      while (lit.hasNext()) {
        FeatureListener listener = (FeatureListener) lit.next();
        listener.propertyCleared((MetaProperty) data);
      }
    }
    owner.storeValue();
    if (owner.initialized) {
      owner.commitValue();
      owner.initialized = false;
    }
  }

  /**
   * Unlike disposal, this also notifies the editor's callback. The initialized flag limits the
   * commit to once until the flag is set again.
   */
  public void fireValueChanged(MetaProperty metaProperty) {
    Iterator lit = listeners.iterator();
    while (lit.hasNext()) {
      FeatureListener listener = (FeatureListener) lit.next();
      listener.propertyCleared(metaProperty);
    }
    owner.storeValue();
    if (owner.initialized) {
      owner.commitValue();
      owner.initialized = false;
    }
    owner.notifyListener();
  }

  public void fireFocusGained() {
    Iterator lit;
    Set<Object> indices = owner.wrapper.getIndices();
    lit = listeners.iterator();
    while (lit.hasNext()) {
      FeatureListener listener =
          (FeatureListener) lit.next();
      listener.propertySelected(owner.getFeature(), indices);
    }
  }
}
