package io.imoji.sdk.objects;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.imoji.sdk.ImojiSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Imoji SDK's sticker object: an identifier, its tags and its image.
 */
public class Imoji implements Parcelable {

    private final String identifier;
    public final boolean trending;
    public final List<String> tags;

    public Imoji(String identifier, boolean trending, List<String> tags) {
        this.identifier = identifier;
        this.trending = trending;
        this.tags = tags;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Uri getStandardFullSizeUri() {
        return Uri.parse(ImojiSDK.imageBaseUrl + "/imoji/" + identifier + ".png");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Imoji && ((Imoji) other).identifier.equals(identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeInt(trending ? 1 : 0);
        dest.writeStringList(tags);
    }

    public static final Creator<Imoji> CREATOR = new Creator<Imoji>() {
        @Override
        public Imoji createFromParcel(Parcel in) {
            String identifier = in.readString();
            boolean trending = in.readInt() == 1;
            List<String> tags = new ArrayList<>();
            in.readStringList(tags);
            return new Imoji(identifier, trending, tags);
        }

        @Override
        public Imoji[] newArray(int size) {
            return new Imoji[size];
        }
    };
}
