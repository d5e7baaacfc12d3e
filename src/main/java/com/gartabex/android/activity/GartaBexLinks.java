package com.gartabex.android.activity;

/**
 * Named by ImojiActivity only, for the tag of its progress dialog.
 */
public class GartaBexLinks {
}
