/*
 * Checkbox list dialog for applying stereotypes. The mandatory stereotypes are listed in the
 * message built by buildMessage and kept in originals, and getSelectedStereotypes puts them ahead
 * of whatever the user checks. Labels come from describeStereotype, which walks up the semantic
 * parents to name the profile. The help area is replaced by a guidance tray bound to the property
 * context.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialogs.GuidanceTray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Accepts mandatory Stereotypes from the framework and optional ones from the user.
 */
public class StereotypeSelectionDialog extends ListSelectionDialog {

    private final Collection originals;
    private final PropertyDefinition context;

    public StereotypeSelectionDialog(Shell parentShell,
                                     PropertyDefinition context,
                                     Collection candidates, Collection selected,
                                     Collection mandatory) {
        // buildMessage runs before the superclass constructor, so it must be static, and mandatory
        // must not be null because isEmpty is called on it.
        super(parentShell, candidates, new StereotypeContentProvider(), new StereotypeLabelProvider(),
                buildMessage(mandatory));
        this.setBlockOnOpen(true);
        this.setTitle("Apply Stereotypes");
        this.originals = mandatory;
        this.context = context;
        if (selected != null) {
            // A null selected collection leaves nothing checked; otherwise a copy of it is checked
            // when the dialog opens.
            setInitialElementSelections(new ArrayList(selected));
        }
        // Turning help on makes the dialog call createHelpControl, which installs the guidance
        // toggle bar.
        super.setHelpAvailable(true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        this.getShell().setImage(Icons.metaModelAgentIcon.getImage());
        return super.createDialogArea(parent);
    }

    static String describeStereotype(EModelElement stereotype) {
        return ModelElementHelper.getDisplayName(stereotype) + " ("
                + ModelElementHelper.getDisplayName(findProfile(stereotype)) + " profile)";
    }

    private static EModelElement findProfile(EModelElement element) {
        // Recurses while getSemanticElement returns a parent. For example, a stereotype inside a
        // package inside profile P stops at P, which has no semantic parent.
        EModelElement parent = ModelElementAccess.getSemanticElement(element);
        if (parent == null) {
            // The topmost ancestor is taken as the Profile
            return element;
        }
        return findProfile(parent);
    }

    private static String buildMessage(Collection mandatoryStereotypes) {
        if (mandatoryStereotypes.isEmpty()) {
            return "Select Stereotype(s) to be applied";
        }
        StringBuilder message = new StringBuilder();
        message.append("Select additional Stereotype(s) to be applied, besides mandatory:");
        for (Iterator iterator = mandatoryStereotypes.iterator(); iterator.hasNext();) {
            EModelElement mandStereo = (EModelElement) iterator.next();
            message.append("\n" + describeStereotype(mandStereo));
        }
        return message.toString();
    }

    public List getSelectedStereotypes() {
        // The mandatory stereotypes are copied into a new list first, so callers editing the
        // result never change originals. For example, mandatory [A] with checked [B, C] gives [A,
        // B, C], and a cancel or an empty check gives [A].
        List result = new ArrayList(this.originals);
        Object[] opts = getResult();
        if (opts == null || opts.length == 0) {
            return result;
        }
        for (int iOpt = 0; iOpt < getResult().length; iOpt++) {
            result.add((EModelElement) opts[iOpt]);
        }
        return result;
    }

    protected Control createHelpControl(Composite parent) {
        return GuidanceTray.createToggleBar(parent, this, new GuidanceTray(context));
    }

}
