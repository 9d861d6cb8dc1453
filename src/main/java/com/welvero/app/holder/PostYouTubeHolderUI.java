/*
 * Binds one YouTube post to a feed row: author name and avatar, verified badge, like state, like
 * and comment counts, title, thumbnail and tag list, then wires the row's click listeners. The
 * constructor must run first, because ButterKnife fills the annotated view fields there and bind()
 * uses them all. Like state has two sources: when FirebaseAuthUtil.getUID() returns a user ID it
 * comes from the post's likes map, otherwise from the local FrasesDBHelper by post UID. The
 * check_like field carries that local state from bind() into the like click handler. Tapping the
 * thumbnail or the row opens ViewYouTubePostActivity with the post as the "itemPost" extra, and
 * the avatar opens a profile screen.
 */
package com.welvero.app.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.welvero.app.ProfileActivity;
import com.welvero.app.ProfileVisitorActivity;
import com.welvero.app.R;
import com.welvero.app.ViewYouTubePostActivity;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Post;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Iterator;
import java.util.Map;

public class PostYouTubeHolderUI extends RecyclerView.ViewHolder {
    private final String TAG = "PostImgHolder";

    private Context context;

    @BindView(R.id.display_name)
    TextView display_name;

    @BindView(R.id.list_item_titulo)
    TextView title;

    @BindView(R.id.thumbnailView)
    ImageButton thumb;

    @BindView(R.id.btn_like)
    CircleImageView btn_like;

    @BindView(R.id.likes_count)
    TextView likes_count;

    @BindView(R.id.category_item)
    TextView category_item;

    @BindView(R.id.profile_image)
    CircleImageView profile_image;

    @BindView(R.id.ico_verify)
    ImageView ico_verify;

    @BindView(R.id.item_menu)
    TextView item_menu;

    @BindView(R.id.buttonShared)
    ImageView button_shared;

    @BindView(R.id.comment_count)
    TextView commentCount;

    /**
     * Like state for a signed-out user, set from the local database in bind() and flipped by each
     * like click; the signed-in path never reads it.
     */
    private boolean check_like;

    /**
     * Created once per holder in the constructor and queried only when there is no user ID, to see
     * whether this post was liked locally.
     */
    private FrasesDBHelper mFrasesDB;

    public PostYouTubeHolderUI(View view, Context context) {
        super(view);
        // Assigns every @BindView field from this row's view hierarchy; any use of those fields
        // before this call would hit null.
        ButterKnife.bind(this, view);
        this.context = context;
        mFrasesDB = new FrasesDBHelper(context);
        check_like = false;
    }

    public void bind(final Post item) {
        // Holders are reused for different posts, so the previous post's local like state must not
        // leak into this one.
        check_like = false;
        display_name.setText(item.getUserDisplayName());
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile_default_photo);
        // With no photo URL the default drawable is loaded directly; both branches set VISIBLE so
        // a reused row always shows the avatar.
        if (item.getUserPhoto() != null) {
            profile_image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(item.getUserPhoto())
                    .apply(options)
                    .into(profile_image);
        } else {
            profile_image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(R.drawable.profile_default_photo)
                    .into(profile_image);
        }

        // getUserVerify() is a Boolean that may be null, and null counts as not verified;
        // INVISIBLE keeps the badge's space in the layout.
        if (item.getUserVerify()!=null && item.getUserVerify()) {
            ico_verify.setVisibility(View.VISIBLE);
            ico_verify.setImageResource(R.drawable.ic_check_circle);
        } else {
            ico_verify.setVisibility(View.INVISIBLE);
        }

