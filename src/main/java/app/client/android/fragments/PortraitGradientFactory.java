package app.client.android.fragments;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import com.gartabex.android.R;
import com.gartabex.android.fragment.CallHistoryFragment;

/**
 * The call history's background gradient in portrait, from top to bottom.
 */
public class PortraitGradientFactory extends ShapeDrawable.ShaderFactory {

    public final CallHistoryFragment fragment;

    public PortraitGradientFactory(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Shader resize(int width, int height) {
        return new LinearGradient(0, 0, 0, height, fragment.getResources().getColor(R.color.next_plus_accent),
                fragment.getResources().getColor(R.color.next_plus_color), Shader.TileMode.CLAMP);
    }
}
