/*
 * Palette creation tool that follows the pointer over the diagram of the captured element and
 * colours the candidate parent figure green or red. On a click it opens a wizard that creates an
 * element of the captured metaclass. calculateCursor judges each move and stores its result in
 * currentCursor, and performCreation reads that field, so creation goes ahead only when the last
 * computed cursor was the default one. Over empty diagram space the diagram's owning element
 * becomes the parent. If that owner cannot hold the metaclass, a picker filtered by
 * ParentSelectionFilter offers another parent. handleFinished clears the highlight.
 */
package com.jalroria.mma.ui.palette;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.TraceDiagrams;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.views.guidance.GuidanceView;
import com.jalroria.mma.ui.wizards.AddElementWizard;
import com.jalroria.mma.ui.wizards.AddNewElementWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;
import com.jalroria.mma.ui.wizards.ModelWizard;
import com.jalroria.mma.ui.wizards.NewModelFromMetamodelWizard;

import java.util.Collections;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeCompartmentEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.figures.BorderedNodeFigure;
import org.eclipse.gmf.runtime.diagram.ui.tools.UnspecifiedTypeCreationTool;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

class ElementCreationTool extends UnspecifiedTypeCreationTool {
	public ElementCreationTool(EModelElement element, Metaclass metaClass) {
		// No element types are passed; the new element comes from the wizard opened in addElement.
		super(Collections.EMPTY_LIST);
		this.element = element;
		this.metaClass = metaClass;
	}

	/**
	 * Foreground colours for a parent that can hold the metaclass (green) or cannot (red), created
	 * once for the class on the default display.
	 */
	private static final Color invalidColor = new Color(Display.getDefault(), new RGB(200, 0, 0));
	private static final Color validColor = new Color(Display.getDefault(), new RGB(0, 200, 0));
	private final Metaclass metaClass;
	private final EModelElement element;
	/**
	 * Semantic element under the pointer at the last cursor calculation; while the pointer stays
	 * over it, calculateCursor returns the stored cursor without checking or highlighting again.
	 */
	private EModelElement lastElement = null;
	/**
	 * Figure whose foreground is currently overridden; highlight restores it from savedForeground.
	 */
	private IFigure highlightedFigure;
	/**
	 * Cursor last chosen by calculateCursor; performCreation adds an element only when this equals
	 * the default cursor, so it also carries the validity result of the last move.
	 */
	private Cursor currentCursor = getDefaultCursor();
	private Color savedForeground = null;


