/*
 * Decides how a page metaclass is applied to a model element. openPageEditor first resolves the
 * page to a concrete metaclass. It then either opens a guided ChangeWizard dialog or, when
 * shouldShowWizard finds nothing to ask, writes the page's key-level values straight onto the
 * element. For non-association pages, the omit_pages preference in the plugin's preference store
 * controls that choice.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.wizards.ChangeWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Helper for equipping pages to activated model elements.
 *
 */
public class ModelPageHelper {

    /**
     * Association kinds always get the wizard. With omit_pages on, a page is shown only if some
     * property is key-level, not a literal and not page-tagged per hasPageTag; a page with no
     * properties is then skipped.
     */
    public static boolean shouldShowWizard(Metaclass page) {
        if (UmlItemKinds.isAssociationKind(page.getItemKind())) {
            return true;
        }
        final Collection properties = page.getProperties();
        // If omit pages mode is not set, then all pages are shown
        if (!MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.omit_pages"))
        {
            return true;
        }
        // Otherwise only pages with a key-level property that is neither a literal nor a page tag are shown
        for (Iterator iter = properties.iterator(); iter.hasNext();) {
            final PropertyDefinition property = (PropertyDefinition)iter.next();
            if (RuleLevel.KEY.equals(property.getHandle()) && !property.isLiteral() && !hasPageTag(property)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns first concrete metaclass found from inheritance tree of the metaclass.
     *
     * @param page to search inheritance tree from
     *
     * @return concrete metaclass or null if not available.
     */
    public static Metaclass findPrimaryKind(Metaclass page) {
        // A non-private page is returned unchanged. A private page is replaced by the first
        // non-private leaf in getLeafMetaclasses order, or by null if every leaf is private.
        if (page.isPrivate()) {
            Metaclass instanceKind = null;

            for (Iterator iter = page.getLeafMetaclasses().iterator(); iter.hasNext();) {
                final Metaclass metaclass = (Metaclass)iter.next();
                if (!metaclass.isPrivate()) {
                    instanceKind = metaclass;
                    break;
                }
            }
            if (instanceKind == null) {
                return null;
            }
            page = instanceKind;
        }
        return page;
    }


    /**
     * Reads each key-level property through markInfo into a fresh ItemProperties of the element's
     * kind, then writes them all in one setProperties call. Non-key properties are left out.
     */
    private static void copyPageValues(EModelElement element, Metaclass page, MarkValidator markInfo) {
        Collection properties = page.getProperties();
        ItemProperties model = new ItemProperties(ModelElementAccess.getItemKind(element));
        for (Iterator iter = properties.iterator(); iter.hasNext();) {
            PropertyDefinition property = (PropertyDefinition)iter.next();
            if (RuleLevel.KEY.equals(property.getHandle())) {
                final Object value = markInfo.readMarkOrValue(property, new ElementContext(element));
                model.setValue(property.getMarkKind(), value);
            }
        }
        ModelElementAccess.setProperties(element, model);
    }


    public static void openPageEditor(EModelElement element, Metaclass page) {
        page = findPrimaryKind(page);

        final MarkValidator markInfo = ActivationManager.getInstance().getElementInfo(element);
        // findPrimaryKind can return null, hence the check; a page flagged as root leads to no
        // action at all.
        if (page != null && !page.isRootFlag()) {
            if (shouldShowWizard(page)) {
                ChangeWizard wizard = new ChangeWizard(ModelElementAccess.getSemanticElement(element), page, element, markInfo, false, false);
                WizardDialog dialog = new GuidedWizardDialog(CommonUi.getActiveShell2(), wizard);
                dialog.open();
            } else {
                copyPageValues(element, page, markInfo);
            }
        }
    }


    /**
     * True only for a property of the stereotypes mark kind whose String default, once trimmed,
     * ends with the ANY keyword's value.
     */
    private static boolean hasPageTag(PropertyDefinition property) {
        if (UmlMarkRegistry.stereotypesProperty.equals(property.getMarkKind())) {
            final Object defaultValue = property.getDefaultValue();
            if (defaultValue instanceof String) {
                if (((String)defaultValue).trim().endsWith(Keyword.ANY.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }
}
