/*
 * Records a span matched by an analyzer: a trigger ID and type, a half-open range [start, end) in
 * the query, and a token ID freshly generated by EmGuid. Tokens sort by span length and then by
 * end position. They can be tested for overlap with each other, for containing a query position,
 * and for sharing a trigger whatever their ranges.
 */
package com.drarino.appkit;

import com.drarino.appkit.enums.EmTriggerType;

/**
 * This class represents a token as returned by an analyzer.
 *
 */
public class EmAnalyzerToken implements Comparable<EmAnalyzerToken> {

  private String _tokenID;
  private int _startPosition;
  private int _endPosition;
  private String _triggerID;
  private EmTriggerType _triggerType;

  EmAnalyzerToken(String triggerID, EmTriggerType triggerType, int startPosition, int endPosition) {
    _tokenID = EmGuid.generateGuid(EmConstants.NUM_MODELS_TO_STORE);
    _startPosition = 0;
    _endPosition = 0;

    _triggerID = triggerID;
    _triggerType = triggerType;
    _startPosition = startPosition;
    _endPosition = endPosition;
  }

  public String getTokenID() {
    return _tokenID;
  }

  public int getStartPosition() {
    return _startPosition;
  }

  public int getEndPosition() {
    return _endPosition;
  }

  String getTriggerID() {
    return _triggerID;
  }

  public EmTriggerType getTriggerType() {
    return _triggerType;
  }

  public int getLength() {
    return _endPosition - _startPosition;
  }

  /**
   * Two tokens overlap when their combined span is shorter than their two lengths added together.
   * For [2,5) and [4,8) the span is 6 and the lengths sum to 7, so they overlap. For [2,5) and
   * [5,8) both values are 6, so tokens that only touch do not overlap.
   */
  boolean overlapsToken(EmAnalyzerToken token) {

    int startPos = Math.min(_startPosition, token.getStartPosition());
    int endPos = Math.max(_endPosition, token.getEndPosition());

    return (endPos - startPos) < ((_endPosition - _startPosition) + (token.getEndPosition() - token.getStartPosition()));
  }

  /**
   * Orders by length first, then by end position, so [0,3) sorts before [4,7), which sorts before
   * [1,5).
   */
  @Override
  public int compareTo(EmAnalyzerToken token) {
    int compare = (new Integer(getLength())).compareTo(new Integer(token.getLength()));
    if (compare == 0) {
      compare = (new Integer(_endPosition)).compareTo(new Integer(token.getEndPosition()));
    }

    return compare;
  }

  String getIdentString() {
    return _triggerID + "-" + _startPosition + "-" + _endPosition;
  }

  public boolean containsPosition(int positionInQuery) {
    return (_startPosition <= positionInQuery) && (_endPosition > positionInQuery);
  }

  /**
   * Returns true if the specified token represents the same trigger.  Does not care about ranges in the query.
   *
   * @param token token to compare trigger.
   * @return true if is the same token.
   */
  public boolean matchesTrigger(EmAnalyzerToken token) {

    boolean isSamePlaceSet = true;
    try {
      isSamePlaceSet = _triggerID.equals(token.getTriggerID());
    }
    catch (Exception e){
      isSamePlaceSet = false;
    }

    return isSamePlaceSet;
  }
}
