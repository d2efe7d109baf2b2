/*
 * Both public constructors go through the private one, which keeps the caller's set and sets the
 * layout. Each collects candidate metaclasses, sorts them by name and adds one radio button per
 * kind, all in a group built when the first button is added. The first button starts selected and
 * its kind goes into the set. Later clicks add or remove kinds, and focusing a button reports its
 * kind to the FeatureListener entries of the listener set.
 */
package com.jalroria.mma.ui.common;

// Written from its callers (001's ElementPropertiesPage): radio choices of metaclasses on 001's metamodel, either the
// kind of opposite association end for an element (003's OppositeEndSelector) or the kind of association of a property
// type (003's AssociationKindSelector). The chosen metaclass goes into the caller's set.

import com.jalroria.mma.activation.AssociationEnd;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class AssociationEndsPanel extends Composite {

    /**
     * This is the caller's own set, changed in place, so the caller reads the choice from it
     * without asking the buttons.
     */
    private final Set selected;

    /**
     * The first addChoice creates this group, so a panel with no qualifying kinds shows no group
     * and no title.
     */
    private Group group;

    /** The kinds of opposite end of an association from sourceElement whose association property allows ownerKind. */
    public AssociationEndsPanel(Composite parent, MarkValidator validator, EModelElement sourceElement,
            MetaClass linkKind, MetaClass ownerKind, Set selected, Set listeners, SelectionListener buttonListener) {
        this(parent, selected);
        final Collection ends = new ArrayList();
        // When the validator is the one found for the source element, ends are built only for the
        // element's classifier; otherwise they are built once for each metaclass the validator
        // finds compatible.
        if (validator.equals(ModelElementHelper.findValueChecker(sourceElement))) {
            ends.addAll(ModelElementHelper.buildMismatches(sourceElement, ModelElementHelper.findClassifier(sourceElement), null, true));
        } else {
            for (Iterator i = validator.getCompatibleMetaClasses(sourceElement).iterator(); i.hasNext();) {
                ends.addAll(ModelElementHelper.buildMismatches(sourceElement, (MetaClass) i.next(), null, true));
            }
        }
        boolean first = true;
        for (Iterator i = ends.iterator(); i.hasNext();) {
            // Sorting happens within each end's candidates, so buttons follow name order per end,
            // with the ends in collection order.
            for (Iterator c = sortedByName(((AssociationEnd) i.next()).getCandidates()).iterator(); c.hasNext();) {
                final MetaClass kind = (MetaClass) c.next();
                final MetaProperty association = kind.getProperty(UmlMarkRegistry.associationRelation);
                if (association != null && association.allows(ownerKind)) {
                    // The caller's set is cleared once, just before the first kind that qualifies.
                    // If no kind qualifies, the set keeps its earlier contents.
                    if (first) {
                        selected.clear();
                    }
                    addChoice("Select kind of opposite association end", kind, first, listeners, buttonListener);
                    first = false;
                }
            }
        }
    }

    /** The private kinds of association a property of the given type can have. */
    public AssociationEndsPanel(Composite parent, MarkValidator validator, MetaClass propertyType, Set selected,
            Set listeners, SelectionListener buttonListener) {
        this(parent, selected);
        final MetaProperty association = propertyType.getProperty(UmlMarkRegistry.associationRelation);
        // If there is no association property or its type is not a metaclass, no buttons are
        // added. This constructor never clears the caller's set.
        if (association != null && association.getTypeElement() instanceof MetaClass) {
            boolean first = true;
            for (Iterator i = sortedByName(((MetaClass) association.getTypeElement()).getPrivateAncestors()).iterator(); i.hasNext();) {
                addChoice("Select kind of association", (MetaClass) i.next(), first, listeners, buttonListener);
                first = false;
            }
        }
    }

    private AssociationEndsPanel(Composite parent, Set selected) {
        super(parent, SWT.NONE);
        this.selected = selected;
        setLayout(new GridLayout(1, false));
        setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    }

    private static List sortedByName(Collection kinds) {
        final List sorted = new ArrayList(kinds);
        // Sorts a copy, for example {"Composition", "Aggregation"} becomes Aggregation, then
        // Composition; the given collection stays untouched.
        sorted.sort(Comparator.comparing(k -> ((MetaClass) k).getName()));
        return sorted;
    }

    /** One radio button; the first one is chosen at once (setSelection sends no event). */
    private void addChoice(String title, final MetaClass kind, boolean first, final Set listeners,
            SelectionListener buttonListener) {
        if (group == null) {
            group = new Group(this, SWT.NONE);
            group.setText(title);
            group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            group.setLayout(new GridLayout(1, false));
        }
        final Button button = new Button(group, SWT.RADIO);
        button.setText(kind.getName());
        button.setData(kind);
        // This listener is added before buttonListener, and SWT calls listeners in the order they
        // were added, so buttonListener already sees the updated set.
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // In SWT a radio button that loses its selection also gets widgetSelected, so a
                // new pick removes the old kind and adds the new one.
                if (button.getSelection()) {
                    selected.add(kind);
                } else {
                    selected.remove(kind);
                }
            }
        });
        button.addSelectionListener(buttonListener);
        button.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                for (Iterator l = listeners.iterator(); l.hasNext();) {
                    Object listener = l.next();
                    if (listener instanceof FeatureListener) {
                        ((FeatureListener) listener).metaclassSelected(kind);
                    }
                }
            }
        });
        // setSelection fires no selection event, so the first kind is added to the set by hand
        // here.
        if (first) {
            button.setSelection(true);
            button.setFocus();
            selected.add(kind);
        }
    }
}
