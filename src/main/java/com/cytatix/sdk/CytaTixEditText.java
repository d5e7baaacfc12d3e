/*
 * An EditText that shows cytatix links as inline image spans and puts a tappable icon in its right
 * compound drawable slot. Each setText call, and each edit that shortens an image span, sends the
 * text through toCytatixSpannable. That method finds links by regex, looks up each campaign's
 * image through Campaign and CytatixImageLoader, and covers the link with a 30 dp ImageSpan.
 * Tapping the icon either runs a custom action or registers a bus listener and opens the library;
 * the listener's insertion event adds the link at the cursor and then unregisters. After the view
 * is attached, a timer may show a tutorial popup, which SharedPreferences rate-limits and the
 * shared CytaTixSDKCore.dialog field keeps to one at a time.
 */
package com.cytatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The view is its own TextWatcher, touch listener and focus listener. The public setters for touch
 * and focus listeners only store outside listeners, and onTouch and onFocusChange call those after
 * their own handling.
 */
public class CytaTixEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener, View.OnTouchListener {

    public interface Listener {
        public void didClearText();
    }

    private static final String TAG = CytaTixEditText.class.getSimpleName();
    /**
     * Once the stored showing count reaches this value, showTapPopupIfNeeded stops showing the
     * popup. The popup's button writes this value directly so that it stops at once.
     */
    private static final Integer maxTapMeCount = 3;
    /**
     * Seconds that must pass after the last showing before the popup may show again; 172800
     * seconds is 48 hours.
     */
    private static final Integer tapMeDisplayIntervalSeconds = 172800;  // 2 days
    /**
     * Seconds that must pass after the stored library open date before the popup may show.
     */
    private static final Integer libraryOpenIntervalSeconds = 172800;  // 2 days

    /**
     * The event bus registers this object instead of the view; initialize builds it.
     */
    protected Object busEventListener;
    /**
     * Whether busEventListener is registered. SavedState carries it, so a recreated view registers
     * again and can still receive a pending insertion.
     */
    private boolean registeredForOtto;
    private Drawable smileyDrawable;
    private Drawable smileySelectedDrawable;
    /**
     * Scratch arrays that onTouch fills with the view's window and screen positions.
     */
    private int[] windowLocation = new int[2];
    private int[] screenLocation = new int[2];
    /**
     * The drawable shown in the right compound slot; touch handling swaps it between the normal
     * and selected icons.
     */
    private Drawable iconDrawable;
    /**
     * initialize sets this to the view itself, and updateText works through it.
     */
    private CytaTixEditText editText;
    /**
     * This guard is static, so every instance shares it: while one view rebuilds its text,
     * onTextChanged does nothing in any instance.
     */
    private static boolean isReplacingSpans = false;

    private Activity activity;
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    private View.OnTouchListener externalTouchListener;
    private View.OnFocusChangeListener externalFocusListener;

    /**
     * When set, a tap on the icon runs this action instead of opening the library.
     */
    private Runnable buttonAction;
    /**
     * ImageSpans that overlap the range about to change, with their lengths at that moment.
     * beforeTextChanged records them, and onTextChanged uses them and then clears them.
     */
    private Object[] spansBeforeChange;
    private int[] spanLengthsBeforeChange;

    /**
     * Created on each attach and cancelled on detach; it runs one delayed check for the tutorial
     * popup.
     */
    private Timer popupTimer;
    private Listener listener;

    private int[] anchorScreenLocation = new int[2];

