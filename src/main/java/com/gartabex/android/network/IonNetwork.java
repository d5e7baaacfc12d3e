/*
 * Sends the app's JSON API calls and media uploads over OkHttp and loads images into ImageViews.
 * sendRequest is the shared path for JSON calls: it builds the request from a GartabexRequest,
 * adds the fixed device headers computed once in the constructor, and fills the supplied Response
 * with the status, parsed body and server time. The upload methods post multipart bodies through
 * mediaClient and retry after a ticket refresh on 401 or 403, counting attempts in one shared
 * counter. loadImage tries the ImageCacheManager first, then a decrypted local copy, then Glide or
 * an asynchronous OkHttp call. The constructor requires the AuthProviderHolder to be a
 * SessionManager, because several methods cast it to reach the token and network.
 */
package com.gartabex.android.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import shared.messaging.auth.AuthProviderHolder;
import shared.messaging.config.ClientConfig;
import shared.messaging.core.cache.ImageCacheManager;
import shared.messaging.core.listener.ImageLoadListener;
import shared.messaging.core.network.AuthImageCallback;
import shared.messaging.core.network.AuthInterceptor;
import shared.messaging.core.network.BitmapSetter;
import shared.messaging.core.network.ImageCallback;
import shared.messaging.core.network.ServerUrlHelper;
import shared.app.android.session.AuthTokenProvider;
import shared.app.android.session.SessionManager;
import app.core.common.config.AppConfig;
import shared.messaging.core.util.FileEncryptor;
import shared.messaging.core.util.MediaFileStorage;
import shared.messaging.core.util.ServerTimeListener;
import shared.messaging.image.ImageLoadHandler;
import shared.messaging.network.NetworkService;
import shared.messaging.time.ServerTimeSync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.ironsource.mediationsdk.IronSource;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.LifeLineFormBody;
import com.gartabex.data.impl.ContactMethodImpl;
import com.gartabex.data.impl.ImageUpload;
import com.gartabex.exceptions.MultiMediaException;
import com.gartabex.exceptions.GartabexAuthorizationException;
import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.network.UrlHelper;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.requests.GetLifeLineStatusRequest;
import com.gartabex.network.requests.SubmitLifeLineFormRequest;
import com.gartabex.network.responses.GetLifeLineStatusResponse;
import com.gartabex.network.responses.Response;
import com.gartabex.network.responses.SubmitLifeLineFormResponse;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@SuppressWarnings("ALL")
public class IonNetwork implements NetworkService {

    /**
     * Log tag passed to every IronSource.debug and IronSource.error call in this class, except the
     * deserializer, which logs under its own literal tag.
     */
    public static final String               TAG     = IonNetwork.class.getSimpleName();
    /**
     * Static, so every instance shares one Handler bound to the main looper; loadImage uses it to
     * hand a cached bitmap to the UI thread when it is called from another thread.
     */
    public static final Handler              uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Used by sendRequest and buildRequestBody, so ContactMethod fields in API bodies go through
     * ContactMethodDeserializer; the upload methods build a plain Gson instead.
     */
    public              Gson                 gson;
    /**
     * Upper bound of the sendRequest loop: only exceptions start another attempt, so with 3 a
     * request is sent at most three times, and any HTTP response ends the loop at once.
     */
    public              int                  retries = 3;
    /**
     * Instance-wide, so all three upload methods and any concurrent calls share one count; a 401
     * from uploadImage followed by a 401 from uploadVideo counts as two failures.
     */
    public AtomicInteger authRetryCount = new AtomicInteger(0);
    /**
     * This value and the seven fields below it are read once in the constructor and sent as
     * headers on every sendRequest call; network is also a multipart part in SMS uploads.
     */
    public final String platform;
    public final String market;
    public final String version;
    public final String device;
    public final String udid;
    public final String sku;
    public final String network;
    public final String carrier;
    public Context          context;
    /**
     * Built with redirects off, so a 302 reaches sendRequest, which follows it once and adds the
     * projection parameter itself.
     */
    public final OkHttpClient     client;
    /**
     * Used for uploads and image downloads; unlike client it follows redirects and runs
     * AuthInterceptor on every call.
     */
    public final OkHttpClient     mediaClient;
    public final AuthProviderHolder sessionProvider;
    public final UrlHelper        urlHelper;

    /**
     * Read only when the constructor builds the two clients, so a later setTimeoutMillis does not
     * change their timeouts.
     */
    public int timeoutMillis = 60 * 1000;

