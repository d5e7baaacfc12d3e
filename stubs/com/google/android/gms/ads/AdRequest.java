/* Stand-in for the Google Mobile Ads SDK (not served): loads blank ads; a rewarded video counts as watched only when a test calls finishWatching. */
package com.google.android.gms.ads;

import java.util.Date;

public class AdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public final Date birthday;
    public final int gender;

    AdRequest(Date birthday, int gender) {
        this.birthday = birthday;
        this.gender = gender;
    }

    public static class Builder {
        private Date birthday;
        private int gender;

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(birthday, gender);
        }
    }
}