	/**
	 * True only when the tool name equals "RSA" and the target is a shape whose notation Node
	 * refers to a state-machine element; such shapes are then treated like compartments as drop
	 * targets.
	 */
	private boolean isStateMachineNode(EditPart target) {
		if ("RSA".equals(ToolAccessRegistry.getToolName())) {
			if (target instanceof ShapeEditPart && target.getModel() instanceof Node) {
				EObject obj = ((Node) target.getModel()).getElement();
				if (obj instanceof EModelElement) {
					ItemKind itemKind = ModelElementAccess.getItemKind((EModelElement) obj);
					if (UmlItemKinds.isStateMachine(itemKind)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.tools.TargetingTool#calculateCursor()
	 */
	protected Cursor calculateCursor() {
		Point loc = TraceDiagrams.getCursorLocation(element, false);
		// A shape compartment or a state-machine shape yields a candidate parent node, and the
		// diagram surface yields none. Anything else, including a null part, disables creation at
		// once.
		EditPart target = TraceDiagrams.findEditPartAt(element, loc);
		Node node = null;
		if (target instanceof ShapeCompartmentEditPart) {
			// A compartment whose model is not a Node leaves node null and goes down the
			// empty-space branch.
			node = (target.getModel() instanceof Node) ? (Node) target.getModel() : null;
		} else if (isStateMachineNode(target)) {
			node = (Node) target.getModel();
		} else if (!(target instanceof DiagramEditPart)) {
			lastElement = null;
			highlight(null, null);
			currentCursor = getDisabledCursor();
			return currentCursor;
		}

		if (node == null) {
			// A leaf diagram cannot own new elements, so empty space disables creation; otherwise
			// the owning element is used as parent in addElement and the default cursor shows.
			if (ItemKind.isLeaf(ModelElementAccess.getItemKind(element))) {
				lastElement = null;
				highlight(null, null);
				currentCursor = getDisabledCursor();
				return currentCursor;
			} else {
				// Clears a highlight left on a node when the pointer moves back onto empty space.
				if (lastElement != null) {
					lastElement = null;
					highlight(null, null);
					currentCursor = getDefaultCursor();
				}
				currentCursor = getDefaultCursor();
				return getDefaultCursor();
			}
		} else if (target instanceof IGraphicalEditPart) {
			IGraphicalEditPart graphicalEditPart1 = (IGraphicalEditPart) target;
			// The highlight goes on the compartment's parent part, which owns the visible figure;
			// a state machine shape is highlighted itself.
			IGraphicalEditPart graphicalEditPart2 = isStateMachineNode(target) ? graphicalEditPart1
				: (IGraphicalEditPart) graphicalEditPart1.getParent();
			IFigure figure = findTargetFigure(graphicalEditPart2);

			EObject element1 = node.getElement();
			if (element1 instanceof EModelElement) {
				EModelElement element2 = (EModelElement) element1;
				// Same element as on the last move: keep the highlight and return the stored
				// cursor.
				if (element2.equals(lastElement)) {
					return currentCursor;
				} else {
					lastElement = element2;
				}
				// A parent whose partition rejects the metaclass falls through to the red
				// highlight and disabled cursor, as does a semantic element that is not an
				// EModelElement.
				boolean isValidElement = ModelHelper.isInPartition((EModelElement) element1, metaClass);
				if (isValidElement) {
					highlight(figure, validColor);
					currentCursor = getDefaultCursor();
					return currentCursor;
				}
			} else {
				// Reset so that the next move over a proper element is judged again.
				lastElement = null;
			}
			highlight(figure, invalidColor);
			currentCursor = getDisabledCursor();
			return currentCursor;
		}

		// Reached only for a node target whose part is not an IGraphicalEditPart.
		lastElement = null;
		highlight(null, null);
		currentCursor = getDisabledCursor();
		return currentCursor;
	}

	/**
	 * Highlights the figure into which a new element is to be added.
	 * @param figure Figure to be highlighted, or null if no figure
	 *               is to be highlighted
	 */
	private void highlight(IFigure figure, Color color) {
		// Restore the previously highlighted figure
		if (savedForeground != null) {
			// The saved colour is overwritten below for each new figure, so the old figure must be
			// restored first.
			if (highlightedFigure != null) {
				highlightedFigure.setForegroundColor(savedForeground);
			}
		}

		// Highlight the new figure
		if (figure != null) {
			savedForeground = figure.getForegroundColor();
			figure.setForegroundColor(color);
		}
		// Set even when figure is null, so a later call restores nothing stale.
		highlightedFigure = figure;
	}

	/**
	 * Finds the visual figure that is to be highlighted for
	 * a new element being added to a given edit part.
	 * @param graphicalEditPart Edit part containing the new element
	 * @return Figure to be highlighted
	 */
	private IFigure findTargetFigure(IGraphicalEditPart graphicalEditPart) {
		// Dig down to find the appropriate figure to select
		IFigure figure = graphicalEditPart.getFigure();
		// For Border Items the selection shape is a child of
		// shape that corresponds to the BorderedNodeEditPart
		if (figure instanceof BorderedNodeFigure) {
			// The first child of a bordered figure is taken as its main shape, and the first child
			// of a default-size node figure as the shape drawn inside it; both steps can apply in
			// turn.
			figure = (IFigure) figure.getChildren().get(0);
		}
		if (figure instanceof DefaultSizeNodeFigure) {
			figure = (IFigure) figure.getChildren().get(0);
		}
		return figure;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.gef.tools.AbstractTool#setState(int)
	 */
	@Override
	protected void setState(int state) {
		// On return to the initial state, an open guidance view is refreshed for this tool's
		// metaclass.
		if (state == STATE_INITIAL) {
			GuidanceView view = GuidanceView.findView();
			if (view != null) {
				view.refresh(metaClass);
			}
		}
		super.setState(state);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.diagram.ui.tools.CreationTool#getCommandName()
	 */
	protected String getCommandName() {
		// Example: a metaclass named Requirement gives the command name "Create Requirement".
		return "Create " + metaClass.getName();
	}



	@Override
	protected void performCreation(int button) {
		super.performCreation(button);
		// The wizard opens only if the last cursor calculation ended on the default cursor, that
		// is over empty space of a non-leaf diagram or over a green parent.
		if (currentCursor.equals(getDefaultCursor())) {
			addElement();
		}
	}

	@Override
	protected void handleFinished() {
		// Ensure that the previously highlighted element will not be highlighted anymore
		highlight(null, null);
		super.handleFinished();
	}

	/**
	 * Returns the created element, or null when the picker or the wizard is cancelled.
	 */
	private Object addElement() {
		EModelElement createdElement = null;

		// Get location of drop and find edit part under mouse.
		Point point = TraceDiagrams.getCursorLocation(element, true);
		EditPart editPart = TraceDiagrams.findEditPartAt(element, point);

		// Get the selected element
		Node node = null;
		// Same target rules as calculateCursor: only a compartment or a state-machine shape gives
		// a node.
		if (editPart instanceof ShapeCompartmentEditPart || isStateMachineNode(editPart)) {
			node = (editPart.getModel() instanceof Node) ? (Node) editPart.getModel() : null;
		}

		// If no element is under the mouse, the owning element of the diagram is the parent.
		if (node == null) {
			// The mark validator comes from the diagram element even if another parent is picked
			// below.
			MarkValidator markValidator = ActivationManager.getInstance().getElementInfo(element);
			EModelElement parent = TraceDiagrams.getOwningElement(element);

			// Select other parent if needed.
			if (!ModelHelper.isInPartition(parent, metaClass)) {
				// The filter excludes the rejected owner and offers elements that fit the
				// metaclass's compositors, or packagers outside a profile.
				ParentSelectionFilter filter = new ParentSelectionFilter(this, metaClass, parent);

				ElementContext context = new ElementContext(parent);
				EModelElement selected = ElementPickerDialog.showPicker(CommonUi.getActiveShell2(), context, null,
					"Select the parent for the added " + metaClass.getName(), filter).getFirstElement();

				// Cancelling, or picking the owner that was just rejected, ends the action with
				// null.
				if (selected == null || selected.equals(parent)) {
					return null;
				} else {
					parent = selected;
				}
			}

			ModelWizard wizard;
			// A MODEL metaclass that has EMF elements uses the new-model-from-metamodel wizard;
			// every other metaclass uses the add-element wizard.
			if (UmlItemKinds.MODEL.equals(metaClass.getItemKind()) && !metaClass.getEmfElements().isEmpty()) {
				wizard = new NewModelFromMetamodelWizard(parent, metaClass);
			} else {
				wizard = new AddElementWizard(parent, element, metaClass, markValidator);
			}

			GuidedWizardDialog wizardDialog = new GuidedWizardDialog(CommonUi.getActiveShell2(), wizard);
			wizardDialog.open();

			// Null after a cancelled wizard; only a created element is placed at the scaled drop
			// point and selected in the explorer.
			createdElement = wizard.getElement();
			if (createdElement != null) {
				ModelElementAccess.addToDiagram(element, createdElement, false,
					ToolAccessRegistry.getDiagramAccess().scaleDiagramPoint(point));
				ToolAccessRegistry.getUIAccess().selectItemInExplorer(createdElement);
			}
		} else if (node.getElement() instanceof EModelElement) {
			// Add to the element under the mouse if it may contain the new element.
			EModelElement parent = (EModelElement) node.getElement();
			// The drop point is made relative to the hovered node, and the new element is added to
			// that node rather than to the diagram.
			Point partRelativePoint = TraceDiagrams.toPartRelativePoint(node, point);

			boolean isValidElement = ModelHelper.isInPartition(parent, metaClass);
			if (!isValidElement) {
				// Shows an error naming the parent's metaclass, or its item kind when it has no
				// metaclass.
				reportAddFailure(parent, metaClass);
			} else {
				MarkValidator markValidator = ActivationManager.getInstance().getElementInfo(parent);
				AddNewElementWizard wizard = new AddNewElementWizard(parent, metaClass, markValidator);
				GuidedWizardDialog wizardDialog = new GuidedWizardDialog(CommonUi.getActiveShell2(), wizard);
				wizardDialog.open();

				createdElement = wizard.getElement();
				if (createdElement != null) {
					ModelElementAccess.addToDiagram(node, createdElement, false,
						ToolAccessRegistry.getDiagramAccess().scaleDiagramPoint(partRelativePoint));
					ToolAccessRegistry.getUIAccess().selectItemInExplorer(createdElement);
				}

			}
		}
		return createdElement;
	}

	private void reportAddFailure(EModelElement parent, Metaclass metaClass) {
		Metaclass parentKind = ActivationManager.getInstance().getKind(parent);
		if (parentKind == null) {
			CommonUi.showError("Cannot add element", "The " + metaClass.getName() + " could no be added to the unidentified "
				+ ModelElementAccess.getItemKind(parent));
		} else {
			CommonUi.showError("Cannot add element", "The " + metaClass.getName() + " could no be added to the "
				+ parentKind.getName());
		}
	}



}
