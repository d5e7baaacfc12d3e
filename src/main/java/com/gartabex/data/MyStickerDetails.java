package com.gartabex.data;

/**
 * Where one of the user's sticker packs stands under My Stickers, and whether it is switched on.
 */
public class MyStickerDetails {

    public boolean enabled;
    public int position;

    public MyStickerDetails(boolean enabled, int position) {
        this.enabled = enabled;
        this.position = position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "MyStickerDetails{enabled=" + enabled + ", position=" + position + "}";
    }
}
