/*
 * Shows a strip of suggested replies for a chat. addMessages fills a bounded queue of recent
 * messages, marking each as local or remote by comparing its author's JID with the current user's.
 * generateSmartReplies gives that queue to an ML Kit smart reply generator and shows up to three
 * suggestions with a scale-in animation. A tap clears the list, plays the scale-out animation and
 * publishes the chosen text on replySubject. addMessages must run before generateSmartReplies,
 * because the generator reads only what the queue holds.
 */
package com.gartabex.android.smart_reply;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.k.k.a.c.f_2;
import c.k.k.b.b.a.d_2;
import com.annimon.stream.Optional;
import com.annimon.stream.function.Function;
import com.google.common.base.Strings;
import com.google.mlkit.nl.smartreply.SmartReplyGenerator;
import com.google.mlkit.nl.smartreply.TextMessage;

import com.app.android.databinding.SmartReplyViewBinding;
import com.app.android.smartreply.ApiPresent;
import com.app.android.smartreply.ApiToUser;
import com.app.android.smartreply.HideAnimationListener;
import com.app.android.smartreply.SmartReplyAdapter;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_language_id.zzaj;
import com.google.android.gms.internal.mlkit_language_id.zzcv;
import com.google.android.gms.internal.mlkit_language_id.zzy;
import com.google.android.gms.internal.mlkit_naturallanguage.zzfz;
import com.google.common.collect.EvictingQueue;
import com.google.mlkit.nl.languageid.LanguageIdentifierImpl;
import com.google.mlkit.nl.languageid.internal.LanguageIdentificationJni;
import com.google.mlkit.nl.smartreply.SmartReplyGeneratorImpl;
import com.ironsource.mediationsdk.IronSource;
import com.jakewharton.rxrelay2.PublishRelay;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.ContactMethod;
import com.gartabex.data.Message;
import com.gartabex.data.Persona;
import com.gartabex.data.User;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class SmartReplyContainerView extends FrameLayout {
    /**
     * Holds the current persona's JID and stays null until setUserJid finds one; a message whose
     * author JID equals it counts as the local user's.
     */
    public String             userJid              = null;
    public SmartReplyAdapter  adapter;
    /**
     * Carries the chosen reply text, which callers get through getReplySelectedObservable.
     */
    public PublishRelay<String> replySubject = PublishRelay.create();

    /**
     * Created in init with room for 10 messages, oldest first; adding to a full queue drops its
     * oldest entry.
     */
    public Queue<TextMessage> replyQueue;
    public Animation               showAnimation, hideAnimation;
    public CompositeDisposable compositeDisposable;

    public SmartReplyContainerView (Context context) {
        super(context);
        init(context);
    }

    public SmartReplyContainerView (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartReplyContainerView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SmartReplyContainerView (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void setUserJid(Context context) {
        // If any step yields nothing, userJid stays null, and addMessages then treats every
        // message as remote and returns true.
        Optional.ofNullable(((GartaBexApplication) context.getApplicationContext()).getApi()).filter(ApiPresent.INSTANCE).map(ApiToUser.INSTANCE).map((Function<User, Persona>) User::getCurrentPersona).map((Function<Persona, ContactMethod>) Persona::getJidContactMethod).map((Function<ContactMethod, String>) IronSource::getJid).ifPresent(jid -> {
            userJid = jid;
        });
    }

    public void generateSmartReplies() {
        // A new generator and language identifier are built from registry components on every call
        // and closed again in the completion listener below.
        SmartReplyGeneratorImpl.GeneratorComponents generatorFactory = f_2.getInstance().get(SmartReplyGeneratorImpl.GeneratorComponents.class);
        c.k.k.b.b.b_2 generatorOptions = c.k.k.b.b.b_2.zza;
        Executor executor = generatorFactory.engineOptions.e(generatorOptions.zzc);
        d_2.a_2 generatorComponent = generatorFactory.engineProvider;
        // A null executor throws IllegalArgumentException before any language identifier is built.
        Preconditions.checkArgument(executor != null, "Custom executor should not be null");
        c.k.k.b.a.a_2 languageIdOptions = new c.k.k.b.a.a_2(null, executor, null);
        Preconditions.checkNotNull(languageIdOptions, "LanguageIdentificationOptions can not be null");
        LanguageIdentifierImpl.a_2 identifierFactory = f_2.getInstance().get(LanguageIdentifierImpl.a_2.class);
        LanguageIdentificationJni identificationJni = identifierFactory.zzb;
        zzcv identifierLogger = identifierFactory.zza;
        Executor identifierExecutor = identifierFactory.zzc.e(languageIdOptions.zzc);
        LanguageIdentifierImpl languageIdentifier = new LanguageIdentifierImpl(languageIdOptions, identificationJni, identifierLogger, identifierExecutor);
        languageIdentifier.zzb_3.zza(zzy.zzad.zzb().zza(true).zza(zzy.zzau.zza().zza(languageIdentifier.zza.zza())),
                zzaj.ON_DEVICE_LANGUAGE_IDENTIFICATION_CREATE);
        languageIdentifier.zzd.get().MV();
        zzfz generatorLogger = generatorFactory.metricsLogger;
        String generatorModel = generatorOptions.zzb;
        SmartReplyGenerator smartReplyGenerator = new SmartReplyGeneratorImpl(generatorComponent, languageIdentifier, generatorLogger, generatorModel, executor);
        // The generator gets a copy of the queue, so a later addMessages call cannot change the
        // input of a request that is still running.
        smartReplyGenerator.suggestReplies(
                new ArrayList<>(replyQueue))
                .addOnSuccessListener(result -> {
                    // Only a status of 0 updates the list; any other status keeps the earlier
                    // suggestions and visibility.
                    if (result.zzb == 0) {
                        List replies = new ArrayList<>(result.zza);
                        adapter.replies.clear();
                        // At most the first three suggestions are kept: five replies give
                        // subList(0, 3), and two give subList(0, 2).
                        adapter.replies.addAll(replies.subList(0, Math.min(replies.size(), 3)));
                        adapter.notifyDataSetChanged();
                        setVisibility(View.VISIBLE);
                        // Animate show
                        hideAnimation.cancel();
                        hideAnimation.reset();
                        startAnimation(showAnimation);
                    }
                }).addOnFailureListener(e -> {
            IronSource.debug("tp/SmartReplyContainerView", "Error: " + e.getMessage());
        }).addOnCompleteListener(task -> {
            // Runs after success or failure, so both objects built above are closed on every call.
            smartReplyGenerator.close();
            languageIdentifier.close();
        });
    }

    /**
     * Expects mMessages newest first: the loop walks from the end, so the queue gets the oldest
     * first, and index 0 decides the return value. Null or empty input leaves the queue untouched
     * and returns false.
     */
    public boolean addMessages(List<Message> mMessages) {
        if ((mMessages != null) && !mMessages.isEmpty()) {
            // With fewer than 10 messages the queue is rebuilt from this list alone. With 10 or
            // more it is not cleared, but eviction still leaves the last 10 added; for 15 messages
            // those are get(9) down to get(0).
            if (mMessages.size() < 10) {
                replyQueue.clear();
            }

            for (int i = mMessages.size() - 1; i >= 0; i--) {
                Message message = mMessages.get(i);
                // A local message is added with the fixed remote-ID value and true, so it needs no
                // author ID.
                if (IronSource.getJid(message.getAuthor()).equals(userJid)) {
                    replyQueue.add(new TextMessage(
                            message.getContent().getText(),
                            message.getTimestamp(),
                            TextMessage.zza,
                            true));
                } else {
                    // The remote author ID falls back from persona ID, to persona display name, to
                    // "tempId". The address is tried only when the author has no persona at all,
                    // so a persona with neither an ID nor a display name gives "tempId".
                    String id = "tempId";
                    if (message.getAuthor().getPersona() != null) {
                        if (!Strings.isNullOrEmpty(message.getAuthor().getPersona().getId())) {
                            id = message.getAuthor().getPersona().getId();
                        } else if (!Strings.isNullOrEmpty(message.getAuthor().getPersona().getDisplayName())) {
                            id = message.getAuthor().getPersona().getDisplayName();
                        }
                    } else if (!Strings.isNullOrEmpty(message.getAuthor().getAddress())) {
                        id = message.getAuthor().getAddress();
                    }
                    replyQueue.add(new TextMessage(
                            message.getContent().getText(),
                            message.getTimestamp(),
                            id,
                            false));
                }
            }

            // true when the newest message was sent by someone else
            return !IronSource.getJid(mMessages.get(0).getAuthor()).equals(userJid);
        }
        return false;
    }

    public Observable<String> getReplySelectedObservable() {
        return replySubject;
    }

    public final void init(Context context) {
        // The view stays hidden until a generation succeeds.
        setVisibility(View.GONE);

        setUserJid(context);
        replyQueue = EvictingQueue.create(10);

        final SmartReplyViewBinding binding = SmartReplyViewBinding.inflate(LayoutInflater.from(context), this, true);
        // Expects the inflated container to have a LayoutTransition; without one, this line throws
        // NullPointerException.
        binding.container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        final RecyclerView              recyclerView = binding.recyclerView;
        final LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
        adapter = new SmartReplyAdapter((context));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Animations
        showAnimation = new ScaleAnimation(1.f, 1.f,
                0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, .5f);
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(200);

        hideAnimation = new ScaleAnimation(1.f, 1.f,
                1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, .5f);
        hideAnimation.setFillAfter(true);
        hideAnimation.setDuration(200);
        hideAnimation.setAnimationListener(new HideAnimationListener(SmartReplyContainerView.this));

        // RxJava
        Disposable replyClicks = adapter.clickedReplies
                .takeUntil(IronSource.detaches(this))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> {
                    adapter.replies.clear();
                    adapter.notifyDataSetChanged();

                    // Animate hide
                    showAnimation.cancel();
                    showAnimation.reset();
                    startAnimation(hideAnimation);

                    // The reply is published only after the list is cleared and the hide animation
                    // has started.
                    replySubject.accept(reply);
                });

        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }

        compositeDisposable.add(replyClicks);
    }

    @Override
    public void onDetachedFromWindow() {
        // Disposing ends the click subscription. init, which subscribes, runs only from the
        // constructors, so taps stay unhandled even if the view is attached again.
        Optional.ofNullable(compositeDisposable).ifPresent(CompositeDisposable::dispose);

        super.onDetachedFromWindow();
    }
}
