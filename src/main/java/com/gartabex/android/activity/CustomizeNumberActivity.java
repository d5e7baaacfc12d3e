package com.gartabex.android.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The screen where the user gets a number of the app, opened when sending needs one. Its number
 * picking belongs to the number area; this is the entry point the conversation starts.
 */
public class CustomizeNumberActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CustomizeNumberActivity.class));
    }
}
