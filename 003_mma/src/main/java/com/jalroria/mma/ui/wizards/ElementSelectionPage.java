/*
 * Shared base page that shows a grid with one row per metaclass, each made of a radio button, an
 * icon and a name. The list is sorted by kind once in the constructor, and buildContent lays it
 * out and shows guidance for the first entry. Focus and mouse listeners receive the page and their
 * metaclass. canFlipToNextPage enables Next from the metaClass field, and subclasses call setNode
 * so that nextPage holds the node that builds the follow-on wizard.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.ui.common.ImageProvider;

class ElementSelectionPage extends BaseWizardPage
{
    final EModelElement element;
    /**
     * Current choice, read by canFlipToNextPage; null keeps Next disabled and clears the error
     * message.
     */
    Metaclass metaClass;
    private final List elements;
    WizardNodeBase nextPage;

    ElementSelectionPage(EModelElement element, List elements)
    {
        this.element = element;
        // Sorting happens here, so both the grid order and the guidance shown for the first entry
        // follow sorted order rather than the caller's order.
        this.elements = ModelUtils.sortedByKind(elements);
    }

    protected void setNode(WizardNodeBase node)
    {
        nextPage = node;
        super.setNode(node);
    }

    @Override
    protected void buildContent(Composite overallComposite)
    {
        final Composite composite = new Composite(overallComposite, SWT.NONE);
        // more columns for longer lists
        if (elements.size() > 40)
        {
            // Each entry takes three cells (button, icon, name), so 9 columns fit three entries
            // per row, 6 fit two and 3 fit one; for example, 25 entries use 6 columns and fill 13
            // rows.
            composite.setLayout(new GridLayout(9, false));
        }
        else if (elements.size() > 20)
        {
            composite.setLayout(new GridLayout(6, false));
        }
        else
        {
            composite.setLayout(new GridLayout(3, false));
        }

        for (Iterator i = elements.iterator(); i.hasNext();)
        {
            Metaclass metaClass = (Metaclass)i.next();
            addElementButton(composite, metaClass);
        }

        // Guidance is set only when at least one metaclass exists; an empty list gives an empty
        // grid and no text.
        if (!elements.isEmpty())
        {
            setText(guidance.metaClassPage((Metaclass)elements.get(0)));
        }
    }

    private void addElementButton(final Composite composite, Metaclass metaClass)
    {
        // our selection button; the first one starts selected
        Button button = new Button(composite, SWT.RADIO);
        // getChildren already includes this new button, so a length of 1 means no earlier entry
        // has added its three widgets yet.
        button.setSelection(composite.getChildren().length == 1);
        GridData layoutData = new GridData();
        button.setLayoutData(layoutData);
        button.addFocusListener(new ElementFocusListener(this, metaClass));

        Image elementImage = ImageProvider.getElementImageOrDefault(composite.getDisplay(), metaClass);
        new Label(composite, SWT.NONE).setImage(elementImage);
        Label label = new Label(composite, SWT.NONE);
        label.setText(metaClass.getName());
        // Only the name label gets a mouse listener; the icon label has none.
        label.addMouseListener(new ElementMouseListener(this, metaClass));
    }

    public boolean canFlipToNextPage()
    {
        if (metaClass == null)
        {
            setErrorMessage(null);
            return false;
        }

        // A metaclass with the custom-name flag never allows Next. The tag-stripped custom name is
        // shown as the error only when hasValidCustomName is true; otherwise the previous error
        // message is left unchanged.
        if (metaClass.hasCustomNameFlag())
        {
            if (metaClass.hasValidCustomName())
            {
                setErrorMessage(HtmlUtils.stripTags(metaClass.getCustomName()));
            }
            return false;
        }

        setErrorMessage(null);
        return true;
    }
}
