/*
 * Progress task that re-creates activations from a map of model element to metaclass. A first pass
 * sums each element's reference count to size the progress monitor. A second pass builds an
 * Activation for each entry with the metaclass's mark-kind registry and parses it through
 * ActivationFactory with the monitor. Only after parsing does it register the activation with the
 * default ActivationManager.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.activation.ActivationFactory;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.operation.IRunnableWithProgress;

class ActivationRefreshTask
    implements IRunnableWithProgress
{
    final Map activationMap;

    public ActivationRefreshTask(Map map)
    {
        activationMap = map;
    }

    public void run(IProgressMonitor monitor)
    {
        int totalWork = 0;
        Map workUnits = new HashMap();
        for (Iterator iterator = activationMap.keySet().iterator(); iterator.hasNext();)
        {
            EModelElement element = (EModelElement)iterator.next();
            // For example, two elements with 3 and 4 references give a total of 7, and each count
            // is kept for the parse step.
            int count = ModelElementAccess.countReferences(element);
            totalWork += count;
            workUnits.put(element, count);
        }

        monitor.beginTask("MetaModelAgent Refreshing Activation(s)", totalWork);
        Entry entry;
        for (Iterator iterator1 = activationMap.entrySet().iterator(); iterator1.hasNext();)
        {
            entry = (Entry)iterator1.next();
            EModelElement element = (EModelElement)entry.getKey();
            MetaClass mta = (MetaClass)entry.getValue();
            MarkKindRegistry registry = MetamodelUtils.getRegistryOf(mta);
            Activation activation = Activation.create(
                ActivationManager.getDefaultManager(),
                registry,
                (EModelElement)entry.getKey(),
                false);
            // Entries for which no activation can be created are skipped, with no parse and no
            // activation.
            if (activation == null)
                continue;
            // Every key was given a count in the first pass, so the lookup always finds one; the
            // element with 3 references passes 15. Parsing completes before the activation is
            // registered.
            ActivationFactory.create(
                activation.getProfile(),
                element,
                mta,
                1000,
                ((Integer)workUnits.get(element)).intValue() * 5,
                monitor).parse();
            ActivationManager.getDefaultManager().activate(activation);
        }

        monitor.done();
    }
}
