package com.jalroria.mma.ui.palette;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.ViewAccess;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.tooladapters.ToolFamilies;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.selection.ModelElementSelectionDialog;
import com.jalroria.mma.ui.views.guidance.GuidanceView;
import com.jalroria.mma.ui.wizards.AddElementWizard;
import com.jalroria.mma.ui.wizards.AddWizard;
import com.jalroria.mma.ui.wizards.MultiPageCreateModelWizard;
import com.jalroria.mma.ui.wizards.Wizard2;
import com.jalroria.mma.ui.wizards.WizardHost;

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
import org.eclipse.swt.widgets.Shell;

/**
 * Tool that creates an element.
 */
class ElementCreationTool extends UnspecifiedTypeCreationTool {
	/** Color used to indicate an invalid location for a drop. */
	private static final Color invalidColor = new Color(Display.getDefault(), new RGB(200, 0, 0));
	
	/** Color used to indicate a valid location for a drop. */
	private static final Color validColor = new Color(Display.getDefault(), new RGB(0, 200, 0));

	/** Meta-class of the creation tool.*/
	private final Metaclass metaClass;

	/** Semantic UML element to use palette from.*/
	private final EModelElement element;

	/** Shell to use for dialogs.*/
	private final Shell shell;

	/** The UML element last edited as parent for the new element. */
	private EModelElement lastElement = null;

	/** Current GMF figure with highlight color.*/
	private IFigure highlightedFigure;

	/** The cursor to use as an indication. */
	private Cursor currentCursor = getDefaultCursor();

	/** The original color of the mouse location, before the color was highlighted to indicate valid location of the item. */
	private Color savedColor = null;

	/**
	 * Create a new creation tool.
	 * @param shell Shell to use for dialogs
	 * @param element Semantic UML element to use palette from
	 * @param metaClass Meta-class of new element (mark).
	 */
	public ElementCreationTool(Shell shell, EModelElement element, Metaclass metaClass) {
		// The tool starts with no element types. Creation goes through createElement and its
		// wizards instead.
		super(Collections.EMPTY_LIST);
		this.element = element;
		this.metaClass = metaClass;
		this.shell = shell;
	}

	/**
	 * Check if the supplied edit part is part of a state machine.
	 * 
	 * @param editPart
	 * @return if <code>editPart</code> is related a state machine.
	 */
	private boolean isStateMachinePart(EditPart editPart) {
		// Only when the RSA tool family is active does a state machine shape, not just its
		// compartment, count as a drop target.
		if (ToolFamilies.RSA_TOOL_FAMILY.isActive() && editPart instanceof ShapeEditPart &&
				editPart.getModel() instanceof Node) {
			Node node = (Node)editPart.getModel();
			EObject obj = node.getElement();
			if (obj instanceof EModelElement) {
				EModelElement source = (EModelElement)obj;
				ItemKind kind = ModelElementAccess.getKind(source);
				return UmlItemKinds.isStateMachine(kind);
			}
		}
		return false;
	}

