/*
 * Derives a distance matrix from a base one: for each base row and column pair the strategy maps
 * the row and column to new sources and targets and supplies a distance, and each new cell keeps
 * the smallest positive distance offered to it. chain applies a list of strategies in turn, each
 * matrix built on the previous one.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.matrix.MatrixStrategy;

/**
 * Based on another distance matrix a matrix is created whose cells hold the
 * smallest positive distance of the base matrix and the given strategy.
 */

public class WeightedMatrix extends DistanceMatrix
{

    public WeightedMatrix(DistanceMatrix baseMatrix, MatrixStrategy strategy)
    {
        super(baseMatrix, new NullProgressMonitor());
        for (Iterator i = baseMatrix.getRows().iterator(); i.hasNext();)
        {
            EModelElement source = (EModelElement) i.next();
            for (Iterator j = baseMatrix.getColumns().iterator(); j.hasNext();)
            {
                EModelElement target = (EModelElement) j.next();
                Set newSources = strategy.getSourceLinks(source, null);
                Set newTargets = strategy.getTargetLinks(target, null);
                for (Iterator k = newSources.iterator(); k.hasNext();)
                {
                    EModelElement newSource = (EModelElement) k.next();
                    for (Iterator l = newTargets.iterator(); l.hasNext();)
                    {
                        EModelElement newTarget = (EModelElement) l.next();
                        // Keeps the smallest positive value: stored 0 and new 5 give 5, stored 3
                        // and new 2 give 2, and a new value of 0 leaves 3. Cells that stay 0 are
                        // not written.
                        int currentWeight = getStoredDistance(newSource, newTarget);
                        // Depends only on the base pair, not on the new ends.
                        int newWeight = strategy.getDistance(source, target);
                        int weight = currentWeight;
                        if (newWeight > 0)
                        {
                            if (currentWeight == 0)
                                weight = newWeight;
                            else
                                if (newWeight < currentWeight)
                                    weight = newWeight;
                        }
                        if (weight > 0)
                        {
                            sources3.add(newSource);
                            targets3.add(newTarget);
                            setDistance(newSource, newTarget, Integer.valueOf(weight));
                        }
                    }
                }
            }
        }
    }

    static WeightedMatrix chain(DistanceMatrix start, List strategies)
    {
        DistanceMatrix current = start;
        for (Iterator i = strategies.iterator(); i.hasNext();)
            current = new WeightedMatrix(current, (MatrixStrategy) i.next());
        // The result takes the traversal of the start matrix, replacing whatever the intermediate
        // constructors set.
        current.dataAccess = start.dataAccess;
        // With an empty list the start itself is returned, so it must then already be a
        // WeightedMatrix for the cast to succeed.
        return (WeightedMatrix) current;
    }

    @Override
    public Traversal getModelAccess()
    {
        return owner.getModelAccess();
    }
}
