/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.css.properties.databinding.AddCSSStyleSheetCommand), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.css.properties.databinding;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.NamedStyle;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Adds a style sheet to the list feature of the named style of a view, creating the style (of the
 * given class) when the view has none of that name.
 */
public class AddCSSStyleSheetCommand extends RecordingCommand {
	private final View view;
	private final String styleName;
	private final EClass styleClass;
	private final EStructuralFeature feature;
	private final Object styleSheet;

	public AddCSSStyleSheetCommand(TransactionalEditingDomain domain, View view, String styleName, EClass styleClass,
			EStructuralFeature feature, Object styleSheet) {
		super(domain, "Add style sheet", "");
		this.view = view;
		this.styleName = styleName;
		this.styleClass = styleClass;
		this.feature = feature;
		this.styleSheet = styleSheet;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void doExecute() {
		NamedStyle style = view.getNamedStyle(styleClass, styleName);
		if (style == null) {
			style = (NamedStyle) view.createStyle(styleClass);
			style.setName(styleName);
		}
		((List<Object>) style.eGet(feature)).add(styleSheet);
	}
}