        // Signed in, the post's likes map is checked for the current UID; signed out, the local
        // database is asked by post UID and the answer is kept in check_like for the click
        // handler.
        if (FirebaseAuthUtil.getUID() != null) {
            if (item.likes.containsKey(FirebaseAuthUtil.getUID())) {
                btn_like.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
            } else {
                btn_like.setBorderColor(context.getResources().getColor(R.color.black_overlay));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1);
            }
        } else {
            if (mFrasesDB.checkPostLike(item.getPostUID())) {
                btn_like.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                check_like = true;
            } else {
                btn_like.setBorderColor(context.getResources().getColor(R.color.black_overlay));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1);
                check_like = false;
            }
        }
        likes_count.setText(" " + item.getLikesCount());
        commentCount.setText(item.getCommentCount() + "");
        // getTitle() must not be null. An empty title is hidden, so a recycled row does not keep
        // the previous post's title.
        if (item.getTitle().length() > 0) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        } else {
            title.setVisibility(View.INVISIBLE);
        }

        // The thumbnail is scaled to fit inside the button, cached on disk and faded in when it
        // arrives.
        RequestOptions optionsImg = new RequestOptions().fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context)
                .load(item.getYoutubeThumb())
                .apply(optionsImg)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(thumb);

        // The thumbnail and the whole row open the same screen; putExtra needs Post to be
        // Serializable or Parcelable.
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ViewYouTubePostActivity.class).putExtra("itemPost", item));
            }
        });

        // Join the tag names with ", " separators
        int c = item.getTags().size();
        // c counts the entries still to add, and a separator follows only while more than one
        // remains, so nothing trails: for tags a, b, c it adds ", " at c=3 and c=2 but not at c=1,
        // giving "a, b, c". An empty map gives "", which clears a reused row. Order follows the
        // map's iteration order.
        String tags = "";
        Iterator iterator = item.getTags().entrySet().iterator();
        while (iterator.hasNext()) {
            tags += (String) ((Map.Entry) iterator.next()).getKey();
            if (c>1)
            tags += ", ";
            c--;
        }

        category_item.setText(tags);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ViewYouTubePostActivity.class).putExtra("itemPost", item));
            }
        });

        // Signed in, the click edits the in-memory post's likes map and count and shows the new
        // count at once; signed out, it only flips check_like and the button look, leaving the
        // count as it was.
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FirebaseAuthUtil.getUID() != null) {
                    if (item.likes.containsKey(FirebaseAuthUtil.getUID())) {
                        btn_like.setBorderColor(context.getResources().getColor(R.color.gray_bg));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1);
                        // Removing the UID and decrementing together keeps the likes map and the
                        // count in step; the else branch mirrors this with put and increment.
                        item.likes.remove(FirebaseAuthUtil.getUID());
                        item.setLikesCount(item.getLikesCount() - 1);
                    } else {
                        btn_like.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                        item.likes.put(FirebaseAuthUtil.getUID(), true);
                        item.setLikesCount(item.getLikesCount() + 1);
                    }
                    likes_count.setText("" + item.getLikesCount());
                } else {
                    // check_like holds the state set in bind() or by the previous click on this
                    // row, so repeated taps alternate.
                    if (check_like) {
                        btn_like.setBorderColor(context.getResources().getColor(R.color.gray_bg));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1);
                        check_like = false;
                    } else {
                        btn_like.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                        check_like = true;
                    }
                }


                // Runs in both branches, after the button has already changed, passing the post
                // and context on to AppUtils.
                AppUtils.like(item, context);
            }
        });

        item_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new popup is built on each tap and anchored to the tapped menu view; only the
                // report entry is acted on.
                PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.menu_item_nomipost);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item1) {
                        if (item1.getItemId() == R.id.action_report) {
                            AppUtils.report(item, context);
                        }
                        return false;
                    }
                });

                popup.show();
            }
        });

        button_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.sharedPost(item, context);
            }
        });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The own profile opens only when the post's author UID equals the current UID,
                // which calls equals on getUserUID() and so needs it non-null; any other author,
                // and every signed-out tap, opens the visitor profile with the author UID as
                // "itemUser".
                if (FirebaseAuthUtil.getUID() != null) {
                    if (item.getUserUID().equals(FirebaseAuthUtil.getUID()))
                        context.startActivity(new Intent(context, ProfileActivity.class));
                    else
                        context.startActivity(new Intent(context, ProfileVisitorActivity.class).putExtra("itemUser", item.getUserUID()));
                } else {
                    context.startActivity(new Intent(context, ProfileVisitorActivity.class).putExtra("itemUser", item.getUserUID()));
                }
            }
        });

    }
}
