/*
 * Base for content interaction events. Its constructor flattens a content item, its match, model,
 * experience, branded transaction, service session and the chat into flat fields serialized under
 * short Gson keys. Subclasses supply only the topic and any extra data, and inherit Eventual
 * priority. Package-private getters expose the IDs of the content, match, advertiser, ad, campaign
 * and transaction.
 */
package com.drarino.appkit;

import com.drarino.appkit.enums.EmContentType;
import com.drarino.appkit.enums.EmExperienceType;
import com.google.gson.annotations.SerializedName;

public abstract class EmContentEvent extends EmEvent {

  @SerializedName("co")
  protected String _contentID;

  /**
   * Holds the timestamp passed to the constructor; the overload without one uses
   * System.currentTimeMillis().
   */
  @SerializedName("as")
  protected Long _viewTimestamp;

  @SerializedName("sg")
  protected String _segID;

  @SerializedName("dc")
  protected String _dataClassID;

  @SerializedName("cg")
  protected String _contentGroupID;

  @SerializedName("cl")
  protected String _clientID;

  @SerializedName("cd")
  private String _cd;

  @SerializedName("xd")
  private String _xd;

  @SerializedName("ct")
  private EmContentType _contentType;

  @SerializedName("pi")
  protected String _plasetID;
  @SerializedName("ps")
  protected String _gpsID;
  @SerializedName("ex")
  protected String _experienceID;

  @SerializedName("et")
  protected EmExperienceType _experienceType;

  @SerializedName("mo")
  protected String _modelID;

  @SerializedName("ma")
  protected String _matchID;

  @SerializedName("tr")
  protected String _triggerID;

  @SerializedName("xp")
  protected String _xplaID;

  @SerializedName("tx")
  protected String _transactionID;

  @SerializedName("ca")
  protected String _campaignID;

  @SerializedName("av")
  protected String _advertiserID;

  @SerializedName("ad")
  protected String _adID;

  @SerializedName("ch")
  protected String _chatID;

  @SerializedName("cp")
  protected Integer _numChatParticipants;

  @SerializedName("ss")
  protected String _appSessionID;

  /**
   * Basic constructor.  Extend this class for a specific content interaction.
   *
   * @param content Content to log event for.
   * @param chat Chat context that the content was experienced in.
   */
  public EmContentEvent(EmContent content, EmChat chat) {
    this(content, chat, System.currentTimeMillis());
  }


  /**
   * Each linked object is optional. A null content leaves every field null, and a null match,
   * model, experience, transaction, chat or service leaves only its own fields null. The
   * experience is reached only through the match's model, so a missing match also leaves the model
   * and experience fields empty.
   */
  public EmContentEvent(EmContent content, EmChat chat, long timestampInMilliseconds) {
    super();

    if (content != null){

      EmMatch match = content.getMatch();
      EmService service = content.getService();
      EmModel model = null;
      EmExperience experience = null;
      EmTransaction transaction = null;

      if (match != null){
        model = match.getModel();
        transaction = match.getBrandedTransaction();

        if (model != null){
          experience = model.getExperience();
        }
      }

      // Content values are copied without checks, so anything the content returns as null stays
      // null in the event.
      _viewTimestamp = timestampInMilliseconds;
      _contentType = content.getContentType();
      _contentID = content.getContentID();
      _segID = content.getSegID();
      _dataClassID = content.getDataClassID();
      _contentGroupID = content.getContentGroupID();
      _plasetID = content.getPlasetID();
      _gpsID = content.getGpsID();
      _clientID = content.getClientID();

      _cd = content.getCd();
      _xd = content.getXd();

      if (experience != null){
        _experienceID = experience.getExperienceID();
        _experienceType = experience.getExperienceType();
      }

      if (model != null){
        _modelID = model.getModelID();
      }

      if (match != null){
        _matchID = match.getMatchID();
        _triggerID = match.getTriggerID();
        _xplaID = match.getXplaID();
      }

      if (transaction != null){
        _transactionID = transaction.getTransactionID();
        _campaignID = transaction.getCampaignID();
        _advertiserID = transaction.getAdvertiserID();
        _adID = transaction.getAdID();
      }

      // Chat details are read only when content is present; a chat passed with null content is
      // ignored.
      if (chat != null){
        _chatID = chat.getChatID();
        _numChatParticipants = chat.getNumberOfParticipants();
      }

      if (service != null){
        _appSessionID = service.getAppSessionID();
      }
    }
  }

  /**
   * Appear and select events inherit this priority.
   */
  @Override
  EmEventPriority getEventPriority() {
    return EmEventPriority.Eventual;
  }

  /**
   * These getters return values fixed at construction, so later changes to the content or
   * transaction are not reflected.
   */
  String getContentID() {
    return _contentID;
  }

  String getAdvertiserID() {
    return _advertiserID;
  }

  String getAdID() {
    return _adID;
  }

  String getTransactionID() {
    return _transactionID;
  }

  String getCampaignID() {
    return _campaignID;
  }

  String getMatchID() {
    return _matchID;
  }

}
