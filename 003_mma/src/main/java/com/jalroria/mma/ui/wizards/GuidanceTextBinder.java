/*
 * Keeps the latest guidance HTML produced for model events and pushes it to a browser view once
 * one is attached. Each callback that has content (selection update, metaclass refresh, access
 * exception) builds a page through the GuidanceHtmlBuilder and routes it through updateText.
 * updateText stores the text and writes it to the view if one is set. attachView replays the
 * stored text, so pages built before a view exists still reach it.
 */
package com.jalroria.mma.ui.wizards;

import java.util.Set;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.common.ModelListener;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

/**
 * forwards the guidance text of the current selection to the attached view
 * 
 */
class GuidanceTextBinder implements ModelListener {

	private final GuidanceHtmlBuilder guidance;
	private BrowserView textView;
	/**
	 * Starts as an empty string, so attaching a view before any event writes "" to it instead of
	 * null.
	 */
	private String text = "";

	/**
	 * @param guidance
	 */
	public GuidanceTextBinder(GuidanceHtmlBuilder guidance) {
		this.guidance = guidance;
	}

	/**
	 * @param textView
	 */
	public void attachView(BrowserView textView) {
		this.textView = textView;
		// Replays the last page into the new view; with a null view the text is only stored again.
		updateText(text);
	}

	/**
	 * @see com.jalroria.mma.ui.common.ModelListener#updateSelection(com.jalroria.mma.data.definition.PropertyDefinition, java.util.Set)
	 */
	@Override
	public void updateSelection(PropertyDefinition property, Set values) {
		updateText(guidance.propertyPageWithValues(property, values));
	}

	/**
	 * @see com.jalroria.mma.ui.common.ModelListener#removeElement(com.jalroria.mma.data.definition.PropertyDefinition)
	 */
	@Override
	public void removeElement(PropertyDefinition property) {
	}

	/**
	 * @see com.jalroria.mma.ui.common.ModelListener#refresh(com.jalroria.mma.data.definition.Metaclass)
	 */
	@Override
	public void refresh(Metaclass item) {
		updateText(guidance.metaClassPage(item));
	}

	/**
	 * @see com.jalroria.mma.ui.common.ModelListener#onItemSelected(com.jalroria.mma.business.problems.Problem)
	 */
	@Override
	public void onItemSelected(Problem problem) {
		// not important

	}

	/**
	 * @see com.jalroria.mma.ui.common.ModelListener#notifyChange(com.jalroria.mma.data.modelaccess.ModelAccessException)
	 */
	@Override
	public void notifyChange(ModelAccessException exception) {
		updateText(guidance.exceptionPage(exception));
	}

	private void updateText(String text) {
		this.text = text;
		// Without a view the text is only cached until attachView is called.
		if (textView != null) {
			textView.setText(text);
		}
	}
}
