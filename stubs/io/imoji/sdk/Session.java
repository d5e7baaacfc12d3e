package io.imoji.sdk;

import io.imoji.sdk.objects.Category;
import io.imoji.sdk.objects.Imoji;
import io.imoji.sdk.response.CategoriesResponse;
import io.imoji.sdk.response.ImojisResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for an Imoji SDK session: answers from the SDK stand-in's catalogue.
 */
public class Session {

    private final ImojiSDK sdk;
    String sex;
    Double latitude;
    Double longitude;
    Date birthday;

    Session(ImojiSDK sdk) {
        this.sdk = sdk;
    }

    public void setUserDemographicsData(String sex, Double latitude, Double longitude, Date birthday) {
        this.sex = sex;
        this.latitude = latitude;
        this.longitude = longitude;
        this.birthday = birthday;
    }

    /** The trending Imojis, in catalogue order. */
    public ApiTask<ImojisResponse> getFeaturedImojis() {
        return new ApiTask<>(() -> {
            List<Imoji> found = new ArrayList<>();
            for (Imoji imoji : sdk.imojis) {
                if (imoji.trending) {
                    found.add(imoji);
                }
            }
            return new ImojisResponse(found);
        });
    }

    public ApiTask<CategoriesResponse> getImojiCategories() {
        return new ApiTask<>(() -> new CategoriesResponse(new ArrayList<>(sdk.categories)));
    }

    /** Imojis with a tag that starts with the term (ignoring case); a category's id is a tag. */
    public ApiTask<ImojisResponse> searchImojis(final String term) {
        return new ApiTask<>(() -> {
            String wanted = term.trim().toLowerCase(Locale.US);
            List<Imoji> found = new ArrayList<>();
            for (Imoji imoji : sdk.imojis) {
                for (String tag : imoji.tags) {
                    if (!wanted.isEmpty() && tag.startsWith(wanted)) {
                        found.add(imoji);
                        break;
                    }
                }
            }
            return new ImojisResponse(found);
        });
    }

    public ApiTask<ImojisResponse> fetchImojisByIdentifiers(final List<String> identifiers) {
        return new ApiTask<>(() -> {
            List<Imoji> found = new ArrayList<>();
            for (Imoji imoji : sdk.imojis) {
                if (identifiers.contains(imoji.getIdentifier())) {
                    found.add(imoji);
                }
            }
            return new ImojisResponse(found);
        });
    }
}
