/*
 * Shows an enumeration value in a non-editable text field; the user changes it only through a
 * dialog button, which read-only kinds do not get. The sorted choices array is filled from the
 * owner's values at construction. setItem rebuilds that array and reattaches EnumSelectListener,
 * so the dialog offers the current choices. getValue maps the displayed text back to a property by
 * name. setValueInternal writes the formatted value and resets the background.
 */
package com.jalroria.mma.ui.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ColorScheme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

class EnumValueEditor extends AbstractValueEditor {

  Text valueText;
  String[] choices;
  final Composite container;
  private final Composite valueComposite;
  private final Button selectButton;
  private EnumSelectListener selectListener = null;

  /**
   * Construct a new instance of this class.
   */
  EnumValueEditor(Composite parent, ColorScheme theme, AttributeEditorPanel owner, EditorContext context, EditorHost host) {
    // The bordered inner composite frames the text so that updateImage can color the frame and the
    // text together. The final updateImage(null) gives the field its neutral background from the
    // start.
    super(parent, theme, owner, context, host);
    choices = toSortedArray(owner.getValues());
    container = new Composite(parent, SWT.NONE);
    container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    GridLayout layout = new GridLayout(3, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    container.setLayout(layout);
    
    valueComposite = new Composite(container, SWT.BORDER);
    GridData compositeData = new GridData(SWT.FILL, SWT.CENTER, true, true);
    compositeData.widthHint = textWidthHint;
    valueComposite.setLayoutData(compositeData);
    GridLayout compositeLayout = new GridLayout(2, false);
    compositeLayout.marginWidth = 0;
    compositeLayout.marginHeight = 0;
    valueComposite.setLayout(compositeLayout);
    
    valueText = new Text(valueComposite, SWT.NONE);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = textWidthHint;
    valueText.setLayoutData(data);
    valueText.setEditable(false);
    
    valueText.addModifyListener(new TextModifyListener(this));
  
    if (owner.getMarkKind().isReadOnly()) {
      selectButton = null;
    } else {
      selectButton = createDialogButton(container, "Select value from enumeration");
    }
    
    updateImage((RuleLevel) null);
  }

  /**
   * Writing a value always restores the neutral background. A severity color shows again only when
   * updateImage is next called with one.
   */
  public void setValueInternal(Object value) {
    String item = ModelElementAccess.formatValue(value, owner.getMarkKind());
    valueText.setText(item);
    updateImage((RuleLevel) null);   
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    if (selectButton != null) {
      selectButton.setEnabled(enabled);
    }
    valueText.setEnabled(true);
  }

  @Override
  public boolean isEnabled() {
    if (selectButton != null) {
      return selectButton.isEnabled();
    }
    return false;
  }

  /**
   * Colors the inner composite through setBackgroundRecursive, so the bordered area matches the
   * text.
   */
  protected void updateImage(RuleLevel severity) {
    Color color;
    if (severity == null) {
      color = theme.getAlternateBackground();
    } else {
      color = theme.getMarkColor(severity);
    }
    setBackgroundRecursive(valueComposite, color);
  }
  
  @Override
  protected void setControlsVisible(boolean visible) {
    valueText.setVisible(visible);
    if (selectButton != null) {
      selectButton.setVisible(visible);
    }
  }

  @Override
  protected void dispose() {
    container.dispose();
    super.dispose();
  }

  /**
   * Returns the property found by name for the displayed text, not the text itself.
   */
  public Object getValue() {
    String value = valueText.getText();
    return ModelElementHelper.findPropertyByName(context.getBusinessService(), owner.getMarkKind(), value);
  }
  
  /**
   * Focus goes to the select button, since the text cannot be edited. Read-only kinds take no
   * focus here.
   */
  public void setFocus() {
    if (selectButton != null) {
      selectButton.setFocus();
    }
  }

	@Override
	public void setItem(PropertyDefinition item, boolean updateValue) {
    // super.setItem runs first here, so this.item already holds the new definition when the
    // choices and the listener are rebuilt.
    if (item != null && !item.equals(this.item)) {
      super.setItem(item, updateValue);
      if (owner.isMultipleFixed()) {
        choices = toSortedArray(owner.getValues());
      } else {
        List options = MarkValidator.collectCandidates(context.getBusinessService(), item);
        choices = toSortedArray(options);
      }
      // initialise type default value only when this is a new element
      if (context.getElement() == null && updateValue) {
        // The value read for the definition is shown and its state refreshed before storeValue
        // runs, so the store works from the new text.
        setValueInternal(context.getBusinessModel().readMarkOrValue(item, context.getBusinessService()));
        refreshState();
        storeValue();
      }
      
      if (selectButton != null) {
        // The previous listener is removed before the new one is added, so one click opens one
        // dialog.
        if (selectListener != null) {
          selectButton.removeSelectionListener(selectListener);
        }
        selectListener = new EnumSelectListener(this);
        selectButton.addSelectionListener(selectListener);
      }
    } else {
      super.setItem(item, updateValue);
    }
	}
	

  /**
   * Keeps String entries as they are and turns other entries into display strings before sorting,
   * so "b", "A" becomes "A", "b".
   */
  private String[] toSortedArray(List values) {
    List array = new ArrayList(values.size());
    Iterator iter = values.iterator();
    while (iter.hasNext()) {
      Object item = iter.next();
      if (item instanceof String) {
        array.add((String) item);
      } else {
        array.add(ModelElementAccess.toDisplayString(item));
      }
    }
    Collections.sort(array, new EnumValueComparator(this));
    return (String[]) array.toArray(new String[0]);
  }

	@Override
	protected Control getControl() {
		return valueText;
	}
}
