/*
 * Sends one Firebase Analytics event per user action, and every method builds it the same way. A
 * fresh Bundle is filled with string parameters taken from the passed entity or arguments, then
 * handed to logEvent on the shared instance that FirebaseAnalytics.getInstance returns for the
 * context. The methods keep no state and need no call order, so any of them can be called on its
 * own. Most post-based methods map postUID, title and type to the standard ITEM_ID, ITEM_NAME and
 * CONTENT_TYPE keys, so different events can be grouped by the same item. Only the event name
 * string tells one action from another.
 */
package com.welvero.app.utils.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.welvero.app.entity.Comment;
import com.welvero.app.entity.News;
import com.welvero.app.entity.Post;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsUtil {


    /**
     * Logs under the predefined VIEW_ITEM constant rather than a custom string. The post must be
     * non-null, since its getters are called directly.
     */
    public static void logEventViewItem(Context context, Post post){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,post.getPostUID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,post.getTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,post.getType());

        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.VIEW_ITEM,params);

    }

    /**
     * Sends the same parameter set as logEventViewItem, under the custom name SHARED_ITEM.
     */
    public static void logEventShared(Context context, Post post){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,post.getPostUID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,post.getTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,post.getType());

        FirebaseAnalytics.getInstance(context).logEvent("SHARED_ITEM",params);

    }



    /**
     * Takes a News rather than a Post and fills the three standard keys from its getters. The
     * event name is separate from the one used for post shares.
     */
    public static void logEventSharedNews(Context context, News news){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,news.getUserID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,news.getTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,news.getLink());

        FirebaseAnalytics.getInstance(context).logEvent("SHARED_ITEM_NEWS",params);

    }

    public static void logEventLike(Context context, Post post){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,post.getPostUID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,post.getTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,post.getType());

        FirebaseAnalytics.getInstance(context).logEvent("LIKE_ITEM",params);

    }

    /**
     * Fills ITEM_ID with the ID of the post the comment belongs to and ITEM_NAME with the
     * comment's text. The event therefore points at the post, not at the comment itself.
     */
    public static void logEvenComment(Context context, Comment comment){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,comment.getPostUID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,comment.getContent());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,comment.getType());

        FirebaseAnalytics.getInstance(context).logEvent("LIKE_ITEM",params);

    }


    /**
     * Sends the same parameters as logEventLike; only the event name differs. Which of the two a
     * caller picks is all that tells the two kinds of like apart in reports.
     */
    public static void logEventLikeAnonymous(Context context, Post post){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,post.getPostUID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,post.getTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,post.getType());

        FirebaseAnalytics.getInstance(context).logEvent("LIKE_ITEM_ANONYMOUS",params);

    }

    public static void logEventDownload(Context context, Post post){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,post.getPostUID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,post.getTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,post.getType());

        FirebaseAnalytics.getInstance(context).logEvent("DOWNLOAD_IMAGEN",params);

    }

    public static void logEventOpenOnWeb(Context context, Post post){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,post.getPostUID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,post.getTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,post.getType());

        FirebaseAnalytics.getInstance(context).logEvent("OPEN_IN_WEB",params);

    }



    /**
     * The literal "item_name" is the same key as FirebaseAnalytics.Param.ITEM_NAME. The tag is
     * therefore reported under the standard item name, next to a custom LANG parameter.
     */
    public static void logEventTag(Context context, String tag, String lang){
        Bundle params = new Bundle();
        params.putString("item_name", tag );
        params.putString("LANG",lang);
        FirebaseAnalytics.getInstance(context).logEvent("VIEW_TAG_ITEM",params);
    }


    /**
     * Reuses the item name key for the filter type and adds the passed fragment string under the
     * custom FRAGMENT key.
     */
    public static void logEventFilter(Context context, String type, String fragment){
        Bundle params = new Bundle();
        params.putString("item_name", type );
        params.putString("FRAGMENT",fragment);
        FirebaseAnalytics.getInstance(context).logEvent("VIEW_FILTER",params);
    }


    /**
     * Sends only the title and the ID, with no content type. They are written as literal keys that
     * equal the standard ITEM_NAME and ITEM_ID.
     */
    public static void logEventViewImg(Context context, Post post) {
        Bundle params = new Bundle();
        params.putString("item_name",post.getTitle());
        params.putString("item_id",post.getPostUID());

        FirebaseAnalytics.getInstance(context).logEvent("VIEW_IMG_FULL",params);

    }



    /**
     * Sends the same three values as the post events above, written with literal keys instead of
     * the Param constants. The resulting parameter names are identical.
     */
    public static void logEventOpenToday(Context context, Post post){
        Bundle params = new Bundle();
        params.putString("item_name",post.getTitle());
        params.putString("item_id",post.getPostUID());
        params.putString("content_type",post.getType());

        FirebaseAnalytics.getInstance(context).logEvent("OPEN_TODAY",params);
    }


    /**
     * ADD_POST, DELETE_POST and REPORT_POST share this standard parameter set with the view, share
     * and like events.
     */
    public static void logEventAddPost(Context context, Post post) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,post.getPostUID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,post.getTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,post.getType());

        FirebaseAnalytics.getInstance(context).logEvent("ADD_POST",params);
    }


    public static void logEventDeletePost(Context context, Post post) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,post.getPostUID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,post.getTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,post.getType());


        FirebaseAnalytics.getInstance(context).logEvent("DELETE_POST",params);

    }

    public static void logEventReportPost(Context context, Post post) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,post.getPostUID());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,post.getTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,post.getType());

        FirebaseAnalytics.getInstance(context).logEvent("REPORT_POST",params);
    }

    /**
     * Carries no item fields, only the two passed strings under the custom FROM and LANG keys.
     */
    public static void logEventOpenInOgads(Context context, String lang,String from){
        Bundle params = new Bundle();
        params.putString("FROM",from);
        params.putString("LANG",lang);
        FirebaseAnalytics.getInstance(context).logEvent("OPEN_IN_OGADS",params);
    }
}
