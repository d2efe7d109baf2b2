package com.jalroria.mma.activation;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.lm.LicenseManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Selects and instantiates the {@link Activation} implementation
 * that matches the element and its metaclass.
 */
public class ActivationFactory {

    /**
     * Creates a {@code Activation} for a given meta class and element using the provided provider.
     *
     * @param vendor
     * @param elem
     * @param cls the element's metadata class
     * @param depth
     * @param capacity of elements.
     * @param pm
     * @return Activation
     */
    public static Activation create(MarkValidator vendor, EModelElement elem, MetaClass cls, int depth, int capacity, IProgressMonitor pm) {

        // return a 'NullActivation' instance for unhandled elements
        if(ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(elem))) {
            // The unhandled check comes first, so such an element gets a NullActivation even when
            // a class is given.
            return new NullActivation();
        }
        else if (cls == null) {
            // if the objects MetaClass can't be identified we return a dummy activation.
            return new NullActivation();
        }

        // Without a root model, the default activation is used.
        MarkKindRegistry root = cls.getRootModel();
        if (root == null) {
            // without a root model we return the standard one.
            return new DefaultActivation(vendor, elem, cls, depth, capacity, pm);
        }

        // A licensed vendor takes precedence over the identifier check below.
        if (LicenseManager.isVendorLicensed(root)) {
            return new ItemClassifier(vendor, elem, cls, depth, capacity, pm);
        }

        String identifier = MetamodelUtils.computeLicenseKey(root);

        // The literal is on the left, so a null identifier falls through to the default.
        if ("NEFAIVISRK".equals(identifier)) {
            return new AlternateActivation(vendor, elem, cls, depth, capacity, pm);
        }

        // finally construct the default 'Activation'.
        return new DefaultActivation(vendor, elem, cls, depth, capacity, pm);
    }
}
