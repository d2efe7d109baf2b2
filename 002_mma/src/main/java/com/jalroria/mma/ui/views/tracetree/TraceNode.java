/*
 * Base for trace tree nodes. Each node pairs an SWT tree item with its display, and subclasses
 * supply the label, icon, children, and a context action built for a metaclass and a selection.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.Set;

import com.jalroria.mma.data.definition.Metaclass;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

abstract class TraceNode {

   /**
    * The tree item and display are fixed at construction.
    */
   protected final TreeItem node;
   protected final Display display;


   abstract String getLabel();


   abstract boolean hasChildren();


   abstract ImageDescriptor getImageDescriptor();


   abstract Set getChildren();


   abstract Action createAction( Device device, Metaclass contextEntry, Set selection );


   TraceNode( Display device, TreeItem treeItem )
   {
      node = treeItem;
      display = device;
   }
}
