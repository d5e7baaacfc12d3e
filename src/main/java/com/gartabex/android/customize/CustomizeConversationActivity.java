package com.gartabex.android.customize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.gartabex.android.activity.BaseActivity;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Customizes a conversation: its background image. Given the current one, it answers with
 * "new_background_image_uri".
 */
public class CustomizeConversationActivity extends BaseActivity {

    public static final String EXTRA_BACKGROUND_IMAGE_URI = "background_image_uri";

    public static void startActivityForResult(Activity activity, int requestCode, String backgroundImageUri) {
        Intent intent = new Intent(activity, CustomizeConversationActivity.class);
        intent.putExtra(EXTRA_BACKGROUND_IMAGE_URI, backgroundImageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_conversation);
        Button reset = findViewById(R.id.customize_default_background);
        reset.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("new_background_image_uri", ""));
            finish();
        });
    }
}
