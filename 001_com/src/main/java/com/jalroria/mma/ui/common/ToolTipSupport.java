package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Collection;

import org.eclipse.swt.widgets.Control;

/**
 * Written from its caller (attribute.AttributeEditor): the tooltip of a property editor's control
 * tells what the property allows and shows the value the editor holds.
 */
public final class ToolTipSupport {

	private ToolTipSupport() {
	}

	public static void setToolTip(Control control, String description, Object value) {
		if (control == null || control.isDisposed()) {
			return;
		}
		StringBuilder text = new StringBuilder(description == null ? "" : description);
		String shown = valueText(value);
		if (shown.length() > 0) {
			text.append(text.length() > 0 ? "\n\n" : "").append("Value: ").append(shown);
		}
		control.setToolTipText(text.toString());
	}

	private static String valueText(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Collection) {
			StringBuilder text = new StringBuilder();
			for (Object entry : (Collection) value) {
				text.append(text.length() > 0 ? ", " : "").append(ModelElementAccess.toDisplayString(entry));
			}
			return text.toString();
		}
		return ModelElementAccess.toDisplayString(value);
	}
}
