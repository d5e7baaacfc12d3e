/*
 * Wraps the native smart-reply predictor in a Java object. initPredictor must run first: it loads
 * the native library once per process, copies the sensitive-filter asset into a byte array for the
 * native side and keeps the returned pointer in kSensitiveFilterModelPtr, then builds the
 * predictor from the mapped model and returns its handle, or 0 on failure. predict uses that
 * handle after screening the message texts, and destroy frees both native objects.
 */
package com.google.mlkit.nl.smartreply.jni;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.internal.mlkit_naturallanguage.zzam;
import com.google.android.gms.internal.mlkit_naturallanguage.zzm;
import com.google.mlkit.nl.smartreply.api.ReplyContextElementNative;
import com.google.mlkit.nl.smartreply.api.SmartReplyNative;
import com.google.mlkit.nl.smartreply.api.SmartReplyResultNative;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PredictorJni {
    public final Logger logger = new Logger("PredictOnDevice", "PredictorJni");
    public final AssetManager assets;
    @Keep
    public long kSensitiveFilterModelPtr = 0;
    @Keep
    public static final String SENSITIVE_FILTER_MODEL_ASSET_FILE_NAME = "sensitive_model_020817.pb";
    public static final Object libraryLock = new Object();
    /**
     * Volatile so the unlocked check in loadNativeLibrary sees a load finished by another thread.
     */
    public static volatile boolean libraryLoaded = false;

    public PredictorJni(Context context) {
        this.assets = context.getAssets();
    }

    /**
     * initialize
     *
     * @param fd mapped buffer of the tflite model file
     * @return pointer for hobbes
     */
    public final long initPredictor(MappedByteBuffer fd) {
        logger.v("init.start()");
        // Without the library every native method here would fail, so 0 is returned as the
        // no-predictor handle.
        if (!loadNativeLibrary()) {
            return 0L;
        } else {
            try {
                InputStream sensitiveModelInputStream =
                        assets.open(SENSITIVE_FILTER_MODEL_ASSET_FILE_NAME);

                try {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    zzm.zza(sensitiveModelInputStream);
                    byte[] buffer = new byte[4096];

                    int n;
                    // Reads in 4096-byte chunks until read returns -1, so an asset of any length
                    // ends up whole in output.
                    while ((n = sensitiveModelInputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, n);
                    }

                    byte[] sensitiveModelInBytes = output.toByteArray();
                    // The filter is loaded before the predictor; an IOException while opening or
                    // reading the asset skips initFromAssetJNI and yields 0.
                    this.kSensitiveFilterModelPtr = this.loadSensitiveFilterModel(sensitiveModelInBytes);
                } catch (Throwable t) {
                    // close the stream, attaching any close failure to the original error
                    try {
                        sensitiveModelInputStream.close();
                    } catch (Throwable closeError) {
                        zzam.zza.zza(t, closeError);
                    }
                    throw t;
                }
                // Success-path close; the catch above handles closing when reading or loading
                // fails.
                sensitiveModelInputStream.close();

                long l = this.initFromAssetJNI(fd);
                this.logger.v("init.end()");
                return l;

            } catch (IOException e) {
                this.logger.e("Couldn't load model", e, new Object[0]);
                return 0L;
            }
        }
    }

    /**
     * Releases the native predictor and the sensitive filter.
     *
     * @param ptr pointer for hobbes
     */
    public final void destroy(long ptr) {
        this.logger.v("destroy.start()");
        // The predictor is freed before the filter, and the pointer field is cleared only after
        // both native calls return.
        this.deinitJNI(ptr);
        this.internalCloseSensitiveFilter();
        this.kSensitiveFilterModelPtr = 0L;
        this.logger.v("destroy.end()");
    }

    public final boolean loadNativeLibrary() {
        if (libraryLoaded) {
            return true;
        } else {
            synchronized (libraryLock) {
                // Checked again under the lock so two threads that both missed the fast path load
                // the library only once.
                if (libraryLoaded) {
                    return true;
                } else {
                    try {
                        System.loadLibrary("predictor_jni");
                        libraryLoaded = true;
                    } catch (UnsatisfiedLinkError e) {
                        // libraryLoaded stays false here, so a later call will attempt the load
                        // again.
                        this.logger.e("System.loadLibrary failed", e, new Object[0]);
                    }
                    return libraryLoaded;
                }
            }
        }
    }

    public final SmartReplyResultNative predict(long ptr, List<ReplyContextElementNative> context, int max_flash_count) {
        this.logger.v("hobbes_predict.start()");
        ArrayList<String> texts = new ArrayList<>();
        // Only the text of each element is screened, while predictHobbesJNI later gets the full
        // element list.
        for (ReplyContextElementNative element : context) {
            texts.add(element.getText());
        }
        if (this.isSensitive(texts)) {
            // status 1 marks sensitive input
            return new SmartReplyResultNative(1, null);
        }
        // Reached only when no text was flagged, so the end log line appears only for real
        // predictions.
        SmartReplyResultNative res = this.predictHobbesJNI(ptr, context, max_flash_count);
        this.logger.v("hobbes_predict.end()");
        return res;
    }

    @Keep
    public native int setBlacklists(long ptr, String expander_blacklist, String blacklist, String sensitive_blacklist);

    @Keep
    private native long loadSensitiveFilterModel(byte[] bytes);

    @Keep
    private native long initFromAssetJNI(MappedByteBuffer buffer);

    @Keep
    private native SmartReplyResultNative predictHobbesJNI(long ptr, List<ReplyContextElementNative> context, int max_flash_count);

    @Keep
    private native SmartReplyNative[] predictExpanderJNI(long ptr, String text);

    @Keep
    private native boolean isSensitive(ArrayList<String> context);

    @Keep
    private native void deinitJNI(long ptr);

    @Keep
    private native void internalCloseSensitiveFilter();

}