    public IonNetwork(Context context, ClientConfig clientConfig, AuthProviderHolder authProvider, UrlHelper urlHelper) {
        this.context = context;
        this.urlHelper = urlHelper;
        this.sessionProvider = authProvider;

        // The adapter means any ContactMethod field in a response body becomes a ContactMethodImpl
        // filled by reflection.
        gson = new GsonBuilder().registerTypeAdapter(ContactMethod.class, new ContactMethodDeserializer()).create();

        client = new OkHttpClient().newBuilder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(false)
                .followSslRedirects(false).build();

        mediaClient = new OkHttpClient().newBuilder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .followSslRedirects(true)
                .addInterceptor(new AuthInterceptor(this, urlHelper, authProvider)).build();

        // platform and market come from app metadata read through IronSource; OkHttp's addHeader
        // rejects null values, so sendRequest depends on both keys being present.
        platform = IronSource.getMetaData(context,"platform");
        market = IronSource.getMetaData(context,"market");
        int appVersion = 0;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) { }
        String buildVersion = String.valueOf(appVersion);
        // The build number is cut to its last five digits, so versionCode 1234567 gives
        // "<versionName>.34567"; a versionCode with fewer than five digits makes substring throw
        // during construction.
        version = AppConfig.getVersionName(context) + "." + buildVersion.substring(buildVersion.length() - 5, buildVersion.length());

        device = Build.DEVICE;
        udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        sku = IronSource.getSku(context);
        // This cast sets the rule that authProvider must be a SessionManager; any other
        // implementation throws ClassCastException here.
        network = ((SessionManager) authProvider).getNetwork();
        String mCarrier = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        // An empty operator name, as on a device with no SIM, is sent as "none".
        carrier = mCarrier.isEmpty() ? "none" : mCarrier;

