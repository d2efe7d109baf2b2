/*
 * Context-menu action that selects an element referenced through a mark in the tool's explorer
 * view. Its text joins "Navigate to ", the mark label, " in " and the explorer view name, all
 * fetched when the action is built.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

    class NavigateToAction extends Action {
        private final EModelElement element;

        NavigateToAction(MarkKind mark, EModelElement v) {
            element = v;
            this.setImageDescriptor(CommonUi.getExplorerKind().getDescriptor());
            final StringBuilder actionLabelBuilder = new StringBuilder("Navigate to ");
            this.setText(actionLabelBuilder.append(mark.getLabel())
                .append(" in ")
                .append(ToolAccessRegistry.getUIAccess().getExplorerViewName())
                .toString());
            this.setToolTipText("");
        }

        public void run() {
            // A null target makes run do nothing.
            if (element != null) {
                ToolAccessRegistry.getUIAccess().selectItemInExplorer(element);
            }
        }
    }
