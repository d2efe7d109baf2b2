/*
 * Accepts model elements whose metaclass, as the default activation manager reports it, is the
 * given metaclass or one of its private ancestors. The set of accepted metaclasses is built once,
 * in the constructor. The key is the metaclass itself and not the label, so two filters for
 * different metaclasses with the same name stay distinct.
 */
package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

public class SubtreeFilter extends BaseElementFilter {

    private final Set members = new HashSet();
    private final MetaClass source;

    /**
     * source must not be null, since its ancestors are read at once.
     */
    public SubtreeFilter(MetaClass source) {
        this.members.addAll(source.getPrivateAncestors());
        this.members.add(source);
        this.source = source;
    }

    @Override
    public boolean accepts(final EModelElement element) {
        final MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(element);
        return members.contains(metaClass);
    }

    @Override
    public String getLabel() {
        return source.getName();
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageRegistry.descriptorFor(source.getItemKind());
    }
    
    @Override
    public Object getKey() {
        return source;
    }

}
