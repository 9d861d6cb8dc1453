/*
 * Fills one row of a profile post list with an embedded-HTML post and sets what each tap in that
 * row does. The constructor binds the views through ButterKnife and opens a FrasesDBHelper. Each
 * call to bind(Post) fills the views from the Post and attaches new listeners, so a recycled
 * holder never keeps the previous post's handlers. Like state comes from the post's likes map when
 * FirebaseAuthUtil reports a signed-in UID, and otherwise from the local database, tracked in
 * check_like. Both like paths finish in AppUtils.like, and the other taps open the post, share it,
 * show a delete menu or open the author's profile.
 */
package com.welvero.app.holder_profile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welvero.app.ProfileActivity;
import com.welvero.app.ProfileVisitorActivity;
import com.welvero.app.R;
import com.welvero.app.ViewYouTubePostActivity;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Post;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.welvero.app.utils.Query.FirebaseQueryUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

/**
 * The views are filled in the constructor, and bind must run before the row is shown because it
 * sets both the content and every listener.
 */
public class PostEmbedHolderProfileUI extends RecyclerView.ViewHolder {
    private final String TAG = "PostImgHolder";
    @BindView(R.id.list_item_titulo)
    TextView title;
    @BindView(R.id.embedded_webView)
    WebView embeddedWebView;
    @BindView(R.id.btn_like)
    ImageButton btn_like;
    @BindView(R.id.likes_count)
    TextView likes_count;
    @BindView(R.id.comment_count)
    TextView commentCount;
    @BindView(R.id.category_item)
    TextView category_item;
    @BindView(R.id.profile_image)
    CircleImageView profile_image;
    @BindView(R.id.ico_verify)
    ImageView ico_verify;
    @BindView(R.id.display_name)
    TextView display_name;
    @BindView(R.id.item_menu)
    TextView item_menu;
    @BindView(R.id.buttonShared)
    ImageView button_shared;
    /**
     * Used by Glide, by resource lookups, by the database helper and by every startActivity call
     * in the listeners.
     */
    private Context context;
    /**
     * Local store that is asked about likes only when no user is signed in.
     */
    private FrasesDBHelper mFrasesDB;
    /**
     * Holds the like state only for signed-out users: it is reset on each bind, set from
     * mFrasesDB, and then flipped by each tap on the like button.
     */
    private boolean check_like;


    public PostEmbedHolderProfileUI(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        mFrasesDB = new FrasesDBHelper(context);
        this.check_like = false;
    }

    public void bind(final Post item) {
        // Reset first so that a recycled holder does not carry over the like state of the post it
        // showed before.
        this.check_like = false;
        display_name.setText(item.getUserDisplayName());
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile_default_photo);

