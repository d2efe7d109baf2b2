/*
 * Base wizard page for editing one metaclass-typed element. Subclasses fill the body through
 * createPageContents, and this class adds an optional checkbox row and a GuidanceTextListener that
 * feeds a BrowserView passed in through onResult. Mark validation results arrive through apply,
 * which sets the error line and page completion together. The guidance listener exists only after
 * createControl, so an earlier onResult only stores the view, and refreshGuidance must not run
 * before createControl.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.data.modelaccess.MarkApplier;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

abstract class AbstractPropertyPage extends WizardPage implements MarkApplier, CompletionListener {

    protected final ElementContext elementContext;
    protected final MarkValidator validator;
    protected BrowserView guidanceLabel;
    /**
     * Raw set of listeners for this page; createControl adds the guidance listener here, and the
     * set ignores a second add of the same instance.
     */
    protected final Set listeners = new HashSet();
    private GuidanceTextListener guidanceListener;
    protected final boolean disableChangeOption;
    /**
     * Stays null unless disableChangeOption was true when createControl ran, so code that reads it
     * must check for null first.
     */
    protected Button disableCheckbox = null;
    protected final MetaClass modelStore;
    protected final GuidanceHtmlBuilder guidanceHelper = new GuidanceHtmlBuilder();

    AbstractPropertyPage(Shell editor, MetaClass modelStore, ElementContext elementContext, boolean disableChangeOption) {
        super("wizardPage");
        this.elementContext = elementContext;
        this.validator = elementContext.getProvider();
        this.disableChangeOption = disableChangeOption;
        this.modelStore = modelStore;
        setTitle("<No Titel>");
        setDescription("<No Description>");
    }

    /**
     * Stores the view even when no guidance listener exists yet. Once the listener exists, an
     * empty view gets the metaclass page for modelStore's built kind, and a view that already has
     * text keeps it.
     */
    @Override
    public void onResult(BrowserView updater) {
        this.guidanceLabel = updater;
        if (guidanceListener != null){
            guidanceListener.attach(updater);

            if (updater != null && updater.isEmpty()){
                updater.setText(guidanceHelper.metaClassPage(GuidanceTextListener.builtKind(modelStore)));
            }
        }
    }

    protected void refreshGuidance() {
        guidanceListener.attach(guidanceLabel);
    }

    /**
     * A null mark kind means every mark is valid: the error line clears and the page becomes
     * complete. A kind labelled Name, for example, gives "The Name property has an invalid value"
     * and an incomplete page.
     */
    @Override
    public void apply(MarkKind mkind) {
        showMarkError(mkind);
        setPageComplete(mkind == null);
    }

    protected void showMarkError(MarkKind mkind) {
        if (mkind == null) {
            setErrorMessage(null);
        } else {
            final StringBuffer message = new StringBuffer();
            message.append("The ");
            message.append(mkind.getLabel());
            message.append(" property has an invalid value");
            setErrorMessage(message.toString());
        }
    }

    void onEnter() {
    }

    public void createControl(Composite parent) {
        getShell().setImage(ImageRegistry.getInstance().windowIcon.getImage());
        final Composite container = new Composite(parent, SWT.NULL);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Subclass controls are created before the checkbox row, so that row lands below them in
        // the single-column grid.
        createPageContents(container);

        if (disableChangeOption) {
            final Composite auxCanvas = new Composite(container, SWT.NONE);
            auxCanvas.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
            auxCanvas.setLayout(new GridLayout(2, false));
            this.disableCheckbox = new Button(auxCanvas, SWT.CHECK);
            disableCheckbox.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
            final Label label = new Label(auxCanvas, SWT.NONE);
            label.setText("Disable change wizard for added elements");
            label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        }

        // The listener is created only after the page body, so any onResult call made before this
        // point skips attaching.
        guidanceListener = new GuidanceTextListener(guidanceHelper);
        listeners.add(guidanceListener);
        container.pack();
        setControl(container);
    }

    protected abstract void createPageContents(Composite canvas);

    abstract ItemBuilder getModelAdapter();

    abstract void releaseResources();

    abstract boolean canFinish();
}
