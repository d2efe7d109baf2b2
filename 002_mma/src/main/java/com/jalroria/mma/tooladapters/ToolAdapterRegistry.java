package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.modelaccess.ConnectorEnds;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Static holder for the single tool adapter contributed through the "com.jalroria.mma.tooladapter"
 * extension point. The getters load it on first use.
 */
public class ToolAdapterRegistry
{
  private static IDiagramAccess diagramAccess = null;
  private static IModelAccess modelAccess = null;
  private static IUIAccess uiAccess = null;
  private static IUnsafeModelAccess unsafeModelAccess = null;
  private static boolean initialized = false;

  public static boolean isSupportedTool()
  {
    return ToolKind.RSARTE_TOOL.isActive() || ToolKind.HCL_RTIST_TOOL.isActive();
  }

  /**
   * Runs the load once; later calls do nothing after a success. A second contributing element, no
   * element at all, or a CoreException while creating one ends in a RuntimeException.
   */
  public static void loadExtensions() {
    try {
      if (!initialized) {
        IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().getConfigurationElementsFor("com.jalroria.mma.tooladapter");

        for (IConfigurationElement element : configurationElements) {
          // This check sits inside the loop so that a second contributed adapter is rejected
          // rather than silently replacing the first.
          if (initialized)
            throw new RuntimeException("Several tool-specific extensions are not allowed");
          diagramAccess = (IDiagramAccess)element.createExecutableExtension("diagramAccess");

          modelAccess = (IModelAccess)element.createExecutableExtension("modelAccess");

          unsafeModelAccess = (IUnsafeModelAccess)element.createExecutableExtension("unsafeModelAccess");

          uiAccess = (IUIAccess)element.createExecutableExtension("uiAccess");

          initialized = true;
        }
        if (!initialized) {
          throw new RuntimeException("Tool-specific functionality is not available");
        }
        // Real-time access depends on the loaded UI adapter's explorer view name. Any other name
        // gets the no-op implementation.
        if ("Project Explorer".equals(uiAccess.getExplorerViewName()))
          realTimeAccess = new ConnectorEnds();
        else {
          realTimeAccess = new NullModelAccess();
        }

        // startup runs only after all four adapters and realTimeAccess are assigned.
        modelAccess.startup();
      }
    } catch (CoreException e) {
      throw new RuntimeException("Tool-specific functionality cannot be loaded");
    }
  }

  public static boolean isLoaded() {
    return initialized;
  }
  public static IDiagramAccess getDiagramAccess() {
    ensureLoaded(diagramAccess);
    return diagramAccess;
  }

  public static IModelAccess getModelAccess() {
    ensureLoaded(modelAccess);
    return modelAccess;
  }

  /**
   * Unlike the other getters, this never triggers loading. Before loading it returns a new no-op
   * instance on every call.
   */
  public static IUIAccess getUIAccess() {
    if (uiAccess == null) {
      return new NullUIAccess();
    }
    return uiAccess;
  }

  public static IUnsafeModelAccess getUnsafeModelAccess()
  {
    ensureLoaded(unsafeModelAccess);
    return unsafeModelAccess;
  }

  private static ModelMarkAccess realTimeAccess = null;

  private static final ModelMarkAccess nullModelAccess = new NullModelAccess();

  /**
   * Returns the shared no-op instance unless the tool is supported, the real-time preference is on
   * and the license check passes. Only in that case may this call trigger loading.
   */
  public static ModelMarkAccess getRealTimeAccess() {
    if (isSupportedTool()) {
      IPreferenceStore preferenceStore = MetaModelAgentPlugin.getDefault().getPreferenceStore();
      if (preferenceStore.getBoolean("com.jalroria.mma.real_time_support"))
      {
        if (LicenseChecker.checkLicense(true))
        {
          ensureLoaded(realTimeAccess);
          return realTimeAccess;
        }
        return nullModelAccess;
      }
    }
    return nullModelAccess;
  }

  private static String toolName = null;

  /**
   * The name is cached after the first call. Loading must have happened already, because uiAccess
   * is read without a null check.
   */
  static String getToolName() {
    if (toolName == null) {
      toolName = uiAccess.getToolName();
    }
    return toolName;
  }

  /**
   * Reads the adapter on every call, with no cache. It has the same precondition as getToolName.
   */
  public static String fetchToolName()
  {
    return uiAccess.getToolName();
  }

  /**
   * Loads only while the given field is still null. A failed load throws from here.
   */
  private static void ensureLoaded(Object obj) {
    if (obj == null)
      loadExtensions();
  }
}
