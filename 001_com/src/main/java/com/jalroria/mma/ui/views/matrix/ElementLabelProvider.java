package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.ToolTipLabelProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class ElementLabelProvider extends ToolTipLabelProvider {
    
    private final TableViewer  tableViewer;
    final MatrixView2 owner;
    
    
    public ElementLabelProvider(
            MatrixView2 owner, 
            TableViewer treeViewer) {
        this.owner = owner;
        this.tableViewer = treeViewer;
    }

    @Override
    public String getToolTipText(Object element) {
        if (element instanceof EModelElement) {
            EModelElement targetElement = (EModelElement)element;
            EModelElement  resolved = DetailRenderer.resolveElement(targetElement);
            owner.columnHelper.showTooltip(null, resolved, true);
            
        }
        
        return "dummy";
    }

    /**
     * A EmptyModelElement gets an italic red marker text and no image. Other elements get their label
     * from the source header layout and the icon of the resolved element. Display.getCurrent() is
     * null off the UI thread, so this must run on it.
     */
    public void update(ViewerCell cell) {
        
        final EModelElement element = (EModelElement)cell.getElement();
        
        if (element instanceof EmptyModelElement) {
            cell.setText("Non-existing element"); 
            cell.setFont(owner.italicFont);
            cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
        } else {
            cell.setText(owner.sourceHeaderLayout.getLabel(element)); 
            EModelElement  resolved = DetailRenderer.resolveElement(element);
            cell.setImage(ImageRegistry.getImage(tableViewer.getControl().getDisplay(), resolved));
        }
      
        
    }


}
