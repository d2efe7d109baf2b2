/*
 * Edits a text property with a single-line bordered field and a browse button whose
 * TextEditDialogListener is bound to the current property. Focus changes go through FocusUpdater,
 * so gaining focus reports the selection and losing it stores, commits and notifies. Edits go
 * through TextChangeListener. setFeature swaps the browse listener whenever the property changes.
 * Status colours are applied to the field alone.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

class TextFieldEditor extends AttributeEditor {

  private final Composite composite;

  final Text text;

  private final Button browseButton;

  String pendingValue;

  private TextEditDialogListener browseListener = null;

  TextFieldEditor(final Composite parent, final Color background,
      EditorState editState, EditContext modelContext, EditorListener callback) {
    super(parent, background, editState, modelContext, callback);

    composite = new Composite(parent, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    composite.setBackground(background);
    GridLayout layout = new GridLayout(2, false);
    layout.makeColumnsEqualWidth = false;
    layout.marginBottom = -6;
    layout.marginTop = -5;
    layout.marginLeft = -5;
    layout.marginRight = -6;
    composite.setLayout(layout);

    // Value edit field
    text = new Text(composite, SWT.SINGLE | SWT.BORDER);
    text.setEditable(true);
    // The field starts in the default colour; setStatusColor later replaces it according to
    // severity.
    text.setBackground(colorProvider.getDefaultColor());
    GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);

    gd.widthHint = 150;
    text.setLayoutData(gd);
    // The selected set serves as the listener set notified on focus gain and loss.
    text.addFocusListener(new FocusUpdater(this, modelContext.getSelected()));
    text.addModifyListener(new TextChangeListener(this));

    // No selection listener yet; setFeature adds one for the property being edited.
    browseButton = new Button(composite, SWT.PUSH);
    browseButton.setImage(ImageRegistry.getShared().browseIcon.getImage());
    browseButton.setToolTipText("Open text editor");
    browseButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    browseButton.setBackground(background);
  }

  @Override
  public void setValue(Object value) {
    // The model value is converted to display text, and setting it also fires the modify listener
    // like a typed edit.
    String valueString = ModelElementAccess.toDisplayString(value);
    text.setText(valueString);

  }

  @Override
  public void setEnabled(boolean enabled) {
    browseButton.setEnabled(enabled);
    text.setEnabled(enabled);
  }

  /**
   * Enabled state is read from the browse button, which setEnabled keeps in step with the text
   * field.
   */
  @Override
  public boolean isEnabled() {
    return browseButton.isEnabled();
  }

  @Override
  protected void setStatusColor(Severity status) {
    // The status goes straight to colorProvider, a null status included, and only the field is
    // recoloured.
    text.setBackground(colorProvider.getColor(status));
  }

  @Override
  protected void setControlVisible(boolean visible) {
    text.setVisible(visible);
    browseButton.setVisible(visible);
  }

  @Override
  protected void dispose() {
    composite.dispose();
    super.dispose();
  }

  /**
   * Returns the raw field text, not a converted model value.
   */
  public Object getValue() {
    return text.getText();
  }

  @Override
  public void setFeature(MetaProperty feature, boolean newSelection) {
    // Rebinds the browse listener only when the feature really changes, removing the old one so a
    // single listener tied to the current property remains.
    if (feature != null && (!feature.equals(this.feature))) {
      if (browseListener != null) {
        browseButton.removeSelectionListener(browseListener);
      }
      browseListener = new TextEditDialogListener(this, feature);

      browseButton.addSelectionListener(browseListener);
    }

    super.setFeature(feature, newSelection);
  }

  @Override
  public void clear() {
    super.clear();
  }

  @Override
  protected Control getControl() {
    return text;
  }
}
