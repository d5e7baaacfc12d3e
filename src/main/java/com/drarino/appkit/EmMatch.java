/*
 * Holds one match inside an EmModel: the experience, trigger and xpla IDs it came from, its score
 * and rank, an optional branded transaction, and the content added through addContent. Each match
 * gets a fresh GUID when it is built. EmModel pairs tokens with a match by comparing trigger IDs
 * case-insensitively. getContents returns the live list, so callers see content added later.
 */
package com.drarino.appkit;

import java.util.ArrayList;
import java.util.List;

public class EmMatch {
	private String _matchID;
	private String _experienceID;
	private String _triggerID;
	private String _xplaID;
	private float _score;
	private int _rank;
	private EmModel _model;
	private List<EmContent> _contents;
	private EmTransaction _brandedTransaction;
    private EmService _service;

	EmMatch(EmModel model, String experienceID, String triggerID, String xplaID, float score, int rank, EmTransaction brandedTransaction, EmService service) {
		_matchID = EmGuid.generateGuid();
		_contents = new ArrayList<EmContent>();
		_model = model;
		_experienceID = experienceID;
		_triggerID = triggerID;
		_xplaID = xplaID;
		_score = score;
		_rank = rank;
		_brandedTransaction = brandedTransaction;
        _service = service;
	}

    EmService getService() {
        return _service;
    }

	String getMatchID() {
		return _matchID;
	}

	EmModel getModel() {
		return _model;
	}

	String getExperienceID() {
		return _experienceID;
	}

	String getTriggerID() {
		return _triggerID;
	}

	String getXplaID() {
		return _xplaID;
	}

	public float getScore() {
		return _score;
	}

	public int getRank() {
		return _rank;
	}

	EmTransaction getBrandedTransaction() {
		return _brandedTransaction;
	}

	void addContent(EmContent content) {
		_contents.add(content);
	}

	boolean isEmpty()
	{
		// A match counts as empty until the first addContent call. The constructor always creates
		// the list, so the null check only matters if the list is replaced.
		return (_contents == null || _contents.isEmpty());
	}

	public List<EmContent> getContents() {
		return _contents;
	}
}
