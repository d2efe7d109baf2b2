/*
 * Turns model events into guidance HTML and shows it in a browser control. Each handled event
 * builds a page with the guidance builder and passes it to setGuidanceText, which caches the text
 * and pushes it to the control once one is set. Because the text is cached, setTextControl can be
 * called after events arrive and still shows the latest page. Removals and item selections are
 * ignored.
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
 * Shows guidance text for the current selection in a browser control.
 */
class GuidanceTextPresenter
	implements ModelListener
{
	public GuidanceTextPresenter(GuidanceHtmlBuilder guidanceView)
	{
	    this.guidanceView = guidanceView;
	}
	
	/**
	 * Shows the cached text at once, which is the empty string if no event has arrived yet.
	 */
	public void setTextControl(BrowserView control)
	{
	    this.textControl = control;
	    setGuidanceText(text);
	}

	@Override
	public void updateSelection(PropertyDefinition feature, Set values)
	{
		setGuidanceText(guidanceView.propertyPageWithValues(feature, values));
	}

	@Override
	public void removeElement(PropertyDefinition feature)
	{
		//do nothing
	}
	
	@Override
	public void refresh(Metaclass metaClass)
	{
	    setGuidanceText(guidanceView.metaClassPage(metaClass));
	}

	@Override
	public void onItemSelected(Problem elementBox)
	{
	    //do nothing
	}
	
	@Override
	public void notifyChange(ModelAccessException error)
	{
	    setGuidanceText(guidanceView.exceptionPage(error));
	}
	
	private void setGuidanceText(String guidanceText)
	{
	    this.text = guidanceText;
	    if(textControl != null)
	        this.textControl.setText(text);
	}
	
	private String text = "";
	private BrowserView textControl;
	private final GuidanceHtmlBuilder guidanceView;
}
