package app.client.android.fragments;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import com.gartabex.android.R;
import com.gartabex.android.fragment.CallHistoryFragment;

/**
 * The call history's background gradient in landscape, from left to right.
 */
public class LandscapeGradientFactory extends ShapeDrawable.ShaderFactory {

    public final CallHistoryFragment fragment;

    public LandscapeGradientFactory(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Shader resize(int width, int height) {
        return new LinearGradient(0, 0, width, 0, fragment.getResources().getColor(R.color.next_plus_accent),
                fragment.getResources().getColor(R.color.next_plus_color), Shader.TileMode.CLAMP);
    }
}
