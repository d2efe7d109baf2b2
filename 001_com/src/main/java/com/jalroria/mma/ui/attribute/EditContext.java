/*
 * Holds the settings an attribute editor is built with: the model element being edited (possibly
 * null), its item kind, mark validator, mark source, data access, label and details flags, a
 * constraint describer, and the selected and owner sets. All fields are set once in the
 * constructor and exposed through getters. getTargetElement falls back to the mark source's root
 * when no element is given.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.description.ConstraintDescriber;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class EditContext {
  private final EModelElement element;
  private final boolean mandatory;
  private final ItemKind itemKind;
  private final MarkValidator filter;
  private final ElementContext markSource;
  private final ItemProperties dataAccess;
  private final boolean showLabel;
  private final boolean showDetails;
  private final ConstraintDescriber detailsProvider;
  /**
   * Editors pass this set to FocusUpdater, which treats each member as a FeatureListener to notify
   * of selection and clearing.
   */
  private final Set selected;
  private final Set owners;

  public EditContext(MarkValidator filter, ElementContext markSource,
      Set owners, ItemKind itemKind, EModelElement element, boolean required,
      ItemProperties dataAccess, boolean showLabel,
      boolean showDetails, ConstraintDescriber detailsProvider, Set selected) {
    this.filter = filter;
    this.markSource = markSource;
    this.itemKind = itemKind;
    this.element = element;
    this.dataAccess = dataAccess;
    this.showLabel = showLabel;
    this.showDetails = showDetails;
    this.detailsProvider = detailsProvider;
    this.selected = selected;
    this.mandatory = required;
    this.owners = owners;
  }

  public Set getSelected() {
    return selected;
  }

  public ItemProperties getDataAccess() {
    return dataAccess;
  }

  public Set getOwners() {
    return owners;
  }

  public boolean isShowLabel() {
    return showLabel;
  }

  public ConstraintDescriber getDetailsProvider() {
    return detailsProvider;
  }

  /**
   * Might be <code>null</code>.
   *
   * @return The element or null
   */
  public EModelElement getElement() {
    return element;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public ItemKind getItemKind() {
    return itemKind;
  }

  public MarkValidator getFilter() {
    return filter;
  }

  public ElementContext getMarkSource() {
    return markSource;
  }

  boolean isShowDetails() {
    return showDetails;
  }

  /**
   * Returns the element when present, otherwise the mark source's root, so a target exists even
   * for editors without an element, provided the mark source is non-null.
   */
  public EModelElement getTargetElement() {
    if (getElement() != null) {
      return getElement();
    }
    // If there is no element, the mark target should be in markSource
    return getMarkSource().getRoot();
  }
}
