package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.ui.common.FeatureListener;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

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
        setGuidanceText(guidance.propertyPageWithValues(builtProperty(property), (Set<PropertyDefinition>) types.stream().map(p -> builtProperty((MetaProperty) p)).filter(Objects::nonNull).collect(Collectors.toSet())));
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
        setGuidanceText(guidance.metaClassPage(builtKind(complexMetaclass)));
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

    /** 001's metaclass as the metaclass of the built metamodel with the same model element (003's guidance builder takes those). */
    static Metaclass builtKind(MetaClass type) {
        return type == null ? null : (Metaclass) ActivationManager.getInstance().getKindsOf(type.getEcoreElement()).stream().findFirst().orElse(null);
    }

    /** 001's property as the property of the same mark on the built metaclass. */
    static PropertyDefinition builtProperty(MetaProperty property) {
        final Metaclass kind = property == null ? null : builtKind(property.getParent());
        return kind == null ? null : kind.getPropertyByKind(property.getMetaclass());
    }
}
