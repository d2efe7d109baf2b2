/*
 * Adds a model element of one metaclass to a diagram by opening a wizard, rather than by creating
 * a view directly. While the tool is active, calculateCursor hit-tests the part under the mouse,
 * records the hovered container, recolours its content figure green or red, and stores the chosen
 * cursor in currentCursor. performCreation then reads that stored cursor, and only the default
 * cursor lets createElementAtPoint run. createElementAtPoint either asks for a parent and places
 * the element on the canvas, or adds it inside the compartment or state machine shape under the
 * cursor. highlightFigure keeps the single recoloured figure and its old colour, so every new
 * highlight and handleFinished restore that colour first.
 */
package com.jalroria.mma.ui.palette;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.DiagramUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.views.guidance.GuidanceView;
import com.jalroria.mma.ui.wizards.AddElementWizard;
import com.jalroria.mma.ui.wizards.AddNewElementWizard;
import com.jalroria.mma.ui.wizards.NewModelFromMetamodelWizard;
import com.jalroria.mma.ui.wizards.ModelWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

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

class CreationTool extends UnspecifiedTypeCreationTool {

    /**
     * Red and green foregrounds for the hovered target's content figure, created once on the
     * default Display and shared by every tool instance.
     */
    private static final Color invalidColor;
    private static final Color validColor;
    /**
     * Metaclass this palette entry creates; it drives the hasMemberOf containment checks, the
     * command name and the lookup in builtKind.
     */
    private final MetaClass kind;
    /**
     * Diagram the palette was built for; cursor lookup, hit-testing and additions to the canvas
     * all go through it.
     */
    private final EModelElement element;
    /**
     * Model element of the container hovered last; while the mouse stays over the same element,
     * calculateCursor returns the stored cursor without redoing the highlight.
     */
    private EModelElement hoveredElement;
    private IFigure highlightedFigure;
    /**
     * Cursor last returned by calculateCursor; performCreation compares it with the default cursor
     * to decide whether a drop may create anything.
     */
    private Cursor currentCursor;
    /**
     * Foreground the highlighted figure had before recolouring, written back when the highlight
     * moves or is cleared.
     */
    private Color savedForeground;

    
    public CreationTool(final EModelElement element, final MetaClass kind) {
        // The empty list gives the superclass no element types, so creation happens in
        // createElementAtPoint instead of through a GMF request.
        super(Collections.EMPTY_LIST);
        this.hoveredElement = null;
        this.currentCursor = this.getDefaultCursor();
        this.savedForeground = null;
        this.element = element;
        this.kind = kind;
    }

