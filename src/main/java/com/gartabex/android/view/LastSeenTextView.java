/*
 * A text view that shows a persona's last-seen text from ScreenUtil.getLastSeenText and refreshes
 * it every minute on the main thread. A Handler exists only while the view is attached, visible,
 * and given both a persona and a ContactsService; attach, detach, setPersona and setVisibility
 * re-evaluate this, creating or discarding the handler.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.gartabex.contacts.ContactsService;
import com.app.core.util.ScreenUtil;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.data.Persona;

public class LastSeenTextView extends FontableTextView {
    public static final long REFRESH_INTERVAL = 60000L;
    public Persona persona;
    public ContactsService contactsService;
    public boolean isVisible;
    public boolean attachedToWindow;
    /**
     * Each run redraws the text and, through updateText, schedules the next run.
     */
    public final Runnable updateText = new Runnable() {
        @Override
        public void run() {
            IronSource.debug("LastSeenTextView", "updateText Runnable");
            LastSeenTextView.this.updateText();
        }
    };
    public Handler handler;

    public LastSeenTextView(Context context) {
        super(context);
    }

    public LastSeenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastSeenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateRefreshTimer() {
        boolean hasTimer = this.handler != null;
        // getVisibility() == 0 is View.VISIBLE; isVisible also tracks onVisibilityChanged.
        boolean needsTimer = this.attachedToWindow && this.persona != null && this.contactsService != null && this.getVisibility() == 0 && this.isVisible;
        // Acts only on a change, so repeated calls while the timer runs do not restart or double
        // it.
        if(hasTimer != needsTimer) {
            if(this.handler != null) {
                this.handler.removeCallbacks(this.updateText);
                // Drops every pending post so no refresh fires after teardown.
                this.handler.removeCallbacksAndMessages((Object)null);
                this.handler = null;
            }

            if(needsTimer) {
                this.handler = new Handler(this.getContext().getMainLooper());
                // Refreshes right away; updateText then schedules the next tick.
                this.updateText();
            }

        }
    }

    private void updateText() {
        if(this.persona != null && this.contactsService != null) {
            this.setText(ScreenUtil.getLastSeenText(this.persona, this.getContext(), this.contactsService));
            if(this.handler != null) {
                // Clearing first keeps at most one pending refresh, e.g. an immediate call at t=0
                // leaves one post due at t=60 s.
                this.handler.removeCallbacks(this.updateText);
                this.handler.removeCallbacksAndMessages((Object)null);
                this.handler.postDelayed(this.updateText, 60000L);
            }
        }

    }

    public Persona getPersona() {
        return this.persona;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachedToWindow = true;
        this.isVisible = true;
        this.updateRefreshTimer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attachedToWindow = false;
        this.isVisible = false;
        this.updateRefreshTimer();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 8 and 4 are View.GONE and View.INVISIBLE. The flag is only recorded; the timer follows
        // it at the next attach, detach, setPersona or setVisibility.
        if(visibility != 8 && visibility != 4) {
            this.isVisible = true;
        } else {
            this.isVisible = false;
        }

    }

    public void setPersona(Persona persona, ContactsService contactsService) {
        this.persona = persona;
        this.contactsService = contactsService;
        this.updateRefreshTimer();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.updateRefreshTimer();
    }
}