	/**
	 * Search for the current location. If the item can be dropped, a default
	 * cursor is returned. If not, a disabled cursor is returned. The item may be
	 * dropped if a parent of metaClass type can be located at the location.
	 * 
	 * @see UnspecifiedTypeCreationTool#calculateCursor()
	 */
	protected Cursor calculateCursor() {
		Point point = ViewAccess.getCursorLocation(element, false);
		EditPart targetEditPart = ViewAccess.findEditPartAt(element, point);

		Node node = null;
		// The accepted targets are a shape compartment backed by a Node, a state machine shape,
		// and the diagram itself. Anything else disables the cursor and clears the highlight.
		if (targetEditPart instanceof ShapeCompartmentEditPart) {
			if (targetEditPart.getModel() instanceof Node) {
				node = (Node)targetEditPart.getModel();
			}
		} else if (isStateMachinePart(targetEditPart)) {
			node = (Node)targetEditPart.getModel();
		} else if (targetEditPart instanceof DiagramEditPart) {
			// ok
		} else {
			// No shape
			lastElement = null;
			highlight(null, null);
			currentCursor = getDisabledCursor();
			return currentCursor;
		}

		// No node means the diagram, or a compartment whose model is not a Node. Leaf kinds cannot
		// be dropped there. Other kinds get the default cursor, and createElement may then ask for
		// a parent.
		if (node == null) {
			ItemKind kind = ModelElementAccess.getKind(element);
			if (ItemKind.isLeaf(kind)) {
				lastElement = null;
				highlight(null, null);
				currentCursor = getDisabledCursor();
				return currentCursor;
			} else {
				if (lastElement != null) {
					lastElement = null;
					highlight(null, null);
					currentCursor = getDefaultCursor();
				}
				currentCursor = getDefaultCursor();
				return getDefaultCursor();
			}
		}

		if (targetEditPart instanceof IGraphicalEditPart) {
			// The highlight goes on the compartment's parent, the shape that holds it; a state
			// machine shape is highlighted itself.
			IGraphicalEditPart graphicalEditPart = isStateMachinePart(targetEditPart) ? (IGraphicalEditPart)targetEditPart
				: (IGraphicalEditPart)((IGraphicalEditPart)targetEditPart).getParent();
			IFigure figure = resolveFigure(graphicalEditPart);

			Object semanticElement = node.getElement();
			if (semanticElement instanceof EModelElement) {
				EModelElement newParent = (EModelElement)semanticElement;
				EModelElement emf = newParent;
				// Hovering the same parent as before reuses the cached cursor without recoloring
				// the figure.
				if ((emf).equals(lastElement)) {
					return currentCursor;
				}

				lastElement = newParent;
				// Green with the default cursor when the element can contain the meta-class; red
				// with the disabled cursor otherwise.
				if (ModelElementHelper.isContainedIn((EModelElement)semanticElement, metaClass)) {
					highlight(figure, validColor);
					currentCursor = getDefaultCursor();
					return currentCursor;
				}
			}
			highlight(figure, invalidColor);
			currentCursor = getDisabledCursor();
		} else {
			lastElement = null;
			highlight(null, null);
			currentCursor = getDisabledCursor();
		}
		return currentCursor;
	}

	/**
	 * Change the color of a figure to indicate if it is a valid drop location or an
	 * invalid drop location.
	 * 
	 * @param figure Figure to alter the color of or null to re-restore the last figure.
	 * @param color The color of the figure, or null to re-restore the color of the last figure.
	 */
	private void highlight(IFigure figure, Color color) {
		// The previous figure's color is restored first. highlight(null, null) therefore only
		// restores.
		if (savedColor != null && highlightedFigure != null) {
			highlightedFigure.setForegroundColor(savedColor);
		}
		if (figure != null) {
			savedColor = figure.getForegroundColor();
			figure.setForegroundColor(color);
		}
		highlightedFigure = figure;
	}

	/**
	 * Extract an attachable figure from the supplied graphical
	 * edit-part.
	 * @param graphicalEditPart
	 * @return the corresponding draw2D figure.
	 */
	private IFigure resolveFigure(IGraphicalEditPart graphicalEditPart) {
		// Wrappers are unwrapped to their first child. A wrapper with no children throws
		// IndexOutOfBoundsException.
		IFigure figure = graphicalEditPart.getFigure();
		if (figure instanceof BorderedNodeFigure) {
			figure = (IFigure)figure.getChildren().get(0);
		}

		if (figure instanceof DefaultSizeNodeFigure) {
			figure = (IFigure)figure.getChildren().get(0);
		}
		return figure;
	}

	/**
	 * Shows the meta-class in the guidance view when the tool enters its initial state.
	 * 
	 * @see UnspecifiedTypeCreationTool#setState(int)
	 */
	@Override
	protected void setState(int state) {
		// STATE_INITIAL is entered when the tool becomes active.
		if (state == STATE_INITIAL) {
			GuidanceView guidanceView = GuidanceView.findView();
			if (guidanceView != null) {
				guidanceView.showMetaClass(metaClass);
			}
		}
		super.setState(state);
	}

	/**
	 * The name of the command is used in for undo and redo.
	 * 
	 * @return the commandName
	 */
	protected String getCommandName() {
		// For example, "Create Actor".
		return "Create " + metaClass.getName();
	}

	/**
	 * Creates the new element if the cursor is placed with the default cursor, which means that it is
	 * over a valid element to which the new element can be assigned.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#performCreation(int)
	 */
	@Override
	protected void performCreation(int button) {
		super.performCreation(button);
		// This relies on the cursor chosen by the last calculateCursor call: only the default
		// cursor leads to creation.
		if (currentCursor.equals(getDefaultCursor())) {
			createElement();
		}
	}

	/**
	 * Restores the highlighted figure.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#handleFinished()
	 */
	@Override
	protected void handleFinished() {
		// The colored figure is restored before the tool finishes, so no red or green highlight is
		// left behind.
		highlight(null, null);
		super.handleFinished();
	}

