/*
 * The common shape of an action in the license dialog: a label for its radio button, a url that
 * subclasses use in execute, optional detail text, and a satisfied flag that decides whether a red
 * warning row appears.
 */
package com.jalroria.mma.ui.selection;

abstract class  LicenseOption {

    protected final String label ;
    protected final String url ;
    protected final String detail ;
    protected final boolean satisfied ;
    /**
     * Not final, so subclass constructors can replace the default order-form text; PurchaseOption
     * keeps that default.
     */
    String tooltip ;

    public LicenseOption( String label, String url, String detail, boolean satisfied ) {
        this.label = label ;
        this.url = url ;
        this.tooltip = "Open a order form on Examplesoft website in your default web browser" ;
        this.detail = detail;
        this.satisfied = satisfied ;
    }

    public abstract void execute() ;

}
