package com.welvero.app.utils;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.welvero.app.R;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Comment;
import com.welvero.app.entity.News;
import com.welvero.app.entity.Post;
import com.welvero.app.utils.Analytics.FirebaseAnalyticsUtil;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.welvero.app.utils.Query.DbQueryUtil;
import com.welvero.app.utils.Query.FirebaseQueryUtil;

import java.util.Locale;

/**
 * Static helpers shared by the screens: the "generalPrefs" preferences and the post actions
 * (like, report, share, open, download). Contexts may be application contexts, so every activity
 * started here gets FLAG_ACTIVITY_NEW_TASK.
 */
public class AppUtils {

    private static final String PREFS = "generalPrefs";
    // Web page of a post: the post UID is appended.
    private static final String POST_WEB_URL = "https://web-app.example/posts/p/";

    /**
     * "PT" for a Portuguese device, "ES" for any other language.
     */
    public static String getDefaultLang() {
        if (Locale.getDefault().getLanguage().equals("pt")) {
            return "PT";
        }
        return "ES";
    }

    public static String getUserLang(Context context) {
        return getPrefs(context).getString("lang", getDefaultLang());
    }

    /**
     * The category stored by the drawer, or the text of R.string.all, which mainQuery treats as
     * no category.
     */
    public static String getTittleTag(Context context) {
        return getPrefs(context).getString("tag", context.getString(R.string.all));
    }

    public static boolean getNotificationsPref(Context context) {
        return getPrefs(context).getBoolean("notifications", true);
    }

    public static boolean getNotificationTodayPref(Context context) {
        return getPrefs(context).getBoolean("notification_today", true);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Called after the caller has toggled the like in memory. Signed in, both copies of the post
     * toggle in their transactions and the user's like entry follows post.likes. Signed out, the
     * local postlike row is removed if present and added otherwise.
     */
    public static void like(Post post, Context context) {
        if (FirebaseAuthUtil.getUID() != null) {
            FirebaseQueryUtil.onLikeClickedPost(post.getPostUID());
            FirebaseQueryUtil.onLikeClickedUserPost(post.getUserUID(), post.getPostUID());
            FirebaseQueryUtil.addLikePost(post);
            FirebaseAnalyticsUtil.logEventLike(context, post);
        } else {
            if (new FrasesDBHelper(context).checkPostLike(post.getPostUID())) {
                DbQueryUtil.deletePostLike(post.getPostUID(), context);
            } else {
                DbQueryUtil.addPostLike(post, context);
            }
            FirebaseAnalyticsUtil.logEventLikeAnonymous(context, post);
        }
    }

    /**
     * The comment lives under posts/{postUID}/comments, where writeNewComment puts it.
     */
    public static void likeComment(Comment comment, Context context, Post post) {
        FirebaseQueryUtil.onLikeClickedPostsComment(comment);
        FirebaseAnalyticsUtil.logEvenComment(context, comment);
    }

    /**
     * Raises reportCount on both copies of the post.
     */
    public static void report(Post post, Context context) {
        FirebaseQueryUtil.onReportClickedPost(post.getPostUID());
        FirebaseQueryUtil.onReportClickedUserPost(post.getUserUID(), post.getPostUID());
        FirebaseAnalyticsUtil.logEventReportPost(context, post);
    }

    public static void reportComment(Comment comment) {
        FirebaseQueryUtil.onRepostClickedPostsComment(comment);
    }

    public static void copyComment(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("comment", content));
    }

    /**
     * Shares the title; image posts also get the link to the post's web page.
     */
    public static void sharedPost(Post post, Context context) {
        String message = post.getTitle();
        if (post.getType() != null && post.getType().equals("image")) {
            message += "\n\n" + POST_WEB_URL + post.getPostUID();
        }
        FirebaseAnalyticsUtil.logEventShared(context, post);
        share(message, context);
    }

    public static void sharedNews(News news, Context context) {
        FirebaseAnalyticsUtil.logEventSharedNews(context, news);
        share(news.getTitle() + "\n\n" + news.getLink(), context);
    }

    private static void share(String text, Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.app_name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openInWeb(Context context, Post post) {
        view(context, POST_WEB_URL + post.getPostUID());
    }

    /**
     * Opens the offers page; the caller logs the analytics event.
     */
    public static void openInOgads(Context context) {
        view(context, context.getString(R.string.ogads_url));
    }

    private static void view(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Queues the post's image into the public Downloads folder.
     */
    public static void downloadFile(Post post, Context context) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(post.getUrl()));
        request.setTitle(post.getTitle());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, post.getPostUID() + ".jpg");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
