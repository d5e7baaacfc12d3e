package com.gartabex.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gartabex.android.activity.ImojiActivity;
import com.gartabex.android.interfaces.MultiMediaMenuInterface;
import com.ironsource.mediationsdk.IronSource;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.gartabex.smsfreetext.phonecalls.R;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The conversation's attachment tray under the input bar: its Imoji entry opens the Imoji screen,
 * whose picked Imoji (a PNG on the device) comes back through the conversation's hand-on of results
 * and waits in the preview; its voice notes part records a note (with the microphone permission),
 * which goes out as soon as it is stopped.
 */
public class MultiMediaMenuFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    public static final String TAG = "MultiMediaMenuFragment";
    /** The Imoji screen's request code; the conversation hands its result on to the tray. */
    public static final int REQUEST_IMOJI = 7333;
    private static final int REQUEST_RECORD_AUDIO = 7334;

    private MediaRecorder recorder;
    private File voiceNote;

    public static MultiMediaMenuFragment newInstance() {
        return new MultiMediaMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multimedia_menu, container, false);
        view.findViewById(R.id.imoji_button).setOnClickListener(v ->
                getActivity().startActivityForResult(new Intent(getActivity(), ImojiActivity.class), REQUEST_IMOJI));
        view.findViewById(R.id.voice_notes_button).setOnClickListener(v -> showVoiceNotes());
        view.findViewById(R.id.voice_notes_view).setOnClickListener(v -> toggleRecording());
        return view;
    }

    /** Brings the voice notes part of the tray forward. */
    public void showVoiceNotes() {
        if (getView() != null) {
            getView().findViewById(R.id.voice_notes_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMOJI && resultCode == Activity.RESULT_OK && data != null) {
            ((MultiMediaMenuInterface) getParentFragment()).onImojiStickerSelected(data.getStringExtra(ImojiActivity.INTENT_IMOJI_URL),
                    data.getStringExtra(ImojiActivity.INTENT_IMOJI_ID), "image/png");
        }
    }

    private void toggleRecording() {
        if (recorder != null) {
            stopRecording();
        } else if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
            startRecording();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.voice_notes_need_microphone),
                    REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
        }
    }

    /** Records MPEG-4/AAC from the microphone into a new file in the app's own storage. */
    private void startRecording() {
        recorder = new MediaRecorder();
        try {
            File folder = new File(getContext().getFilesDir(), "voice_notes");
            folder.mkdirs();
            voiceNote = File.createTempFile("voice_note_", ".mp4", folder);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voiceNote.getPath());
            recorder.prepare();
            recorder.start();
            ((Button) getView().findViewById(R.id.voice_notes_view)).setText(R.string.voice_note_stop);
        } catch (IOException e) {
            IronSource.error(TAG, e);
            recorder.release();
            recorder = null;
        }
    }

    /** The stopped note is sent, unless no audio was captured yet. */
    private void stopRecording() {
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
            voiceNote.delete();
        }
        recorder.release();
        recorder = null;
        ((Button) getView().findViewById(R.id.voice_notes_view)).setText(R.string.voice_note_record);
        if (recorded) {
            ((BaseConversationFragment) getParentFragment()).sendVoiceNote(Uri.fromFile(voiceNote).toString());
        }
    }

    /** A note still recording when the tray closes is dropped. */
    @Override
    public void onDestroyView() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        startRecording();
    }

    /** Without the microphone nothing is recorded, and the user is told why. */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(getContext(), R.string.voice_notes_need_microphone, Toast.LENGTH_LONG).show();
    }
}
