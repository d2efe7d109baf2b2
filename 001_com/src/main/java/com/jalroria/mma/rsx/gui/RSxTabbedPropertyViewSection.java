/*
 * Adds nothing to TabbedPropertyViewSection; all behaviour comes from the superclass.
 */
package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.tooladapters.TabbedPropertyViewSection;

public class RSxTabbedPropertyViewSection extends TabbedPropertyViewSection {
}
