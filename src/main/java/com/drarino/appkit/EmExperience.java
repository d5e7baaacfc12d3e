/*
 * Represents one text-entry experience. It registers itself with the service when built, keeps
 * content-type and trigger-type filters that default to every enum value, and turns text-change
 * events into EmModel results. processTextChangedEvent matches the event against the service's
 * cached trigger data. It then builds ranked matches from each matching trigger's xplas, content
 * and assets, and keeps only non-overlapping tokens. storeAndReportModelToListeners caches the
 * model by ID, makes it current and posts it to the listeners on the main thread. When the set of
 * matched xpla IDs stays the same, the current model is updated in place instead of being
 * replaced.
 */
package com.drarino.appkit;

import android.os.Handler;
import android.os.Looper;

import com.drarino.appkit.EmService.PlasetAd;
import com.drarino.appkit.EmService.PlasetAsset;
import com.drarino.appkit.EmService.PlasetCachedData;
import com.drarino.appkit.EmService.PlasetContent;
import com.drarino.appkit.EmService.PlasetTrigger;
import com.drarino.appkit.EmService.PlasetTriggerSetMember;
import com.drarino.appkit.EmService.PlasetXpla;
import com.drarino.appkit.enums.EmContentType;
import com.drarino.appkit.enums.EmExperienceType;
import com.drarino.appkit.enums.EmTriggerType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmExperience {

    private EmService _service;

    /**
     * Generated once per instance and stamped on every match built here.
     */
    private String _experienceID = EmGuid.generateGuid(10);

    private List<EmContentType> _contentTypes = getDefaultContentTypes();

    private List<EmTriggerType> _triggerTypes = getDefaultTriggerTypes();

    private String _currentModelID;

    /**
     * Models by model ID; trimmed back to the current model in storeAndReportModelToListeners.
     */
    private Map<String, EmModel> _models = new HashMap<>();

    private EmExperienceType _experienceType;

    private List<EmExperienceListener> _listeners = new ArrayList<>();


    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    EmExperience(EmExperienceType experienceType, EmService service) {
        _experienceType = experienceType;
        _service = service;
        // Called after the type and service are set, so the service receives a fully assigned
        // instance.
        _service.storeExperience(this);
    }

    private List<EmTriggerType> getDefaultTriggerTypes() {
        // Arrays.asList returns a fixed-size list, and getContentTypes hands that list out
        // directly, so callers cannot add to it or remove from it.
        return Arrays.asList(EmTriggerType.values());
    }

    private List<EmContentType> getDefaultContentTypes() {
        return Arrays.asList(EmContentType.values());
    }


    //--------------------------------------------------------------------------
    // Filter Methods
    //--------------------------------------------------------------------------

    public void setContentType(EmContentType contentType) {
        // Null resets the filter to every content type rather than to none.
        if(contentType == null) {
            _contentTypes = getDefaultContentTypes();
        } else {
            setContentTypes(new EmContentType[] { contentType });
        }
    }

    public void setContentTypes(EmContentType[] contentTypes) {
        if(contentTypes == null) {
            _contentTypes = getDefaultContentTypes();
        } else {
            // The list wraps the caller's array, so later writes to that array change the filter.
            // An empty array lets no content through, because the match loop requires contains to
            // be true.
            _contentTypes = Arrays.asList(contentTypes);
        }
    }

    public void setTriggerType(EmTriggerType triggerType) {
        if(triggerType == null) {
            _triggerTypes = getDefaultTriggerTypes();
        } else {
            setTriggerTypes(new EmTriggerType[] { triggerType });
        }
    }

    public void setTriggerTypes(EmTriggerType[] triggerTypes) {
        if(triggerTypes == null) {
            _triggerTypes = getDefaultTriggerTypes();
        } else {
            _triggerTypes = Arrays.asList(triggerTypes);
        }
    }


    //--------------------------------------------------------------------------
    // Event Methods
    //--------------------------------------------------------------------------

    public void textChanged(String text) {
        // Delegates to the kit and changes no state of this experience directly.
        EmKit.getInstance().textChanged(text);
    }

    public void openExperience() {
        EmKit.getInstance().logEvent(new EmExperienceOpenEvent(this));
    }

    public void closeExperience() {
        EmKit.getInstance().logEvent(new EmExperienceCloseEvent(this));
    }


    //--------------------------------------------------------------------------
    // Getters
    //--------------------------------------------------------------------------

    EmService getService() { return _service; }
    public EmExperienceType getExperienceType() { return _experienceType; }
    public List<EmContentType> getContentTypes() { return _contentTypes; }
    public String getExperienceID() { return _experienceID; }


    //--------------------------------------------------------------------------
    // Listener Methods
    //--------------------------------------------------------------------------

    public void addExperienceListener(EmExperienceListener listener) {
        _listeners.add(listener);
    }

    public void removeExperienceListener(EmExperienceListener listener) {
        _listeners.remove(listener);
    }


    //--------------------------------------------------------------------------
    // Event and Main Model Methods
    //--------------------------------------------------------------------------

    void processEvent(EmEvent event) {
        try {
            // Only text-change events are handled. If an exception is thrown, it is logged and no
            // model is stored or reported.
            if(event instanceof EmTextChangeEvent) {
                EmModel model = processTextChangedEvent((EmTextChangeEvent)event);

                storeAndReportModelToListeners(model);
            }
        } catch (Exception e) {
            EmService.log(e);
        }

    }

    EmModel processTextChangedEvent(EmTextChangeEvent event) {
        String text = event.getText();

        PlasetCachedData plasetData = _service.getPlasetData();
        // Returns null when no trigger data is cached yet, and storeAndReportModelToListeners
        // ignores a null model.
        if(plasetData == null) {
            return null;
        }

        if(text == null) {
            text = "";
        }

        // The normalized text is used only for the banned-word check; trigger matching is given
        // the original event.
        text = text.toLowerCase().trim();

        boolean containsBannedWord = _service.containsBannedWord(text);

        List<EmAnalyzerToken> matchingAnalyzerTokens = new ArrayList<>();
        Set<String> matchingXplaIDs = new HashSet<>();

        Map<String, List<PlasetTriggerSetMember>> triggerIDTriggerSetMemberMap = new HashMap<>();

        for(String triggerID : plasetData.triggers.keySet()) {
            PlasetTrigger trigger = plasetData.triggers.get(triggerID);
            boolean ignoreMatch = false;

            // A trigger with no trigger-set entry is skipped entirely, and its tokens never match.
            List<PlasetTriggerSetMember> triggerSets = plasetData.triggerSets.get(trigger.triggerID);

            if (triggerSets != null) {
                triggerIDTriggerSetMemberMap.put(trigger.triggerID, triggerSets);
                List<String> xplaIDs = new ArrayList<>();

                for (PlasetTriggerSetMember member : triggerSets) {
                    xplaIDs.add(member.xplaID);
                    // When the text contains a banned word, any branded member makes the whole
                    // trigger ignored, including its unbranded members.
                    if (containsBannedWord && member.isBranded()) {
                        ignoreMatch = true;
                        break;
                    }
                }

                if (!ignoreMatch) {
                    List<EmAnalyzerToken> matchedTokens = trigger.getMatchingTokensForEvent(event, _triggerTypes);
                    if(matchedTokens != null && !matchedTokens.isEmpty()) {
                        // Every xpla of a matching trigger is recorded, even one that later
                        // produces no content. These IDs are what decide whether the current model
                        // is reused.
                        matchingXplaIDs.addAll(xplaIDs);
                        matchingAnalyzerTokens.addAll(matchedTokens);
                    }
                }
            }
        }

        EmModel model;

        // If the current model contains the same match XPLA IDs, just update it
        if(_currentModelID != null && _models.containsKey(_currentModelID)) {
            model = _models.get(_currentModelID);

            Set<String> currentXplaIDs = model.getMatchXplaIDs();

            if(currentXplaIDs.equals(matchingXplaIDs)) {
                matchingAnalyzerTokens = filterToLongestTokens(matchingAnalyzerTokens);

                // Tokens are compared by identity strings, so the model's tokens are replaced only
                // when the set of identities changes.
                if(!hasSameAnalyzers(model, matchingAnalyzerTokens)) {
                    model.clearAnalyzerTokens();
                    model.addAnalyzerTokens(matchingAnalyzerTokens);
                }

                return model;
            }
        }

        // A new model is created even when nothing matched. Listeners then receive an empty model
        // that replaces the previous one.
        model = new EmModel(plasetData.plasetID, _service, this);
        if(matchingAnalyzerTokens.isEmpty()) {
            return model;
        }

        // Sorting and then reversing gives descending order by the token's compareTo.
        Collections.sort(matchingAnalyzerTokens);
        Collections.reverse(matchingAnalyzerTokens);


        // Get the Trigger IDs and build the new model
        Set<String> matchingTriggerIDs = new LinkedHashSet<>();
        for(EmAnalyzerToken analyzerToken : matchingAnalyzerTokens) {
            matchingTriggerIDs.add(analyzerToken.getTriggerID());
        }

        List<EmMatch> matches = new ArrayList<>();
        Set<String> triggerIDsWithContent = new HashSet<>();

        // rank counts matches, not triggers, and advances only when a match ends up with content.
        // For example, if trigger A has two xplas with content and trigger B has one, the ranks
        // are 1, 2 and 3.
        int rank = 1;
        // Triggers are ranked in the sorted token order, which this set keeps.
        for(String triggerID : matchingTriggerIDs) {
            // An exception skips the rest of this trigger's xplas but keeps matches already added
            // and moves on to the next trigger.
            try {
                if (triggerIDTriggerSetMemberMap.containsKey(triggerID)) {
                    List<PlasetTriggerSetMember> triggerSets = triggerIDTriggerSetMemberMap.get(triggerID);
                    for(PlasetTriggerSetMember trigSet : triggerSets) {
                        EmTransaction brandedTransaction = null;
                        PlasetXpla xpla = plasetData.xplas.get(trigSet.xplaID);
                        if(xpla != null) {
                            String adID = xpla.adID;
                            if(adID != null) {
                                PlasetAd ad = plasetData.ads.get(adID);
                                if(ad != null) {
                                    // A match is branded only when its xpla names an ad ID and
                                    // that ad is cached; otherwise the transaction stays null.
                                    brandedTransaction = new EmTransaction(trigSet.transactionID, ad.advertiserID, ad.campaignID, adID);
                                }
                            }

                            List<String> contentIDs = xpla.contentIDs;
                            if(contentIDs != null && !contentIDs.isEmpty()) {
                                EmMatch match = new EmMatch(model,
                                        getExperienceID(),
                                        triggerID,
                                        trigSet.xplaID,
                                        trigSet.serverScore,
                                        rank,
                                        brandedTransaction,
                                        _service);


                                // position advances only after a content item is kept, so kept
                                // items are numbered 1, 2, 3 in order. A skipped item's position
                                // is reused by the next one.
                                int position = 1;
                                for(String contentID : contentIDs) {
                                    PlasetContent cachedContent = plasetData.content.get(contentID);
                                    // A content item must be cached and of an allowed type. It is
                                    // kept only if it lists asset IDs and isEmpty reports false
                                    // after its cached assets are added.
                                    if(cachedContent != null && (_contentTypes == null || _contentTypes.contains(cachedContent.contentType))) {
                                        EmContent content = new EmContent(match, _service, cachedContent, xpla, position, plasetData.plasetID, plasetData.gpsID);

                                        List<String> assetIDs = cachedContent.assetIDs;
                                        if (assetIDs != null && !assetIDs.isEmpty()) {
                                            for (String assetID : cachedContent.assetIDs) {
                                                PlasetAsset cachedAsset = plasetData.assets.get(assetID);
                                                if (cachedAsset != null) {
                                                    content.addAsset(cachedAsset);
                                                }
                                            }

                                            if (!content.isEmpty()) {
                                                match.addContent(content);
                                                position++;
                                            }
                                        }
                                    }
                                }

                                if (!match.isEmpty()) {
                                    matches.add(match);
                                    triggerIDsWithContent.add(triggerID);
                                    rank++;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                EmService.log(e);
            }
        }

        // Tokens whose trigger produced no match are dropped before the overlap filter. This way a
        // longer token with no content cannot hide a shorter overlapping token that has content.
        List<EmAnalyzerToken> tokensWithContent = new ArrayList<>();
        for(EmAnalyzerToken token : matchingAnalyzerTokens) {
            if(triggerIDsWithContent.contains(token.getTriggerID())) {
                tokensWithContent.add(token);
            }
        }

        // Filter to only the longest tokens
        tokensWithContent = filterToLongestTokens(tokensWithContent);
        Map<String, List<EmAnalyzerToken>> triggerIDTokenMap = convertTokenListToMap(tokensWithContent);


        // A match is added only if its trigger still has a token after the overlap filter.
        // Otherwise it is left out of the model.
        for (EmMatch m : matches) {
            if(triggerIDTokenMap.containsKey(m.getTriggerID())) {
                model.addAnalyzerTokens(triggerIDTokenMap.get(m.getTriggerID()));
                model.addMatch(m);
            }
        }

        model.sortTokens();
        return model;
    }


    /**
     * Compares the sets of identity strings, so token order and duplicates do not matter.
     */
    private boolean hasSameAnalyzers(EmModel model, List<EmAnalyzerToken> matchingTokens) {
        Set<String> existingTokens = new HashSet<>();
        for(EmAnalyzerToken token : model.getAnalyzerTokens()) {
            existingTokens.add(token.getIdentString());
        }

        Set<String> newTokens = new HashSet<>();
        for(EmAnalyzerToken token : matchingTokens) {
            newTokens.add(token.getIdentString());
        }

        return existingTokens.equals(newTokens);
    }

    /**
     * Groups tokens by trigger ID and keeps their order within each group.
     */
    private Map<String, List<EmAnalyzerToken>> convertTokenListToMap(List<EmAnalyzerToken> tokens) {
        Map<String, List<EmAnalyzerToken>> triggerIDTokenMap = new HashMap<>();

        for(EmAnalyzerToken token : tokens) {
            String triggerID = token.getTriggerID();
            if(!triggerIDTokenMap.containsKey(triggerID)) {
                triggerIDTokenMap.put(triggerID, new ArrayList<EmAnalyzerToken>());
            }

            triggerIDTokenMap.get(triggerID).add(token);
        }

        return triggerIDTokenMap;
    }

    /**
     * Sorts the caller's list in place into descending order, then greedily keeps each token that
     * overlaps none already kept. If A comes before B and they overlap, only A survives, while a
     * token C that overlaps neither is kept too. Null or empty input gives an empty list.
     */
    private static List<EmAnalyzerToken> filterToLongestTokens(List<EmAnalyzerToken> tokens) {
        List<EmAnalyzerToken> filteredTokens = new ArrayList<>();
        if(tokens != null && !tokens.isEmpty()) {
            Collections.sort(tokens);
            Collections.reverse(tokens);

            for(EmAnalyzerToken token : tokens) {
                if(filteredTokens.isEmpty()) {
                    filteredTokens.add(token);
                } else {
                    boolean overlaps = false;

                    for(EmAnalyzerToken longToken : filteredTokens) {
                        if(token.overlapsToken(longToken)) {
                            overlaps = true;
                            break;
                        }
                    }

                    if(!overlaps) {
                        filteredTokens.add(token);
                    }
                }
            }
        }

        return filteredTokens;
    }

    private void storeAndReportModelToListeners(final EmModel model) {
        if(model != null) {
            // Once more than 10 models are cached, every model except the current one is dropped
            // before the new model is added. For example, 11 cached models leave 2: the old
            // current model and the new one.
            if(_models.size() > 10) {
                EmModel currentModel = _models.get(_currentModelID);
                if(currentModel != null) {
                    _models.clear();
                    _models.put(_currentModelID, currentModel);
                }
            }
            _currentModelID = model.getModelID();
            _models.put(_currentModelID, model);

            try {
                // Posting to the main looper delivers the callbacks on the UI thread. If creating
                // the handler or posting fails, the listeners are called on the current thread
                // instead.
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportModelToListeners(model);
                    }
                });
            } catch (Exception e) {
                reportModelToListeners(model);
            }
        }
    }

    private void reportModelToListeners(EmModel model) {
        // Listeners are called in the order they were added, and a listener added twice is called
        // twice.
        for(EmExperienceListener listener : _listeners) {
            listener.onModelChanged(this, model);
        }
    }
}
