package com.jalroria.mma.tooladapters;

/**
 * Written from its built caller (ToolAdapterRegistry; 002's LicenseDialog and IconCache, out, call more): the modelling tools by the name their loaded UI
 * adapter reports (IUIAccess.getToolName, e.g. 006's rsx UIAccess: "RSARTE" or "HCL_RTist").
 */
public enum ToolKind {
  RSARTE_TOOL("RSARTE"),
  HCL_RTIST_TOOL("HCL_RTist");

  private final String name;

  ToolKind(String name) {
    this.name = name;
  }

  /** True when a tool adapter is loaded and reports this tool; never triggers the loading. */
  public boolean isActive() {
    return ToolAccessRegistry.isToolLoaded() && name.equals(ToolAccessRegistry.getRawToolName());
  }
}
