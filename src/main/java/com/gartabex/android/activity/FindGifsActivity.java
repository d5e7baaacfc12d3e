package com.gartabex.android.activity;

/**
 * The GIF search screen that the conversation opens for a GIF to send. Its search (issue of the
 * GIF search) is not joined here: the screen only exists so that the conversation can start it.
 */
public class FindGifsActivity extends BaseActivity {
}
