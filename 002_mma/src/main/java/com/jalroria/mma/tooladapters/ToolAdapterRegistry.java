/*
 * Copies the adapters that ToolAccessRegistry provides into static fields, on the first getter
 * call that finds its adapter unset. It then picks the real-time element access from the UI
 * adapter's explorer view name. All state is static and shared, and loadExtensions runs its body
 * only once, guarded by initialized. getRealTimeAccess also gates the real-time access on the
 * active tool, a preference and a license check, and falls back to a shared do-nothing adapter.
 */
package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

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
  /**
   * Once this is true, loadExtensions does nothing more. An adapter that came back null stays
   * null, because ensureLoaded will not retry.
   */
  private static boolean initialized = false;

  public static boolean isSupportedTool()
  {
    return ToolKind.RSARTE_TOOL.isActive() || ToolKind.HCL_RTIST_TOOL.isActive();
  }

  public static void loadExtensions() {
      if (!initialized) {
        // The extension is loaded once, by ToolAccessRegistry (the same checks and failures, and the
        // model adapter's startup); its adapters are shared, never created a second time.
        diagramAccess = ToolAccessRegistry.getDiagramAccess();

        modelAccess = ToolAccessRegistry.getModelAccess();

        unsafeModelAccess = ToolAccessRegistry.getUnsafeModelAccess();

        uiAccess = ToolAccessRegistry.getUIAccess();

        initialized = true;
        // A view named "Project Explorer" selects the TypeMarkWriter. Any other name gives the
        // do-nothing NullToolAdapter.
        if ("Project Explorer".equals(uiAccess.getExplorerViewName()))
          realTimeAccess = new TypeMarkWriter();
        else {
          realTimeAccess = new NullToolAdapter();
        }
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
   * Unlike the other getters, this one never triggers loading. Before loadExtensions has run, it
   * returns a new NullUIAccess on every call.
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

  private static ElementAccess realTimeAccess = null;

  private static final ElementAccess nullModelAccess = new NullToolAdapter();

  public static ElementAccess getRealTimeAccess() {
    if (isSupportedTool()) {
      IPreferenceStore preferenceStore = MetaModelAgentPlugin.getDefault().getPreferenceStore();
      // Real-time access needs three things: a supported tool, the real_time_support preference
      // switched on, and a passing UML-RT license check. Failing any of them returns
      // nullModelAccess.
      if (preferenceStore.getBoolean("com.jalroria.mma.real_time_support"))
      {
        if (LicenseChecker.checkUmlRtFeatures(true))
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
   * Caches the first name it reads, and uiAccess must already be set by loadExtensions.
   * fetchToolName, by contrast, reads the name again on every call.
   */
  static String getToolName() {
    if (toolName == null) {
      toolName = uiAccess.getToolName();
    }
    return toolName;
  }

  public static String fetchToolName()
  {
    return uiAccess.getToolName();
  }

  private static void ensureLoaded(Object obj) {
    if (obj == null)
      loadExtensions();
  }
}
