/*
 * Reports UML models to ActivationUtilities.modelLoaded, both those already open at startup and
 * those loaded later. initiate registers a post-commit listener on the shared editing domain
 * before walking the already-opened models, and does nothing if there is no editing domain. The
 * listener receives only resource-loaded notifications. It reports each top-level Package of a
 * loaded resource, except when the command behind the transaction is an IReactCommand whose
 * react() is false.
 */
package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.api.ActivationUtilities;
import com.jalroria.mma.api.IReactCommand;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.EMFCommandTransaction;

class Startup {
  public static void initiate() {
    TransactionalEditingDomain editingDomain = ModelAccess.DEFAULT.getEditingDomain();
    if (editingDomain != null) {
      LoadModelListener listener = new LoadModelListener();
      editingDomain.addResourceSetListener(listener);
      Set<EModelElement> loadedModels = ModelAccess.DEFAULT.getAllOpenedModels(null);
      for (EModelElement loadedModel : loadedModels) {
        try {
          // Already-open models are reported with a null URI, unlike the listener, which passes
          // the resource URI. Each failure is printed and skipped, so one bad model does not stop
          // the rest.
          ActivationUtilities.modelLoaded(loadedModel, null);
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * A pathmap URI always counts as a library; a platform URI counts only if a segment equals
   * "plugin". For example, platform:/plugin/x/a.uml gives true and platform:/resource/p/a.uml
   * gives false.
   */
  static boolean isLibraryResource(Resource r) {
	  String scheme = r.getURI().scheme();
	  List<String> segs = r.getURI().segmentsList();
	  
	  if("pathmap".equals(scheme)) {
		  return true;
	  } else if("platform".equals(scheme)) {
		  return segs.contains("plugin");		  
	  }
	  
	  return false;
  }
  
  private static final class LoadModelListener implements ResourceSetListener {

    public NotificationFilter getFilter() {
      return NotificationFilter.RESOURCE_LOADED;
    }

    public boolean isAggregatePrecommitListener() {
      return false;
    }

    public boolean isPrecommitOnly() {
      return false;
    }

    public boolean isPostcommitOnly() {
      return true;
    }

    public Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException {
      return null;
    }

    public void resourceSetChanged(ResourceSetChangeEvent event) {

      // Events with no transaction are ignored, because isValidationEvent needs the transaction to
      // decide.
      if (event.getTransaction() != null && isValidationEvent(event)) {

        for (Notification notification : event.getNotifications()) {
          Object o = notification.getNotifier();
          if (o instanceof Resource) {
            Resource r = (Resource)o;
            for (Object obj : r.getContents()) {
              if (obj instanceof EModelElement) {
                EModelElement eObj = (EModelElement)obj;

                // Only top-level contents that are UML Packages are reported, so other root
                // objects in the resource are skipped.
                if (eObj instanceof org.eclipse.uml2.uml.Package) {
                  ActivationUtilities.modelLoaded(eObj, r.getURI());
                }
              }
            }
          }
        }
      }
    }

    static boolean isValidationEvent(ResourceSetChangeEvent event) {

      // Ignore loads made by commands that ask not to be reacted to
      Transaction t = event.getTransaction();
      if (t instanceof EMFCommandTransaction) {
        EMFCommandTransaction emt = (EMFCommandTransaction) t;
        if (emt.getCommand() instanceof IReactCommand && !((IReactCommand)emt.getCommand()).react()) {
          return false;
        }
      }
      return true;
    }
  }
}
