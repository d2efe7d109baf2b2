/*
 * Edits a property whose value is a model element. The value appears in a nested composite as an
 * icon plus either a text field (for named references, or when the context has no element) or a
 * link that selects the element in the explorer. A remove button and a "..." browse button are
 * added unless the attribute is fixed. setFeature builds a selection filter from the property's
 * type and attaches a fresh browse listener. When there is no context element and the selection is
 * new, it pre-fills the value if exactly one candidate element is found.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedType;
import com.jalroria.mma.data.modelaccess.ElementFilter;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.elements.NamedReference;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.dialogs.EClassFilter;
import com.jalroria.mma.ui.dialogs.ElementSelectionFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

class ElementEditor extends AttributeEditor {

  /**
   * Replaced on every setValue; this is the widget that getControl, setEnabled and
   * setControlVisible act on.
   */
  private Control valueControl;

  private final Composite valueComposite;
  final Composite composite;

  private final Button removeButton;
  private final Button browseButton;
  private Text textControl;
  private ElementSelectionListener browseListener = null;

  /**
   * Current value, null after setValue(null); ExplorerSelectListener reads it when the link is
   * clicked.
   */
  EModelElement element;

  ElementEditor(final Composite parent, final Color background, EditorState editState,
      EditContext modelContext, EditorListener callback) {
    super(parent, background, editState, modelContext, callback);

    composite = new Composite(parent, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    composite.setBackground(background);

    GridLayout layout = new GridLayout(3, false);
    // Negative margins shrink the space around the three columns: value area, remove button and
    // browse button.
    layout.marginBottom = -6;
    layout.marginTop = -6;
    layout.marginLeft = -5;
    layout.marginRight = -6;
    composite.setLayout(layout);

    valueComposite = new Composite(composite, SWT.NONE);
    GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gd2.widthHint = 150;
    valueComposite.setLayoutData(gd2);

    layout = new GridLayout(2, false);
    layout.marginBottom = -3;
    layout.marginTop = -3;
    layout.marginLeft = -5;
    layout.marginRight = -6;
    valueComposite.setLayout(layout);

    // A placeholder icon and an empty link are shown until setValue disposes and replaces these
    // children.
    Label icon = new Label(valueComposite, SWT.NONE);
    icon.setImage(ImageRegistry.getItemImage(ItemKind.UNHANDLED_ITEM));
    valueControl = new Link(valueComposite, SWT.NONE);
    gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gd2.widthHint = 150;
    valueControl.setLayoutData(gd2);

    // Fixed attributes get no buttons, so both fields stay null and every later use of them checks
    // for null first.
    if (wrapper.getAttribute().isFixed()) {
      removeButton = null;
      browseButton = null;
    } else {
      removeButton = new Button(composite, SWT.PUSH);
      removeButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
      removeButton.setImage(ImageRegistry.getShared().removeIcon.getImage());
      removeButton.setToolTipText("Remove the current element");
      removeButton.addSelectionListener(new ClearValueListener(this));
      removeButton.setBackground(background);

      // No selection listener yet; setFeature attaches one built with the filter for the current
      // property.
      browseButton = new Button(composite, SWT.PUSH);
      browseButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
      browseButton.setText("...");
      browseButton.setToolTipText("Select a valid element");
      browseButton.setBackground(background);
    }

    // Paints the initial widgets with the plain background.
    setStatusColor(null);
  }

  /**
   * Element values rebuild the value area and null clears it; any other value is ignored and
   * leaves the display as it was.
   */
  @Override
  public void setValue(Object value) {
    if (value instanceof EModelElement) {
      // Old children are disposed first so that only the widgets for the new value remain in the
      // two-column grid.
      for (Control control : valueComposite.getChildren()) {
        control.dispose();
      }

      // A named reference is shown as a single non-editable text spanning both columns, with no
      // icon.
      if (value instanceof NamedReference) {
        textControl = new Text(valueComposite, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        textControl.setLayoutData(gd);
        textControl.setText(ModelLabels.getElementLabel((EModelElement) value));
        textControl.setBackground(background);
        textControl.setEditable(false);
        valueControl = textControl;

        this.element = (NamedReference) value;
      } else {
        textControl = null;

        Label icon =
            new Label(valueComposite, SWT.NONE);
        icon.setImage(ImageRegistry.getElementImage(icon.getDisplay(), (EModelElement) value));
        icon.setBackground(background);

        // With a context element the value becomes a link whose click selects the element in the
        // explorer; without one, a plain text field is used.
        if (modelContext.getElement() != null) {
          Link link =
              new Link(valueComposite, SWT.NONE);

          link.setBackground(background);
          link.addSelectionListener(new ExplorerSelectListener(this));
          // The qualified name is wrapped in an anchor so the whole name is clickable. It passes
          // through escapeAmpersand before becoming Link text, in which a bare & would act as a
          // mnemonic marker.
          String label =
              "<a>" + ModelLabels.getQualifiedName(null, (EModelElement) value) + "</a>";

          link.setText(HtmlUtils.escapeAmpersand(label));
          valueControl = link;
        } else {
          valueControl = new Text(valueComposite, SWT.NONE);
          ((Text) valueControl).setText(ModelLabels.getElementLabel((EModelElement) value));
          valueControl.setBackground(background);
        }
      }

      this.element = (EModelElement) value;
      GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
      gd.widthHint = 130;
      valueControl.setLayoutData(gd);

      setStatusColor(null);
      if (removeButton != null) {
        // canRemove returns true, so an element value always enables the remove button.
        removeButton.setEnabled(canRemove());
      }

      valueComposite.layout();
      valueComposite.pack();
      valueComposite.redraw();
    } else if (value == null) {
      for (Control control : valueComposite.getChildren()) {
        control.dispose();
      }

      new Label(valueComposite, SWT.NONE).setBackground(background);

      Link valueLabel =
          new Link(valueComposite, SWT.NONE);
      valueLabel.setText("");
      valueLabel.setEnabled(false);
      valueLabel.setBackground(background);
      valueControl = valueLabel;
      valueControl.setToolTipText("");

      this.element = (EModelElement) value;

      GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
      valueControl.setLayoutData(gd);

      setStatusColor(null);
      if (removeButton != null) {
        removeButton.setEnabled(false);
      }
      // Lays out and redraws the enclosing composite, which also holds the buttons, rather than
      // only the value area.
      valueComposite.getParent().layout();
      valueComposite.getParent().redraw();
    }
  }

  private boolean canRemove() {
    return true;
  }

  /**
   * Only the browse button follows the flag; the value control is set enabled in every case.
   */
  @Override
  public void setEnabled(boolean enabled) {
    if (browseButton != null) {
      browseButton.setEnabled(enabled);
    }
    valueControl.setEnabled(true);
  }

  /**
   * Reports the browse button's state; editors without buttons (fixed attributes) report false.
   */
  @Override
  public boolean isEnabled() {
    if (browseButton != null) {
      return browseButton.isEnabled();
    }
    return false;
  }

  @Override
  protected void setStatusColor(Severity status) {
    if (status == null) {
      paintBackground(valueComposite, background);
    } else {
      paintBackground(valueComposite, colorProvider.getColor(status));
    }
  }

  /**
   * Recursively sets the colour on a control and every descendant, so the icon and the text or
   * link in the value area share the status colour.
   */
  private void paintBackground(Control control, Color color) {
    control.setBackground(color);
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        paintBackground(child, color);
      }
    }
  }

  @Override
  protected void setControlVisible(boolean visible) {
    valueControl.setVisible(visible);
    if (browseButton != null) {
      browseButton.setVisible(visible);
    }
  }

  /**
   * Disposing the outer composite also disposes its children, the value area and both buttons.
   */
  @Override
  protected void dispose() {
    composite.dispose();
    super.dispose();
  }

  public Object getValue() {
    return element;
  }

  /**
   * Focus goes to the browse button; for a fixed attribute there is none and the call does
   * nothing.
   */
  @Override
  public void setFocus() {
    if (browseButton != null) {
      browseButton.setFocus();
    }
  }

  public void clear() {
  }

  @Override
  protected Control getControl() {
    return valueControl;
  }

  /**
   * Rebuilds the browse filter only when the property actually changes; a repeated or null feature
   * just passes through to the superclass.
   */
  @Override
  public void setFeature(MetaProperty feature, boolean newSelection) {
    if (feature != null && (!feature.equals(this.feature))) {
      NamedType type = feature.getTypeElement();
      com.jalroria.mma.ui.dialogs.ElementFilter filter;

      EModelElement targetElement =
          ModelLabels.resolveMarkTarget(modelContext.getElement(), wrapper.getAttribute().getMetaclass(),
              modelContext.getDataAccess());
      ElementFilter targetFilter =
          ElementFilter.forElement(modelContext
              .getElement(), wrapper.getAttribute().getMetaclass());
      // Multi-valued attributes filter by the metaclass's item type when there is one, otherwise
      // by the wrapper's set of types. Single-valued ones filter by the property type's ancestors
      // and itself when it is a metaclass, otherwise by item type with the property attached.
      if (wrapper.isMultiple()) {// multiple
        if (wrapper.hasItemType()) {
          filter =
              new EClassFilter(wrapper.getAttribute().getMetaclass().getItemType(), targetFilter);
        } else {
          Set elements = wrapper.getTypes();
          List firstItem =
              new ArrayList<>(elements);
          filter =
              new ElementSelectionFilter(firstItem, modelContext
                  .getFilter(), null, targetElement, targetFilter);
        }
      } else {
        if (type instanceof MetaClass) {// class
          List types =
              ((MetaClass) type).getAncestorsAndSelf();
          filter =
              new ElementSelectionFilter(new ArrayList<>(types),
                  modelContext.getFilter(), feature, targetElement, targetFilter);
        } else {
          filter =
              new EClassFilter(modelContext.getFilter(), wrapper
                  .getAttribute().getMetaclass().getItemType(), feature, targetFilter);
        }
      }

      // Called before the auto-fill below, so updateState and storeValue run after the superclass
      // has handled the new feature.
      super.setFeature(feature, newSelection);

      // Auto-fills only when editing without a context element on a new selection, and only if
      // exactly one candidate exists.
      if (modelContext.getElement() == null && newSelection) {
        EModelElement uniqueElement = findUniqueElement(feature);
        if (uniqueElement != null) {
          setValue(uniqueElement);
          updateState();
          storeValue();
        }
      }

      if (browseButton != null) {
        // The previous listener is removed so only the one built with the current filter stays
        // attached.
        if (browseListener != null) {
          browseButton.removeSelectionListener(browseListener);
        }
        browseListener = new ElementSelectionListener(this, filter);

        browseButton.addSelectionListener(browseListener);
      }

    } else {
      super.setFeature(feature, newSelection);
    }

  }

  /**
   * Returns the single element that could fill the property, or null if there are none or several,
   * or if the type is not a metaclass. A property with a rule is skipped unless it allows the SOME
   * value kind. Candidates come first from the activation manager's elements for each
   * ancestor-or-self metaclass, then from elements related to those collected from the filter root
   * and its owners. Any second candidate ends the search with null. Example: one metaclass with
   * one element and no applicable related element gives that element; two metaclasses with one
   * element each give null.
   */
  private EModelElement findUniqueElement(MetaProperty property) {
    EModelElement uniqueElement = null;
    if (property.getRule() != null && !property.hasValueKind(ReservedKeyword.SOME)) {
      return uniqueElement;
    }
    NamedType type = property.getTypeElement();
    if (type instanceof MetaClass) {
      Collection<MetaClass> types = ((MetaClass) type).getAncestorsAndSelf();
      for (MetaClass metaClass : types) {
        Set<EModelElement> elements =
            ActivationManager.getDefaultManager().elementsForMetaClass(metaClass);
        int count = elements.size();
        if (count > 1) {
          // not unique
          return null;
        }
        if (count == 1) {
          if (uniqueElement == null) {
            uniqueElement = elements.iterator().next();
          } else {
            // not unique
            return null;
          }
        }
      }
      MarkValidator markFilter = modelContext.getFilter();
      EModelElement root = modelContext.getFilter().getRootElement();
      // Without a filter root only the activation manager's elements are considered.
      if (root != null) {
        Set<EModelElement> initialElements = collectOwnerElements(root);
        for (EModelElement modelElement : initialElements) {
          Set<EModelElement> elements =
              ModelElementAccess.getRelatedElements(modelElement, true);
          for (EModelElement eModelElement : elements) {
            for (MetaClass metaClass : types) {
              if (markFilter.isApplicable(eModelElement, metaClass)) {
                if (uniqueElement == null) {
                  uniqueElement = eModelElement;
                } else {
                  return null;
                }
              }
            }
          }
        }
      }
    }
    return uniqueElement;
  }

  /**
   * Walks from the given element up through its owners. Each packager-category element adds its
   * referenced elements, and other elements add nothing. The recursion stops at the element whose
   * owner is null.
   */
  private Set<EModelElement> collectOwnerElements(EModelElement root) {
    Set<EModelElement> elements;
    ItemKind kind = ModelElementAccess.getItemKind(root);
    if (ItemKindCategory.PACKAGER.equals(kind.getCategory())) {
      elements = ModelElementAccess.getReferencedElements(root);
    } else {
      elements = new HashSet<EModelElement>();
    }
    EModelElement owner = ModelElementAccess.getOwnerElement(root);
    if (owner != null) {
      elements.addAll(collectOwnerElements(owner));
    }
    return elements;
  }

}
