package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.ui.common.FeatureListener;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import java.util.Set;

/**
 * Feature listener that pipes guidance updates to a text label.
 */
class GuidanceTextListener implements FeatureListener {
    /**
     * The guidance builder.
     */
    private final GuidanceHtmlBuilder guidance;
    /**
     * The label we feed data to.
     */
    private BrowserView label;
    /**
     * The last guidance text.
     */
    private String text = "";

    /**
     * Construct a guidance text listener.
     * @param guidance2 the guidance source
     */
    public GuidanceTextListener(GuidanceHtmlBuilder guidance2) {
        this.guidance = guidance2;
    }

    /**
     * Attach guidance text listener to a guidance text label.
     * @param guidanceText the label to display
     */
    public void attach(BrowserView guidanceText) {
        // Shows the most recent text straight away, so nothing produced before attach is lost.
        label = guidanceText;
        setGuidanceText(text);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertySelected(MetaProperty property, Set types) {
        setGuidanceText(guidance.propertyValuesPage(property, types));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyCleared(MetaProperty property) {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void metaclassSelected(MetaClass complexMetaclass) {
        setGuidanceText(guidance.metaclassPage(complexMetaclass));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void problemSelected(Problem violation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void exceptionRaised(ModelAccessException exception) {
        setGuidanceText(guidance.exceptionPage(exception));
    }

    /**
     * Update text with a new value.
     * @param text2 the new value
     */
    private void setGuidanceText(String text2) {
        // The text is stored first so that a later attach can show it.
        this.text = text2;
        if (label != null) {
            label.setText(this.text);
        }
    }
}
