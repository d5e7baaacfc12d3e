/*
 * Generates smart reply suggestions for a conversation. suggestReplies turns up to the 10 newest
 * messages into native context elements and settles the language. That language is either the one
 * fixed at construction or one identified from the messages' joined text. generateReplies then
 * runs the engine request on the executor. SmartReplyResultHandler maps the native status to a
 * metrics reason and logs it. The cancellation token acts as the shared closed flag, and
 * activeEngines records each engine handed out so close can call f on it before the token is
 * cancelled.
 */
package com.google.mlkit.nl.smartreply;

import android.os.SystemClock;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import c.k.k.a.c.h_2;
import c.k.k.b.b.a.c_2;
import c.k.k.b.b.a.d_2;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_naturallanguage.zzak;
import com.google.android.gms.internal.mlkit_naturallanguage.zzaq;
import com.google.android.gms.internal.mlkit_naturallanguage.zzbb;
import com.google.android.gms.internal.mlkit_naturallanguage.zzbf;
import com.google.android.gms.internal.mlkit_naturallanguage.zzfz;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.nl.languageid.LanguageIdentifier;
import com.google.mlkit.nl.smartreply.api.ReplyContextElementNative;
import com.google.mlkit.nl.smartreply.api.SmartReplyResultNative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/** Internal implementation for {@link com.google.mlkit.nl.smartreply.SmartReplyGenerator}. */
public class SmartReplyGeneratorImpl implements SmartReplyGenerator {

  /**
   * Shared by instance methods and the static result handler for language identification and
   * engine status messages.
   */
  public static final GmsLogger logger = new GmsLogger("SmartReply", "");

  public final d_2.a_2 engineProvider;
  public final String language;
  /**
   * Engines obtained from engineProvider during this generator's life; as a HashSet it holds each
   * engine once, and close passes the executor to f on every member.
   */
  public final Set<d_2> activeEngines;
  public final LanguageIdentifier languageIdentifier;
  public final zzfz metricsLogger;
  /**
   * Its cancelled state serves as the closed flag: close checks and sets it, suggestReplies
   * refuses to run once it is set, and each engine request receives its token.
   */
  public final CancellationTokenSource cancellationTokenSource;
  public final Executor executor;

  /**
   * Logs one create event through metricsLogger per construction, before any request is made.
   */
  public SmartReplyGeneratorImpl(
      d_2.a_2 engineProvider,
      LanguageIdentifier languageIdentifier,
      zzfz metricsLogger,
      String language,
      Executor executor) {
    this.engineProvider = engineProvider;
    this.language = language;
    this.languageIdentifier = languageIdentifier;
    this.metricsLogger = metricsLogger;
    this.executor = executor;
    cancellationTokenSource = new CancellationTokenSource();
    activeEngines = new HashSet<>();
    logInitialize(metricsLogger);
  }

  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void close() {
    // Makes close idempotent: a second call returns before touching the engines or the language
    // identifier again.
    if (cancellationTokenSource.getToken().isCancellationRequested()) return;
    for (d_2 engine : activeEngines) {
      engine.f(executor);
    }
    // Cancelled only after the engine loop, so later suggestReplies calls see the generator as
    // closed.
    cancellationTokenSource.cancel();
    languageIdentifier.close();
  }

  @Override
  public Task<SmartReplySuggestionResult> suggestReplies(List<TextMessage> messages) {
    // After close this throws IllegalStateException synchronously rather than returning a failed
    // task.
    Preconditions.checkState(
        !cancellationTokenSource.getToken().isCancellationRequested(),
        "SmartReplyClient has been closed.");
    // Latency reported by logStatus is measured from here, so it includes language identification
    // when that step runs.
    long startTimeMillis = SystemClock.elapsedRealtime();

    Pair<List<ReplyContextElementNative>, String> pair = convertTextMessages(messages);
    List<ReplyContextElementNative> nativeMessages = pair.first;

    // A language fixed at construction skips identification entirely; otherwise the joined text is
    // identified first and the replies are chained onto that task.
    if (language != null) {
      return generateReplies(nativeMessages, language, startTimeMillis);
    }

    String conversationString = pair.second;
    return languageIdentifier
        .identifyLanguage(conversationString)
        .continueWithTask(
            zzak.INSTANCE, task -> processLangIDResult(nativeMessages, startTimeMillis, task));
  }

