/*
 * Lifecycle delegate that holds a ContextResolver fixed at construction instead of an activity
 * reference.
 */
package com.zalnomex.common.lifecycledelegates;

public class ContextBaseDelegate extends BaseDelegate {

    public final ContextResolver contextResolver;

    public ContextBaseDelegate(ContextResolver contextResolver) {
        this.contextResolver = contextResolver;
    }

    public ContextResolver getContextResolver() {
        return contextResolver;
    }
}