        if (item.getUserPhoto() != null) {
            profile_image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(item.getUserPhoto())
                    .apply(options)
                    .into(profile_image);
        } else {
            // With no photo the view stays visible and loads the default drawable directly,
            // without the disk-cache options used above.
            profile_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.profile_default_photo).into(profile_image);
        }
        // getUserVerify returns a Boolean, so null is checked before unboxing, and INVISIBLE keeps
        // the icon's layout space.
        if (item.getUserVerify() != null && item.getUserVerify()) {
            ico_verify.setVisibility(View.VISIBLE);
            ico_verify.setImageResource(R.drawable.ic_check_circle);
        } else {
            ico_verify.setVisibility(View.INVISIBLE);
        }
        // A signed-in user's like state is read from the likes map keyed by UID, and check_like
        // stays false on this path.
        if (FirebaseAuthUtil.getUID() != null) {
            if (item.likes.containsKey(FirebaseAuthUtil.getUID())) {
                btn_like.setImageResource(R.drawable.ic_favorite_like);
            } else {
                btn_like.setImageResource(R.drawable.ic_ic_favorite_outline);
            }
        } else {
            // A signed-out user's like state comes from the local database by post UID and is also
            // stored in check_like for the tap handler.
            if (mFrasesDB.checkPostLike(item.getPostUID())) {
                btn_like.setImageResource(R.drawable.ic_favorite_like);
                check_like = true;
            } else {
                btn_like.setImageResource(R.drawable.ic_ic_favorite_outline);
                check_like = false;
            }
        }
        likes_count.setText(" " + item.getLikesCount());
        commentCount.setText("" + item.getCommentCount());
        if (item.getTitle().length() > 0) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        } else {
            title.setVisibility(View.INVISIBLE);
        }
        // JavaScript is enabled before the load so that scripts in the embedded HTML can run; the
        // markup is loaded as UTF-8 text/html with a null base URL.
        embeddedWebView.getSettings().setJavaScriptEnabled(true);
        embeddedWebView.loadDataWithBaseURL(null, item.getEmbedded(), "text/html", "utf-8", null);

        //tags
        int numElements = item.getTags().size();
        // The tag keys are joined with ", ", and numElements counts down the remaining entries so
        // that no separator follows the last one. For example, tags a, b and c see numElements 3,
        // 2, 1 and give "a, b, c". An empty map gives an empty string, and the order is the map's
        // iteration order.
        final StringBuilder CategoryOptions = new StringBuilder();
        for (Map.Entry<String, Boolean> entry : item.getTags().entrySet()) {

            CategoryOptions.append(entry.getKey());
            if (numElements > 1)
                CategoryOptions.append(", ");
            numElements--;
        }

        category_item.setText(CategoryOptions.toString());
        itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // The whole Post is passed as the extra "itemPost", so
                                            // Post must be a type that Intent.putExtra accepts,
                                            // such as Parcelable or Serializable.
                                            context.startActivity(new Intent(context, ViewYouTubePostActivity.class).putExtra("itemPost", item));

                                        }
                                    }
        );

        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in tap changes the local Post at once by toggling the UID in likes and
                // moving the count by one. For example, 4 likes without the UID become 5 with it,
                // and the label is rewritten.
                if (FirebaseAuthUtil.getUID() != null) {
                    if (item.likes.containsKey(FirebaseAuthUtil.getUID())) {
                        btn_like.setImageResource(R.drawable.ic_ic_favorite_outline);
                        item.likes.remove(FirebaseAuthUtil.getUID());
                        item.setLikesCount(item.getLikesCount() - 1);


                    } else {
                        btn_like.setImageResource(R.drawable.ic_favorite_like);
                        item.likes.put(FirebaseAuthUtil.getUID(), true);
                        item.setLikesCount(item.getLikesCount() + 1);

                    }
                    likes_count.setText("" + item.getLikesCount());
                } else {
                    // A signed-out tap only flips check_like and the icon, and leaves the count
                    // and its label as they were.
                    if (check_like) {
                        btn_like.setImageResource(R.drawable.ic_ic_favorite_outline);
                        check_like = false;

                    } else {
                        btn_like.setImageResource(R.drawable.ic_favorite_like);
                        check_like = true;
                    }
                }
                // Runs on both paths after the on-screen state has changed.
                AppUtils.like(item, context);
            }
        });

        item_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.menu_item_mipost);
                // Only action_delete does anything here, and returning false reports the menu
                // click as not consumed.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item1) {
                        if (item1.getItemId() == R.id.action_delete) {
                            FirebaseQueryUtil.deletePost(item);

                        }
                        return false;
                    }
                });
                popup.show(); //showing popup menu
            }
        }); //closing the setOnClickListener method
        button_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.sharedPost(item, context);
            }
        });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author's own posts open ProfileActivity. Other users' posts, and any post
                // when nobody is signed in, open ProfileVisitorActivity with the author's UID as
                // "itemUser".
                if (FirebaseAuthUtil.getUID() != null && FirebaseAuthUtil.getUID().equals(item.getUserUID())) {
                    context.startActivity(new Intent(context, ProfileActivity.class));
                } else {
                    context.startActivity(new Intent(context, ProfileVisitorActivity.class).putExtra("itemUser", item.getUserUID()));

                }
            }
        });
    }

}
