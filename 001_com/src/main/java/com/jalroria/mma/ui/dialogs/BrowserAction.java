/*
 * Holds the label, target address, description and validity flag of an action run through execute,
 * plus a tool tip text that subclasses may replace.
 */
package com.jalroria.mma.ui.dialogs;

abstract class BrowserAction {

    // 主要是介绍这个 linl 的作用和意义，可能在界面上的展现形式和名称
    protected final String  label;
    // 主要是这个 linl 到底看到的是啥东东
    protected final String  address;
    // 具体是对 linl 所指资源的一个介绍
    protected final String  description;
    protected final boolean valid;

    /**
     * Not final, so a subclass can set its own text after this constructor has stored the default.
     */
    String toolTip;

    public BrowserAction( String label, String address, String description, boolean valid ) {
        this.label = label;
        this.address = address;
        this.toolTip = "open a form in a web browser";
        this.description = description;
        this.valid = valid;
    }

    public abstract void execute();
}
