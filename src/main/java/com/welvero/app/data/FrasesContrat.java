/*
 * Names the local postlike table and its columns, which FrasesDBHelper uses for its schema and
 * queries; _ID comes from BaseColumns.
 */
package com.welvero.app.data;

import android.provider.BaseColumns;

public class FrasesContrat {

    /* Inner class that defines the table contents */
    public static final class PostLikeEntry implements BaseColumns {
        public static final String TABLE_NAME = "postlike";
        public static final String COLUMN_NAME_POSTUID = "postuid";
        public static final String COLUMN_NAME_LANG = "lang";
        public static final String COLUMN_NAME_CREATE_AT = "create_at";

    }
}
