/*
 * Base for wizard pages whose content scrolls and whose guidance text goes to an attached browser
 * view. createControl nests a ScrolledComposite in a root surface and lets the subclass fill it
 * through createContent. It can then append a "disable change wizard" checkbox, and it creates the
 * GuidanceTextBinder that is added to listeners. setTextTarget forwards the view to that binder
 * only after createControl has run; before that it just stores the view. onMark turns mark events
 * into the page's error message and completion state.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.data.modelaccess.MarkListener;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * a page in the add element wizard
 * 
 */
abstract class ScrollablePropertyPage extends WizardPage implements MarkListener, TextTargetReceiver {
    protected final ElementContext context;
    protected final MarkValidator modelAccess;
    protected BrowserView textView;
    /**
     * Holds listener objects for subclasses; this class only adds the guidance binder to it.
     */
    protected final Set listeners = new HashSet();
    /**
     * Null until createControl runs; refreshView dereferences it, so it must not be called
     * earlier.
     */
    private GuidanceTextBinder guidanceListener;
    protected final boolean showDisableOption;
    /**
     * Created only when showDisableOption is true; otherwise it stays null, so readers must check
     * for null.
     */
    protected Button disableChangeCheckbox = null;
    protected final Metaclass item;
    protected final GuidanceHtmlBuilder guidance = new GuidanceHtmlBuilder();

    /**
     * @param parent
     * @param item
     * @param context
     * @param showDisableOption
     */
    ScrollablePropertyPage(Shell parent, Metaclass item, ElementContext context, boolean showDisableOption) {
        super("wizardPage");
        this.context = context;
        // The validator is taken from the context once, at construction.
        this.modelAccess = context.getActivationContext();
        this.showDisableOption = showDisableOption;
        this.item = item;
        setTitle("<No Titel>");
        setDescription("<No Description>");

    }

    /**
     * @see com.jalroria.mma.ui.wizards.TextTargetReceiver#setTextTarget(com.jalroria.mma.ui.browser.BrowserView)
     */
    @Override
    public void setTextTarget(BrowserView target) {
        this.textView = target;
        // Before createControl there is no binder, so the target is only stored here; refreshView
        // attaches it later.
        if (guidanceListener != null) {
            guidanceListener.attachView(target);
            // attachView first writes the binder's cached text; if the view still reports empty,
            // the metaclass page is shown so the view is not blank.
            if (target != null && target.isEmpty()) {
                target.setText(guidance.metaClassPage(item));
            }
        }
    }

    protected void refreshView() {
        // Attaches the stored view to the binder, which replays the last guidance text into it.
        guidanceListener.attachView(textView);
    }

    /**
     * @see com.jalroria.mma.data.modelaccess.MarkListener#onMark(com.jalroria.mma.data.common.MarkKind)
     */
    @Override
    public void onMark(MarkKind type) {
        showMarkError(type);
        // A null mark means no property is invalid: the error is cleared and the page can
        // complete; any mark blocks completion.
        setPageComplete(type == null);
    }

    /**
     * 
     * @param type
     */
    protected void showMarkError(MarkKind type) {
        if (type == null) {
            setErrorMessage(null);
        } else {
            // For a mark whose label is "Name", this shows "The Name property has an invalid
            // value".
            setErrorMessage("The " + type.getLabel() + " property has an invalid value");
        }
    }

    void onShow() {
        // no action
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        getShell().setImage(Icons.appIcon.getImage());

        // Create a composite that surfaces the wizard page controls
        Composite rootSurface = new Composite(parent, SWT.NONE);
        // Define its (1-column) layout
        GridLayout rootLayout = new GridLayout(1, false);
        // Zero margins and spacing let the scrolled area take the whole page.
        rootLayout.marginHeight = 0;
        rootLayout.marginWidth = 0;
        rootLayout.verticalSpacing = 0;
        rootSurface.setLayout(rootLayout);
        rootSurface.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        // Create scrollable layout
        final ScrolledComposite scrolledComposite = new ScrolledComposite(rootSurface, SWT.V_SCROLL | SWT.H_SCROLL);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        scrolledComposite.getVerticalBar().setIncrement(20);
        // Scroll bars appear only when the page is smaller than the minimum size set below.
        scrolledComposite.setAlwaysShowScrollBars(false);

        scrolledComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        scrolledComposite.setLayout(new GridLayout(1, false));

        // Create a composite that surfaces the wizard page controls

        final Composite allControls = new Composite(scrolledComposite, SWT.NONE);

        GridLayout allControlsLayout = new GridLayout(1, false);
        allControlsLayout.marginHeight = 0;
        allControlsLayout.marginWidth = 0;
        allControls.setLayout(allControlsLayout);
        allControls.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        scrolledComposite.setContent(allControls);

        // Subclass content is created first, so the optional disable row ends up below it.
        createContent(allControls);

        // The label is a separate widget next to the checkbox; the checkbox has no text of its
        // own.
        if (showDisableOption) {
            final Composite disableRow = new Composite(allControls, SWT.NONE);
            disableRow.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            disableRow.setLayout(new GridLayout(2, false));
            disableChangeCheckbox = new Button(disableRow, SWT.CHECK);
            disableChangeCheckbox.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
            Label disableChangeText = new Label(disableRow, SWT.NONE);
            disableChangeText.setText("Disable change wizard for added elements");
            disableChangeText.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        }
        // The binder exists only from here on; setTextTarget calls made earlier could not attach
        // the view.
        guidanceListener = new GuidanceTextBinder(guidance);
        listeners.add(guidanceListener);

        allControls.pack();
        // The minimum size is the preferred size of the packed content, so the scroll bars track
        // the content created above.
        scrolledComposite.setMinSize(allControls.computeSize(-1, -1));

        allControls.layout();
        rootSurface.layout();
        // Set the control as the composite for this page
        setControl(rootSurface);
    }

    /**
     * Creates the top + middle part of the page content
     * 
     * @param parent
     */
    abstract protected void createContent(Composite parent);

    /**
     * @return the builder that creates the new element
     */
    abstract ItemBuilder createModelAccessor();

    /**
     * @return true if the done button is enabled
     */
    abstract boolean canFinish();

    /**
     * 
     */
    abstract void prepare();
}
