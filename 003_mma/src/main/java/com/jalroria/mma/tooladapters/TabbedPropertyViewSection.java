/*
 * Shows the metamodel attribute panel for the one item selected in the workbench, inside a tabbed
 * property sheet section. setInput asks the UI adapter for the selected items, disposes the
 * previous content composite and rebuilds it through updateView. markChange, which the section
 * receives because its constructor registers it with ModelChangeProcessor, rebuilds the panel when
 * the shown item changes. createControls must run before setInput, because updateView creates its
 * composite under parentComposite. The static markFocusListeners set is shared by all sections and
 * handed to every panel they build.
 */
package com.jalroria.mma.tooladapters;

import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.automation.ModelChangeProcessor;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkChangeListener;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.ui.attr.AttributeEditorFactory;
import com.jalroria.mma.ui.attr.MetaModelPropertyPanel;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ModelListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Implementation of a property view.
 * 
 */
public abstract class TabbedPropertyViewSection extends AbstractPropertySection implements MarkChangeListener {
	
	/// listeners of mark focus changes
	private static final Set markFocusListeners = new HashSet();
	
	/**
	 * Set by createControls; each rebuilt content composite is created under it.
	 */
	private Composite parentComposite = null;
	/**
	 * The composite now on screen; it is disposed and replaced on every setInput and on every
	 * markChange for the shown item.
	 */
	private Composite contentComposite;
	/**
	 * Null when zero or several items are selected, so markChange then ignores every item.
	 */
	private EModelElement currentElement = null;
	
	/**
	 * SWT colors hold system resources, so this one is created in createControls and released in
	 * dispose.
	 */
	private Color backgroundColor;
	
	/**
	 * Default constructor.
	 */
	public TabbedPropertyViewSection() {
		super();
		ModelChangeProcessor.addChangeHandler(this);
	}
    
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		backgroundColor = new Color(parent.getDisplay(), CommonUi.COLOR_WHITE);
		super.createControls(parent, tabbedPropertySheetPage);
		parentComposite = parent;
	}
	
	@Override
	public void dispose() {
		ModelChangeProcessor.removeChangeHandler(this);
		if (backgroundColor != null && ! backgroundColor.isDisposed()) {
			backgroundColor.dispose();
		}
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Old content goes first, so the rebuilt panel never sits next to a stale one.
		disposeContent();
		List items = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
		if (items.isEmpty()) {	// no valid item is currently selected
			updateView(null);
			currentElement = null;
		} else if (items.size() > 1) {	// more than one item has been selected
			// With several items selected nothing is edited; the view gets the empty placeholder
			// panel.
			updateView(null);
			currentElement = null;
		} else {	// one item has been selected: update view based on the selected item
			currentElement = (EModelElement) items.iterator().next();
			updateView(currentElement);
		}
		
	}
	
	private void disposeContent() {
		if (contentComposite != null && !contentComposite.isDisposed()) {
			contentComposite.dispose();
		}
	}
	
	@Override
	public boolean shouldUseExtraSpace() {
		return true;
	}
	
	/**
	 * Builds the attribute panel only when the item maps to a metaclass. A null item, a missing
	 * metaclass or a property exception falls through to the empty placeholder below. Property
	 * exceptions are shown as metamodel errors, and any other exception is reported with
	 * PROPERTY_VIEW_TAB_FAILURE.
	 */
	private void updateView(EModelElement item) {
		try {
			if (item != null) {
				Metaclass mc = ModelHelper.findElement(item);
				if (mc != null) {
					try {
						updateViewHlp(mc, item);
						// Returning here skips the placeholder panel built after the try block.
						return;
					} catch (UnavailablePropertyException e) {
						contentComposite.dispose();
						ModelException exc = new ModelException(mc, e.getMessage(), "");
						CommonUi.showMetamodelError("", exc, "");
					} catch (UndefinedPropertyException e) {
						contentComposite.dispose();
						ModelException exc = new ModelException(mc, e.getMessage(), "");
						CommonUi.showMetamodelError("", exc, "");
					}
				}
			}
		} catch (Exception ex) {	// report failures of the property view
			disposeContent();
			CommonUi.showErrorStatus(ErrorCode.PROPERTY_VIEW_TAB_FAILURE, ex);
		}
		
		// the current model element is not handled by MMA, thus an empty composite is created
		contentComposite = new Composite(parentComposite, SWT.NONE);
		MetaModelPropertyPanel panel = new MetaModelPropertyPanel(contentComposite,  false, 2, null, null, null, null, null, CommonUi.COLOR_WHITE, null, TabbedPropertyViewSection.markFocusListeners);
		
		// Passing true flushes cached sizes, so the new placeholder is measured afresh.
		parentComposite.layout(true);
		
	}

	private void updateViewHlp(Metaclass mc, EModelElement item) {
		contentComposite = new Composite(parentComposite, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 0;
		contentComposite.setBackground(backgroundColor);
		contentComposite.setLayout(layout);
		ActivationManager manager = ActivationManager.getInstance();
		MarkValidator validator = manager.getElementInfo(item);
		
		// The validator from ActivationManager and the shared focus listeners are handed to the
		// panel built for this metaclass.
		Composite panel = AttributeEditorFactory.create(contentComposite, false, 2, new ElementContext(item), null, item, mc, validator, CommonUi.COLOR_WHITE, null, TabbedPropertyViewSection.markFocusListeners);
		// A panel without layout data gets grid data that fills both directions and takes the
		// extra space.
		if (panel.getLayoutData() == null) {
			panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		// The content is laid out before its parent, so the parent sees the content's new size.
		contentComposite.layout(false);
		parentComposite.layout(false);
	}
	
	// ********************************** mark focus listeners ***********************************************
	
	/**
	 * Add a mark focus listener (UI level).
	 * @param listener A UI listener
	 */
	public static void addMarkFocusListener(ModelListener listener) {
		// The set keeps one entry for a listener added twice. Only panels built after this call
		// receive the listener.
		TabbedPropertyViewSection.markFocusListeners.add(listener);
	}
	
	/**
	 * Remove a mark focus listener (UI level).
	 * @param listener A UI listener
	 */
	public static void removeMarkFocusListener(ModelListener listener) {
		TabbedPropertyViewSection.markFocusListeners.remove(listener);
	}

	@Override
	public void markChange(EModelElement item) {
		// Only the displayed item triggers a rebuild. item must be non-null, since equals is
		// called on it.
		if (item.equals(currentElement)) {
			disposeContent();
			updateView(item);
		}
	}
}
