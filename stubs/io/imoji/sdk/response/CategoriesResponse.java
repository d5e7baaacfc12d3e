package io.imoji.sdk.response;

import io.imoji.sdk.objects.Category;

import java.util.List;

/**
 * Stand-in for the Imoji SDK's answer listing categories.
 */
public class CategoriesResponse {

    private final List<Category> categories;

    public CategoriesResponse(List<Category> categories) {
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
