package io.imoji.sdk.objects;

/**
 * Stand-in for the Imoji SDK's category: an identifier (a tag), a title and a preview Imoji.
 */
public class Category {

    private final String identifier;
    private final String title;
    private final Imoji previewImoji;

    public Category(String identifier, String title, Imoji previewImoji) {
        this.identifier = identifier;
        this.title = title;
        this.previewImoji = previewImoji;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public Imoji getPreviewImoji() {
        return previewImoji;
    }
}