        // Registers a listener on ServerTimeSync, which sendRequest feeds with the parsed Date
        // header of each response.
        ServerTimeSync.setListener(new ServerTimeListener());
    }

    public final synchronized int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * A negative value is replaced by 60000 (one minute); zero and positive values are stored as
     * given, so -5 becomes 60000 and 0 stays 0.
     */
    public synchronized void setTimeoutMillis(int timeoutMillis) {
        if (timeoutMillis < 0) {
            timeoutMillis = 60 * 1000;
        }
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Returns the same ionResponse object it was given, filled in place; if every attempt throws,
     * it comes back with only the fields set before the last failure.
     */
    public <T extends GartabexRequest, U extends Response> U sendRequest(T ionRequest, U ionResponse) {
        String response = "";
        int retry = getRetryCount();
        getTimeoutMillis();
        for (int i = 0; i < retry; i++) {
            try {
                Request.Builder requestBuilder = new Request.Builder()
                        .url(ionRequest.getUrl());
                ionRequest.getRequestBody();

                // Request-specific headers go first; the fixed device headers added below use
                // addHeader, so a header with the same name here is sent twice rather than
                // replaced.
                for (GartabexRequest.Header header : (ArrayList<GartabexRequest.Header>) ionRequest.getHeaders()) {
                    requestBuilder.addHeader(header.getKey(), header.getValue());
                }
                // Any method other than "GET" gets a JSON body from buildRequestBody, including
                // methods such as DELETE.
                if (!ionRequest.getMethod().equals("GET")) {
                    RequestBody requestBody = buildRequestBody(ionRequest);
                    requestBuilder = requestBuilder.method(ionRequest.getMethod(), requestBody);
                } else {
                    requestBuilder = requestBuilder.get();
                }

                requestBuilder.addHeader("platform", platform);
                requestBuilder.addHeader("market", market);
                requestBuilder.addHeader("appversion", version);

                requestBuilder.addHeader("udid", udid);
                requestBuilder.addHeader("device", device);
                requestBuilder.addHeader("sku", sku);
                requestBuilder.addHeader("network", network);
                requestBuilder.addHeader("carrier", carrier);

                Request request = requestBuilder.build();

                IronSource.debug(TAG, " request url: " + ionRequest.getUrl());
                IronSource.debug(TAG, " method: " + ionRequest.getMethod() + ",");
                IronSource.debug(TAG, " requestBody: " + String.valueOf(ionRequest.getRequestBody()));
                IronSource.debug(TAG, " requestBodyAsJson: " + gson.toJson(ionRequest.getRequestBody()));
                IronSource.debug(TAG, " request Headers " + Arrays.toString(ionRequest.getHeaders().toArray()));

                // Synchronous call, so sendRequest blocks its thread and must not run on the main
                // thread, where Android forbids network access.
                okhttp3.Response okHttpResponse = client.newCall(request).execute();
                // The body is read in full before the status is checked, so the 302 branch and the
                // error branches can all log or parse it.
                response = new String(okHttpResponse.body().bytes(), "UTF-8");

                // Only one redirect is followed; if the second response is also 302 it is handled
                // like any other non-2xx status below.
                if (okHttpResponse.code() == 302) {
                    //follow redirect url
                    IronSource.debug(TAG, "redirect response-body: " + response);
                    IronSource.debug(TAG, "redirect response-code: " + okHttpResponse.code() + "redirect response-message: " + okHttpResponse.message());
                    String location = okHttpResponse.headers().get("Location");
                    //We also need to make sure that we have this projection param.
                    if (!location.contains("projection=inline")) {
                        location += location.contains("?") ? "&projection=inline" : "?projection=inline";
                    }

                    IronSource.debug(TAG, "redirection url: " + location);
                    // Reuses the builder, so the redirected call keeps the method, body and every
                    // header of the first request and changes only the URL.
                    request = requestBuilder.url(location).build();
                    okHttpResponse = client.newCall(request).execute();
                    response = new String(okHttpResponse.body().bytes(), "UTF-8");
                }

                IronSource.debug(TAG, "response-body: url [" + ionRequest.getUrl() + "] " + response);
                IronSource.debug(TAG, "response-code: url [" + ionRequest.getUrl() + "] " + okHttpResponse.code() + " response-message: " + okHttpResponse.message());

                ionResponse.setResponseCode(okHttpResponse.code());
                ionResponse.setResponseMessage(okHttpResponse.message());
                // Handle server time
                long serverTime = parseServerDate(okHttpResponse.headers().get("Date"));
                // parseServerDate returns -1 when the Date header is missing or unreadable, and
                // that -1 is still passed to ServerTimeSync and the response.
                ServerTimeSync.setServerTime(serverTime);
                ionResponse.setServerTimeStamp(serverTime);

                if (okHttpResponse.code() >= 200 && okHttpResponse.code() < 300) {
                    // An exact "{ }" body (case-insensitive) is skipped, so the response body
                    // stays unset; any other spacing of an empty object is parsed normally.
                    if (!response.equalsIgnoreCase("{ }")) {
                        if (!ionRequest.isResponsePlainText()) {
                            ionResponse.setRawResponseBody(response);
                            ionResponse.setResponseBody(gson.fromJson(response, ionResponse.getResponseBodyClass()));
                        } else {
                            ionResponse.setResponseBody(response);
                        }
                    }
                    // Location, ETag and the full header map are copied only on 2xx; 409 and other
                    // statuses leave them unset.
                    if (okHttpResponse.headers() != null) {
                        ionResponse.setResponseHeaders(okHttpResponse.headers().toMultimap());
                        ionResponse.setHeaderLocation(okHttpResponse.headers().get("Location"));
                        ionResponse.setHeaderETag(okHttpResponse.headers().get("ETag"));

                        IronSource.debug(TAG, "response-header-location: " + okHttpResponse.headers().get("Location"));
                        IronSource.debug(TAG, "response-header-location: " + okHttpResponse.headers().get("ETag"));
                        IronSource.debug(TAG, "response-set-cookie: " + okHttpResponse.headers().get("Set-Cookie"));
                    }
                    return ionResponse;
                } else if (okHttpResponse.code() == 409) {
                    if (!response.equalsIgnoreCase("{ }")) {
                        if (!ionRequest.isResponsePlainText()) {
                            ionResponse.setRawResponseBody(response);
                            ionResponse.setResponseBody(gson.fromJson(response, ionResponse.getResponseBodyClass()));
                        } else {
                            ionResponse.setResponseBody(response);
                        }
                    }
                    return ionResponse;
                } else {
                    // Any other status, 4xx or 5xx, always parses the body, even "{ }", and
                    // returns without another attempt; only thrown exceptions lead to another try.
                    if (!ionRequest.isResponsePlainText()) {
                        ionResponse.setRawResponseBody(response);
                        ionResponse.setResponseBody(gson.fromJson(response, ionResponse.getResponseBodyClass()));
                        return ionResponse;
                    } else {
                        ionResponse.setResponseBody(response);
                        return ionResponse;
                    }

                }
            } catch (JsonSyntaxException ex) {
                IronSource.error(TAG, "url : " + ionRequest.getUrl() + " " + ex.toString() + "\n" + response);
            } catch(IllegalStateException ise) {
                IronSource.error(TAG, ise);
            } catch (Exception e) {
                IronSource.error(TAG, e);
            }

        }

        return ionResponse;
    }

    public final synchronized int getRetryCount() {
        return retries;
    }

    @Override
    public void destroy() {
        Context context = this.context;
    }

    @Override
    public void uploadCrashReport(String userAgent, String model, String message, String stackTrace) {
        Map<String, String> report = new HashMap<>();
        report.put("userAgent", userAgent);
        report.put("model", model);
        report.put("message", message);
        report.put("stackTrace", stackTrace);
        // The four strings become a JSON object through buildRequestBody; the Response is built
        // with Object.class and discarded, so the outcome is not reported to the caller.
        sendRequest(new GartabexRequest<>(urlHelper.url("/crashreports"), "POST", report), new Response<>(Object.class));
    }

    @Override
    public SubmitLifeLineFormResponse submitFormData(LifeLineFormBody body) {
        SubmitLifeLineFormRequest request = new SubmitLifeLineFormRequest(urlHelper.url("/lifeline/forms"), "POST", body);
        // The ticket header is added to the request's own header list before sendRequest copies
        // that list into the OkHttp request.
        request.getHeaders().add(ticketHeader());
        return sendRequest(request, new SubmitLifeLineFormResponse());
    }

    @Override
    public GetLifeLineStatusResponse getLifeLineStatus() {
        GetLifeLineStatusRequest request = new GetLifeLineStatusRequest(urlHelper.url("/lifeline/statuses"), "GET");
        request.getHeaders().add(ticketHeader());
        return sendRequest(request, new GetLifeLineStatusResponse());
    }

    /**
     * Builds the auth header from the SessionManager's token provider, reading the current token
     * on each call, so a refreshed ticket is picked up by later requests.
     */
    private GartabexRequest.Header ticketHeader() {
        AuthTokenProvider tokens = ((SessionManager) sessionProvider).tokenProvider;
        return new GartabexRequest.Header(tokens.tokenHeader, String.valueOf(tokens.getToken()));
    }

    /**
     * Fills ContactMethodImpl by writing its private fields address, contactMethodType and jid
     * through reflection, so the class needs no setters. Renaming any of those fields makes
     * getDeclaredField throw NoSuchFieldException, which is logged, and the method returns null.
     */
    private static class ContactMethodDeserializer implements JsonDeserializer<ContactMethod> {

        @Override
        public ContactMethod deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // The cast assumes the JSON value is an object; any other element throws
                // ClassCastException to Gson. A missing key makes get() return null, and the
                // NullPointerException is not among the exceptions caught below.
                JsonObject mJsonObject = (JsonObject) json;
                ContactMethodImpl mContactMethodImpl = ContactMethodImpl.class.newInstance();

                Field address = mContactMethodImpl.getClass().getDeclaredField("address");
                address.setAccessible(true);
                address.set(mContactMethodImpl, mJsonObject.get("address").getAsString());

                Field contactMethodType = mContactMethodImpl.getClass().getDeclaredField("contactMethodType");
                contactMethodType.setAccessible(true);
                contactMethodType.set(mContactMethodImpl, getType(mJsonObject.get("contactMethodType").getAsInt()));

                Field jid = mContactMethodImpl.getClass().getDeclaredField("jid");
                jid.setAccessible(true);
                jid.set(mContactMethodImpl, mJsonObject.get("jid").getAsString());

                return mContactMethodImpl;
            } catch (InstantiationException e) {
                IronSource.error("ION_ERROR", e.getMessage());
            } catch (IllegalAccessException e) {
                IronSource.error("ION_ERROR", e.getMessage());
            } catch (NoSuchFieldException e) {
                IronSource.error("ION_ERROR", e.getMessage());
            }
            return null;
        }

        /**
         * Maps the numeric contactMethodType in JSON to the enum: 0 EMAIL, 1 PSTN_MOBILE, 2 TPTN,
         * 3 JID; any other number, such as 7 or -1, also falls back to JID.
         */
        public final ContactMethod.ContactMethodType getType(int type) {
            switch (type) {
                case 0:
                    return ContactMethod.ContactMethodType.EMAIL;
                case 1:
                    return ContactMethod.ContactMethodType.PSTN_MOBILE;
                case 2:
                    return ContactMethod.ContactMethodType.TPTN;
                case 3:
                    return ContactMethod.ContactMethodType.JID;
                default:
                    return ContactMethod.ContactMethodType.JID;
            }
        }

    }

    /**
     * Returns epoch milliseconds, or -1 for a null, empty or unparseable header.
     */
    public final long parseServerDate(String date) {
        if (TextUtils.isEmpty(date))
            return -1l;

        // Pattern for the HTTP Date header; Locale.US lets the English day and month names parse
        // whatever the device language is, and with a three-letter year field the parser reads the
        // four-digit year as written. A new instance on each call means concurrent sendRequest
        // calls never share a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyy HH:mm:ss zzz", Locale.US);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1l;
    }

    /**
     * Both branches send application/json. A String body goes out verbatim, while any other
     * object, for example the crash-report Map, is serialized with the configured gson, so a value
     * already holding JSON text is not quoted a second time.
     */
    public final <T extends GartabexRequest> RequestBody buildRequestBody(T ionRequest) {

        if (ionRequest.getRequestBody() instanceof String) {
            String requestBodyJsonString = (String) ionRequest.getRequestBody();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestBodyJsonString);
            return requestBody;
        } else {
            String requestBodyJsonString = gson.toJson(ionRequest.getRequestBody());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestBodyJsonString);
            return requestBody;
        }
    }

    /**
     * Uploads one image as multipart through mediaClient. "raw" is "true" only when cipherKey is
     * non-empty. On 401 or 403 the ticket is refreshed and the whole method runs again, at most
     * twice: the shared counter reaches 1 and 2 for the retries, and the third rejection resets it
     * and throws GartabexAuthorizationException. Any other status, including server errors,
     * deletes the temp file and parses the body as ImageUpload.
     */
    public ImageUpload uploadImage(String audioUploadUrl, String path, ImageLoaderService.MultiMediaAssetType assetType, String mimeType, String cipherKey, boolean isSmsMedia, String thread, String toJid, String fromJid) throws Exception {
        // The temp file comes from MediaFileStorage on each call, so an auth retry, which calls
        // this method again, creates a fresh file after the old one was deleted.
        File mediaFile = MediaFileStorage.createImageFile(context, path, assetType, mimeType, cipherKey);

        IronSource.debug(TAG, "uploadImage " + mediaFile.getName());

        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("mediaFile",
                        mediaFile.getName(),
                        RequestBody.create(MediaType.parse(mimeType), mediaFile))
                .addFormDataPart("mimeType", mimeType)
                .addFormDataPart("assetType", assetType.toString())
                .addFormDataPart("raw", cipherKey != null && cipherKey.length() > 0 ? String.valueOf(true) : String.valueOf(false))
                .addFormDataPart("cipherKey", cipherKey)
                .addFormDataPart("isSms", isSmsMedia ? "true" : "false")
                .addFormDataPart("thread", thread)
                .addFormDataPart("toJid", toJid)
                .addFormDataPart("fromJid", fromJid)
                .addFormDataPart("network", network)
                .build();
        Request.Builder builder = new Request.Builder();

        // The token is read when the request is built, so after refreshTicket the recursive call
        // sends the new token.
        Request request = builder.addHeader(((SessionManager) sessionProvider).tokenProvider.tokenHeader,
                ((SessionManager) sessionProvider).tokenProvider.getToken()).url(audioUploadUrl).post(body).build();

        okhttp3.Response response = mediaClient.newCall(request).execute();

        if (response.code() == 403 || response.code() == 401) {
            IronSource.debug(TAG, "retrying and refreshing the ticket.");

            response.close();
            mediaFile.delete();
            // The count grows before the limit check, so the first two rejections retry and the
            // third throws. A null context skips the retry and throws at once.
            if (context != null && authRetryCount.addAndGet(1) < 3) {
                ((SessionManager) sessionProvider).refreshTicket();
                return uploadImage(audioUploadUrl, path, assetType, mimeType, cipherKey,
                        isSmsMedia, thread, toJid, fromJid);
            } else {
                authRetryCount.set(0);
                throw new GartabexAuthorizationException("");//expired ticket
            }

        } else {
            authRetryCount.set(0);
            boolean isDeleted = mediaFile.delete();
            if (!isDeleted) {
                IronSource.error(TAG, "Unable to delete temp image");
            }
            String jsonResponse = response.body().string();
            IronSource.debug(TAG, "uploadImage " + jsonResponse);

            // Uses a new Gson without the ContactMethod adapter; a non-JSON body throws
            // JsonSyntaxException out of this method after the temp file is already gone.
            return new Gson().fromJson(jsonResponse, ImageUpload.class);
        }
    }

    /**
     * Encrypts a local video into a timestamped file in public storage with FileEncryptor, uploads
     * it as multipart, and deletes the encrypted copy afterwards. The retry rule matches
     * uploadImage: each 401 or 403 deletes the copy, refreshes the ticket and reruns the whole
     * method, including encryption, until the shared counter reaches 3.
     */
    public ImageUpload uploadVideo(String photoUploadUrl, String videoUrl, ImageLoaderService.MultiMediaAssetType assetType, String mimeType, String cipherKey, boolean isSmsMedia, String thread, String toJid, String fromJid) throws Exception {

        Uri videoUri = Uri.parse(videoUrl);
        String path = videoUri.getPath();
        File originalFile = new File(path);

        if (!originalFile.exists()) {
            throw new IOException("File doesn't exist");
        }
        // The millisecond timestamp makes each attempt write a new file name, so a retry does not
        // overwrite the copy from the attempt before.
        String encryptedFileName = "gartaBex_video_" + System.currentTimeMillis();
        File publicStorage = MediaFileStorage.getPublicStorageFile(encryptedFileName, "Videos");

        // The extension is the MIME subtype. For example, "video/mp4" gives
        // "gartaBex_video_<millis>.mp4". mimeType must contain a slash, or split()[1] throws.
        String encryptedFilePath = publicStorage.getPath() + "." + mimeType.split("/")[1];

        File encryptedFile = new File(encryptedFilePath);

        try {
            FileEncryptor.encrypt(originalFile, encryptedFile, cipherKey);
        } catch (Throwable e) {
            // Any failure during encryption, including Errors, reaches the caller as
            // MultiMediaException, and nothing is uploaded.
            throw new MultiMediaException(e);
        }
        if (path.length() >= MediaFileStorage.maxImageSize) {
            encryptedFile.delete();
            throw new MultiMediaException();
        }

        // The SMS and non-SMS branches send the same parts, except that isSms is a literal and
        // only the SMS branch adds the network part.
        if (isSmsMedia) {

            IronSource.debug(TAG, "uploadFile " + encryptedFile.getName());

            MultipartBody body = new MultipartBody.Builder()
                    .addFormDataPart("mediaFile",
                            encryptedFile.getName(),
                            RequestBody.create(MediaType.parse(mimeType), encryptedFile))
                    .addFormDataPart("mimeType", mimeType)
                    .addFormDataPart("assetType", assetType.toString())
                    .addFormDataPart("raw",
                            cipherKey != null && cipherKey.length() > 0 ? String.valueOf(true) : String.valueOf(false))
                    .addFormDataPart("cipherKey", cipherKey)
                    .addFormDataPart("isSms", "true")
                    .addFormDataPart("thread", thread)
                    .addFormDataPart("toJid", toJid)
                    .addFormDataPart("fromJid", fromJid)
                    .addFormDataPart("network", network)
                    .build();
            Request.Builder builder = new Request.Builder();

            Request request = builder.addHeader(((SessionManager) sessionProvider).tokenProvider.tokenHeader,
                    ((SessionManager) sessionProvider).tokenProvider.getToken()).url(photoUploadUrl).post(body).build();
            // Passes through AuthInterceptor on mediaClient before the 401 and 403 check here sees
            // the response.
            okhttp3.Response response = mediaClient.newCall(request).execute();

            if (response.code() == 403 || response.code() == 401) {
                IronSource.debug(TAG, "retrying and refreshing the ticket.");

                response.close();
                encryptedFile.delete();
                // The same shared counter as uploadImage, so failures in different upload methods
                // add up to one limit.
                if (context != null && authRetryCount.addAndGet(1) < 3) {
                    ((SessionManager) sessionProvider).refreshTicket();
                    return uploadVideo(photoUploadUrl, videoUrl, assetType, mimeType, cipherKey,
                            isSmsMedia, thread, toJid, fromJid);
                } else {
                    authRetryCount.set(0);
                    throw new GartabexAuthorizationException("");//expired ticket
                }

            } else {
                // Any status other than 401 and 403, including 5xx, resets the counter and is
                // parsed as ImageUpload.
                authRetryCount.set(0);
                encryptedFile.delete();
                String jsonResponse = response.body().string();
                IronSource.debug(TAG, "uploadVideo " + jsonResponse);

                return new Gson().fromJson(jsonResponse, ImageUpload.class);
            }

        } else {


            IronSource.debug(TAG, "uploadFile " + encryptedFile.getName());

            MultipartBody body = new MultipartBody.Builder()
                    .addFormDataPart("mediaFile",
                            encryptedFile.getName(),
                            RequestBody.create(MediaType.parse(mimeType), encryptedFile))
                    .addFormDataPart("mimeType", mimeType)
                    .addFormDataPart("assetType", assetType.toString())
                    .addFormDataPart("raw", String.valueOf(cipherKey != null && cipherKey.length() > 0))
                    .addFormDataPart("cipherKey", cipherKey)
                    .addFormDataPart("isSms", "false")
                    .addFormDataPart("thread", thread)
                    .addFormDataPart("toJid", toJid)
                    .addFormDataPart("fromJid", fromJid)
                    .build();
            Request.Builder builder = new Request.Builder();

            Request request = builder.addHeader(((SessionManager) sessionProvider).tokenProvider.tokenHeader,
                    ((SessionManager) sessionProvider).tokenProvider.getToken()).url(photoUploadUrl).post(body).build();
            // The request carries no network part; the network value reaches the server only in
            // the SMS branch.
            okhttp3.Response response = mediaClient.newCall(request).execute();

            if (response.code() == 403 || response.code() == 401) {
                IronSource.debug(TAG, "retrying and refreshing the ticket.");

                response.close();
                encryptedFile.delete();
                if (context != null && authRetryCount.addAndGet(1) < 3) {
                    ((SessionManager) sessionProvider).refreshTicket();
                    return uploadVideo(photoUploadUrl, videoUrl, assetType, mimeType, cipherKey,
                            isSmsMedia, thread, toJid, fromJid);
                } else {
                    authRetryCount.set(0);
                    throw new GartabexAuthorizationException("");//expired ticket
                }

            } else {
                authRetryCount.set(0);
                encryptedFile.delete();
                String jsonResponse = response.body().string();
                IronSource.debug(TAG, "uploadVideo " + jsonResponse);

                return new Gson().fromJson(jsonResponse, ImageUpload.class);
            }

        }
    }

    /**
     * Follows the same steps as uploadVideo for audio: it encrypts into public storage under
     * "Audio", uploads, deletes the encrypted copy, and reruns itself after a ticket refresh on
     * 401 or 403 until the shared counter reaches 3.
     */
    public ImageUpload uploadAudio(String audioUploadUrl, String path, ImageLoaderService.MultiMediaAssetType assetType, String mimeType, String cipherKey, boolean isSmsMedia, String thread, String toJid, String fromJid) throws Exception {
        Uri audioUri = Uri.parse(path);
        String filePath = audioUri.getPath();
        File originalFile = new File(filePath);

        if (!originalFile.exists()) {
            throw new IOException("File doesn't exist");
        }
        String encryptedFileName = "gartaBex_audio_" + System.currentTimeMillis();
        File publicStorage = MediaFileStorage.getPublicStorageFile(encryptedFileName, "Audio");

        // The extension is the MIME subtype, so "audio/mpeg" gives "gartaBex_audio_<millis>.mpeg";
        // mimeType must contain a slash, or split("/")[1] throws before encryption.
        String encryptedFilePath = publicStorage.getPath() + "." + mimeType.split("/")[1];

        File encryptedFile = new File(encryptedFilePath);

        try {
            FileEncryptor.encrypt(originalFile, encryptedFile, cipherKey);
        } catch (Throwable e) {
            throw new MultiMediaException(e);
        }
        if (filePath.length() >= MediaFileStorage.maxImageSize) {
            encryptedFile.delete();
            throw new MultiMediaException();
        }

        // As in uploadVideo, the two branches differ only in the isSms value and the network part,
        // which is sent only for SMS media.
        if (isSmsMedia) {

            IronSource.debug(TAG, "uploadFile " + encryptedFile.getName());

            MultipartBody body = new MultipartBody.Builder()
                    .addFormDataPart("mediaFile",
                            encryptedFile.getName(),
                            RequestBody.create(MediaType.parse(mimeType), encryptedFile))
                    .addFormDataPart("mimeType", mimeType)
                    .addFormDataPart("assetType", assetType.toString())
                    .addFormDataPart("raw",
                            cipherKey != null && cipherKey.length() > 0 ? String.valueOf(true) : String.valueOf(false))
                    .addFormDataPart("cipherKey", cipherKey)
                    .addFormDataPart("isSms", "true")
                    .addFormDataPart("thread", thread)
                    .addFormDataPart("toJid", toJid)
                    .addFormDataPart("fromJid", fromJid)
                    .addFormDataPart("network", network)
                    .build();
            Request.Builder builder = new Request.Builder();

            Request request = builder.addHeader(((SessionManager) sessionProvider).tokenProvider.tokenHeader,
                    ((SessionManager) sessionProvider).tokenProvider.getToken()).url(audioUploadUrl).post(body).build();
            okhttp3.Response response = mediaClient.newCall(request).execute();

            if (response.code() == 403 || response.code() == 401) {
                IronSource.debug(TAG, "retrying and refreshing the ticket.");

                response.close();
                encryptedFile.delete();
                // A null context skips the refresh and throws the authorization exception on the
                // first rejection.
                if (context != null && authRetryCount.addAndGet(1) < 3) {
                    ((SessionManager) sessionProvider).refreshTicket();
                    return uploadAudio(audioUploadUrl, path, assetType, mimeType, cipherKey,
                            isSmsMedia, thread, toJid, fromJid);

                } else {
                    authRetryCount.set(0);
                    throw new GartabexAuthorizationException("");//expired ticket
                }
            } else {
                // The reset happens before the body is read, so a parse failure below still leaves
                // the counter at zero for the next upload.
                authRetryCount.set(0);
                encryptedFile.delete();
                String jsonResponse = response.body().string();
                IronSource.debug(TAG, "uploadAudio " + jsonResponse);

                return new Gson().fromJson(jsonResponse, ImageUpload.class);
            }
        } else {



            IronSource.debug(TAG, "uploadFile " + encryptedFile.getName());

            MultipartBody body = new MultipartBody.Builder()
                    .addFormDataPart("mediaFile",
                            encryptedFile.getName(),
                            RequestBody.create(MediaType.parse(mimeType), encryptedFile))
                    .addFormDataPart("mimeType", mimeType)
                    .addFormDataPart("assetType", assetType.toString())
                    .addFormDataPart("raw", String.valueOf(cipherKey != null && cipherKey.length() > 0))
                    .addFormDataPart("cipherKey", cipherKey)
                    .addFormDataPart("isSms", "false")
                    .addFormDataPart("thread", thread)
                    .addFormDataPart("toJid", toJid)
                    .addFormDataPart("fromJid", fromJid)
                    .build();
            Request.Builder builder = new Request.Builder();

            Request request = builder.addHeader(((SessionManager) sessionProvider).tokenProvider.tokenHeader,
                    ((SessionManager) sessionProvider).tokenProvider.getToken()).url(audioUploadUrl).post(body).build();
            // Sent synchronously, so like the other uploads this must run off the main thread.
            okhttp3.Response response = mediaClient.newCall(request).execute();

            if (response.code() == 403 || response.code() == 401) {
                IronSource.debug(TAG, "retrying and refreshing the ticket.");

                response.close();
                encryptedFile.delete();
                if (context != null && authRetryCount.addAndGet(1) < 3) {
                    ((SessionManager) sessionProvider).refreshTicket();
                    return uploadAudio(audioUploadUrl, path, assetType, mimeType, cipherKey,
                            isSmsMedia, thread, toJid, fromJid);

                } else {
                    authRetryCount.set(0);
                    throw new GartabexAuthorizationException("");//expired ticket
                }
            } else {
                authRetryCount.set(0);
                encryptedFile.delete();
                String jsonResponse = response.body().string();
                IronSource.debug(TAG, "uploadImage " + jsonResponse);

                return new Gson().fromJson(jsonResponse, ImageUpload.class);
            }
        }
    }

    /**
     * Passes a null placeholder, so loadImage never takes its placeholder branch from here: a
     * cache miss with no decrypted copy goes to Glide for local URIs or to ImageCallback
     * otherwise.
     */
    public void loadImageDefault(Object context, String imagePath, Object imageView, boolean encrypted, Object imageLoaderExceptionHandler, ImageLoadHandler imageLoadHandler) {
        loadImage(context,imagePath, imageView,null,encrypted,imageLoaderExceptionHandler,imageLoadHandler);
    }

    public void loadImage(Object context, String imageUrl, Object view, String placeHolder, boolean encrypted, Object imageLoaderExceptionHandler, ImageLoadHandler imageLoadHandler) {
        // The whole lookup and the start of any request hold this object's lock, so concurrent
        // calls, and calls to the synchronized timeout accessors, run one at a time; the network
        // calls themselves are asynchronous and run after the lock is released.
        synchronized (this) {

            // Both parameters are typed Object, so this check is the only guard: a non-Context
            // context or a non-ImageView view throws IllegalArgumentException.
            if (!(context instanceof Context) || !(view instanceof ImageView)) {
                throw new IllegalArgumentException("{retrieveImageMediaMessage} The parameters are not correct.");
            }

            Context ctx = (Context) context;
            final ImageView imageView = (ImageView) view;

            // The listener is held weakly so a pending network callback does not keep it alive; a
            // non-null handler that is not an ImageLoadListener throws ClassCastException here.
            final WeakReference<ImageLoadListener> exceptionHandler = new WeakReference<ImageLoadListener>((ImageLoadListener) imageLoaderExceptionHandler);
            // imageLoadHandler must be an ImageCacheManager; it supplies the memory cache, the
            // decrypted-copy lookup and the decrypted load.
            final ImageCacheManager intern = (ImageCacheManager) imageLoadHandler;

            final Bitmap bmp = intern.getCachedBitmap(imageUrl);
            if (bmp != null) {

                // On the main thread the bitmap is set and onSuccess is called directly; from any
                // other thread BitmapSetter is posted to the main looper through uiHandler, since
                // views must be changed on the UI thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    imageView.setImageBitmap(bmp);
                    if (imageLoaderExceptionHandler != null) {
                        ((ImageLoadListener) imageLoaderExceptionHandler).onSuccess();
                    }
                } else {
                    uiHandler.post(new BitmapSetter(this, imageView, bmp, imageLoaderExceptionHandler));
                }

            } else {
                // A decrypted local copy takes priority over both network paths; an empty or null
                // result falls through to the placeholder or default branch.
                String decryptedUri = ((ImageCacheManager) imageLoadHandler).getDecryptedUri(imageUrl);

                if (!TextUtils.isEmpty(decryptedUri)) {
                    ImageLoadListener listener = (ImageLoadListener) imageLoaderExceptionHandler;
                    if (imageView != null) {
                        intern.loadDecryptedImage(imageUrl, decryptedUri, imageView, listener, null);
                    }
                } else if (placeHolder != null && placeHolder.trim().length() > 0) {
                    // The ImageView is held weakly so the asynchronous callback does not keep a
                    // detached view alive while the download runs.
                    final WeakReference<ImageView> imgRef = new WeakReference<ImageView>(imageView);
                    final ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
                    // The transparent drawable clears whatever image the view showed before, so a
                    // recycled view does not show a stale picture while the download runs.
                    imageView.setImageDrawable(placeholderDrawable);

                    Request request;
                    // The session token header is added to this request only when the URL is the
                    // backend's.
                    if (ServerUrlHelper.isBackendUrl(imageUrl)) { // check with base server url
                        request = new Request.Builder()
                                .url(imageUrl)
                                .addHeader(((SessionManager) sessionProvider).tokenProvider.tokenHeader,
                                        ((SessionManager) sessionProvider).tokenProvider.getToken())
                                .build();
                    } else {
                        request = new Request.Builder()
                                .url(imageUrl)
                                .build();
                    }
                    // enqueue returns at once; AuthImageCallback receives the response on an
                    // OkHttp worker thread, together with the placeholder, the drawable and the
                    // weak references.
                    mediaClient.newCall(request).enqueue(new AuthImageCallback(this, exceptionHandler, intern, imageUrl, placeHolder, placeholderDrawable, imgRef));
                } else {
                    final WeakReference<ImageView> imgRef = new WeakReference<ImageView>(imageView);
                    final ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);

                    // Local content and file URIs skip OkHttp and the cache, and Glide loads them
                    // center-cropped into the view.
                    if (imageUrl.startsWith("content://") || imageUrl.startsWith("file://")) {
                        ((RequestBuilder) Glide.with(ctx).load(imageUrl).centerCrop()).into(imageView);
                    } else {
                        Request request;
                        // Same token rule as the placeholder branch: only backend URLs get the
                        // session token header.
                        if (ServerUrlHelper.isBackendUrl(imageUrl)) { // check with base server url
                            request = new Request.Builder()
                                    .url(imageUrl)
                                    .addHeader(((SessionManager) sessionProvider).tokenProvider.tokenHeader,
                                            ((SessionManager) sessionProvider).tokenProvider.getToken())
                                    .build();
                        } else {
                            request = new Request.Builder()
                                    .url(imageUrl)
                                    .build();
                        }
                        // Differs from the placeholder branch in the callback type, ImageCallback,
                        // and in not setting the transparent drawable before the download starts.
                        mediaClient.newCall(request).enqueue(new ImageCallback(this, exceptionHandler, intern, imageUrl, placeHolder, placeholderDrawable, imgRef));
                    }
                }
            }
        }
    }
}