  /**
   * Converts text messages to native message objects and gets the concatenated string of the last
   * 10 messages in the conversation. It also checks that the messages are sorted chronologically.
   */
  private static Pair<List<ReplyContextElementNative>, String> convertTextMessages(
      List<TextMessage> messages) {
    // A null list throws NullPointerException and an empty list throws IllegalArgumentException,
    // both before any task is created.
    Preconditions.checkNotNull(messages);
    Preconditions.checkArgument(
        messages.iterator().hasNext(),
        "Please provide a non-empty list of text message inputs");
    // Works on a copy walked from the end, so the newest messages are taken first and the cap
    // keeps the most recent ones; for example, 15 messages yield the last 10.
    List<TextMessage> newList = new ArrayList<>(messages);
    ListIterator<TextMessage> listIterator = newList.listIterator(newList.size());
    final int maxConversationSize = 10;
    Map<String, Integer> userIdMap = new HashMap<>();
    int startUserId = 1;
    StringBuilder sb = new StringBuilder();
    List<ReplyContextElementNative> contextElements = new ArrayList<>();
    Long lastTimestamp = null;
    while (listIterator.hasPrevious() && contextElements.size() < maxConversationSize) {
      TextMessage message = listIterator.previous();
      // Walking backward, each message must not be newer than the one after it; equal timestamps
      // pass, and an out-of-order pair throws IllegalArgumentException.
      if (lastTimestamp != null) {
        Preconditions.checkArgument(
            message.zzc <= lastTimestamp,
            "Please sort text messages in chronological order");
      }
      lastTimestamp = message.zzc;
      // Messages with zze set get id 0. Other senders get ids from 1 upward in the order first met
      // walking backward, so senders B, A, B from newest to oldest map to 1, 2, 1.
      int userId = 0;
      if (!message.zze) {
        if (userIdMap.containsKey(message.zzd)) {
          userId = userIdMap.get(message.zzd);
        } else {
          userId = startUserId;
          userIdMap.put(message.zzd, userId);
          startUserId++;
        }
      }
      String text = message.zzb;
      long referenceTime = System.currentTimeMillis();
      // Turns the absolute timestamp zzc into its distance from the current wall clock; a message
      // stamped 5000 ms before now gives 5000.
      long timestampMs = referenceTime - message.zzc;
      contextElements.add(new ReplyContextElementNative(text, timestampMs, userId, null));
      // The joined text is built newest first and is not reversed like the element list; it is
      // used only for language identification.
      if (sb.length() > 0) {
        sb.append(" ");
      }
      sb.append(message.zzb);
    }
    Collections.reverse(contextElements); // Make the order in chronological order.
    return new Pair<>(contextElements, sb.toString());
  }

  private Task<SmartReplySuggestionResult> processLangIDResult(
      List<ReplyContextElementNative> nativeMessages, long startTimeMillis, Task<String> langTask)
      throws MlKitException {
    // A cancelled identification task becomes a cancelled result, with no metrics logged.
    if (langTask.isCanceled()) return Tasks.forCanceled();
    // A failed identification logs a detection-failure metric and fails the result with
    // MlKitException INTERNAL, wrapping the original cause.
    if (!langTask.isSuccessful()) {
      logger.w("SmartReply", "Failed to identify the language for the conversation");
      metricsLogger.zza(
          () ->
              zzaq.zzad.zzb()
                  .zza(true)
                  .zza(
                      zzaq.zzbc.zza()
                          .zza(
                              zzaq.zzaf
                                  .zza()
                                  .zza(zzbb.SMART_REPLY_LANG_ID_DETECTAION_FAILURE)
                                  .zza(false))),
          zzbf.ON_DEVICE_SMART_REPLY_DETECT);
      return Tasks.forException(
          new MlKitException(
              "Failed to generate smart reply",
              MlKitException.INTERNAL,
              langTask.getException()));
    }
    String languageCode = langTask.getResult();
    logger.i("SmartReply", "Identified language as: " + languageCode);

    // When this lookup returns null for the identified code, the engine is never called. A
    // not-supported status is logged with zero replies and no engine-loaded flag, and the task
    // succeeds with a result built from 1.
    if (c.k.k.b.b.b_2.zza(languageCode) == null) {
      logStatus(
          metricsLogger,
          SystemClock.elapsedRealtime() - startTimeMillis,
          zzaq.zzbc.zzb.STATUS_NOT_SUPPORTED_LANGUAGE,
          0,
          null);
      return Tasks.forResult(new SmartReplySuggestionResult(1));
    }

    return generateReplies(nativeMessages, languageCode, startTimeMillis);
  }

  public final Task<SmartReplySuggestionResult> generateReplies(
      List<ReplyContextElementNative> nativeMessages, String languageCode, long startTimeMillis) {
    d_2 engine = engineProvider.get(languageCode);
    // The zza counter of the engine cast to h_2 is incremented only the first time that engine
    // enters activeEngines, so repeated requests in one language count once per generator.
    if (activeEngines.add(engine)) {
      ((h_2) engine).zza.incrementAndGet();
    }
    Preconditions.checkState(engine != null, "SmartReplyClient has been closed.");
    // Computed before the request starts, so both the success handler and the failure listener
    // record the value from the moment the request was issued.
    boolean isEngineLoaded = !engine.isLoaded();
    // The request runs on the generator's executor through the engine's a, together with the
    // shared cancellation token.
    return engine
        .a(
            executor,
            () -> {
              c_2 requestParams =
                  new c_2(3, null);
              // If the engine's zzd is null when the request body runs, the task fails with
              // IllegalStateException.
              Preconditions.checkState(engine.zzd != null);
              return engine.zzd.a(nativeMessages, requestParams);
            },
            cancellationTokenSource.getToken())
        .onSuccessTask(
            zzak.INSTANCE,
            new SmartReplyResultHandler(metricsLogger, startTimeMillis, isEngineLoaded))
        .addOnFailureListener(
            e -> {
              metricsLogger.zza(
                  () ->
                      zzaq.zzad.zzb()
                          .zza(true)
                          .zza(
                              zzaq.zzbc.zza()
                                  .zza(
                                      zzaq.zzaf.zza()
                                          .zza(zzbb.UNKNOWN_ERROR)
                                          .zza(isEngineLoaded))),
                  zzbf.ON_DEVICE_SMART_REPLY_DETECT);
            });
  }

