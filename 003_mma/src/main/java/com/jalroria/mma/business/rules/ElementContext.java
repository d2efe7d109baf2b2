package com.jalroria.mma.business.rules;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Information about a model element within an activation context.
 */
public class ElementContext {

  private final EModelElement element;

  private final EModelElement owner;

  /** Fallback when neither element nor owner is set. */
  private final EModelElement effectiveElement;

  private ItemProperties provider;

  private final MarkValidator activationContext;

  private final ItemProperties baseProperties;

  /**
   * Property-based context with no element or owner. It inherits parentContext's effective
   * element, or has none at the top level.
   */
  public ElementContext(ItemProperties baseProperties, ItemProperties provider,
      MarkValidator activationContext, ElementContext parentContext) {

    this.baseProperties = baseProperties;
    this.provider = provider;
    this.activationContext = activationContext;
    this.element = null;
    this.owner = null;

    if (parentContext == null) {
      this.effectiveElement = null;
    } else {
      this.effectiveElement = parentContext.getEffectiveElement();
    }
  }

  /**
   * The validator is looked up from the activation manager. Unlike the constructor taking a
   * validator, this one has no null check on element.
   */
  public ElementContext(EModelElement element) {
    this.element = element;
    this.owner = ModelElementAccess.getSemanticElement(element);
    this.activationContext = ActivationManager.getInstance().findElementInfo(element);

    this.baseProperties = null;
    this.provider = null;
    this.effectiveElement = element;
  }

  public ElementContext(EModelElement element, MarkValidator activationContext) {
    this.element = element;

    if (element == null) {
      this.owner = null;
      this.effectiveElement = null;
    } else {
      this.owner = ModelElementAccess.getSemanticElement(element);
      this.effectiveElement = element;
    }

    this.activationContext = activationContext;
    this.baseProperties = null;

    this.provider = null;
  }

  /**
   * The owner is given rather than derived from the element; with a null element, the owner serves
   * as the effective element.
   */
  public ElementContext(EModelElement owner, EModelElement element, MarkValidator activationContext) {
    this.element = element;
    this.owner = owner;
    this.activationContext = activationContext;

    this.baseProperties = null;
    this.provider = null;

    if (element != null) {
      this.effectiveElement = element;
    } else {
      this.effectiveElement = this.owner;
    }
  }

  /**
   * @param target
   * @return Returns the mark of the owning element - either from the owner or otherwise from the base properties.
   */
  public Object getParentMarkValue(MarkKind target) {
    // The owner's model value wins over the base properties; with neither set the result is null.
    if (owner != null) {
      return ModelElementAccess.getMarkValue(owner, target);
    }

    if (baseProperties != null) {
      return baseProperties.getValue(target);
    }

    return null;
  }

  /**
   * @return Returns the owner.
   */
  public EModelElement getOwner() {
    return this.owner;
  }

  /**
   * @return Returns the element.
   */
  public EModelElement getElement() {
    return element;
  }

  /**
   * @return Returns the activationContext.
   */
  public MarkValidator getActivationContext() {
    return activationContext;
  }

  public void setProvider(ItemProperties source) {
    this.provider = source;
  }

  public Object getOwnMarkValue(MarkKind target) {
    // Same precedence for the element itself: the model value first, then the provider.
    if (element != null) {
      return ModelElementAccess.getMarkValue(element, target);
    }

    if (provider != null) {
      return provider.getValue(target);
    }

    return null;
  }

  /**
   * Children of the marked element that are instances of its kind.
   */
  public Set getInstanceKinds(MarkKind target) {
    // An empty set when the resolved element's kind has no instance kind.
    EModelElement resolved = ModelElementHelper.resolveMarkedElement(element, target, provider);

    ItemKind instanceKind = UmlItemKinds.getInstanceItemKind(ModelElementAccess.getItemKind(resolved));

    if (instanceKind == null) {
      return new HashSet();
    } else {
      Set kinds = new HashSet();
      kinds.add(instanceKind);

      return ModelElementHelper.getAllChildrenOfKinds(resolved, kinds);
    }
  }

  /**
   * The element for a mark, in case it is not the context element.
   */
  public EModelElement getMarkedElement(MarkKind target) {
    return ModelElementHelper.resolveMarkedElement(element, target, provider);
  }

  /**
   * Should be non-null, unless an undefined context is encountered.
   * 
   * @return Returns the context.
   */
  public EModelElement getEffectiveElement() {
    // Precedence is element, then owner, then the stored fallback. The fallback only matters for
    // property-based contexts, where both are null.
    if (element != null) {
      return element;
    }
    if (owner != null) {
      return owner;
    }

    return effectiveElement;
  }
}
