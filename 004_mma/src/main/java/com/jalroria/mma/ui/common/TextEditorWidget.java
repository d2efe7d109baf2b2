/*
 * Wraps one scrollable SWT Text control behind the ITextEditor interface, forwarding each call
 * directly to that control. The constructor creates the control with both scroll bars plus the
 * caller's style bits and optionally the JFace text font. initiate then attaches listeners,
 * background colour and layout data, skipping any null argument. Formatted text is reported as
 * unsupported, and getControl exposes the raw Text for layout.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.tooladapters.IUIAccess.ITextEditor;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TextEditorWidget implements ITextEditor {

   private Text text;
  
   public TextEditorWidget(Composite parent, boolean useTextFont, int style) {
     super();
     // The scroll flags are OR-ed with the caller's style, for example SWT.MULTI | SWT.WRAP, so
     // both scroll bars are always requested.
     text = new Text(parent, SWT.V_SCROLL | SWT.H_SCROLL | style);
     if (useTextFont) {
       // The font belongs to the JFace font registry, so it is shared and not disposed here.
       final Font originalFont = JFaceResources.getFont(JFaceResources.TEXT_FONT);
         text.setFont(originalFont);
     }
   }

   // implements ITextEditor

   public void initiate(FocusListener focusListener, ModifyListener modifyListener,
     DisposeListener disposeListener, Color color, Object layoutData) {

     // Each argument is optional; a null one leaves that aspect of the control unchanged.
     if (focusListener != null) {
       text.addFocusListener(focusListener);
     }
     if (modifyListener != null) {
       text.addModifyListener(modifyListener);
     }
     if (disposeListener != null) {
       text.addDisposeListener(disposeListener);
     }
     if (color != null) {
       text.setBackground(color);
     }
     if (layoutData != null) {
       text.setLayoutData(layoutData);
     }
   }

   public void setText(String text) {
       this.text.setText(text);
   }

   public String getText() {
       return text.getText();
   }

   public boolean isDisposed() {
       return text.isDisposed();
   }

   /**
    * After this call isDisposed returns true, and SWT throws an SWTException on further use of the
    * control.
    */
   public void dispose() {
       text.dispose();
   }

  public void setEnabled(boolean enabled) {
    text.setEnabled(enabled);
  }

  public void setBackground(Color color) {
    text.setBackground(color);
  }

  public void setFocus() {
    text.setFocus();
  }

  public boolean isEnabled() {
    return text.isEnabled();
  }

  public void setToolTipText(String tooltip) {
    text.setToolTipText(tooltip);
  }

  public void setVisible(boolean visible) {
    text.setVisible(visible);
  }

  /**
   * A plain Text control cannot hold styled content.
   */
  public boolean isFormattedTextSupported() {
    return false;
  }

  public void setSize(int x, int y) {
    text.setSize(x, y);
  }

  public Control getControl() {
    return text;
  }
}
