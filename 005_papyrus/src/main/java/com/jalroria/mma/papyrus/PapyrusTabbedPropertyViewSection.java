/*
 * Papyrus-specific subclass of TabbedPropertyViewSection that adds no members.
 */
package com.jalroria.mma.papyrus;

import com.jalroria.mma.tooladapters.TabbedPropertyViewSection;

public class PapyrusTabbedPropertyViewSection extends TabbedPropertyViewSection {

}
