/*
 * Animation drawable that holds a single bitmap frame but reports the configured frame count, so
 * its frames are an index stepping over one image. advanceFrame moves that index and notifies the
 * listener. The span reads the index to time its bounce, while every frame and duration lookup
 * returns frame 0.
 */
package com.cytatix.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class CytatixDrawable extends AnimationDrawable {

	public interface UpdateListener {
        void update();
    }
		
    private UpdateListener updateListener;
    private int frameIndex = 0;
	
	public CytatixDrawable(Bitmap bitmap, UpdateListener listener) {
		
		super();
		
		this.updateListener = listener;

        if (this.updateListener != null) {
            // The loop runs once, so both branches add the same single frame with the bitmap's
            // bounds.
            for (int i = 0; i < 1; ++i) {
                BitmapDrawable frame = new BitmapDrawable(bitmap);
                frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                this.addFrame(frame, CytaTixSDKCore.getContext().getResources().getInteger(R.integer.cytatix_animation_delay_between_frames));

                if (i == 0) {
                	setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            }
        } else {
            BitmapDrawable frame = new BitmapDrawable(bitmap);
            frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            this.addFrame(frame, CytaTixSDKCore.getContext().getResources().getInteger(R.integer.cytatix_animation_delay_between_frames));

            setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }       
	}

    public void advanceFrame() {
        // Wraps at the configured count; with 10 frames, index 9 advances to 0.
        frameIndex = (frameIndex + 1) % getNumberOfFrames();
        if (updateListener != null) {
            updateListener.update();
        }
    }

    public int getCurrentDuration() {
        return getDuration(frameIndex);
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    @Override    
    public int getNumberOfFrames() {
        // Reports the resource value, not the number of frames actually added.
        return CytaTixSDKCore.getContext().getResources().getInteger(R.integer.cytatix_animation_frames);
    } 

    @Override
    public Drawable getFrame(int index) {
        // Any index maps to the single stored frame.
        return super.getFrame(0);
    }

    @Override
    public int getDuration(int atIndex) {
        return super.getDuration(0);
    }

	public Drawable getCurrentFrame() {
		return this.getFrame(0);
	}
}
