/*
 * Bundles the report context, publish options and shared item page factory that
 * DocumentationGenerator creates once, so section and index writers receive them together as one
 * argument.
 */
package com.jalroria.mma.report;

class PageContext {

    private final ReportContext modelIndex;

    private final PublishOptions options;

    private final CachingItemPageFactory referenceCache;

    PageContext(ReportContext modelIndex,
            PublishOptions options, CachingItemPageFactory referenceCache) {
        this.modelIndex = modelIndex;
        this.options = options;
        this.referenceCache = referenceCache;
    }

    /**
     * @return the modelIndex
     */
    ReportContext getModelIndex() {
        return modelIndex;
    }

    /**
     * @return the options
     */
    PublishOptions getOptions() {
        return options;
    }

    /**
     * @return the referenceCache
     */
    CachingItemPageFactory getReferenceCache() {
        return this.referenceCache;
    }
}
