/*
 * Base fragment that sets up an EmKit experience when its view is created and forwards model
 * updates to the subclass's onDrarinoModelChanged. Text reported through onTextChanged is
 * debounced on a handler. Each call cancels the pending message and schedules a new one, so
 * EmKit.textChanged only receives the text once input has paused for 1.5 seconds.
 */
package com.gartabex.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;

import com.drarino.appkit.EmExperience;
import com.drarino.appkit.EmExperienceListener;
import com.drarino.appkit.EmKit;
import com.drarino.appkit.EmModel;
import com.drarino.appkit.enums.EmContentType;
import com.drarino.appkit.enums.EmExperienceType;
import com.drarino.appkit.enums.EmTriggerType;
import com.gartabex.util.Logger;

public abstract class BaseBlockingDrarinoFragment extends BaseBlockingFragment{

    private String TAG = "BaseBlockingDrarinoFragment";
    public EmExperience emExperience = null;

    /**
     * Created without an explicit Looper, so messages run on the looper of the thread that
     * constructs the fragment. An OutOfMemoryError raised by EmKit is logged and swallowed instead
     * of crashing.
     */
    private Handler drarinoQueue = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, "handleMessage " + msg);
            try {
                EmKit.getInstance().textChanged((String)(msg.obj));
            } catch (OutOfMemoryError oome) {
                Logger.error(TAG, oome.toString());
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Configures a term-triggered filter tray of stickers, emogis and gifs. Model changes go
        // to onDrarinoModelChanged.
        EmKit.getInstance().start(getActivity());
        EmExperience experience = EmKit.getInstance().createExperience(EmExperienceType.FilterTray);
        emExperience = experience;
        experience.setTriggerType(EmTriggerType.Term);
        experience.setContentTypes(new EmContentType[]{EmContentType.Sticker, EmContentType.Drarino, EmContentType.Gif});
        experience.addExperienceListener(new EmExperienceListener() {
            @Override
            public void onModelChanged(EmExperience experience, EmModel model) {
                onDrarinoModelChanged(experience, model);
            }
        });
    }

    protected void onTextChanged(String text){
        // Removing the pending 7331 message before posting restarts the timer. For example, calls
        // at 0 ms and 1000 ms deliver only the second text, at 2500 ms.
        drarinoQueue.removeMessages(7331);
        Message typingMessage = new Message();
        typingMessage.obj = text;
        typingMessage.what = 7331;
        drarinoQueue.sendMessageDelayed(typingMessage,1500);
    }

    /**
     * Called from the experience listener registered in onViewCreated whenever the model changes.
     */
    public abstract void onDrarinoModelChanged(EmExperience experience, EmModel emModel);
}
