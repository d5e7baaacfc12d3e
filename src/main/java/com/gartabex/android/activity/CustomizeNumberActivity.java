package com.gartabex.android.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The screen where the user picks a phone number of their own. Only its start is written here (for
 * the call history's "number needed" prompt); the number picking belongs to the number area.
 */
public class CustomizeNumberActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomizeNumberActivity.class));
    }
}
