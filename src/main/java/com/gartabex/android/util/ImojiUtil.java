/*
 * Downloads a chosen Imoji sticker, saves it as a PNG file and returns its URI to the calling
 * activity as the activity result. It also builds an Imoji SDK session tagged with the user's
 * location, sex and birthday. The download runs through an OkHttp callback, so decoding, writing
 * the file and finishing the activity all happen off the calling thread once the response arrives.
 */
package com.gartabex.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;

import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.location.LocationService;
import com.gartabex.storage.StorageWrapper;
import com.gartabex.user.UserService;
import com.gartabex.util.Logger;

import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.Session;
import io.imoji.sdk.objects.Imoji;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImojiUtil {
    private static final String TAG = "ImojiUtil";
    public static final String IMOJIS_SOURCE_ID = "fullscreen";


    /**
     * Both the network-failure path and a successful save finish the activity: the first with
     * RESULT_CANCELED, the second with RESULT_OK plus the saved file URI and the imoji identifier.
     */
    public static void getImojiAndSendIt(final Activity activity, final Imoji imoji) {
        final String imageUrl = imoji.getStandardFullSizeUri().toString();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(imageUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, e);
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    final Bitmap bitmap;
                    try {
                        // The body is closed in finally right after decoding, so the stream is
                        // released even if decoding throws, and the bitmap is fully in memory
                        // before the file is written.
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    } finally {
                        response.close();
                    }

                    // The file name is built from the current time, so the saved image is named in
                    // the pattern Imoji_yyyyMMdd_HHmmss.
                    final Uri uri = MediaUtil.createOutputUri(createImageFileName(), null);
                    Logger.debug(TAG, "uri imoji " + uri.getPath());
                    Logger.debug(TAG, "uri imoji " + uri.toString());
                    Logger.debug(TAG, "imoji id: " + imoji.getIdentifier());

                    try {
                        FileOutputStream out = new FileOutputStream(new File(uri.getPath()));
                        try {
                            // PNG is lossless and ignores the quality argument, so 100 does not
                            // change the output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        // The result intent carries the saved file URI under intent_imoji_url and
                        // the sticker identifier under intent_imoji_id.
                        Intent intent = new Intent();
                        intent.putExtra("intent_imoji_url", uri.toString());
                        intent.putExtra("intent_imoji_id", imoji.getIdentifier());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private static String createImageFileName() {
        // The timestamp has one-second resolution, so two downloads within the same second get the
        // same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "Imoji_" + timeStamp;
    }

    /**
     * Any argument may be null; a null source is skipped, and the matching demographic field is
     * passed to the SDK as null.
     */
    public static Session getUserDemographics(Activity activity, StorageWrapper storageWrapper,
            LocationService locationService, UserService userService) {
        Session sessionInfo = ImojiSDK.getInstance().createSession(activity);

        Double latitude = null;
        Double longitude = null;

        Object location = null;
        // The stored last-known location wins, and the location service is asked only when storage
        // has none or no storage was given.
        if (storageWrapper != null) {
            location = storageWrapper.getLastKnownLocation();
            if (location == null && locationService != null) {
                location = locationService.getLastKnownLocation();
            }
        } else if (locationService != null) {
            location = locationService.getLastKnownLocation();
        }
        // Only an android.location.Location yields coordinates; any other stored object leaves
        // latitude and longitude null.
        if (location != null && location instanceof Location) {
            latitude = ((Location) location).getLatitude();
            longitude = ((Location) location).getLongitude();
        }

        String sex = null;
        Date birthday = null;
        if (userService != null && userService.isLoggedIn()) {
            User user = userService.getLoggedInUser();
            if (user != null) {
                birthday = user.getDateOfBirth();
                Persona currentUserPersona = user.getCurrentPersona();
                if (currentUserPersona != null) {
                    sex = currentUserPersona.getSex();
                }
            }
        }
        // Single-letter codes are expanded case-insensitively, so "m" becomes "male"; any other
        // value, including null, is passed through unchanged.
        if ("M".equalsIgnoreCase(sex)) {
            sex = "male";
        } else if ("F".equalsIgnoreCase(sex)) {
            sex = "female";
        }
        sessionInfo.setUserDemographicsData(sex, latitude, longitude, birthday);
        return sessionInfo;
    }
}
