/*
 * Gives the plain LabelFormatter. Each format method returns ModelElementHelper.getDisplayName and
 * ignores flags, and isVerbose is false, so ElementLabeler uses its terse ":" texts. joinLines
 * discards its lines and returns an empty string.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

public class DefaultLabelFormatter implements LabelFormatter {

    @Override
    public String formatRef(EModelElement e, int flags) {
        return ModelElementHelper.getDisplayName(e);
    }

    @Override
    public String formatName(EModelElement e, int flags) {
        return ModelElementHelper.getDisplayName(e);
    }
    
    @Override
    public String formatFull(EModelElement e, int flags) {
        return ModelElementHelper.getDisplayName(e);
    }
    
    @Override
    public boolean isVerbose() { return false; }

    @Override
    public String joinLines(List<String> lines) { return ""; }
    
}