	/**
	 * Start the new element wizard.
	 */
	private Object createElement() {
		Point location = ViewAccess.getCursorLocation(element, true);
		EditPart targetEditPart = ViewAccess.findEditPartAt(element, location);
		EObject obj;
		Node node = null;
		// Shape compartments and state machine shapes yield a node here. Every other target takes
		// the diagram-level branch.
		if (targetEditPart instanceof ShapeCompartmentEditPart || isStateMachinePart(targetEditPart)) {
			if (targetEditPart.getModel() instanceof Node) {
				node = (Node)targetEditPart.getModel();
			}
		}
		if (node == null) {
			MarkValidator mark = ActivationManager.getInstance().getModelClass(element);
			EModelElement semanticElement = ViewAccess.getSemanticElement(element);
			// Check if drop target location is OK or if we have to select
			// a new location
			boolean showSelectDialog = !ModelElementHelper.isContainedIn(semanticElement, metaClass);
			if (showSelectDialog) {
				// If not OK, a parent must be selected
				ParentSelectionValidator selectionValidator = new ParentSelectionValidator(this, metaClass,
						semanticElement);
				ElementContext modelContext = new ElementContext(semanticElement);
				EModelElement selectedParent = ModelElementSelectionDialog.show(shell, modelContext,
						null, "Select the parent for the added " + metaClass.getName(), selectionValidator)
						.getFirstElement();
				if (selectedParent == null || selectedParent.equals(semanticElement)) {
					return null;
				}
				// Proceed with create new element
				semanticElement = selectedParent;
			}

			Wizard2 wizard;
			// A MODEL meta-class with templates uses the model wizard; everything else uses the
			// add-element wizard.
			if (UmlItemKinds.MODEL.equals(metaClass.getKind()) && !metaClass.getTemplates().isEmpty()) {
				wizard = new MultiPageCreateModelWizard(semanticElement, metaClass);
			} else {
				wizard = new AddElementWizard(semanticElement, element, metaClass, mark);
			}
			
			WizardHost wizardHost = new WizardHost(shell, wizard);
			wizardHost.open();
			// Retrieve the executed command
			EModelElement newElement = wizard.getCreatedElement();
			// A null result leaves the diagram untouched. Otherwise the view is placed at the
			// scaled drop location.
			if (newElement != null) {
				// New element
				ModelElementAccess.addToDiagram(element, newElement, false, ToolAdapterRegistry
						.getDiagramAdapter().scaleDiagramPoint(location));
				ToolAdapterRegistry.getExplorerAdapter().selectItemInExplorer(newElement, false);
			}
			return newElement;
		} else if (((obj = node.getElement()) instanceof EModelElement)) {
			EModelElement eObject = (EModelElement)obj;
			// The location is made relative to the node before scaling, unlike the diagram branch.
			Point location2 = ViewAccess.toNodeLocation(node, location);

			if (ModelElementHelper.isContainedIn(eObject, metaClass)) {
				// New element
				MarkValidator mark = ActivationManager.getInstance().getModelClass(eObject);
				AddWizard wizard = new AddWizard(eObject, metaClass, mark);
				WizardHost wizardHost = new WizardHost(shell, wizard);
				wizardHost.open();
				// Retrieve the executed command
				EModelElement newElement = wizard.getCreatedElement();
				if (newElement != null) {
					// New element
					ModelElementAccess.addToDiagram(node, newElement, false,
							ToolAdapterRegistry.getDiagramAdapter().scaleDiagramPoint(location2));
					ToolAdapterRegistry.getExplorerAdapter().selectItemInExplorer(newElement, false);
				}
				return newElement;
			}
			// Reached when the node's element cannot contain the meta-class.
			showCannotAddError(eObject, metaClass);
		}
		return null;
	}
	
	
	/**
	 * Tells user that the new element can not be added to the previously found
	 * element. The error may occur in the following scenarios:
	 * <ul>
	 * <li>The targeted element has no identified meta-class.
	 * <li>The meta-class do not accept any parent of the currently found element.
	 * </ul>
	 * @param eObject
	 * @param metaClass
	 */
	private void showCannotAddError(EModelElement eObject, Metaclass metaClass) {
		// Elements without a meta-class wrapper are named by their kind instead.
		Metaclass clazz = ModelElementHelper.getWrapper(eObject);
		if (clazz == null) {
			CommonUi.showError("Cannot add element", "The " + metaClass.getName() + " could no be added to the unidentified " +
					ModelElementAccess.getKind(eObject));
		} else {
			CommonUi.showError("Cannot add element", "The " + metaClass.getName() + " could no be added to the " +
					clazz.getName());
		}
	}
	
}
