/*
 * Edits a value that refers to a model element through a text field. Kinds that are not read-only
 * also get clear, secondary and pick buttons. The chosen element is kept in the element field
 * beside the text. getValue returns that element while the text still matches its formatted form,
 * and returns the raw text otherwise. Each time the property definition changes, setItem rebuilds
 * the pick filter and replaces the pick and secondary listeners. The pick and clear listeners
 * write back through setValueInternal before storing and committing.
 */
package com.jalroria.mma.ui.editor;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.dialogs.ElementFilter;
import com.jalroria.mma.ui.dialogs.ModelListFilter;
import com.jalroria.mma.ui.dialogs.InstanceSpecificationFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

class ElementValueEditor extends AbstractValueEditor {

  final Text valueText;
  /**
   * Set by setValueInternal and the listeners. It can stay set while the user edits the text, and
   * getValue detects this by comparing formats.
   */
  EModelElement element;
  final Composite container;

  private final Button pickButton;
  private final Button secondaryButton;
  private final Button clearButton;
  private ElementPickListener pickListener = null;
  private ItemSelectListener clearListener = null;

  /**
   * Construct a new instance of this class.
   */
  ElementValueEditor(Composite parent, ColorScheme theme, AttributeEditorPanel owner, EditorContext context, EditorHost host) {
    // The four grid columns hold the text followed by the clear, secondary and pick buttons.
    // Read-only kinds leave all three buttons null, and the methods that use them check for null
    // first. The pick button gets its listener only in setItem, once a definition exists to build
    // the filter.
    super(parent, theme, owner, context, host);
  	container = new Composite(parent, SWT.NONE);
    container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    GridLayout layout = new GridLayout(4, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    container.setLayout(layout);
    
    valueText = new Text(container, SWT.SINGLE | SWT.BORDER);
    valueText.setEditable(true);
    valueText.addFocusListener(new EditorEventListener(this, context.getFocusTargets()));
    valueText.addModifyListener(new TextModifyListener(this));
    valueText.setBackground(theme.getAlternateBackground());
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = textWidthHint;
    valueText.setLayoutData(data);
  
    if (owner.getMarkKind().isReadOnly()){
      pickButton = null;
      clearButton = null;
      secondaryButton = null;
    } else {
      clearButton = createRemoveButton(container);   
      clearButton.addSelectionListener(new ElementClearListener(this));
      secondaryButton = createEditButton(container);
      pickButton = createDialogButton(container, "Select a valid value");
    }  
  }
  
  /**
   * An EModelElement, or a one-element list holding one, becomes the element. Null, an empty list
   * or any other list clears it. Any other type, such as a String, leaves the element unchanged.
   * The text always shows formatValue of the raw argument.
   */
  public void setValueInternal(Object item) {
    if (item instanceof EModelElement) {
      element = (EModelElement) item;
    } else if (item instanceof List) {
      List list = (List) item;
      if (list.isEmpty()) {
        element = null;
      } else if (list.size() == 1 && list.get(0) instanceof EModelElement) {
        element = (EModelElement) list.get(0);
      } else {
        element = null;
      }
    } else if (item == null) {
      element = null;
    }
    String s = ModelElementAccess.formatValue(item, owner.getMarkKind());
    valueText.setText(s);
  }
  
  /**
   * Only for a new element (no context element) with updateValue set does an empty result fall
   * back. An empty result is null or an empty collection, and the fallback is the slot value
   * resolved from the context reference.
   */
  protected Object getDefaultValue(PropertyDefinition item, boolean updateValue) {
    Object value = super.computeValue(item, this.item, updateValue);
  	if (context.getElement() == null && updateValue) {
  		if (value == null || value instanceof Collection && ((Collection) value).isEmpty()) {
  			value = ModelElementHelper.resolveSlotValue(item, context.getReference(), value);
  		}
  	}
  	return value;
  }

  public void setEnabled(boolean enable) {
    if (pickButton != null) {
      pickButton.setEnabled(enable);
    }
    if (clearButton != null) {
      clearButton.setEnabled(enable);
    }
    if (secondaryButton != null) {
      // The secondary button is enabled only while the text is editable, so a definition that
      // locked the text keeps this button disabled.
      secondaryButton.setEnabled(enable && valueText.getEditable());
    }
    valueText.setEnabled(enable);
  }

  /**
   * Reports the pick button's state. Read-only kinds have no pick button and report false.
   */
  public boolean isEnabled() {
    if (pickButton != null) {
      return pickButton.isEnabled();
    }
    return false;
  }

  protected void updateImage(RuleLevel severity) {
    if (severity == null) {
      valueText.setBackground(theme.getAlternateBackground());
    } else {
      valueText.setBackground(theme.getMarkColor(severity));
    }
  }
  
  protected void setControlsVisible(boolean visible) {
    valueText.setVisible(visible);
    if (pickButton != null) {
      pickButton.setVisible(visible);
    }
    if (secondaryButton != null) {
      secondaryButton.setVisible(visible);
    }
    if (clearButton != null) {
      clearButton.setVisible(visible);
    }
  }

  protected void dispose() {
    container.dispose();
    super.dispose();
  }

  /**
   * Example: if the element formats as "Order" and the text reads "Order", the element is
   * returned. If the text reads "Ord", the string "Ord" is returned. With no element and empty
   * text, the result is null.
   */
  public Object getValue() {
    String value = valueText.getText();
    if (element == null) {
      if ("".equals(value)) {
        return element;
      } else {
        return value;
      }
    } else if (!ModelElementAccess.formatValue(element, owner.getMarkKind()).equals(value)) {
      return value;
    }
    return element;
  }
  
  public void setFocus() {
    valueText.setFocus();
  }

	@Override
	public void setItem(PropertyDefinition item, boolean updateValue) {
		// Without buttons (read-only kinds), only the superclass call runs here.
		if(pickButton != null && secondaryButton != null) {
	    // This runs before super.setItem, so this.item is still the previous definition and an
	    // unchanged definition skips the rebuild. Old listeners are removed first so that one
	    // click never runs two handlers.
	    if (item != null && !item.equals(this.item)) {
	      ElementFilter filter = createSelector(item);
	      if (pickListener != null) {
	      	pickButton.removeSelectionListener(pickListener);
	      }
	      pickListener = new ElementPickListener(this, filter);
	      if (pickButton != null) {
        pickButton.addSelectionListener(pickListener);
	      }
	      if (clearListener != null) {
	      	secondaryButton.removeSelectionListener(clearListener);
	      }
	      
	      clearListener = new ItemSelectListener(this, item);
	      if (secondaryButton != null) {
	        secondaryButton.addSelectionListener(clearListener);
	      }
	      
	      // For INSTANCE definitions with no instance specification for the marked element, the
	      // text is locked and only picking is allowed. When such a specification exists, the text
	      // and the secondary button are active and picking is off. Other definitions enable all
	      // three.
	      if (item != null && item.hasKind(Keyword.INSTANCE)) {
	          if (ModelElementAccess.findInstanceSpecification(context.getBusinessService().getMarkedElement(owner.getMarkKind())) == null) {
	            valueText.setEditable(false);
	            pickButton.setEnabled(true);
	            secondaryButton.setEnabled(false);
	          } else {
	            valueText.setEditable(true);
	            pickButton.setEnabled(false);
	            secondaryButton.setEnabled(true);
	          }
	      } else {
	        valueText.setEditable(true);
	        pickButton.setEnabled(true);
	        secondaryButton.setEnabled(true);
	      }
	      super.setItem(item, updateValue);
	    } else {
	      super.setItem(item, updateValue);
	    }
    } else {
      super.setItem(item, updateValue);
    }
	}
	
	/**
	 * Builds the filter for the pick dialog. With fixed multiple values, only the target is
	 * allowed when the owner is item-only; otherwise the owner's item set is allowed. Model item
	 * owners allow their own elements, and anything else allows only the target.
	 */
	protected ElementFilter createSelector(PropertyDefinition definition) {
    Named owner = definition.getOwner();
    // Every filter branch receives this target, the marked element resolved from the context
    // element, the mark kind and the reference.
    EModelElement target = com.jalroria.mma.data.modelaccess.ModelElementHelper.resolveMarkedElement(context.getElement(), this.owner.getMarkKind(), context.getReference());
    com.jalroria.mma.data.modelaccess.ElementFilter modelFilter = com.jalroria.mma.data.modelaccess.ElementFilter.forElement(context.getElement(), this.owner.getMarkKind());
    ElementFilter filter;
    // The local owner is the definition's owner. this.owner is the editor's owner, passed to the
    // superclass.
    if(this.owner.isMultipleFixed()) {
      if(this.owner.isItemOnly()) {
        filter = new InstanceSpecificationFilter(target);
      } else {
        Set<EModelElement> elements = this.owner.getItemSet();
        List<EModelElement> items = new ArrayList(elements);
        filter = new ModelListFilter(items, context.getBusinessModel(), definition, target, modelFilter);
      }
    } else if(owner instanceof Metaclass) {
      // Metaclass owners limit the dialog to their leaf metaclasses, copied into a new list.
      List<EModelElement> items = ((Metaclass)owner).getLeafMetaclasses();
      filter = new ModelListFilter(new ArrayList(items), context.getBusinessModel(), definition, target, modelFilter);
    } else {
      filter = new InstanceSpecificationFilter(target);
    }
    return filter;
  }

	@Override
	public void relayout() {
	}

	@Override
	protected Control getControl() {
		return valueText;
	}
}
