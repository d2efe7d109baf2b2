/*
 * Edits a property value through an SWT combo whose items are the display strings of candidate
 * values. The constructor and setItem choose between an editable and a read-only style. An SWT
 * style is fixed once the widget exists, so setItem disposes the combo and builds a new one, with
 * its listeners, when the choice may change. setValueInternal maps a model value onto a list entry
 * or onto free text. getValue resolves the current text back to a property by name. Selection
 * events go through ComboSelectListener, which calls back into this editor.
 */
package com.jalroria.mma.ui.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.PlaceholderItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.util.TextUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class ComboValueEditor extends AbstractValueEditor {

  Combo combo;
    
  /**
   * The combo is editable only when isAdvanced is true and the kind is not a standard enumeration.
   * Its items are the owner's values, sorted.
   */
  ComboValueEditor(Composite parent, ColorScheme theme, AttributeEditorPanel owner, EditorContext context, EditorHost host, boolean isAdvanced) {
    super(parent, theme, owner, context, host);
    int style = SWT.DROP_DOWN;
    // standard enumerations use read only combos
    if (owner.getMarkKind().isStandard() && MarkType.ENUMERATION.equals(owner.getMarkKind().getType())) {
      style |= SWT.READ_ONLY;
    } else if (!isAdvanced) {
      style |= SWT.READ_ONLY;
    }
    createCombo(style, toItemArray(owner.getValues(), true));
  }

  /**
   * Runs at construction and on every rebuild in setItem, so each new combo gets the same width
   * hint and the modify, focus and selection listeners.
   */
  private void createCombo(int style, String[] items) {
    combo = new Combo(parent, style);
    GridData comboData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    comboData.widthHint = textWidthHint;
    combo.setLayoutData(comboData);
    combo.setItems(items);

    combo.addModifyListener(new TextModifyListener(this));
    combo.addFocusListener(new EditorEventListener(this, context.getFocusTargets()));
    combo.addSelectionListener(new ComboSelectListener(this));
  }

  /**
   * Null or an empty string selects the first entry and then clears the text, which leaves the
   * combo blank. Otherwise nothing is done when getValue() already equals the display string.
   */
  public void setValueInternal(Object item) {
    if (item == null || "".equals(item)) {
      combo.select(0);
      combo.setText("");
    } else {
      Object selected = getValue();
      String v = ModelElementAccess.toDisplayString(item);
      if (selected == null || !getValue().equals(v)) {
        int pos = -1;
        MarkType markType = owner.getMarkKind().getType();
        // Multi-value and multi-string kinds match an entry after TextUtil.normalize on both
        // sides. Other kinds need an exact indexOf match.
        if (MarkType.MULTIVALUE.equals(markType) || MarkType.MULTISTRING.equals(markType)) {
          for (int i = 0; i < combo.getItemCount(); i++) {
            String item1 = TextUtil.normalize(combo.getItem(i));
            String item2 = TextUtil.normalize(v);
            if (TextUtil.equalValues(item1, item2)) {
              pos = i;
              break;
            }
          }
        } else {
          pos = combo.indexOf(v);
        }
        // A value with no matching entry is written as plain text instead of a selection.
        if (pos == -1) {
          combo.setText(ModelElementAccess.toDisplayString(item));
        } else {
          combo.select(pos);
        }
      }
    }
  }
  
  public void setEnabled(boolean enabled) {
    combo.setEnabled(enabled);
  }

  public boolean isEnabled() {
    return combo.isEnabled();
  }

  protected void updateImage(RuleLevel severity) {
    if (severity == null) {
      combo.setBackground(theme.getAlternateBackground());
    } else {
      combo.setBackground(theme.getMarkColor(severity));
    }
    combo.redraw();
  }

  protected void setControlsVisible(boolean visible) {
    combo.setVisible(visible);
  }
  
  protected void dispose() {
    combo.dispose();
    super.dispose();
  }

  public void setFocus() {
    combo.setFocus();
  }

  /**
   * Returns what the by-name lookup finds for the combo text within the owner's mark kind, not the
   * text itself.
   */
  public Object getValue() {
    String value = combo.getText();
    return ModelElementHelper.findPropertyByName(context.getBusinessService(), owner.getMarkKind(), value);
  }
 
  /**
   * this.item still holds the previous definition until super.setItem at the end, so the equality
   * check below compares against the old one. An editor with no item yet always gets updateValue
   * true.
   */
  public void setItem(PropertyDefinition item, boolean updateValue) {
    if (this.item == null) {
      updateValue = true;
    }
    if (item != null && !item.equals(this.item)) {
      List options = null;
      int valCount = 0;
      
      if (owner.isMultipleFixed()) {
        options = owner.getValues();
      } else {
        options = MarkValidator.collectCandidates(context.getBusinessService(), item);
      }
      
      // Placeholder entries are dropped from the options. They only raise valCount, which can keep
      // the combo editable.
      if (options.stream().anyMatch(PlaceholderItem.class::isInstance)) {
        options.removeIf(PlaceholderItem.class::isInstance);
        valCount++;
      }
      
      String[] values = null;
      // Values of MemberGroup-owned definitions keep their collected order; all other values are
      // sorted.
      if (item.getOwner() instanceof MemberGroup) {
        values = toItemArray(options, false);
      } else {
        values = toItemArray(options, true);
      }
      
      int style = SWT.DROP_DOWN;
      String defaultValue = ModelElementAccess.formatValue(getDefaultValue(item, updateValue), item.getMarkKind());
      // Read-only is set only when the default value's display string is among the items and
      // either the kind is a standard enumeration or no placeholder was found. Example: items A
      // and B, default A, a placeholder present and a non-standard kind give valCount 1, so the
      // style stays DROP_DOWN and the combo is editable.
      if (item == null || java.util.Arrays.asList(values).contains(defaultValue)) {      
        // standard enumerations use read only combos
        if (owner.getMarkKind().isStandard() && MarkType.ENUMERATION.equals(owner.getMarkKind().getType())) {
          style |= SWT.READ_ONLY;
        } else if (valCount == 0) {
          style |= SWT.READ_ONLY;
        }
      }

      // An ANY definition always rebuilds the combo. Otherwise the combo is rebuilt only when the
      // current value is not among the options. When it is, the widget and its old style are kept
      // and only the items are swapped. The layout, redraw and update calls place and paint the
      // new widget.
      if (item.hasKind(Keyword.ANY)) {
        combo.dispose();
        this.createCombo(style, values);
        parent.layout();
        parent.redraw();
        parent.update();
      } else
      if (options != null) {
        if (!options.contains(getValue())) {
          combo.dispose();
          this.createCombo(style, values);
          parent.layout();
          parent.redraw();
          parent.update();
        } else {
          combo.setItems(values);
        }
      } 
    }
    super.setItem(item, updateValue);
  }

  /**
   * Converts each entry to its display string. When sort is true the strings are then ordered by
   * ComboItemComparator, so "b", "A", "a" becomes "A", "a", "b".
   */
  private String[] toItemArray(List items, boolean sort) {
    List list = new ArrayList(items.size());
    Iterator iter = items.iterator();
    while (iter.hasNext()) {
      list.add(ModelElementAccess.toDisplayString(iter.next()));
    }
    if (sort) {
      Collections.sort(list, new ComboItemComparator(this));
    }
    return (String[]) list.toArray(new String[0]);
  }

	@Override
	public void relayout() {
	}

	@Override
	protected Control getControl() {
		return combo;
	}
}