    /**
     * Runs on the UI thread. It shows the popup only when the view is on screen and neither a
     * popup nor the dialog fragment is already up. It builds an anchor rect from the view's layout
     * bounds, shifted by its screen position.
     */
    private Runnable showTapPopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (CytaTixEditText.this.isShown() &&
                    CytaTixSDKCore.dialog == null && !CytaTixDialogFragment.isShown()) {
                Rect anchorInfo = new Rect(getLeft(), getTop(), getRight() , getBottom());

                // Align the popup with the text being input rather than the overall view
                getLocationOnScreen(anchorScreenLocation);
                // Screen y minus vertical scroll plus top compound padding gives the offset of the
                // text's top edge. For example, screen y 300, scroll 0 and padding 12 move the
                // rect down by 312.
                int scrollDifference = anchorScreenLocation[1]
                        - getScrollY()
                        + getCompoundPaddingTop();
                anchorInfo.top = anchorInfo.top + scrollDifference;
                anchorInfo.bottom = anchorInfo.bottom + scrollDifference;
                // The left edge moves right by the text's screen x, by at least 50 px, and the
                // anchor becomes a strip 10 px wide.
                anchorInfo.left += Math.max(50, anchorScreenLocation[0] - getScrollX() + getCompoundPaddingLeft());
                anchorInfo.right = anchorInfo.left + 10;
                // A zero or negative screen coordinate is read as not yet placed, and no popup is
                // shown.
                if ((anchorScreenLocation[0] > 0) && (anchorScreenLocation[1] > 0)) {
                    showTapPopupIfNeeded(anchorInfo);
                }
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public CytaTixEditText(Context context) {
        super(context);
        initialize();
    }

    public CytaTixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CytaTixEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Carries the parent's view state and the bus registration flag across recreation. EMPTY_STATE
     * stands for a missing parent state.
     */
    public static class SavedState implements Parcelable {
        protected static final SavedState EMPTY_STATE = new SavedState();
        boolean registered;
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Constructor called from {@link CytaTixEditText#onSaveInstanceState()}
         */
        protected SavedState(Parcelable superState) {
            if (superState == null) {
                throw new IllegalArgumentException("superState must not be null");
            }
            // A null argument is rejected above, and EMPTY_STATE is stored as null, so the
            // singleton is never written out as a real parent state.
            this.superState = superState != EMPTY_STATE ? superState : null;
        }

        /**
         * Constructor used to make the EMPTY_STATE singleton
         */
        private SavedState() {
            this.superState = null;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        protected SavedState(Parcel in) {
            // The parent state is read back first, followed by the registered flag.
            this.superState = in.readParcelable(CytaTixEditText.class.getClassLoader());
            // Any positive int reads as true, which matches the 1 or 0 that writeToParcel writes.
            registered = in.readInt() > 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // This order must match the Parcel constructor: the parent state first, then the flag.
            out.writeParcelable(superState, flags);
            out.writeInt(registered ? 1 : 0);
        }

        /**
         * Getter for the parent's state.
         *
         * @return The parent state object
         */
        public Parcelable getSuperState() {
            return superState;
        }

        private final Parcelable superState;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The parent state must not be null here, or the SavedState constructor throws.
        SavedState myState = new SavedState(superState);
        myState.registered = registeredForOtto;
        return myState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a SavedState carries the registration flag; any other state goes straight to the
        // parent.
        if (state != null && state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            // Exceptions from the parent's restore are caught and dropped, so a mismatched state
            // does not stop the flag from being restored.
            try {
                super.onRestoreInstanceState(ss.getSuperState());
            } catch (Throwable t) {
            }

            if (ss != null) {
                registeredForOtto = ss.registered;
                // Registering again lets an insertion event posted while the view was being
                // recreated still reach this view.
                if (registeredForOtto) {
                    registerForOttoEvents();
                }
            }

            return;
        } else {
            try {
                super.onRestoreInstanceState(state);
            } catch (Throwable t) {
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach gets a new timer. Its single task runs 250 ms later on the timer thread,
        // checks the remote setting, and posts the popup check to the UI thread.
        popupTimer = new Timer();
        popupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (CytaTixSDKCore.getBooleanSetting("edittext_popup_enabled", false)) {
                    UiThreadHelper.runOnUiThread(showTapPopupRunnable);
                }
            }
        }, 250);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the timer stops a pending popup check. The bus listener is then unregistered,
        // and the shared dialog reference is cleared so a later popup can show.
        if (popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
        }

        unregisterForOttoEvents();
        CytaTixSDKCore.dialog = null;
    }

    /**
     * Setup shared by all three constructors.
     */
    private void initialize() {
        // The context must be an Activity, or the cast throws. Each view keeps its own activity.
        activity = (Activity) getContext();

        // Normal and pressed icon images; onTouch swaps between them.
        smileyDrawable = getResources().getDrawable(R.drawable.im_icon_smiley);
        smileySelectedDrawable = getResources().getDrawable(R.drawable.im_icon_smiley_selected);

        // Index 2 is the right compound drawable. An icon set in the layout is kept; otherwise the
        // smiley is used.
        iconDrawable = this.getCompoundDrawables()[2];

        if (iconDrawable == null) {
            iconDrawable = smileyDrawable;
        }

        // setCompoundDrawables uses the drawable's current bounds, so the bounds must be set to
        // the intrinsic size first.
        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                iconDrawable.getIntrinsicHeight());

        setCytaTixIconVisible(true);

        editText = this;

        // This call goes to the overridden setter below, so this listener becomes the outside
        // focus listener that onFocusChange forwards to. When the view gains focus it forces the
        // soft keyboard to stay visible.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // Calling super installs this view as the real listener. The overrides only store outside
        // listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);

        // The view watches its own text so it can remove links whose image span has been
        // shortened.
        this.addTextChangedListener(this);

        // The bus registers this anonymous object, not the view, and it forwards insertion events
        // to cytatixInserted.
        busEventListener = new Object() {
            @Subscribe
            public void onReceiveCytatixInsertedEvent(CytatixCampaignInsertedEvent event) {
                cytatixInserted(event);
            }
        };
    }

    /**
     * Returns true when from is null or when more than intervalSeconds have passed. Integer
     * division drops partial seconds, and a gap exactly equal to the interval still counts as not
     * elapsed. Example: a date one hour ago gives 3600 <= 172800, so the result is false.
     */
    private static boolean isIntervalElapsed(Date from, long intervalSeconds) {
        boolean result = true;
        if (from != null) {
            Date currentDate = new Date();
            long diff = currentDate.getTime() - from.getTime();
            if ((diff / 1000) <= intervalSeconds) {
                result = false;
            }
        }
        return result;
    }

    /**
     * A preference that was never written loads as 0, which is the epoch, so its interval counts
     * as elapsed and only the count limits the first showing.
     */
    private void showTapPopupIfNeeded(Rect anchorInfo) {
        Context context = getContext();
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "CytatixPreferences", Context.MODE_PRIVATE);

        Integer tapMeCount = sharedPrefs.getInt("im_tap_me_edittext", 0);
        Date tapMeDate = new Date(sharedPrefs.getLong("im_tap_me_display_date_edittext", 0));
        Date libraryOpenDate = new Date(sharedPrefs.getLong("im_library_last_open_date", 0));
        // The popup shows only when all of these hold: the view is clickable and shown, it has
        // been shown fewer than 3 times, 2 days have passed since the last showing, and 2 days
        // have passed since the library was opened.
        if (isClickable() && isShown() && (tapMeCount < maxTapMeCount)
                && isIntervalElapsed(tapMeDate, tapMeDisplayIntervalSeconds)
                && isIntervalElapsed(libraryOpenDate, libraryOpenIntervalSeconds)) {
                showTapPopup(context, anchorInfo);
            }
    }

