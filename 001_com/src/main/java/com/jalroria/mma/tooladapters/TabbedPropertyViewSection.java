/*
 * A tabbed-properties section that shows attribute editors for exactly one selected model element.
 * It rebuilds them when the selection changes or when ChangeTracker reports a mark change for that
 * element. Each instance registers with ChangeTracker when constructed and unregisters in dispose.
 * createControls must run before setInput, because every build path creates its composite under
 * the stored parent. The static mark focus listener set is shared by all instances and passed to
 * every sheet or editor group they build.
 */
package com.jalroria.mma.tooladapters;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkChangeListener;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.change.ChangeTracker;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.ui.attribute.EditorFactory;
import com.jalroria.mma.ui.attribute.PropertySheet;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.FeatureListener;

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

public abstract class TabbedPropertyViewSection extends AbstractPropertySection
		implements MarkChangeListener
{
	private static final Set markFocusListeners = new HashSet();
	private Composite parent = null;
	private Composite composite;
	/**
	 * The one element currently shown, or null after an empty or multiple selection; markChange
	 * compares against it.
	 */
	private EModelElement selectedElement = null;
	private Color background;

	public TabbedPropertyViewSection()
	{
		ChangeTracker.addListener(this);
	}

	@Override
	public void createControls(Composite parentComposite, TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		// Each section creates its own white background, which dispose releases.
		this.background = new Color(parentComposite.getDisplay(), DialogUtils.WHITE);
		super.createControls(parentComposite, tabbedPropertySheetPage);
		this.parent = parentComposite;
	}

	public void dispose()
	{
		ChangeTracker.removeListener(this);
		if (this.background != null && !this.background.isDisposed())
		{
			this.background.dispose();
		}
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);

		// The old tab content is disposed before anything new is built, so previous editors do not
		// pile up under the parent.
		disposeContent();

		List selectedItems = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
		// Empty and multiple selections both end in the empty sheet, because updateView(null) goes
		// straight to the fallback.
		if (selectedItems.isEmpty())
		{
			updateView(null);
			this.selectedElement = null;
		}
		else if (selectedItems.size() > 1)
		{
			updateView(null);
			this.selectedElement = null;
		}
		else
		{
			this.selectedElement = ((EModelElement) selectedItems.iterator().next());
			updateView(this.selectedElement);
		}
	}

	private void disposeContent()
	{
		if ((this.composite != null) && (!this.composite.isDisposed()))
		{
			this.composite.dispose();
		}
	}

	public boolean shouldUseExtraSpace()
	{
		return true;
	}

	/**
	 * Only a successful editor build returns early. A null element, a null meta class or any
	 * failure all end in an empty property sheet under the parent. The two property exceptions are
	 * shown as a constraint violation for the meta class, and any other exception is shown with
	 * the tab-failure error code.
	 */
	private void updateView(EModelElement modelElement)
	{
		try
		{
			if (modelElement != null)
			{
				MetaClass metaClass = ModelElementHelper.findClassifier(modelElement);
				if (metaClass != null)
				{
					try
					{
						updateViewHlp(metaClass, modelElement);
						return;
					}
					catch (UnavailablePropertyException e)
					{
						this.composite.dispose();
						DialogUtils.showError("", new ConstraintViolation(metaClass, e.getMessage(), ""), "");
					}
					catch (UndefinedPropertyException e)
					{
						// Here too the partly built composite is dropped before the fallback is made.
						disposeContent();
						DialogUtils.showError("", new ConstraintViolation(metaClass, e.getMessage(), ""), "");
					}
				}
			}
		}
		catch (Exception ex)
		{
			disposeContent();
			DialogUtils.showError(ErrorCode.PROPERTY_VIEW_TAB_FAILURE, ex);
		}
		// fall back to an empty property sheet
		this.composite = new Composite(this.parent, SWT.NONE);
		new PropertySheet(this.composite, false, 2, null, null, null, null, null, DialogUtils.WHITE, null,
				markFocusListeners);
		// Passing true also flushes cached sizes, so the parent measures the new sheet afresh.
		this.parent.layout(true);
	}

	private void updateViewHlp(MetaClass metaClass, EModelElement modelElement)
	{
		this.composite = new Composite(this.parent, SWT.NONE);
		// One column with no vertical gap holds the editor group.
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.verticalSpacing = 0;
		this.composite.setBackground(this.background);
		this.composite.setLayout(gridLayout);

		// The profile found for the element goes to the factory together with the element, its
		// context and its meta class.
		MarkValidator profile = ActivationManager.getDefaultManager().findProfile(modelElement);
		Composite editorsGroup = EditorFactory.create(this.composite, false, 2,
				new ElementContext(modelElement), null, modelElement, metaClass, profile, DialogUtils.WHITE, null,
				markFocusListeners);

		if (editorsGroup.getData() == null)
		{
			// The editors take all the extra space.
			editorsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}

		this.composite.layout(false);
		this.parent.layout(false);
	}

	public static void addMarkFocusListener(FeatureListener markFocusListener)
	{
		markFocusListeners.add(markFocusListener);
	}

	public static void removeMarkFocusListener(FeatureListener markFocusListener)
	{
		markFocusListeners.remove(markFocusListener);
	}

	@Override
	public void markChange(EModelElement modelElement)
	{
		// Changes to other elements are ignored, and with no selection nothing matches, as long as
		// modelElement itself is non-null.
		if (modelElement.equals(this.selectedElement))
		{
			disposeContent();
			updateView(modelElement);
		}
	}
}
