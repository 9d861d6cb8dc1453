/*
 * Thin static wrappers: each call builds a new FrasesDBHelper from the given context and forwards
 * either a post like or, by postUID, that like's removal.
 */
package com.welvero.app.utils.Query;

import android.content.Context;

import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Post;

public class DbQueryUtil {

    public static void addPostLike(Post post, Context context) {

        FrasesDBHelper mDBhelper;
        mDBhelper = new FrasesDBHelper(context);
        mDBhelper.postLike(post);
    }

    public static void deletePostLike(String postUID, Context context) {
        FrasesDBHelper mDBhelper;
        mDBhelper = new FrasesDBHelper(context);
        mDBhelper.deletePostLike(postUID);
    }


}