  /**
   * Converts the native result into the public result and logs latency, status and reply count; a
   * null native result fails with MlKitException INTERNAL and skips the metrics.
   */
  private static final class SmartReplyResultHandler
      implements SuccessContinuation<SmartReplyResultNative, SmartReplySuggestionResult> {
    public final zzfz metricsLogger;
    public final long startTimeMillis;
    public final boolean isEngineLoaded;

    public SmartReplyResultHandler(
        zzfz metricsLogger, long startTimeMillis, boolean isEngineLoaded) {
      this.metricsLogger = metricsLogger;
      this.startTimeMillis = startTimeMillis;
      this.isEngineLoaded = isEngineLoaded;
    }

    @Override
    public final Task<SmartReplySuggestionResult> then(SmartReplyResultNative input)
        throws Exception {
      if (input == null) {
        return Tasks.forException(
            new MlKitException("Failed to generate smart reply", MlKitException.INTERNAL));
      }
      SmartReplySuggestionResult result = new SmartReplySuggestionResult(input);

      final zzaq.zzbc.zzb failureReason;
      // Codes 0 to 2 map to their own reasons. Code 3 and any unknown code both report an internal
      // error and differ only in the log message.
      switch (input.getStatus()) {
        case 0:
          failureReason = zzaq.zzbc.zzb.NO_ERROR;
          break;
        case 1:
          failureReason = zzaq.zzbc.zzb.STATUS_SENSITIVE_TOPIC;
          logger.i("SmartReply", "Not passing Expander filter");
          break;
        case 2:
          failureReason = zzaq.zzbc.zzb.STATUS_QUALITY_THRESHOLDED;
          logger.i("SmartReply", "No good answers");
          break;
        case 3:
          failureReason = zzaq.zzbc.zzb.STATUS_INTERNAL_ERROR;
          logger.w("SmartReply", "Engine error");
          break;
        default:
          failureReason = zzaq.zzbc.zzb.STATUS_INTERNAL_ERROR;
          logger.w("SmartReply", "Engine unknown error");
      }

      // Reply count comes from the converted result, so a status other than 0 may still log a
      // non-zero count if the native result carried replies.
      logStatus(
          metricsLogger,
          SystemClock.elapsedRealtime() - startTimeMillis,
          failureReason,
          result.zza.size(),
          isEngineLoaded);

      return Tasks.forResult(result);
    }
  }

  /**
   * Called once from the constructor to record creation.
   */
  private static void logInitialize(zzfz metricsLogger) {
    metricsLogger.zza(
        zzaq.zzad.zzb().zza(true).zza(zzaq.zzbc.zzi),
        zzbf.ON_DEVICE_SMART_REPLY_CREATE);
  }

  /**
   * Shared by the unsupported-language path, which passes null so the engine-loaded field stays
   * unset, and by the result handler, which always passes a value. The inner record always carries
   * NO_ERROR, while failureReason carries the status.
   */
  public static void logStatus(
      zzfz metricsLogger,
      long detectTimeMs,
      final zzaq.zzbc.zzb failureReason,
      int numOfReplies,
      Boolean isEngineLoaded) {
    final zzaq.zzaf.zza builder =
        zzaq.zzaf.zza()
            .zza(detectTimeMs)
            .zza(zzbb.NO_ERROR)
            .zzb(true)
            .zzc(true);
    if (isEngineLoaded != null) {
      builder.zza(isEngineLoaded);
    }
    // The builder is filled eagerly, but the full record is assembled inside the supplier handed
    // to metricsLogger.
    metricsLogger.zza(
        () ->
            zzaq.zzad.zzb()
                .zza(true)
                .zza(
                    zzaq.zzbc.zza()
                        .zza(builder)
                        .zza(failureReason)
                        .zza(numOfReplies)
                        .zzh()),
        zzbf.ON_DEVICE_SMART_REPLY_DETECT);
  }

  /**
   * Holder built by the component registered in SmartReplyComponentRegistrar from its three
   * required dependencies.
   */
  public static class GeneratorComponents {

    public final d_2.a_2 engineProvider;
    public final zzfz metricsLogger;
    public final c.k.k.a.c.d_2 engineOptions;

    public GeneratorComponents(
        d_2.a_2 engineProvider,
        zzfz metricsLogger,
        c.k.k.a.c.d_2 engineOptions) {
      this.engineProvider = engineProvider;
      this.metricsLogger = metricsLogger;
      this.engineOptions = engineOptions;
    }
  }
}