    /**
     * True only when the registered tool name is "RSA", the part is a shape, and its view's
     * element has a state machine item kind; such shapes then count as drop targets like
     * compartments.
     */
    private boolean isStateMachinePart(final EditPart partUnderCursor) {
        if ("RSA".equals(ToolAccessRegistry.getToolName()) && partUnderCursor instanceof ShapeEditPart) {
            final Object pv = partUnderCursor.getModel();
            if (pv instanceof Node) {
                final EObject target = ((Node)pv).getElement();
                if (target instanceof EModelElement) {
                    if (UmlItemKinds.isStateMachine(ModelElementAccess.getItemKind((EModelElement)target))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected Cursor calculateCursor() {
        // Three outcomes: over the bare diagram the default cursor is used unless the diagram
        // element is a leaf kind; over a compartment or state machine shape the target turns green
        // with the default cursor if it can hold kind, otherwise red with the disabled cursor;
        // over any other part the highlight is cleared and the cursor disabled.
        final Point locationInDiagram = DiagramUtils.getCursorLocation(this.element, false);
        final EditPart partUnderCursor = DiagramUtils.findEditPartAt(this.element, locationInDiagram);
        Node locationView = null;
        if (partUnderCursor instanceof ShapeCompartmentEditPart) {
            final Object primaryView = partUnderCursor.getModel();
            if (primaryView instanceof Node) {
                locationView = (Node)primaryView;
            }
        }
        else if (this.isStateMachinePart(partUnderCursor)) {
            locationView = (Node)partUnderCursor.getModel();
        }
        else if (!(partUnderCursor instanceof DiagramEditPart)) {
            this.hoveredElement = null;
            this.highlightFigure(null, null);
            return this.currentCursor = this.getDisabledCursor();
        }
        // locationView is null here over the diagram edit part, or over a compartment whose model
        // is not a Node.
        if (locationView == null) {
            // A leaf diagram element cannot hold children, so even the bare canvas is refused.
            if (ItemKind.isLeaf(ModelElementAccess.getItemKind(this.element))) {
                this.hoveredElement = null;
                this.highlightFigure(null, null);
                return this.currentCursor = this.getDisabledCursor();
            }
            // Leaving a previously hovered container removes its highlight before the default
            // cursor is returned.
            if (this.hoveredElement != null) {
                this.hoveredElement = null;
                this.highlightFigure(null, null);
                this.currentCursor = this.getDefaultCursor();
            }
            this.currentCursor = this.getDefaultCursor();
            return this.getDefaultCursor();
        }
        else {
            if (partUnderCursor instanceof IGraphicalEditPart) {
                final IGraphicalEditPart hostEditPart = (IGraphicalEditPart)partUnderCursor;
                // The highlight goes on the parent of the part under the cursor, not on the part
                // itself; a state machine shape is highlighted itself.
                final IGraphicalEditPart hostCanvasEditPart = this.isStateMachinePart(partUnderCursor) ? hostEditPart
                        : (IGraphicalEditPart)hostEditPart.getParent();
                final IFigure contentFigure = this.contentFigureOf(hostCanvasEditPart);
                final Object targetObject = locationView.getElement();
                if (targetObject instanceof EModelElement) {
                    // Still over the same element: the highlight and cursor already chosen stay as
                    // they are.
                    if (targetObject.equals(this.hoveredElement)) {
                        return this.currentCursor;
                    }
                    this.hoveredElement = (EModelElement)targetObject;
                    // A target that is not an EModelElement, or one that cannot hold kind, falls
                    // through to the red highlight and the disabled cursor.
                    if (ModelElementHelper.hasMemberOf((EModelElement)targetObject, this.kind)) {
                        this.highlightFigure(contentFigure, CreationTool.validColor);
                        return this.currentCursor = this.getDefaultCursor();
                    }
                }
                else {
                    this.hoveredElement = null;
                }
                this.highlightFigure(contentFigure, CreationTool.invalidColor);
                return this.currentCursor = this.getDisabledCursor();
            }
            this.hoveredElement = null;
            this.highlightFigure(null, null);
            return this.currentCursor = this.getDisabledCursor();
        }
    }

    /**
     * Restores the previous figure's saved colour before recolouring the new one, so at most one
     * figure is highlighted at a time; passing null only restores.
     */
    private void highlightFigure(final IFigure figure, final Color foregroundColor) {
        if (this.savedForeground != null && this.highlightedFigure != null) {
            this.highlightedFigure.setForegroundColor(this.savedForeground);
        }
        if (figure != null) {
            this.savedForeground = figure.getForegroundColor();
            figure.setForegroundColor(foregroundColor);
        }
        this.highlightedFigure = figure;
    }

    /**
     * Unwraps up to two wrapper layers, a BorderedNodeFigure and then a DefaultSizeNodeFigure,
     * taking the first child each time, so the colour lands on the drawn content rather than on
     * the wrapper.
     */
    private IFigure contentFigureOf(final IGraphicalEditPart hostEditPart) {
        IFigure result = hostEditPart.getFigure();
        if (result instanceof BorderedNodeFigure) {
            result = (IFigure)result.getChildren().get(0);
        }
        if (result instanceof DefaultSizeNodeFigure) {
            result = (IFigure)result.getChildren().get(0);
        }
        return result;
    }

    @Override
    protected void setState(final int state) {
        // On entering state 1, an open guidance view is refreshed with the built metaclass for the
        // diagram before the superclass handles the state change.
        if (state == 1) {
            final GuidanceView view = GuidanceView.findView();
            if (view != null) {
                view.refresh(this.builtKind(this.element));
            }
        }
        super.setState(state);
    }

    @Override
    protected String getCommandName() {
        // A metaclass named "Block" gives the command name "Create Block".
        return "Create " + this.kind.getName();
    }

    @Override
    protected void performCreation(final int button) {
        // The superclass runs first; afterwards the element is created only if the last computed
        // cursor was the default one, so a red highlight or a disabled cursor blocks the wizard.
        super.performCreation(button);
        if (this.currentCursor.equals(this.getDefaultCursor())) {
            this.createElementAtPoint();
        }
    }

    @Override
    protected void handleFinished() {
        // Restores the original colour of any highlighted figure when the tool finishes.
        this.highlightFigure(null, null);
        super.handleFinished();
    }

    /**
     * Hit-tests again at the cursor. Over the canvas, a parent is chosen, a wizard runs and the
     * new element is placed at the scaled diagram point. Over a compartment or state machine
     * shape, AddNewElementWizard runs in that target and the view is placed relative to the shape.
     * The result is the added element, or null.
     */
    private Object createElementAtPoint() {
        final Point cursorLocationInDiagram = DiagramUtils.getCursorLocation(this.element, true);
        final EditPart hostCursorPart = DiagramUtils.findEditPartAt(this.element, cursorLocationInDiagram);
        Node hostShapeView = null;
        if ((hostCursorPart instanceof ShapeCompartmentEditPart || this.isStateMachinePart(hostCursorPart)) && hostCursorPart.getModel() instanceof Node) {
            hostShapeView = (Node)hostCursorPart.getModel();
        }
        if (hostShapeView == null) {
            // Validator of the diagram element, handed to AddElementWizard.
            final MarkValidator profile = com.jalroria.mma.business.activation.ActivationManager.getInstance().getElementInfo(this.element);
            final EModelElement targetParent = this.findChosenParent(this.element, this.kind);
            if (targetParent == null) {
                return null;
            }
            final ModelWizard addWizard;
            // A Model kind whose built metaclass has EMF elements gets the metamodel-based model
            // wizard; every other kind gets the generic add wizard.
            if (UmlItemKinds.MODEL.equals(this.kind.getItemKind()) && !this.builtKind(this.element).getEmfElements().isEmpty()) {
                addWizard = new NewModelFromMetamodelWizard(targetParent, this.builtKind(this.element));
            }
            else {
                addWizard = new AddElementWizard(targetParent, this.element, this.builtKind(this.element), profile);
            }
            new GuidedWizardDialog(DialogUtils.getShell(), addWizard).open();
            final EModelElement added = addWizard.getElement();
            // A null result leaves both the diagram and the explorer selection untouched.
            if (added != null) {
                ModelElementAccess.addToDiagram(this.element, added, false, ToolAccessRegistry.getDiagramAccess().scaleDiagramPoint(cursorLocationInDiagram));
                ToolAccessRegistry.getUIAccess().selectItemInExplorer(added);
                return added;
            }
        }
        else if (hostShapeView.getElement() instanceof EModelElement) {
            final EModelElement target = (EModelElement)hostShapeView.getElement();
            // The location is made relative to the host shape so the new view appears where the
            // user clicked inside it.
            final Point relLoc = DiagramUtils.toPartRelative(hostShapeView, cursorLocationInDiagram);
            // Containment is checked again at drop time against the target currently under the
            // cursor.
            if (ModelElementHelper.hasMemberOf(target, this.kind)) {
                final AddNewElementWizard addWizard = new AddNewElementWizard(target, this.builtKind(target), com.jalroria.mma.business.activation.ActivationManager.getInstance().getElementInfo(target));
                new GuidedWizardDialog(DialogUtils.getShell(), addWizard).open();
                final EModelElement added = addWizard.getElement();
                if (added != null) {
                    ModelElementAccess.addToDiagram(hostShapeView, added, false, ToolAccessRegistry.getDiagramAccess().scaleDiagramPoint(relLoc));
                    ToolAccessRegistry.getUIAccess().selectItemInExplorer(added);
                }
                return added;
            }
            // A target that cannot hold kind produces a message dialog, and null is returned.
            this.reportCannotAdd(target, this.kind);
        }
        return null;
    }

    // Returns null when the user cancels the selection or picks the diagram root again
    private EModelElement findChosenParent(final EModelElement element, final MetaClass kind) {
        // When the diagram's linked element can hold kind, it is used at once with no dialog;
        // otherwise the user picks a parent in a filtered picker.
        final EModelElement diagramRoot = DiagramUtils.getLinkedElement(element);
        if (ModelElementHelper.hasMemberOf(diagramRoot, kind)) {
            return diagramRoot;
        }
        // 003's ParentSelectionFilter on the built metaclass (it only keeps its tool).
        final ParentSelectionFilter parentFilter = new ParentSelectionFilter(null, this.builtKind(diagramRoot), diagramRoot);
        final ElementContext selContext = new ElementContext(diagramRoot);
        // The dialog is filtered by ParentSelectionFilter, which never accepts the diagram
        // root.
        final EModelElement chosenParent = ElementPickerDialog.showPicker(DialogUtils.getShell(), selContext, null, "Select the parent for the added " + kind.getName(), parentFilter).getFirstElement();
        if (chosenParent != null && !chosenParent.equals(diagramRoot)) {
            return chosenParent;
        }
        return null;
    }

    /** 001's metaclass as the metaclass of the built metamodel that holds element's validator. */
    private Metaclass builtKind(final EModelElement element) {
        // Takes every metaclass the business manager knows for kind's Ecore element and keeps the
        // first one inside the validator's data model; with no validator the first candidate wins,
        // and with no match the result is null.
        final MarkValidator validator = com.jalroria.mma.business.activation.ActivationManager.getInstance().getElementInfo(element);
        return (Metaclass) com.jalroria.mma.business.activation.ActivationManager.getInstance().getKindsOf(this.kind.getEcoreElement()).stream().filter(k -> validator == null || validator.getDataModel().getAllMetaclasses().contains(k)).findFirst().orElse(null);
    }

    /**
     * The host is named by its metaclass when the default manager knows one, otherwise by its raw
     * item kind.
     */
    private void reportCannotAdd(final EModelElement target, final MetaClass kind) {
        final MetaClass hostClass = ActivationManager.getDefaultManager().metaClassOf(target);
        if (hostClass == null) {
            DialogUtils.showMessage("Cannot add element", "The " + kind.getName() + " could no be added to the unidentified " + ModelElementAccess.getItemKind(target));
        }
        else {
            DialogUtils.showMessage("Cannot add element", "The " + kind.getName() + " could no be added to the " + hostClass.getName());
        }
    }

    static {
        invalidColor = new Color(Display.getDefault(), new RGB(200, 0, 0));
        validColor = new Color(Display.getDefault(), new RGB(0, 200, 0));
    }
}
