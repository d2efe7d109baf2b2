/*
 * Renders viewer cells for model elements as an icon plus styled text. The label is followed by
 * the metaclass name in brackets, and the two parts get separate colors. The ElementFilter decides
 * whether the label uses the normal or the invalid color. UnloadedItem entries get the model-kind
 * icon and their plain name.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Shell;

class ModelCellLabelProvider extends StyledCellLabelProvider {
    private final Shell shell;
    private final ColorManager colorManager;
    private final ElementFilter validator;

    public ModelCellLabelProvider(Shell shell, ElementFilter validator) {
        this.shell = shell;
        this.colorManager = ColorManager.forDisplay(shell.getDisplay());
        this.validator = validator;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.CellLabelProvider#update(org.eclipse.jface.viewers.ViewerCell)
     */
    public void update(ViewerCell cell) {
        Object o = cell.getElement();
        if (o instanceof EModelElement) {
            EModelElement item = (EModelElement)o;
            cell.setImage(ImageRegistry.getElementImage(shell.getDisplay(), item));
            MetaClass clazz = ModelElementHelper.findClassifier(item);
            String name = ModelLabels.getElementLabel(item);
            ColorKind kind;
            // Elements rejected by the filter still show, but in the invalid color.
            if (validator.matchesItem(o)) kind = ColorKind.COLOR_NORMAL;
            else kind = ColorKind.COLOR_INVALID;
            // With no classifier the cell has a single color, so any style ranges from an earlier
            // use of the cell are cleared. Otherwise the ranges split the label from the bracketed
            // metaclass name.
            if (clazz == null) {
                cell.setText(name);
                cell.setStyleRanges(null);
                cell.setForeground(colorManager.getColor(kind));
            } else {
                String meta = " ["+clazz.getName()+"]";
                cell.setText(name + meta);
                cell.setStyleRanges(colorManager.getStyleRanges(name, kind, meta, ColorKind.COLOR_METACLASS));
            }
        } else if (o instanceof UnloadedItem) {
            cell.setImage(ImageRegistry.getKindImage(UmlItemKinds.MODEL));
            cell.setText(((UnloadedItem)o).getName());
            // Clears ranges left over from an earlier element shown in this cell.
            cell.setStyleRanges(null);
        }
        // Runs last so the base provider renders the image, text and styles set above.
        super.update(cell);
    }
}
