package com.gartabex.data.impl;

import com.gartabex.data.Matchable;

/**
 * Data object to hold matchable values
 *
 */
public class MatchableImpl implements Matchable {

    /** type */
    public MatchableType type;
    /** value */
    public String value;
    /** status */
    public MatchableStatus status;
    /**
     * Defaults to false until setMatchable is called; no constructor sets it.
     */
    public boolean isMatchable; // if is matchable or not

    /**
     * Default constructor
     */
    public MatchableImpl() {

    }

    /**
     * Constructor which sets value and type
     *
     * @param value
     * @param type
     */
    public MatchableImpl(String value, MatchableType type) {
        this.type = type;
        this.value = value;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.gartabex.data.Matchable#getStatus()
     */
    @Override
    public MatchableStatus getStatus() {
        return this.status;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.gartabex.data.Matchable#getType()
     */
    @Override
    public MatchableType getType() {
        return this.type;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.gartabex.data.Matchable#getValue()
     */
    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public boolean isMatchable() {
        return this.isMatchable;
    }

    /**
     * Mark if matchable is matchable or not
     *
     * @param isMatchable
     */
    public void setMatchable(boolean isMatchable) {
        this.isMatchable = isMatchable;
    }

    /**
     * Sets status
     *
     * @param status
     */
    public void setStatus(MatchableStatus status) {
        this.status = status;
    }

    /**
     * Sets type
     *
     * @param type
     */
    public void setType(MatchableType type) {
        this.type = type;
    }

    /**
     * Sets value
     *
     * @param value
     */
    public void setValue(String value) {
        this.value = value;
    }

}
