/*
 * Holds the transaction, advertiser, campaign and ad IDs of one transaction. The fields are set
 * only in the constructor and have no setters, so the values never change after creation.
 */
package com.drarino.appkit;

public class EmTransaction {
	private String _transactionID;
	private String _advertiserID;
	private String _campaignID;
	private String _adID;

	EmTransaction(String transactionID, String advertiserID, String campaignID, String adID) {
		_transactionID = transactionID;
		_advertiserID = advertiserID;
		_campaignID = campaignID;
		_adID = adID;
	}

	public String getTransactionID() {
		return _transactionID;
	}

	public String getAdvertiserID() {
		return _advertiserID;
	}

	public String getCampaignID() {
		return _campaignID;
	}

	public String getAdID() {
		return _adID;
	}
}
