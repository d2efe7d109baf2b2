/*
 * Read interface a matrix view uses on its data: the row and column lists, the relations, weight
 * and relatedness of a cell, counts and titles, incoming and outgoing sets per element, and a
 * navigable model built by createModel under a progress monitor and read back later with getModel.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.relations.ModelNavigator;

public interface MatrixModel
{
    public List getRows();

    public List getColumns();

    public Set getRelations(EModelElement source, EModelElement target);

    public int getWeight(EModelElement source, EModelElement target);

    public int getMinWeight();

    public int getCount();

    public int getRelationCount();

    public String getTitle();

    public ModelNavigator createModel(IProgressMonitor monitor);

    public ModelNavigator getModel();

    public boolean isDirected();

    public boolean isRelated(EModelElement row, EModelElement column);

    public boolean isDirectional();

    public Set getIncoming(EModelElement target);

    public Set getOutgoing(EModelElement source);

    public boolean isIndirect();

    public Object getLabel();

    public EModelElement toElement(Object object);

    public EModelElement toOwner(Object object);

    public EModelElement findElement(List path, Object source);

    public Set getElements();
}
