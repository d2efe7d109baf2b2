package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.ActivationJob;
import com.jalroria.mma.business.rules.CheckerFactory;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.problem.ProblemView;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Activation from the user interface: the licence check, the metaclass of the activated element,
 * the activation run (under a progress dialog when the user asked for it) and the messages about
 * what could not be activated. (002_mma's ui.common.ActivationHelper does the same on 002's classes.)
 */
public class ActivationDialogs {

	/**
	 * Activates the element against the metamodel, showing progress and messages.
	 */
	public static ActivationTracker activate(EModelElement element, EModelElement metamodel) {
		return activateElement(element, metamodel, true);
	}

	/**
	 * The activation the UI activation API asks for.
	 */
	public static ActivationTracker runActivation(EModelElement rootElement, EModelElement metamodel) {
		return activate(rootElement, metamodel);
	}

	/**
	 * Activates the element with the metamodel the guided activation wizard selected, then shows the
	 * problems found.
	 */
	public static ActivationTracker showActivation(EModelElement element, EModelElement metamodel) {
		ActivationTracker activation = activate(element, metamodel);
		if (activation != null) {
			ProblemView.showView();
		}
		return activation;
	}

	/**
	 * Activates the element with its one connected metamodel, loading that first if it is not loaded.
	 */
	public static ActivationTracker activateAutomatically(EModelElement element, EModelElement library, boolean showDialog) {
		EModelElement metamodel = library;
		if (ModelElementAccess.isUnresolvedProxy(library)) {
			metamodel = chooseMetamodel(element, library);
			if (metamodel == null) {
				MetaModelAgentPlugin.logMessage("Automatic activation of " + ModelElementAccess.getItemKind(element).getLabel()
						+ " '" + ModelElementHelper.getDisplayName(element)
						+ "' failed because the connected metamodel is unavailable.");
				return null;
			}
		}
		return activateElement(element, metamodel, showDialog);
	}

	/**
	 * @return the loaded metamodel that an unloaded metamodel reference stands for, or null (the user
	 *         is told) if it cannot be loaded
	 */
	public static EModelElement chooseMetamodel(EModelElement element, EModelElement metamodel) {
		EModelElement loaded = ToolAccessRegistry.getModelAccess().loadItem(ModelElementAccess.getEditingDomain(element), metamodel);
		if (loaded == null) {
			CommonUi.showWarning("Unavailable metamodel", "The metamodel '" + ModelElementHelper.getDisplayName(metamodel)
					+ "' is not available.\nActivation of '" + ModelElementHelper.getDisplayName(element) + "' is not performed.");
		}
		return loaded;
	}

	/**
	 * A moved element has been deactivated: the activation it was part of is checked again, and a
	 * moved activation root is activated again with its connected metamodel.
	 */
	public static void handleMove(EModelElement element, EModelElement formerRoot, boolean showDialog) {
		ActivationManager manager = ActivationManager.getInstance();
		if (!element.equals(formerRoot)) {
			if (manager.isActive(formerRoot)) {
				manager.refreshElement(formerRoot);
			}
			return;
		}
		List libraries = ModelElementHelper.getLibraries(element);
		if (libraries.size() == 1) {
			activateAutomatically(element, (EModelElement) libraries.get(0), showDialog);
		}
	}

	/**
	 * Shows a newly created element (or, without one, the element it was created from) in the
	 * explorer.
	 */
	public static void reveal(EModelElement created, EModelElement source, boolean refresh) {
		EModelElement shown = (created != null) ? created : source;
		if (shown != null) {
			ToolAccessRegistry.getUIAccess().selectItemInExplorer(shown, refresh);
		}
	}

	/**
	 * Activates the element against the metamodel: the licence must allow it, the element must have
	 * one applicable metaclass, and the run must not be cancelled. Elements of other metamodels found
	 * on the way are activated automatically afterwards.
	 *
	 * @param showDialog whether progress and problems are shown to the user, or only logged
	 * @return the new activation, or null if none was made
	 */
	public static ActivationTracker activateElement(EModelElement element, EModelElement metamodel, boolean showDialog) {
		ActivationManager manager = ActivationManager.getInstance();
		MetaModel model = manager.getMetaObject(metamodel);
		if (model == null) // the metamodel has errors, already reported
			return null;
		if (!LicenseCheck.checkLicense(ActivationKind.ACTIVATION, model, element, !showDialog)) {
			return null;
		}
		// null when the element is already activated or has no editing domain
		ActivationTracker activation = ActivationTracker.create(manager, model, element, false);
		if (activation == null) {
			return null;
		}
		MarkValidator handler = activation.getHandler();
		Set kinds = handler.findApplicableKinds(element);
		if (kinds.size() > 1) {
			kinds = ModelHelper.filterByParent(handler, element, kinds);
		}
		if (kinds.size() != 1) {
			String problem = kinds.isEmpty() ? "Incomplete metamodel" : "Ambiguous metamodel";
			report(problem, "No single metaclass of the metamodel '" + model.getName() + "' applies to "
					+ ModelElementAccess.getItemKind(element).getLabel() + " '" + ModelElementHelper.getDisplayName(element) + "'.", showDialog);
			return null;
		}
		Metaclass kind = (Metaclass) kinds.iterator().next();
		ActivationRun run = new ActivationRun(handler, element, kind);
		if (showDialog) {
			try {
				new ProgressMonitorDialog(CommonUi.getActiveShell2()).run(true, true, run);
			} catch (InvocationTargetException e) {
				report("Activation error", String.valueOf(e.getTargetException().getMessage()), showDialog);
				return null;
			} catch (InterruptedException e) {
				// cancelled
				return null;
			} catch (OperationCanceledException e) {
				return null;
			}
		} else {
			run.run(null);
		}
		manager.activate(activation);
		for (Iterator it = run.job.getCollected().iterator(); it.hasNext();) {
			EModelElement other = (EModelElement) it.next();
			List libraries = ModelElementHelper.getLibraries(other);
			if (libraries.size() == 1 && !manager.isActive(other)) {
				activateAutomatically(other, (EModelElement) libraries.get(0), false);
			}
		}
		return activation;
	}

	private static void report(String title, String message, boolean showDialog) {
		if (showDialog) {
			CommonUi.showError(title, message);
		} else {
			MetaModelAgentPlugin.logMessage(title + ": " + message);
		}
	}

	/**
	 * Runs the activation job of one element, with the progress monitor of the dialog if there is one.
	 */
	private static class ActivationRun implements IRunnableWithProgress {
		private final MarkValidator handler;
		private final EModelElement element;
		private final Metaclass kind;
		ActivationJob job = null;

		ActivationRun(MarkValidator handler, EModelElement element, Metaclass kind) {
			this.handler = handler;
			this.element = element;
			this.kind = kind;
		}

		public void run(IProgressMonitor monitor) {
			// five ticks a reference, as batch validation counts them
			job = CheckerFactory.create(handler, element, kind, 1000, ModelElementAccess.countReferences(element) * 5, monitor);
			job.run();
		}
	}
}
