/*
 * Shows text in which links that match a fixed url pattern are replaced by image spans, and turns
 * taps on those images into actions. setText passes each new text through buildSpannable and
 * replaceCytatixUrls, which look up a Campaign for each match, show a disk-cached or placeholder
 * bitmap scaled to 30dp, and swap in the loaded image later. onTouch maps the touch point to a
 * span: a quick release opens the span's campaign through CytaTixSDK.handleLibraryUrl, while a
 * press held past the long-press timeout goes to the long-click listener or copies the text. After
 * the view is attached, a timer checks the first match and may show a tutorial popup, with counts
 * and dates kept in shared preferences. All instances share that popup through the static
 * CytaTixSDKCore.dialog, which must be null before a new popup is shown.
 */
package com.cytatix.sdk;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Cytatix "tappable emoji" text view.  Detects Cytatix urls, loads images for them asynchronously, and cycles those images as an animation.
 *
 */
public class CytaTixTextView extends TextView implements View.OnFocusChangeListener, View.OnTouchListener {
    /**
     * Tag for the Log.e calls in onTouch and in the image-load callback.
     */
    private static final String logTag = CytaTixTextView.class.getSimpleName();
    /**
     * Emptied of both spans and text when the view is detached from its window.
     */
    private SpannableStringBuilder textBuffer = new SpannableStringBuilder();
    /**
     * Holds every span made by replaceCytatixUrls, so that setText and onDetachedFromWindow can
     * stop any still playing before the list is cleared.
     */
    private ArrayList<CytatixAnimatedImageSpan> animatedSpans = new ArrayList<CytatixAnimatedImageSpan>();
    /**
     * Set once a drawable has been built with updateListener, after which new drawables get a null
     * listener. setText resets it to false before each rebuild, so the first drawable of each new
     * text can receive the listener.
     */
    private boolean listenerAttached = false;
    /**
     * Stored here instead of being registered, because the touch listener on super stays this
     * object; onTouch calls this stored listener first.
     */
    private OnTouchListener userTouchListener;
    private OnFocusChangeListener userFocusListener;
    /**
     * Called by onLongPress when the press timer fires; when it is null a long press copies the
     * text instead.
     */
    private OnLongClickListener userLongClickListener;
    /**
     * Each animatable match replaces it with one that invalidates this view. The reassignment
     * happens before the drawable in a loop pass is created, so that drawable gets it.
     */
    private CytatixDrawable.UpdateListener updateListener;
    /**
     * Passed to each CytatixAnimatedImageSpan when it is created, so a change only affects spans
     * built by later setText calls.
     */
    public boolean animateInmojis = true;

    /**
     * Screen coordinates of the last ACTION_DOWN, which doCopy uses to place the Copied toast near
     * the finger.
     */
    private int touchScreenX = 0;
    private int touchScreenY = 0;
    /**
     * Time in ms of the last ACTION_DOWN; on ACTION_UP a gap shorter than the long-press timeout
     * counts as a tap.
     */
    private long touchDownTime = 0;

    /**
     * Fires onLongPress one long-press timeout after an ACTION_DOWN on a span, and is cancelled by
     * a quick ACTION_UP or by onLongPress itself.
     */
    private Timer pressTimer;
    /**
     * Created in onAttachedToWindow to run textLinkChecker once after 150 ms, and cancelled in
     * onDetachedFromWindow.
     */
    private Timer popupTimer;

    //Details of popup
    private static final Integer maxTapPopupShows = 3;
    /**
     * These intervals are in seconds because isExpired divides the millisecond difference by 1000
     * before comparing.
     */
    private static final Integer tapPopupDisplayIntervalSeconds = 60 * 60 * 24 * 2; //2 days
    /**
     * Measured from the last time a span was opened by a tap, which onTouch stores as
     * im_cytatix_last_open_date.
     */
    private static final Integer lastOpenIntervalSeconds = 60 * 60 * 24 * 2; //2 days
    /**
     * Reused buffer that textLinkChecker fills with getLocationOnScreen; index 0 is x and index 1
     * is y.
     */
    private int[] screenLocation = new int[2];

    /**
     * Cached {@link android.text.Spannable.Factory} used by {@link #setText(CharSequence, TextView.BufferType)}
     * to generate the {@link Spannable} used by this widget.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory
            .getInstance();

    private Context context;

    /**
     * Each constructor makes this view its own touch listener, so onTouch sees every event.
     */
    public CytaTixTextView(Context context) {
        super(context);
        this.context = context;
        initTouchListener();
    }

