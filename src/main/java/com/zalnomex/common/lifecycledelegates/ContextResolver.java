package com.zalnomex.common.lifecycledelegates;

/**
 * What a ContextBaseDelegate is bound to in place of an activity.
 */
public interface ContextResolver {
}
