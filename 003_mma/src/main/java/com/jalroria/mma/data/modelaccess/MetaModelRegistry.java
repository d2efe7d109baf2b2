/*
 * Finds metamodel providers through an Eclipse extension point and maps model elements to the
 * metamodels those providers name. loadProviders must run first: it fills the shared static
 * provider set and the set of registered metamodel names, which resolveMetaModels and
 * isRegisteredMetaModel then read. resolveMetaModels asks each provider for a name and reuses a
 * cached metamodel when it has one. Otherwise it loads the metamodel from the tool's unloaded
 * libraries or, for workspace paths, loads it directly, and it logs any name that cannot be found.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.api.IMetamodelProvider;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Registry for metamodel providers.
 */
public class MetaModelRegistry {
    
    /** Look for Metamodel Provider extension points */
    private static final String METAMODEL_PROVIDER_EXTENSION_POINT = "com.jalroria.mma.metamodel.provider";
    
    /** Prefix of metamodel names that refer to workspace resources */
    private static final String WORKSPACE_PREFIX = "platform:/resource/";
    
    /** Cache of providers */
    private static Set providers = new HashSet();
    
    /** Cache of loaded metamodels */
    private static final Map loadedMetaModels = new HashMap();
    
    /** Cache of registered metamodel names */
    private static final Set metaModelNames = new HashSet();
    
    /**
     * Loads the metamodel providers.
     */
    static public void loadProviders() {
        IConfigurationElement[] config;
        try {
            // Each configuration element contributed to the extension point yields one provider,
            // created from its "metaModelProvider" attribute.
            config = Platform.getExtensionRegistry()
                    .getConfigurationElementsFor(METAMODEL_PROVIDER_EXTENSION_POINT);
            for (int i = 0; i < config.length; i++) {
                IMetamodelProvider provider = (IMetamodelProvider) config[i]
                        .createExecutableExtension("metaModelProvider");
                providers.add(provider);
                // A provider whose getAllMetaModels fails is logged but stays in the provider set,
                // so resolveMetaModels still asks it for metamodels; only its names are missing.
                try {
                    String[] allmodels = provider.getAllMetaModels();
                    for (String model : allmodels) {
                        metaModelNames.add(model);
                    }
                }
                catch(Exception ex) {
                    MetaModelAgentPlugin.log("Exception raised in " 
                            + provider.getClass().getName() + ".getAllMetaModels(). See errorlog for details.");                    
                    ex.printStackTrace();            
                }
            }
        } catch (CoreException e) {
            // A CoreException from any contribution stops the loop; providers and names added
            // before it stay registered.
            throw new RuntimeException("MetaModel Provider cannot be loaded");
        }
    }

    /**
     * Resolves metamodels for the element utilizing any metamodel
     * providers registered with the extension point.
     * 
     * @param element the element.
     * @return metamodels for the element.
     */
    static Set resolveMetaModels(EModelElement element) {
        TransactionalEditingDomain editing = ModelElementAccess.getEditingDomain(element);
        Set mms = new HashSet();
        Iterator providerIterator = providers.iterator();
        while (providerIterator.hasNext()) {
            IMetamodelProvider provider = (IMetamodelProvider) providerIterator.next();
            String mmname = null;
            // Each provider's failure is logged and caught here so the remaining providers are
            // still asked; a null name means this provider offers no metamodel for the element.
            try {
                mmname = provider.getMetaModel(element);
            }
            catch(Exception ex) {
                MetaModelAgentPlugin.log("Exception raised in " 
                        + provider.getClass().getName() + ".getMetaModel(). See errorlog for details.");                  
                ex.printStackTrace();         
            }
            if (mmname != null) {
                // The cache is keyed by metamodel name, and only metamodels loaded from libraries
                // are put into it, so workspace paths are loaded again on every call.
                EModelElement mm = (EModelElement) loadedMetaModels.get(mmname);
                if (mm != null) {
                    mms.add(mm);
                    continue;
                }
                boolean mmFound = false;
                if (!mmname.startsWith(WORKSPACE_PREFIX)) {
                    // Non-workspace names are matched against unloaded library item names, and a
                    // match counts only when the loaded item is of the MODEL kind; if several
                    // items share the name, each matching model is added and the last one stays in
                    // the cache.
                    Set mmItems = ToolAccessRegistry.getModelAccess().getUnloadedLibraries(true);
                    for (Iterator i = mmItems.iterator(); i.hasNext();) {
                        UnloadedItem iType = (UnloadedItem) i.next();
                        if (mmname.equals(iType.getName())) {
                            EModelElement m = 
                                    ToolAccessRegistry.getModelAccess().loadItem(null, iType);
                            ItemKind metaKind = ModelElementAccess.getItemKind(m);
                            if (UmlItemKinds.MODEL.equals(metaKind)) {
                                mms.add(m);
                                loadedMetaModels.put(mmname, m);
                                mmFound = true;
                            }
                        }
                    }
                } else {
                    // The tool adapters' loadItem parses a "platform:" path as a URI.
                    UnloadedItem iType = new UnloadedItem("FOO", mmname, "Workspace");
                    // Workspace loads pass the element's editing domain, whereas library loads
                    // above pass null.
                    EModelElement m = ToolAccessRegistry.getModelAccess().loadItem(editing, iType);
                    if (m != null) {
                        mmFound = true;
                        mms.add(m);
                    }
                }
                // A name that resolves to nothing is only logged with the element's label;
                // metamodels from other providers are still returned.
                if (!mmFound) {
                    String label = ModelElementLabeler.label(null, element);
                    MetaModelAgentPlugin.log("Registered metamodel (" + mmname
                            + ") could not be found for: " + label);
                }
            }
        }
        // The set is empty when no providers are loaded or none of them names a metamodel.
        return mms;
    }
    
    /**
     * Checks the metamodel to determine if it is registered.
     * 
     * @param libraryType the metamodel name
     * @return <code>true</code> if metamodel is registered, <code>false</code>
     *      if not
     */
    public static boolean isRegisteredMetaModel(UnloadedItem libraryType) {
        // Only names gathered by loadProviders count, so before it runs every check returns false.
        return metaModelNames.contains(libraryType.getName());
    }
    
}