    /**
     * Builds the popup layout and fills its text from remote settings, falling back to defaults.
     * It then shows the popup as the shared dialog, places it above or below the anchor depending
     * on screen space, and records the showing in preferences.
     */
    private void showTapPopup(final Context context, Rect anchorInfo) {
        if (CytaTixSDKCore.dialog == null && !CytaTixDialogFragment.isShown()) {

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            android.graphics.Point point = new android.graphics.Point();
            Rect screenFrame = new Rect(0, 0, point.x, point.y);
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // The screen frame's right and bottom come from the display metrics in pixels.
            screenFrame.right = metrics.widthPixels;
            screenFrame.bottom = metrics.heightPixels;

            int statusBarHeight = 0;
            // When the status bar resource says the bar is not at the top, the anchor moves down
            // by 40 dp.
            if (!this.getResources().getBoolean(R.bool.statusBarTop)) {
                statusBarHeight = CytatixViewUtils.dpToPx(40);
            }

            anchorInfo.top += statusBarHeight;
            anchorInfo.bottom += statusBarHeight;

            View layout = this.inflate(this.getContext(), R.layout.im_tap_popup_layout, null);
            TextView title = (TextView) layout.findViewById(R.id.im_tutorial_title);
            if (title != null) {
                String data = CytaTixSDKCore.getStringSetting("edittext_popup_title", "Did you know?");
                // An empty remote value falls back to the same default as a missing one.
                title.setText(TextUtils.isEmpty(data) ? "Did you know?" : data);
            }
            CytaTixTextView message = (CytaTixTextView) layout.findViewById(R.id.im_tutorial_message);
            if (message != null) {
                String data = CytaTixSDKCore.getStringSetting("edittext_popup_message", "You can send Cytatix from your sticker library. Browse your stickers for Cytatix now!");
                message.setText(TextUtils.isEmpty(data) ? "You can send Cytatix from your sticker library. Browse your stickers for Cytatix now!" : data);
                message.setClickable(false);
            }
            final IMXView xImageView = (IMXView) layout.findViewById(R.id.im_tutorial_close);
            xImageView.drawInset = CytatixViewUtils.dpToPx(8);
            if (xImageView != null) {
                xImageView.bringToFront();
                xImageView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A down event marks the close button selected. An up event dismisses the
                        // shared dialog and falls through to clear the selection. Every event is
                        // consumed.
                        switch(event.getActionMasked()){
                            case MotionEvent.ACTION_DOWN:
                                v.setSelected(true);
                                return true;
                            case MotionEvent.ACTION_UP:
                                if (CytaTixSDKCore.dialog != null) {
                                    // Without a context, the shared reference is only cleared
                                    // rather than dismissed.
                                    if (getContext() != null) {
                                        CytaTixSDKCore.dialog.dismissAndNotify();
                                    } else {
                                        CytaTixSDKCore.dialog = null;
                                    }
                                }
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                                v.setSelected(false);
                                return true;
                            default:
                                return true;
                        }
                    }
                });
            }
            Button action = (Button) layout.findViewById(R.id.im_tutorial_action);
            // The button label comes from settings, upper-cased. An empty value keeps the label
            // from the layout.
            String data = CytaTixSDKCore.getStringSetting("edittext_popup_button", "");
            if (!TextUtils.isEmpty(data)) {
                action.setText(data.toUpperCase());
            }

            if (action != null) {
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The call-to-action opens the library only when the setting is on. In
                        // every case it sets the stored count to the maximum, so the popup does
                        // not show again, and then dismisses.
                        boolean actionActivityLibrary = CytaTixSDKCore.getBooleanSetting("edittext_popup_cta_open_library", false);
                        if (actionActivityLibrary) {
                            CytaTixSDK.OpenCytatixLibrary(getContext(), CytaTixEditText.this);
                        }
                        Context context = getContext();
                        if (context != null) {
                            SharedPreferences sharedPrefs = context.getSharedPreferences(
                                "CytatixPreferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putInt("im_tap_me_edittext", maxTapMeCount);
                            editor.commit();
                        }
                        if (CytaTixSDKCore.dialog != null) {
                            if (context != null) {
                                CytaTixSDKCore.dialog.dismissAndNotify();
                            } else {
                                CytaTixSDKCore.dialog = null;
                            }
                        }
                    }
                });
            }

            // The new dialog goes into the shared field. The checks at the top of this method and
            // in showTapPopupRunnable read that field to keep one popup at a time.
            CytaTixSDKCore.dialog = new IMEasyDialog(this.getContext())
                .setLayout(layout)
                .setBackgroundColor(this.getContext().getResources().getColor(R.color.cytatix_teal))
                .setLocationByAttachedView(this)
                    .setAnimationTranslationShow(0, 1000,
                            -600, 100f, -50f, 50f, 0f)
                    .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                    .setAnimationTranslationDismiss(0,
                            500, -50, 800)
                    .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setMarginLeftAndRight(5, 5)
                    .show();
            // Clearing the field on dismiss lets a later check show a popup again.
            CytaTixSDKCore.dialog.setOnDismissListener(new IMEasyDialog.OnDismissListener() {
                @Override
                public void onDismiss(IMEasyDialog dialog) {
                    CytaTixSDKCore.dialog = null;
                }
            });

            // The anchor's top is the space above it. If that is more than the space below,
            // gravity 0 places the popup above and points at the top edge; otherwise gravity 1
            // places it below and points at the bottom edge. Example: screen height 2000, top 1200
            // and bottom 1300 give 1200 > 700, so the popup goes above.
            int offsetVertical = anchorInfo.left;
            int offsetHorizontal = anchorInfo.top;

            int spaceBelow = screenFrame.bottom - anchorInfo.bottom;
            int spaceRight = screenFrame.right - anchorInfo.right;

            int anchorHorizontal = anchorInfo.top;
            if (offsetHorizontal > spaceBelow) {
                // Show above the anchor
                CytaTixSDKCore.dialog.setGravity(0);
            } else {
                // Show below the anchor
                CytaTixSDKCore.dialog.setGravity(1);
                anchorHorizontal = anchorInfo.bottom;
            }
            // The x position is the center of the anchor strip: its left edge plus half its 10 px
            // width.
            int anchorVertical = anchorInfo.left + (anchorInfo.width() / 2);

            CytaTixSDKCore.dialog.setLocation(new int[] {anchorVertical, anchorHorizontal});

            // Adds one to the stored count and stamps the current time; showTapPopupIfNeeded reads
            // both next time. commit writes synchronously.
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                "CytatixPreferences", Context.MODE_PRIVATE);
            sharedPrefs = context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            Integer tapMeCount = Integer.valueOf(sharedPrefs.getInt("im_tap_me_edittext", 0));
            editor.putInt("im_tap_me_edittext", tapMeCount + 1);
            editor.putLong("im_tap_me_display_date_edittext", new Date().getTime());
            editor.commit();
        }
    }

    /**
     * Replaces both icon states and shows the normal one; the selected drawable is shown only
     * while pressed.
     */
    public void SetButtonDrawables(Drawable smiley, Drawable selected) {
        smileyDrawable = smiley;
        smileySelectedDrawable = selected;
        iconDrawable = smileyDrawable;

        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                iconDrawable.getIntrinsicHeight());
        setCytaTixIconVisible(true);
    }

    public void SetButtonAction(Runnable action) {
        buttonAction = action;
    }

    /**
     * Every setText call, including those from the framework, turns links into image spans and
     * forces a spannable buffer. A failure is logged and not rethrown.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        text = toCytatixSpannable(getContext(), text);
        try {
            super.setText(text, BufferType.SPANNABLE);
        } catch (Throwable t) {
            String description = "Unable to setText with text '" + text + "'";
            CytatixExceptionHandler.logException(t, description);
        }
    }

    /**
     * Returns true when at least one link receives a new ImageSpan. The campaign query and the
     * image load run synchronously for each match, so the calling thread waits on both.
     */
    private static boolean replaceCytatixLinks(Context context, Spannable spannable) {
        boolean changed = false;
        CytatixImageLoader.getInstance().resume();
        // Matches an optional http or https scheme and an optional subdomain before the cytatix
        // host. The host is followed by either a 22-character id and any text up to "im_end=1", or
        // two short path segments.
        Pattern urlPattern = Pattern.compile("((http(s)?://)?|)((s\\.)?|(lp\\.)?|(lpsandbox\\.)?|)inmoji\\.((me)?|(com)?)(/([a-zA-Z0-9_-]{22})(.+?)\\Qim_end=1\\E|/[0-9a-zA-Z_-]{0,100}/[0-9a-zA-Z_-]{0,8})");

        Matcher matcher = urlPattern.matcher(spannable);
        while (matcher.find()) {
            boolean noOverlappingSpans = true;
            // ImageSpans that lie wholly inside the match are removed so they can be replaced. A
            // span that reaches outside the match leaves it without a new span, although its image
            // is still looked up.
            for (ImageSpan imageSpan : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(imageSpan) < matcher.start() ||
                        spannable.getSpanEnd(imageSpan) > matcher.end()
                    ) {
                    noOverlappingSpans = false;
                    break;
                } else {
                    spannable.removeSpan(imageSpan);
                }
            }

            String link = spannable.subSequence(matcher.start(), matcher.end()).toString().trim();
            String baseUrl = null;
            try {
                URL url = new URL(link.contains("://") ? link : "http://" + link);
                String schema = url.getProtocol();
                if (TextUtils.isEmpty(schema)) {
                    schema = "http";
                }
                String domainName = url.getHost();
                if (TextUtils.isEmpty(domainName)) {
                    domainName = "";
                }
                String path = url.getPath();
                if (TextUtils.isEmpty(path)) {
                    path = "";
                }
                if (path != null) {
                    // The base URL keeps only the first path segment. Example: the path /abc/def
                    // splits into "", abc and def, so the path becomes abc and the base is the
                    // scheme, host and /abc.
                    String[] pathAr = url.getPath().split("/");
                    if (pathAr != null && pathAr.length > 1) {
                        path = pathAr[1];
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append(schema);
                sb.append("://");
                sb.append(domainName);
                sb.append("/");
                sb.append(path);
                baseUrl = sb.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // If parsing failed, baseUrl is still null and is passed to queryJson as is.
            JSONObject campaignData = Campaign.queryJson(context.getApplicationContext().getContentResolver(), baseUrl);
            Campaign campaign = new Campaign(campaignData);
            String imageUrl = campaign.imageUrl;

            Bitmap imageBmap = CytatixImageLoader.getInstance()
                    .loadImageSync(imageUrl, CytatixImageLoader.editTextOptions);

            // A failed image load falls back to a bundled placeholder.
            if (imageBmap == null) {
                imageBmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.im_ic_empty);
            }

            imageBmap = scaleBitmap(
                    imageBmap,
                    CytatixViewUtils.dpToPx(30),
                    CytatixViewUtils.dpToPx(30));

            // A span is set only when no existing ImageSpan crossed the match's edges. Each span
            // set also records one impression.
            if (noOverlappingSpans) {
                changed = true;
                ImageSpan span = new ImageSpan(
                        context,
                        imageBmap,
                        ImageSpan.ALIGN_BASELINE);
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
                spannable.setSpan(
                        span,
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                IDM_Event.trackEditTextViewImpression(campaign.campaignId, IDM_Event.UserType.sender);
            }
        }
        return changed;
    }

    /**
     * Scales to exactly maxWidth by maxHeight without keeping the aspect ratio; note that height
     * comes before width in the parameters. Example: a 120 by 60 image scaled to 90 by 90 uses
     * factors 0.75 and 1.5.
     */
    static Bitmap scaleBitmap(Bitmap bm, int maxHeight, int maxWidth) {

        int width = bm.getWidth();
        int height = bm.getHeight();

        float scaleWidth = ((float) maxWidth) / width;
        float scaleHeight = ((float) maxHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * A null text becomes an empty spannable. The return value of replaceCytatixLinks is ignored,
     * so the caller always gets the spannable back.
     */
    static Spannable toCytatixSpannable(Context context, CharSequence text) {
        Spannable spannable = null;
        if (text == null) {
            spannable = spannableFactory.newSpannable("");
        } else {
            spannable = spannableFactory.newSpannable(text);
        }

        replaceCytatixLinks(context, spannable);
        return spannable;
    }

    /**
     * Stores the listener for onTouch to call after its own handling, rather than replacing this
     * view as the installed listener.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        externalTouchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        externalFocusListener = l;
    }

    /**
     * The icon's hit area runs from 1.25 icon widths left of the padding edge to 1.25 icon widths
     * right of it, over the full height. Example: width 500, right padding 20 and a 40 px icon
     * give 430 < x < 530. Events the icon handles are consumed; all other events go to the outside
     * listener, or are not consumed if there is none.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        getLocationInWindow(windowLocation);
        getLocationOnScreen(screenLocation);
        if (this.getCompoundDrawables()[2] != null) {
            boolean tappedIcon = event.getX() > (this.getWidth() - this
                    .getPaddingRight()
                    - iconDrawable.getIntrinsicWidth() - (iconDrawable
                    .getIntrinsicWidth() * 0.25))
                    && event.getX() < (this.getWidth() - this.getPaddingRight()
                    + iconDrawable.getIntrinsicWidth() + (iconDrawable
                    .getIntrinsicWidth() * 0.25))
                    && event.getY() > 0 && event.getY() < this.getHeight();

            // Down
            if (tappedIcon && event.getAction() == MotionEvent.ACTION_DOWN) {
                // Set pressed state to button
                iconDrawable = this.getCompoundDrawables()[2];
                iconDrawable = smileySelectedDrawable;

                iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                        iconDrawable.getIntrinsicHeight());

                // A press on the icon shows the selected drawable and consumes the event, so the
                // outside listener never sees it.
                setCytaTixIconVisible(true);
                return true;

            }
            // Any up event restores the normal icon, but only an up inside the icon area counts as
            // a tap.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                // Restore button to its normal state
                iconDrawable = this.getCompoundDrawables()[2];
                iconDrawable = smileyDrawable;

                iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                        iconDrawable.getIntrinsicHeight());
                setCytaTixIconVisible(true);

                if (tappedIcon) {
                    // Cytatix Icon was tapped
                    CytaTixEditTextButtonTapped();
                    return true;
                }

            }

            // Cancel
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Restore button to its normal state
                iconDrawable = this.getCompoundDrawables()[2];
                // A cancel restores the normal icon and then falls through to the outside
                // listener.
                iconDrawable = smileyDrawable;
                iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                        iconDrawable.getIntrinsicHeight());
                setCytaTixIconVisible(true);

            }
        }
        if (externalTouchListener != null) {
            return externalTouchListener.onTouch(v, event);
        } else {
            return false;
        }
    }

    /**
     * Without a custom action, the view registers for insertion events before opening the library,
     * so the chosen cytatix comes back to this view.
     */
    protected void CytaTixEditTextButtonTapped() {
        if (buttonAction == null) {
            registerForOttoEvents();
            CytaTixSDK.OpenCytatixLibrary(this.getContext(), this);
        } else {
            buttonAction.run();
        }
    }

    /**
     * The flag is set before the bus call, and any exception from the bus is ignored.
     */
    protected void registerForOttoEvents() {
        try {
            registeredForOtto = true;
            CytaTixSDKCore.eventBus.register(busEventListener);
        } catch (Exception e) {

        }
    }

    /**
     * Runs on every detach even when the view is not registered; any exception from the bus is
     * ignored.
     */
    protected void unregisterForOttoEvents() {
        try {
            registeredForOtto = false;
            CytaTixSDKCore.eventBus.unregister(busEventListener);
        } catch (Exception e) {

        }
    }

    /**
     * Unregisters after every event, including a null one, so one library open inserts at most one
     * cytatix.
     */
    @Subscribe
    public void cytatixInserted(CytatixCampaignInsertedEvent event) {
        // The link is inserted at the cursor, and the insertion is tracked together with the
        // resulting full text.
        if (event != null) {
            updateText(event.urlString);
            IDM_Event.trackInserted(event.campaignId, this.getText().toString(), event.urlQuery, event.sendInstanceId);
        }
        unregisterForOttoEvents();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The view has no focus handling of its own; it only forwards to the stored outside
        // listener.
        if (externalFocusListener != null)
            externalFocusListener.onFocusChange(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records each ImageSpan that overlaps the range about to be replaced, with its current
        // length, so onTextChanged can tell which spans were shortened.
        if (s instanceof SpannableStringBuilder) {
            SpannableStringBuilder ssb = (SpannableStringBuilder) s;

            spansBeforeChange = ssb.getSpans(start, start + count,
                    ImageSpan.class);
            if (spansBeforeChange != null) {
                if (spansBeforeChange.length > 0) {
                    spanLengthsBeforeChange = new int[spansBeforeChange.length];
                    for (int i = 0; i < spansBeforeChange.length; i++) {
                        spanLengthsBeforeChange[i] = ssb
                                .getSpanEnd(spansBeforeChange[i])
                                - ssb.getSpanStart(spansBeforeChange[i]);
                    }
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s instanceof SpannableStringBuilder) {
            SpannableStringBuilder ssb = (SpannableStringBuilder) s;

            // Guards against reentry, because replace and setText below trigger this watcher
            // again.
            if (isReplacingSpans) {
                return;
            }
            isReplacingSpans = true;

            boolean bNeedsReplacement = false;
            if (spansBeforeChange != null) {
                if (spansBeforeChange.length > 0) {
                    for (int i = 0; i < spansBeforeChange.length; i++) {
                        if (ssb.getSpanEnd(spansBeforeChange[i]) >= 0
                                && ssb.getSpanStart(spansBeforeChange[i]) >= 0) {
                            // A surviving span that became shorter means part of a link was
                            // deleted, so the rest of the link is deleted too. Example: after one
                            // backspace, a 40-character span is 39 long, so all 39 characters are
                            // removed.
                            if ((ssb.getSpanEnd(spansBeforeChange[i]) - ssb
                                    .getSpanStart(spansBeforeChange[i])) < spanLengthsBeforeChange[i]) {
                                ssb.replace(
                                        ssb.getSpanStart(spansBeforeChange[i]),
                                        ssb.getSpanEnd(spansBeforeChange[i]), "");
                                bNeedsReplacement = true;
                            }
                        }
                    }
                }
            }

            spansBeforeChange = null;
            spanLengthsBeforeChange = null;

            // The text is rebuilt through toCytatixSpannable only after a removal, so the remaining
            // links get fresh image spans.
            if (bNeedsReplacement) {
                // Rebuilding through toCytatixSpannable gives the remaining links fresh image
                // spans after a removal.
                super.setText(toCytatixSpannable(getContext(), s), BufferType.SPANNABLE);
            }

            isReplacingSpans = false;
            // The cursor goes after the changed text, capped at the text length because a removal
            // can shorten it. Example: start 10 and count 1 with a length of 5 after a removal put
            // the cursor at 5.
            int startPosition = start + count;
            if (startPosition > this.length()) {
               startPosition = this.length();
            }
            setSelection(startPosition);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Requests a new layout after every change, so the height can follow image spans that were
        // added or removed.
        requestLayout();
    }

    /**
     * Inserts the link plus a trailing space at the selection end, or at 0 when there is no
     * selection, then moves the cursor past it. Example: with the cursor at 5 and a 20-character
     * link, the cursor ends at 26. A null URL throws at the first line.
     */
    public void updateText(String newCytatixURL) {
        String url = new String(newCytatixURL.concat(" "));
        if (editText != null && newCytatixURL != null) {
            int cursorPosition = editText.getSelectionEnd();
            // The insertion changes the current Editable, and setText then passes the result
            // through toCytatixSpannable, which puts an image over the new link.
            editText.setText(editText.getText().insert(
                    (editText.getSelectionEnd() >= 0 ? editText.getSelectionEnd()
                            : 0), (CharSequence) url));
            editText.setSelection(url.length() + cursorPosition);
            editText.setMovementMethod(LinkMovementMethod.getInstance());
            editText.requestFocus();
        }
    }

    /**
     * Sets or clears only the right compound drawable and keeps the other three; iconDrawable must
     * already have its bounds set.
     */
    public void setCytaTixIconVisible(boolean visible) {
        Drawable newIcon = visible ? iconDrawable : null;
        this.setCompoundDrawables(this.getCompoundDrawables()[0],
                this.getCompoundDrawables()[1], newIcon,
                this.getCompoundDrawables()[3]);
    }
}
