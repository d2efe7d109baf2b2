package com.jalroria.mma.ui.wizards;

// Written from its callers (001's ItemAdditionPage, MetaClassSelectionPage and their wizard nodes): the page that lists
// metaclasses of 001's metamodel and hands the chosen one to its wizard node (003's ElementSelectionPage).

import com.jalroria.mma.data.metamodel.ItemCategoryComparator;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class ElementChoicePage extends BaseSelectionPage {

    final EModelElement element;

    /** The metaclass chosen last; the first one in the list at the start. */
    MetaClass selected;

    private final List selectables;

    private AbstractElementWizardNode wizardNode;

    ElementChoicePage(EModelElement element, List selectables) {
        this.element = element;
        this.selectables = new ArrayList(selectables);
        this.selectables.sort(new ItemCategoryComparator());
    }

    void setWizardNodeContext(AbstractElementWizardNode node) {
        wizardNode = node;
        setNode(node);
    }

    @Override
    protected void buildPage(Composite composite) {
        final Composite buttons = new Composite(composite, SWT.NONE);
        // More columns for longer lists.
        buttons.setLayout(new GridLayout(selectables.size() > 40 ? 3 : selectables.size() > 20 ? 2 : 1, false));
        for (Iterator i = selectables.iterator(); i.hasNext();) {
            final MetaClass type = (MetaClass) i.next();
            final Button button = new Button(buttons, SWT.RADIO);
            button.setText(type.getName());
            button.setImage(ImageRegistry.getItemImage(type.getItemKind()));
            button.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    if (button.getSelection()) {
                        choose(type);
                        getContainer().updateButtons();
                    }
                }
            });
            if (selected == null) {
                button.setSelection(true);
                choose(type);
            }
        }
    }

    private void choose(MetaClass type) {
        selected = type;
        wizardNode.setContext(element, type);
        applyTitle(guidance.metaClassPage(GuidanceTextListener.builtKind(type)));
    }

    /** A qualified metaclass (one whose qualifier does not hold here) blocks Next, with its reason. */
    @Override
    public boolean canFlipToNextPage() {
        if (selected == null) {
            setErrorMessage(null);
            return false;
        }
        if (selected.isQualified()) {
            if (selected.hasQualifierName()) {
                setErrorMessage(HtmlUtils.stripTags(selected.getQualifierName()));
            }
            return false;
        }
        setErrorMessage(null);
        return true;
    }
}
