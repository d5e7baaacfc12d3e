/*
 * Collects the result of one analysis for a plaset: the matches found, the analyzer tokens that
 * mark text positions, and the experience and service the result belongs to. Tokens and matches
 * are not linked directly. Lookups pair them by trigger IDs that are equal when case is ignored.
 */
package com.drarino.appkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmModel {
	private String _modelID;
	private String _plasetID;
	private List<EmMatch> _matches;
	private List<EmAnalyzerToken> _tokens;
	private EmExperience _experience;

	private EmService _service;

	EmModel(String plasetID, EmService service, EmExperience experience) {
		_modelID = EmGuid.generateGuid(10);
		_matches = new ArrayList<EmMatch>();
		_tokens = new ArrayList<EmAnalyzerToken>();
		_plasetID = plasetID;
		_service = service;
		_experience = experience;
	}

	EmService getService() {return _service;}

	String getModelID() {
		return _modelID;
	}

	String getPlasetID() {
		return _plasetID;
	}

	public EmExperience getExperience() {
		return _experience;
	}

	void addMatch(EmMatch match) {
		_matches.add(match);
	}

	/**
	 * Duplicates collapse, so two matches from the same xpla give one entry.
	 */
	Set<String> getMatchXplaIDs() {
		Set<String> xplas = new HashSet<>();
		for(EmMatch m : _matches) {
			xplas.add(m.getXplaID());
		}
		return xplas;
	}

	public List<EmMatch> getMatches() {
		return _matches;
	}

	public List<EmAnalyzerToken> getAnalyzerTokens() {
		return _tokens;
	}

	void clearAnalyzerTokens() { _tokens.clear(); }

	void addAnalyzerToken(EmAnalyzerToken token) {
		_tokens.add(token);
	}

	void addAnalyzerTokens(List<EmAnalyzerToken> tokens) {
		_tokens.addAll(tokens);
	}

	public EmMatch getMatchForToken(EmAnalyzerToken token) {
		if (token != null)
		{
			String triggerID = token.getTriggerID();
			for (EmMatch match : _matches) {
				// The first match in insertion order wins. A token whose trigger ID is null never
				// matches, because equalsIgnoreCase returns false for null.
				if (match.getTriggerID().equalsIgnoreCase(triggerID)) {
					return match;
				}
			}
		}
		return null;
	}

	public List<EmContent> getContentForToken(EmAnalyzerToken token) {
		EmMatch m = getMatchForToken(token);
		// Returns a fresh empty list when nothing matches. Otherwise it returns the match's own
		// live list, so changes made to the result reach the match only in that case.
		return (m == null) ? new ArrayList<EmContent>() : m.getContents();
	}

	public List<EmAnalyzerToken> getAnalyzerTokensForMatch(EmMatch match) {
		List<EmAnalyzerToken> tokens = new ArrayList<EmAnalyzerToken>();
		if (match != null) {
			for (EmAnalyzerToken token : _tokens) {
				if (match.getTriggerID().equalsIgnoreCase(token.getTriggerID())) {
					tokens.add(token);
				}
			}
		}
		return tokens;
	}

	public boolean hasMatches() {
		return (_matches != null && !_matches.isEmpty());
	}

	/**
	 * When tokens overlap, the one earliest in the list wins; after sortTokens, that is the token
	 * ending furthest right. Returns null when no token covers the position.
	 */
	public EmAnalyzerToken getTokenForPosition(int position) {
		EmAnalyzerToken token = null;
		for(EmAnalyzerToken t : _tokens) {
			if (t.containsPosition(position)) {
				token = t;
				break;
			}
		}
		return token;
	}

	void sortTokens(){
		Collections.sort(_tokens, new Comparator<EmAnalyzerToken>() {
			@Override
			public int compare(EmAnalyzerToken lhs, EmAnalyzerToken rhs) {
				// Comparing rhs to lhs gives descending order: end positions 5, 12 and 8 sort to
				// 12, 8, 5.
				return new Integer(rhs.getEndPosition()).compareTo(new Integer(lhs.getEndPosition()));
			}
		});
	}
}
