package com.gartabex.data.impl;

/**
 * One tip of the make-it-free list: a title and the text under it.
 */
public class MakeItFreeTips {

    private final String title;
    private final String subtitle;

    public MakeItFreeTips(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
