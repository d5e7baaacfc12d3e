package com.gartabex.data.impl;

/**
 * Body of a request that renames a persona. Nothing in this version builds one, so it names no
 * fields yet.
 */
public class UpdateNamePersonaImpl {
}
