/*
 * Callback run after the path mode switches, passing whether paths are now hidden.
 */
package com.jalroria.mma.ui.views.tracetree;

interface PathModeListener {
    void onPathModeChanged(boolean hidden);
}