    public CytaTixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTouchListener();
    }

    public CytaTixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initTouchListener();
    }

    /**
     * Goes to super directly, because the overridden setOnTouchListener only stores its argument
     * and would never register this object.
     */
    private void initTouchListener() {
        super.setOnTouchListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Copies the whole text to the clipboard and shows a Copied toast up and to the left of the
     * last touch point. The 60dp and 105dp offsets are subtracted from the touch position, so a
     * touch at (300, 800) px on a screen with one pixel per dp puts the toast at (240, 695).
     */
    protected void doCopy() {
        int yPxAdjust = CytatixViewUtils.dpToPx(105);
        int xPxAdjust = CytatixViewUtils.dpToPx(60);

        // Honeycomb and later use ClipData with the content clipboard manager; older releases have
        // only the setText method of the text clipboard manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)CytaTixSDKCore.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", this.getText());
            clipboard.setPrimaryClip(clip);

            Toast t = Toast.makeText(CytaTixSDKCore.getContext(), "Copied", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.TOP | Gravity.LEFT, this.touchScreenX - xPxAdjust, this.touchScreenY - yPxAdjust);
            t.show();

        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)CytaTixSDKCore.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(this.getText());

            Toast t = Toast.makeText(CytaTixSDKCore.getContext(), "Copied", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.TOP | Gravity.LEFT, this.touchScreenX - xPxAdjust, this.touchScreenY - yPxAdjust);
            t.show();

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Stops the popup timer and every playing span, empties the span list and buffer, and clears
     * the shared dialog field, since showTapPopup refuses to run while that field is set.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
        }
        for (CytatixAnimatedImageSpan span : animatedSpans) {
            if (span.isPlaying())
                span.stopAnimation();
        }
        animatedSpans.clear();
        textBuffer.clearSpans();
        textBuffer.clear();
        CytaTixSDKCore.dialog = null;
    }

    /**
     * Schedules one check 150 ms after attach. The TimerTask runs on the timer's thread, so
     * textLinkChecker is posted to the UI thread, and only when the textview_popup_enabled setting
     * is true (default false).
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        popupTimer = new Timer();
        popupTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (CytaTixSDKCore.getBooleanSetting("textview_popup_enabled",false)) {
                    UiThreadHelper.runOnUiThread(textLinkChecker);
                }
            }
        }, 150);
    }

    /**
     * Returns true when stored is null or more than thresholdSeconds whole seconds old. With a
     * threshold of 172800, a date 172801 s in the past gives true, and a date exactly 172800 s in
     * the past gives false.
     */
    private static boolean isExpired(Date stored, long thresholdSeconds) {
        if (null == stored) return true;
        Date now = new Date();
        long diff = (now.getTime() - stored.getTime()) / 1000;
        return diff > thresholdSeconds;
    }

    /**
     * Shows the popup only when the view is clickable and shown, and fewer than 3 popups have been
     * shown. Both the last popup and the last cytatix open must also be more than 2 days old.
     */
    private void maybeShowTapPopup(Rect linkLocation) {
        Context context = getContext();

        SharedPreferences preferences = context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);
        Integer maybeCounter = preferences.getInt("im_tap_me_textview",0);
        // A missing preference defaults to 0 ms, the epoch, which isExpired always treats as long
        // past, so a first run passes both date checks.
        Date maybeDate = new Date(preferences.getLong("im_tap_me_display_date",0));
        Date maybeOpenDate = new Date(preferences.getLong("im_cytatix_last_open_date",0));

        // Clicking the popup's action button sets the counter straight to maxTapPopupShows, so
        // this check then blocks every later popup.
        if (isClickable() &&
                isShown() &&
                maybeCounter < maxTapPopupShows &&
                isExpired(maybeDate, tapPopupDisplayIntervalSeconds) &&
                isExpired(maybeOpenDate, lastOpenIntervalSeconds)) {
            showTapPopup(context, linkLocation);
        }
    }

    /**
     * Builds the popup layout, shows it anchored to this view, then places it above or below
     * linkLocation depending on which side has more room. Finally it increments the shown counter
     * and stores the display time.
     */
    private void showTapPopup(Context context, Rect linkLocation) {
        // Only one tap popup exists at a time across all instances, through
        // CytaTixSDKCore.dialog.
        if ( CytaTixSDKCore.dialog == null && !CytaTixDialogFragment.isShown()  ){
            //Determine if we will show above or below
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            Point size = new Point();
            Rect drawRect = new Rect(0, 0, size.x, size.y);

            DisplayMetrics dddm = new DisplayMetrics();
            display.getMetrics(dddm);
            // drawRect ends up spanning the whole display in pixels, taken from the display
            // metrics, and is used only for the space-below and space-right sums.
            drawRect.right = dddm.widthPixels;
            drawRect.bottom = dddm.heightPixels;

            //Adjust for status bar
            if ( ! getResources().getBoolean(R.bool.statusBarTop)) {
                // When the statusBarTop resource is false, the link rect moves down 40dp before
                // the room above and below it is measured.
                linkLocation.top += CytatixViewUtils.dpToPx(40);
                linkLocation.bottom += CytatixViewUtils.dpToPx(40);
            }

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View dialogLayout = inflater.inflate(R.layout.im_tap_popup_layout, null, false);

            //Set the title
            TextView title = (TextView) dialogLayout.findViewById(R.id.im_tutorial_title);
            if (null != title) {
                // An empty remote setting falls back to the same default text as a missing one.
                String newTitle   = CytaTixSDKCore.getStringSetting("textview_popup_title","Tap me!");
                if (TextUtils.isEmpty(newTitle)){
                    newTitle = "Tap me!";
                }
                title.setText(newTitle);
            }

            //Set the message
            CytaTixTextView msg = (CytaTixTextView) dialogLayout.findViewById(R.id.im_tutorial_message);
            if (null != msg) {
                String newPrompt   = CytaTixSDKCore.getStringSetting("textview_popup_message","Cytatix are tappable emoji. Give it a try!");
                if (TextUtils.isEmpty(newPrompt)){
                    newPrompt = "Cytatix are tappable emoji. Give it a try!";
                }
                msg.setText(newPrompt);
                // The message view is itself a CytaTixTextView; making it not clickable makes its
                // onTouch return false and removes its link movement method.
                msg.setClickable(false);
            }

            //Just ensure the close text is actually a close
            IMXView close = (IMXView) dialogLayout.findViewById(R.id.im_tutorial_close);
            close.drawInset = CytatixViewUtils.dpToPx(8);
            if (null != close) {
                close.bringToFront();

                // Marks the close view selected while pressed. On release it dismisses the shared
                // dialog, or only drops the reference when there is no context. Returning true
                // consumes every event.
                close.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent m) {
                        switch (m.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setSelected(true);
                                break;

                            case MotionEvent.ACTION_UP:
                                if (CytaTixSDKCore.dialog != null) {
                                    if (getContext() != null) {
                                        CytaTixSDKCore.dialog.dismissAndNotify();
                                    } else {
                                        CytaTixSDKCore.dialog = null;
                                    }
                                }
                                v.setSelected(false);
                                break;

                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                                v.setSelected(false);
                                break;
                        }
                        return true;
                    }
                });
            }

            //Override automatic listening view behavior with a click listener
            Button action = (Button) dialogLayout.findViewById(R.id.im_tutorial_action);
            String newButtonTxt = CytaTixSDKCore.getStringSetting("textview_popup_button", "");
            // The button keeps its layout text unless the setting is non-empty, in which case that
            // text is shown in upper case.
            if (!TextUtils.isEmpty(newButtonTxt)) {
                action.setText(newButtonTxt.toUpperCase());
            }
            if (action != null) {
                // Choosing the action sets the counter to maxTapPopupShows, so maybeShowTapPopup
                // refuses every later popup, then dismisses the dialog the same way the close view
                // does.
                action.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = getContext();
                        if (context != null) {
                            SharedPreferences preferences = context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("im_tap_me_textview", maxTapPopupShows);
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

            // The new dialog goes into the shared static field right away, so other views and
            // textLinkChecker see a popup as present before the dismiss listener is added.
            CytaTixSDKCore.dialog = new IMEasyDialog(getContext())
                    .setLayout(dialogLayout)
                    .setBackgroundColor(getContext().getResources().getColor(R.color.cytatix_teal))
                    .setLocationByAttachedView(this)
                    .setAnimationTranslationShow(0,
                            1000, -600, 100, -50, 50, 0)
                    .setAnimationAlphaShow(1000, 0.3f, 1.0f)
                    .setAnimationTranslationDismiss(0, 500, -50, 800)
                    .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setMarginLeftAndRight(5, 5)
                    .show();

            // Clearing the shared field on dismiss lets the next attach of any instance show a
            // popup again.
            CytaTixSDKCore.dialog.setOnDismissListener(new IMEasyDialog.OnDismissListener() {
                @Override
                public void onDismiss(IMEasyDialog easyDialog) {
                    CytaTixSDKCore.dialog = null;
                }
            });

            // With a 1920 px tall display and a link rect from y 1500 to 1550, spaceAbove is 1500
            // and spaceBelow 370, so the dialog goes above at y 1500; a link from 200 to 250 gives
            // 200 against 1670 and goes below at y 250.
            int spaceAbove = linkLocation.top;
            int spaceBelow = drawRect.bottom - linkLocation.bottom;
            int spaceRight = drawRect.right - linkLocation.right;
            int yPosition = linkLocation.top; //If space above is larger than space below, show above the link, ignored otherwise.

            // Dialog gravity: 0 shows above the link, 1 below it
            if (spaceAbove > spaceBelow) {
                CytaTixSDKCore.dialog.setGravity(0);
            } else {
                yPosition = linkLocation.bottom;
                CytaTixSDKCore.dialog.setGravity(1);
            }

            //Adjust to the middle of the link. Ignored if too large to fit on screen.
            int xPosition = linkLocation.left + (linkLocation.width() / 2);

            CytaTixSDKCore.dialog.setLocation(new int[]{xPosition,  yPosition});

            //Increment popup count and track display date
            context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);

            // The count is read again here and incremented; the third show brings it to 3, which
            // equals maxTapPopupShows and stops later popups.
            SharedPreferences preferences = context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Integer newCount = preferences.getInt("im_tap_me_textview",0);
            newCount++;
            editor.putInt("im_tap_me_textview",newCount);

            Date now = new Date();
            editor.putLong("im_tap_me_display_date",now.getTime());
            editor.commit();
        }
    }

    /**
     * Runs on the UI thread, once per attach. It finds the first match, skips it when its send
     * instance is marked as sent by this user, turns the match's layout position into a screen
     * rect, and passes that rect to maybeShowTapPopup.
     */
    private Runnable textLinkChecker = new Runnable() {
        public void run() {
            //Check to ensure dialog isn't already shown, View is being shown, etc.
            if (CytaTixTextView.this.isShown() &&
                    CytaTixSDKCore.dialog == null &&
                    !CytaTixDialogFragment.isShown()) {
                // Same pattern as in replaceCytatixUrls, and the two must match the same urls. Only
                // the first match in the text is considered.
                Pattern taplink = Pattern.compile(
                        "((http(s)?://)?|)" + //Optional http or https protocol
                                "((s\\.)?|(lp\\.)?|(lpsandbox\\.)?|)inmoji\\.((me)?|(com)?)" +
                                "(/" +
                                "([a-zA-Z0-9_-]{22})(.+?)\\Qim_end=1\\E" + //New "shortcode" url
                                "|" +
                                "/[0-9a-zA-Z_-]{0,100}/[0-9a-zA-Z_-]{0,8})"); //Full url

                CharSequence view = CytaTixTextView.this.getText();

                Matcher firstMatch = taplink.matcher(view);

                if (firstMatch.find()) {
                    boolean sentByMe = false;
                    Rect directRect = new Rect();
                    final Layout layout = getLayout();

                    // Plus signs become %20 before the send instance id is read from the matched
                    // text.
                    String match = view.subSequence(firstMatch.start(), firstMatch.end()).toString().trim().replace("+", "%20");
                    String id = CytatixTextUtils.getSendInstanceIdFromCytatixUrl(match);
                    if (id != null){
                        IDM_SendInstance.IDM_SendInstanceData SIdatatmp = IDM_SendInstance.getSendInstanceContent(id, CytaTixTextView.this.getContext());
                        if (SIdatatmp != null) {
                            if(SIdatatmp.sendInstanceWasSentByUser){
                                sentByMe = true;
                            }
                        }
                    }

                    // Only the first match is tested, so if this user sent it no popup appears,
                    // even when later matches were not sent by this user.
                    if (sentByMe) return;

                    // Horizontal offsets of the match start and end inside the layout, before
                    // padding, scroll and screen position are added.
                    double linkLeft = layout.getPrimaryHorizontal(firstMatch.start());
                    double linkRight = layout.getPrimaryHorizontal(firstMatch.end());

                    //Set boolean for whether or not this is a multi-line link
                    int firstLine = layout.getLineForOffset(firstMatch.start());
                    int lastLine = layout.getLineForOffset(firstMatch.end());
                    boolean multiLine = firstLine != lastLine;

                    //Extract the link bounds
                    layout.getLineBounds(firstLine, directRect);
                    CytaTixTextView.this.getLocationOnScreen(CytaTixTextView.this.screenLocation);

                    // Turns layout y into screen y: the view's top on screen, minus vertical
                    // scroll, plus top padding. A view at screen y 400 scrolled by 50 with 16 px
                    // top padding shifts the line bounds down by 366.
                    double amountScrolled = CytaTixTextView.this.screenLocation[1] - CytaTixTextView.this.getScrollY() + CytaTixTextView.this.getCompoundPaddingTop();
                    directRect.top += amountScrolled;
                    directRect.bottom += amountScrolled;

                    // A match split over several lines uses just one line: the first line, ending
                    // at that line's right edge, when more room is above; otherwise the last line,
                    // starting at that line's left edge.
                    if (multiLine) {
                        //Determine if link is shown on available screen real estate *above* or *below*
                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        // screenYCenter holds the full display height, so belowHeight is the room
                        // from the line's bottom to the bottom of the screen.
                        int screenYCenter = wm.getDefaultDisplay().getHeight();
                        int aboveHeight = directRect.top;
                        int belowHeight = screenYCenter - directRect.bottom;

                        if (aboveHeight > belowHeight) {
                            //Fix the linkRight to the end of the first line since multiline
                            linkRight = layout.getLineRight(firstLine);
                        } else {
                            directRect = new Rect();
                            layout.getLineBounds(lastLine, directRect);

                            directRect.top += amountScrolled;
                            directRect.bottom += amountScrolled;
                            linkLeft = layout.getLineLeft(lastLine);
                        }
                    }
                    // The left edge adds the line bounds' left, the view's screen x, the link's
                    // start offset and the left padding, then subtracts horizontal scroll. The
                    // right edge is that shifted left plus the link width.
                    directRect.left = (int) (directRect.left + (CytaTixTextView.this.screenLocation[0] + linkLeft + CytaTixTextView.this.getCompoundPaddingLeft() - CytaTixTextView.this.getScrollX()));
                    directRect.right = (int) (directRect.left + (linkRight - linkLeft));

                    //Ensure we have a valid, non-zero location before attempting to show a dialog
                    if (CytaTixTextView.this.screenLocation[0] > 0 && CytaTixTextView.this.screenLocation[1] > 0) {
                        maybeShowTapPopup(directRect);
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the spans for each new text. While suppressCount is positive the call is dropped
     * and the count decremented, so nested calls during the movement-method change below do
     * nothing.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (suppressCount > 0) {
            suppressCount--;
            return;
        }
        // Stops and forgets the spans of the previous text, and resets listenerAttached so the
        // first drawable of the new text receives the update listener.
        if (animatedSpans != null) {
            for (CytatixAnimatedImageSpan span : animatedSpans) {
                if (span.isPlaying())
                    span.stopAnimation();
            }
            listenerAttached = false;
            animatedSpans.clear();
        }

        Spannable result = this.buildSpannable(getContext(), text);

        // Set the movement method; suppressCount skips the re-entrant calls this triggers
        suppressCount = 2;
        if (this.isClickable()) {
            this.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            this.setMovementMethod(null);
        }
        suppressCount = 0;
        // BufferType.SPANNABLE replaces the caller's type, so getText returns the Spannable that
        // onTouch casts to.
        super.setText(result, BufferType.SPANNABLE);
    }


    /**
     * Only stores the listener; registering it with super would replace this view as the touch
     * listener and onTouch would stop running.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.userTouchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        super.setOnFocusChangeListener(listener);
        this.userFocusListener = listener;
    }

    private int suppressCount = 0;

    /**
     * Keeps link clickability and the movement method matched to the clickable flag:
     * LinkMovementMethod when clickable, none otherwise.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        super.setLinksClickable(clickable);
        // A positive count marks a nested call, which only updates the two flags above.
        if (suppressCount > 0) {
            suppressCount--;
        } else {
            // Suppress the re-entrant call setMovementMethod makes back into this method
            suppressCount = 1;
            if (this.isClickable()) {
                this.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                this.setMovementMethod(null);
            }
            suppressCount = 0;
        }
    }

    /**
     * Registered with super and also stored, because onLongPress calls the stored copy when the
     * press timer fires.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        this.userLongClickListener = listener;
    }

    /**
     * The user's listener sees each event first and wins by returning true. Otherwise only a
     * clickable view handles touches, and it returns true only for ACTION_DOWN or ACTION_UP over a
     * CytatixAnimatedImageSpan with a non-empty label.
     */
    @Override
    public boolean onTouch(View widget, MotionEvent m) {
        if (userTouchListener != null && userTouchListener.onTouch(widget, m)) {
            return true;
        }
        if (!this.isClickable()) {
            return false;
        }

        boolean isTouchHandled = false;
        CharSequence text = getText();
        if (text instanceof Spanned) {
            Spannable buffer = (Spannable) text;

            int action = m.getAction();

            if (action == MotionEvent.ACTION_UP) {
                //Let the parent intercept touch events again
                widget.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                // A release before the timeout cancels the long-press timer even when the finger
                // is no longer over a span.
                if (pressTimer != null && (System.currentTimeMillis() - touchDownTime) < ViewConfiguration.getLongPressTimeout()) {
                    pressTimer.cancel();
                    pressTimer = null;
                }
            }

            if (action == MotionEvent.ACTION_DOWN) {
                //Remember the touch position for the copy toast
                int[] location = new int[2];
                this.getLocationOnScreen(location);
                // Stored in screen coordinates because doCopy positions its toast with gravity
                // offsets from the screen's top left.
                this.touchScreenX = (int) m.getX() + location[0];
                this.touchScreenY = (int) m.getY() + location[1];

                this.touchDownTime = System.currentTimeMillis();

            }

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Touch coordinates become layout coordinates by removing the total padding and
                // adding scroll: a touch at x 120 with 20 px of left padding and no scroll maps to
                // layout x 100.
                int x = (int) m.getX();
                int y = (int) m.getY();

                try {
                    x -= getTotalPaddingLeft();
                } catch (Exception e) {
                    Log.e(logTag, "Exception when getTotalPaddingLeft: " + e.toString());
                }
                try {
                    y -= getTotalPaddingTop();
                } catch (Exception e) {
                    Log.e(logTag, "Exception when getTotalPaddingTop: " + e.toString());
                }

                try {
                    x += getScrollX();
                } catch (Exception e) {
                    Log.e(logTag, "Exception when getScrollX: " + e.toString());
                }
                try {
                    y += getScrollY();
                } catch (Exception e) {
                    Log.e(logTag, "Exception when getScrollY: " + e.toString());
                }

                Layout layout = getLayout();

                if (null != layout) {
                    // getLineForVertical picks the line at y and getLineMax gives that line's
                    // width, so taps right of a line's last glyph do not open anything below.
                    int line = layout.getLineForVertical(y);
                    float rightMax = layout.getLineMax(line);

                    int off = layout.getOffsetForHorizontal(line, x);
                    // A zero-width query at the offset returns the spans that cover that character
                    // position.
                    CytatixAnimatedImageSpan[] link = buffer.getSpans(off, off, CytatixAnimatedImageSpan.class);

                    //Retry at the next offset if no span array was returned
                    if (link == null) {
                        link = buffer.getSpans(off + 1, off + 1, CytatixAnimatedImageSpan.class);
                    }

                    // A span with an empty label is not treated as a link, and the touch falls
                    // through as unhandled.
                    if (null != link && link.length > 0 && link[0].label.length() > 0) {

                        // When x lies past the line's content, the event is still reported as
                        // handled, since isTouchHandled is set outside this check.
                        if (x <= rightMax) {
                            if (action == MotionEvent.ACTION_UP) {

                                // A release before the long-press timeout opens the cytatix and
                                // cancels the timer. A longer press is left to the timer.
                                if ((System.currentTimeMillis() - touchDownTime) < ViewConfiguration.getLongPressTimeout()) {
                                    if (pressTimer != null) {
                                        pressTimer.cancel();
                                        pressTimer = null;
                                    }

                                    Context context = getContext();
                                    // Opens the span's campaign with its label and the full text
                                    // of the view the span was built for.
                                    CytaTixSDK.handleLibraryUrl(link[0].campaign, link[0].label, link[0].textView.getText().toString(), context);

                                    context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);
                                    SharedPreferences preferences = context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();

                                    Date now = new Date();
                                    // This timestamp starts the two-day wait that
                                    // maybeShowTapPopup needs before it shows another popup.
                                    editor.putLong("im_cytatix_last_open_date", now.getTime());
                                    editor.commit();
                                }

                            } else if (action == MotionEvent.ACTION_DOWN) {
                                // A timer left from an earlier press is cancelled before a new one
                                // is scheduled, so at most one long press can fire.
                                if (pressTimer != null) {
                                    pressTimer.cancel();
                                }
                                pressTimer = new Timer();
                                pressTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Timer tasks run off the UI thread, so onLongPress is
                                        // posted back to it.
                                        UiThreadHelper.runOnUiThread(new Runnable() {
                                            public void run() {
                                                onLongPress();
                                            }
                                        });
                                    }
                                }, ViewConfiguration.getLongPressTimeout());
                                // Stops the grandparent from intercepting the rest of this gesture
                                // while a span is pressed.
                                widget.getParent().getParent().requestDisallowInterceptTouchEvent(true);

                                // Selects the span's text range so the pressed cytatix is
                                // highlighted.
                                Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                            }
                        }
                        isTouchHandled = true;
                    }
                }
            }
        }
        return isTouchHandled;
    }

    /**
     * With a long-click listener it gives haptic feedback and calls that listener; otherwise it
     * copies the text. The timer is then cancelled and cleared, so a later ACTION_UP finds nothing
     * to cancel.
     */
    private void onLongPress() {
        if (this.userLongClickListener != null) {
            this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            this.userLongClickListener.onLongClick(this);
        } else {
            // handle click copy
            doCopy();
        }

        if (pressTimer != null) {
            pressTimer.cancel();
            pressTimer = null;
        }

    }

    /**
     * Replaces each match in buffer with a CytatixAnimatedImageSpan and returns whether any match
     * could be animated. For each match it builds a library url from the protocol, host and first
     * path segment, queries the Campaign, decodes a disk-cached image or a placeholder scaled to
     * 30dp, records an impression and sets the span over the match.
     */
    @SuppressWarnings("deprecation")
    private boolean replaceCytatixUrls(Context context, Spannable buffer) {

        boolean hasAnimatedInmojis = false;

        //Make sure the image loader isn't paused
        CytatixImageLoader.getInstance().resume();

        // Same pattern as in textLinkChecker: an optional protocol, an optional s., lp. or
        // lpsandbox. prefix before inmoji.me or inmoji.com, then either a 22-character code
        // followed by any text up to im_end=1, or two short path segments.
        Pattern p = Pattern.compile(
                "((http(s)?://)?|)" + //Optional http or https protocol
                        "((s\\.)?|(lp\\.)?|(lpsandbox\\.)?|)inmoji\\.((me)?|(com)?)" +
                        "(/" +
                        "([a-zA-Z0-9_-]{22})(.+?)\\Qim_end=1\\E" + //New "shortcode" url
                        "|" +
                        "/[0-9a-zA-Z_-]{0,100}/[0-9a-zA-Z_-]{0,8})"); //Full url
        final Matcher matcher = p.matcher(buffer);
        while (matcher.find()) {
            boolean canBeAnimated = true;

            //Remove existing spans inside the match; a span reaching outside it disables animation
            Object spans[] = buffer.getSpans(matcher.start(), matcher.end(), CytatixAnimatedImageSpan.class);
            // Spans lying wholly inside the match are removed so the new span replaces them; the
            // first span that reaches outside ends the scan and leaves the rest in place.
            for (Object o : spans) {
                if (buffer.getSpanStart(o) < matcher.start() || buffer.getSpanEnd(o) > matcher.end()) {
                    canBeAnimated = false;
                    break;
                }
                buffer.removeSpan(o);
            }

            String thisTheURL = buffer.subSequence(matcher.start(), matcher.end()).toString().trim();
            CytatixDrawable cytatixDrawable;

            URL url;
            String libraryUrl = null;
            try {
                // A scheme is added when the match has none, so URL accepts text that starts
                // directly with the host.
                url = new URL(thisTheURL.contains("://") ? thisTheURL : "http://" + thisTheURL);
                String protocol = url.getProtocol();
                if (TextUtils.isEmpty(protocol)) {
                    protocol = "http";
                }
                String hostname = url.getHost();
                if (TextUtils.isEmpty(hostname)) {
                    hostname = "";
                }
                String videoId = url.getPath();
                if (TextUtils.isEmpty(videoId)) {
                    videoId = "";
                }

                if (null != videoId) {
                    // For a path of /abc/def, split gives an empty string, abc and def, so
                    // parts[1] is abc and only that first segment goes into libraryUrl.
                    String[] parts = url.getPath().split("/");
                    if (null != parts && parts.length > 1) {
                        videoId = parts[1];
                    }
                }

                libraryUrl = protocol + "://" + hostname + "/" + videoId;

            } catch (MalformedURLException e) {
                // On a malformed url libraryUrl stays null and is still passed to the query below.
                e.printStackTrace();
            }
            JSONObject response = Campaign.queryJson(context.getApplicationContext().getContentResolver(), libraryUrl);

            Campaign campaign = new Campaign(response);

            final String iurl = campaign.imageUrl;
            Bitmap b = null;

            // A cached file is decoded on this thread; any failure, including a missing loader or
            // cache, leaves b null.
            try {
                if (CytatixImageLoader.getInstance() != null &&
                        CytatixImageLoader.getInstance().getDiskCache() != null &&
                        DiskCacheUtils.findInCache(iurl, CytatixImageLoader.getInstance().getDiskCache()) != null) {
                    FileInputStream cachedStream = new FileInputStream(DiskCacheUtils.findInCache(iurl, CytatixImageLoader.getInstance().getDiskCache()));
                    try {
                        b = BitmapFactory.decodeStream(cachedStream);
                    } finally {
                        cachedStream.close();
                    }
                }
            } catch (Exception e) {
                b = null;
            }


            boolean shouldReplaceAfterLoad = false;
            // Without a cached image the placeholder resource is shown first, and the real image
            // is fetched below.
            if (b == null) {
                b = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_ic_empty);
                shouldReplaceAfterLoad = true; //load the actual graphic once the placeholder is shown
            }

            int size = CytatixViewUtils.dpToPx(30);
            Bitmap bIcon = scaleBitmap(b, size, size);

            // updateListener is replaced only for animatable matches; a match that cannot be
            // animated uses whatever listener the field already holds.
            if (canBeAnimated) {
                hasAnimatedInmojis = true;
                final CytaTixTextView self = this;
                updateListener = new CytatixDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        self.postInvalidate();

                    }
                };
            }

            // Only the first drawable built since setText reset listenerAttached receives the
            // listener; later ones get null.
            if (listenerAttached) {
                cytatixDrawable = new CytatixDrawable(bIcon, null);
            } else {
                listenerAttached = true;
                cytatixDrawable = new CytatixDrawable(bIcon, updateListener);
            }

            final CytatixAnimatedImageSpan span = new CytatixAnimatedImageSpan(cytatixDrawable, this, campaign, thisTheURL, animateInmojis);

            // The load callback builds a new drawable for the same span, so the placeholder is
            // swapped in place, and requestLayout makes the view measure again.
            if (shouldReplaceAfterLoad) {
                final CytaTixTextView self = this;
                CytatixImageLoader.getInstance().loadImage(iurl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        //sanity check
                        if (null == loadedImage || null == self || null == self.getContext()) {
                            return;
                        }
                        CytatixDrawable cytatixDrawable;

                        int size = CytatixViewUtils.dpToPx(30);

                        Bitmap secondResultImage = loadedImage;
                        try {
                            secondResultImage = scaleBitmap(loadedImage, size, size);
                        } catch (Exception e) {
                            Log.e(logTag, e.getLocalizedMessage());
                        }

                        // Reads listenerAttached at the time the load completes, so which drawable
                        // gets the listener depends on how many drawables exist by then.
                        if (listenerAttached) {
                            cytatixDrawable = new CytatixDrawable(secondResultImage, null);
                        } else {
                            listenerAttached = true;
                            cytatixDrawable = new CytatixDrawable(secondResultImage, updateListener);
                        }

                        span.updateDrawable(cytatixDrawable);
                        self.requestLayout();
                    }
                });
            }

            Uri url1 = Uri.parse(buffer.subSequence(matcher.start(), matcher.end()).toString());
            //Track Displayed For Send Instance
            String id = CytatixTextUtils.getSendInstanceIdFromCytatixUrl(buffer.subSequence(matcher.start(), matcher.end()).toString());
            if (id == null){
                id = "";
            }
            String trackId;
            if (campaign != null && campaign.campaignId != null){
                trackId = campaign.campaignId;
            } else {
                trackId = "unknown: " + url1.toString();
            }

            IDM_Event.trackTextViewImpression(trackId, IDM_Event.UserType.unknown, id);

            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match outside the
            // span.
            buffer.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (animatedSpans != null) {
                animatedSpans.add(span);
            }

        }

        return hasAnimatedInmojis;
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: a 60x30 bitmap asked for 30x30
     * gets factors 0.5 and 1.0. Height comes before width in the parameters.
     */
    static Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale((float) wantedWidth / width, (float) wantedHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
    }

    /**
     * Builds the spannable that will be the text, replacing Cytatix urls
     * with image spans.
     */
    Spannable buildSpannable(Context context, CharSequence text) {
        Spannable spannable;
        // Null text gives an empty spannable and skips url replacement; otherwise the factory's
        // new spannable, not the caller's object, receives the spans.
        if (text != null) {
            spannable = spannableFactory.newSpannable(text);
            this.replaceCytatixUrls(context, spannable);
        } else {
            spannable = spannableFactory.newSpannable("");
        }
        return spannable;
    }


}
