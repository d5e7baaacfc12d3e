/*
 * Draws the current frame of a CytatixDrawable inline in text and shifts it up and down to make it
 * bounce. startAnimation posts a runnable on the span's Handler. The runnable advances the
 * drawable's frame index and reposts itself. draw reads that index and currentFrame, which the
 * runnable writes, to choose the offset and to advance animationTime.
 */
package com.cytatix.sdk;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;
import android.view.animation.BounceInterpolator;

/**
 * Image span whose drawable must be an CytatixDrawable, because getDrawable, draw and the animation
 * runnable all cast to it. Any other drawable type throws ClassCastException.
 */
public class CytatixAnimatedImageSpan extends DynamicDrawableSpan {
	
	private Drawable drawable;
	CytaTixTextView textView;
	Campaign campaign;
	String label;
	private Runnable animationRunnable;
	private final CytatixAnimatedImageSpan self;
	private final Handler handler = new Handler();

	private BounceInterpolator bounceInterpolator = new BounceInterpolator();
	private float animationTime = 0.0f;
	private int currentFrame = 0;
	private boolean animating;

	/**
	 * The animating argument only decides whether startAnimation runs here; the field itself is
	 * set only by startAnimation.
	 */
	CytatixAnimatedImageSpan(Drawable d, CytaTixTextView textView, Campaign campaign, String label, boolean animating) {
		this.drawable = d;
		self = this;
		this.textView = textView;
		this.campaign = campaign;
		this.label = label;
		
		if (animating) {
			startAnimation();
		}
	}
	
	protected void updateDrawable(Drawable d) {
		boolean animating = this.animating;
		// Stopping first removes the queued runnable, and restarting posts a new one after the
		// initial delay, so playback state carries over to the new drawable.
		if (this.animating) {
			stopAnimation();
		}
		this.drawable = d;
		if (animating) {
			startAnimation();
		}
	}

	public void startAnimation() {

		this.animating = true;

		this.animationRunnable = new Runnable() {
			@Override
			public void run() {
			
				// Returns without reposting, so the loop ends while the app is in the background
				// and resumes only through another startAnimation call.
				if (!CytaTixSDKCore.inForeground) {
					return;
				}

				((CytatixDrawable) drawable).advanceFrame();
				int duration = ((CytatixDrawable) drawable).getCurrentDuration();
				currentFrame = ((CytatixDrawable) drawable).getFrameIndex();

				int delay = duration;
				// Frame 0 means the index just wrapped, so the longer pause between bounces
				// replaces the frame duration.
				if (currentFrame == 0) {
					delay = CytaTixSDKCore.getContext().getResources().getInteger(R.integer.cytatix_animation_delay_between_bounces);
				}

				self.handler.postDelayed(this, delay);
			}
		};

		self.handler.postDelayed(self.animationRunnable, CytaTixSDKCore.getContext().getResources().getInteger(R.integer.cytatix_animation_initial_bounce_delay));
	}
	
	public boolean isPlaying() {
		return this.animating;
	}

	public void stopAnimation() {
		self.handler.removeCallbacks(self.animationRunnable);
		this.animating = false;
	}

	@Override
	public Drawable getDrawable() {		
		return ((CytatixDrawable) this.drawable).getCurrentFrame();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

		Drawable d = getDrawable();
		Rect rect = d.getBounds();

		if (fm != null) {
			// Puts the whole image above the baseline: ascent becomes minus the image height and
			// descent is zero.
			fm.ascent = -rect.bottom;
			fm.descent = 0;

			fm.top = fm.ascent;
			fm.bottom = 0;
		}

		return rect.right;
	}
		
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

		Drawable b = getDrawable();

		canvas.save();

		int transY = bottom - b.getBounds().bottom;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			transY -= paint.getFontMetricsInt().descent;
		}

		float value = 1.0f;

		if (this.animationTime > 0.0f && this.animationTime <= 1.0f) {
			value = bounceInterpolator.getInterpolation(this.animationTime);
		}

		if (((CytatixDrawable) this.drawable).getFrameIndex() == 0) {
			value = 1.0f;
			this.animationTime = 0.0f;
		}

		int bounceHeight = CytaTixSDKCore.getContext().getResources().getInteger(R.integer.cytatix_animation_bounce_height);

		// Frames from 3 up to one below the frame count bounce, and the others get a fixed 30.
		// With a bounce height of 20, a value of 1 leaves the image in place after the translate
		// below, while the fixed branch moves it 10 px down.
		if (this.currentFrame > 2 && this.currentFrame < CytaTixSDKCore.getContext().getResources().getInteger(R.integer.cytatix_animation_frames)) {
			transY += (int) (bounceHeight * value);
		} else {
			transY += 30;
		}

		canvas.translate(x, transY - bounceHeight);
		b.draw(canvas);
		canvas.restore();

		// Each draw pushes animationTime forward by the frame delay in seconds; with a 100 ms
		// delay it rises by 0.1 per draw and leaves the interpolated range after ten draws.
		if (this.currentFrame < CytaTixSDKCore.getContext().getResources().getInteger(R.integer.cytatix_animation_frames)) {
			float delay = CytaTixSDKCore.getContext().getResources().getInteger(R.integer.cytatix_animation_delay_between_frames);
			this.animationTime += (delay / 1000.0f);
		} else {
			this.animationTime = 0.0f;
			this.currentFrame = 0;
		}
	}

}
