package com.cytatix.sdk;

import android.net.Uri;

import java.lang.reflect.Field;

/**
 * Table names and content URIs for the SDK provider. Every URI is built from authority when the
 * class initializes.
 */
final class IPV_CytaTixContract {

    /**
     * Read by reflection from the host app's com.cytatix.app.data.Authority.CONTENT_AUTHORITY. That
     * value must match the provider's manifest authority for any URI here to resolve.
     */
    public static String authority = loadAuthority();
    /**
     * Captured once at class load, so assigning authority later changes neither baseUri nor any
     * CONTENT_URI.
     */
    public static final String baseUri = "content://" + authority;
    /**
     * Order matters. The provider gives entry i the match codes 2i and 2i+1, and fromTableName
     * maps by index. Each entry must equal a TABLE_NAME below.
     */
    public static final String[] tableNames = {
            "Config_table",
            "Event_table",
            "Account_table",
            "Campaign_table",
            "Category_table",
            "FactualCategory_table",
            "Locale_table",
            "Device_table",
            "SendInstance_table",
            "SendInstanceMeta_table"
    };

    private static String loadAuthority() {
        // Returned unchanged when the class or field lookup fails, since those errors are
        // swallowed.
        String authority = "something.went.wrong.if.this.is.used";

        try {
            Class c = IPV_CytaTixContract.class.getClassLoader().loadClass("com.cytatix.app.data.Authority");
            Field f = c.getDeclaredField("CONTENT_AUTHORITY");

            // get(null) reads the field statically, so CONTENT_AUTHORITY must be a static field.
            authority = f.get(null).toString();
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        return authority;
    }

    private IPV_CytaTixContract() {}

    public interface Constants {
        static final String UTF8 = "utf-8";
        int BUFFER_SIZE = 8192;
    }

    public static final class Config implements TableContract {

        private Config() {}

        public static final String TABLE_NAME = "Config_table";
        public static final Uri CONTENT_URI = Uri.parse(baseUri + "/" + TABLE_NAME);

        // Content URI pattern for a single row by ID.
        public static final Uri CONTENT_URI_BY_ID =
                Uri.parse(baseUri + '/' + TABLE_NAME + "/#");
    }

    public static final class Event implements TableContract {

        private Event() {

        }

        public static final String TABLE_NAME = "Event_table";

        public static final Uri CONTENT_URI = Uri.parse(baseUri + "/" + TABLE_NAME);

        // Content URI pattern for a single row by ID.
        public static final Uri CONTENT_URI_BY_ID =
                Uri.parse(baseUri + "/" + TABLE_NAME + "/#");
    }

    public static final class Account implements TableContract {

        private Account() {

        }

        public static final String TABLE_NAME = "Account_table";
        public static final Uri CONTENT_URI = Uri.parse(baseUri + "/" + TABLE_NAME);

        // Content URI pattern for a single row by ID.
        public static final Uri CONTENT_URI_BY_ID =
                Uri.parse(baseUri + "/" + TABLE_NAME + "/#");
    }

    public static final class Campaign implements TableContract {

        private Campaign() {

        }

        public static final String TABLE_NAME = "Campaign_table";
        public static final Uri CONTENT_URI = Uri.parse(baseUri + "/" + TABLE_NAME);

        // Content URI pattern for a single row by ID.
        public static final Uri CONTENT_URI_BY_ID =
                Uri.parse(baseUri + "/" + TABLE_NAME + "/#");
    }

    public static final class Category implements TableContract {

        private Category() {}

        public static final String TABLE_NAME = "Category_table";
        public static final Uri CONTENT_URI = Uri.parse(baseUri + "/" + TABLE_NAME);

        // Content URI pattern for a single row by ID.
        public static final Uri CONTENT_URI_BY_ID =
                Uri.parse(baseUri + "/" + TABLE_NAME + "/#");
    }

    public static final class FactualCategory implements TableContract {
        // No instances.
        private FactualCategory() {
        }

        public static final String TABLE_NAME = "FactualCategory_table";
        public static final Uri CONTENT_URI = Uri.parse(baseUri + "/" + TABLE_NAME);

        // Content URI pattern for a single row by ID.
        public static final Uri CONTENT_URI_BY_ID =
                Uri.parse(baseUri + "/" + TABLE_NAME + "/#");
    }

    public final static class Locale implements TableContract {
        // No instances.
        private Locale() {
        }

        public static final String TABLE_NAME = "Locale_table";
        public static final Uri CONTENT_URI = Uri.parse(baseUri + "/" + TABLE_NAME);

        // Content URI pattern for a single row by ID.
        public static final Uri CONTENT_URI_BY_ID =
                Uri.parse(baseUri + "/" + TABLE_NAME + "/#");
    }

    public final static class Device implements TableContract {
        // No instances.
        private Device() {
        }

        public static final String TABLE_NAME = "Device_table";
        public static final Uri CONTENT_URI = Uri.parse(baseUri + "/" + TABLE_NAME);

        // Content URI pattern for a single row by ID.
        public static final Uri CONTENT_URI_BY_ID =
                Uri.parse(baseUri + "/" + TABLE_NAME + "/#");
    }

    public static final class SendInstance implements TableContract {

        private SendInstance() {
        }

        public static final String TABLE_NAME = "SendInstance_table";
        public static final Uri CONTENT_URI = Uri.parse(baseUri + "/" + TABLE_NAME);

        // Content URI pattern for a single row by ID.
        public static final Uri CONTENT_URI_BY_ID =
                Uri.parse(baseUri + "/" + TABLE_NAME + "/#");


        /**
         * The meta table has no data type of its own; fromTableName maps it to SendInstance.
         */
        public static final String META_TABLE_NAME = "SendInstanceMeta_table";
        // Content URI for the send instance meta table.
        public static final Uri CONTENT_META_URI =
                Uri.parse(baseUri + "/" + META_TABLE_NAME);
    }
}
