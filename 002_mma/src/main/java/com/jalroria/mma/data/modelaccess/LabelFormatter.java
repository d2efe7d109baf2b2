/*
 * Declares the hooks ElementLabeler calls to render names and references, choose verbose wording
 * and join multi-line parts.
 */
package com.jalroria.mma.data.modelaccess;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

public interface LabelFormatter {

    String formatRef(EModelElement e, int flags);

    String formatName(EModelElement e, int flags);

    String formatFull(EModelElement e, int flags);

    boolean isVerbose();

    String joinLines(List<String> lines);

}
