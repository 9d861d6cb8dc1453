/*
 * Renders one YouTube post as a RecyclerView row: it fills the author name and photo, verified
 * badge, like button, like and comment counts, title, thumbnail and tag line from a Post, and
 * wires the row's click handlers. ButterKnife injects the views in the constructor, so bind can
 * only run after construction. When a Firebase user is signed in, the like state comes from the
 * post's likes map. Otherwise it comes from a local FrasesDBHelper lookup and is tracked in
 * check_like. Each bind call sets the views and listeners again, because the holder is reused for
 * different posts.
 */
package com.welvero.app.holder_profile;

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
import com.welvero.app.utils.Query.FirebaseQueryUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

public class PostYouTubeHolderProfileUI extends RecyclerView.ViewHolder {

    private final String TAG = "PostImgHolder";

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
     * Used for Glide requests, color lookups and starting activities.
     */
    private Context context;

    /**
     * Like state for a signed-out user only; the signed-in path reads and writes item.likes
     * instead.
     */
    private boolean check_like;
    private FrasesDBHelper mFrasesDB;

    public PostYouTubeHolderProfileUI(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.context = context;
        mFrasesDB = new FrasesDBHelper(context);
        check_like = false;
    }

    public void bind(final Post item) {
        // Reset so a reused holder does not carry the previous post's local like state into this
        // one; only the signed-out branch below can set it true.
        check_like = false;

        display_name.setText(item.getUserDisplayName());

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile_default_photo);

        // Both branches show the image; a null photo loads the default drawable directly instead
        // of using it only as a placeholder.
        if (item.getUserPhoto() != null) {
            profile_image.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(item.getUserPhoto())
                    .apply(requestOptions)
                    .into(profile_image);
        } else {
            profile_image.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(R.drawable.profile_default_photo)
                    .into(profile_image);
        }

        // getUserVerify is a Boolean, so the null check comes first to avoid an unboxing
        // NullPointerException; INVISIBLE keeps the badge's space in the layout.
        if (item.getUserVerify() != null && item.getUserVerify()) {
            ico_verify.setVisibility(View.VISIBLE);
            ico_verify.setImageResource(R.drawable.ic_check_circle);
        } else {
            ico_verify.setVisibility(View.INVISIBLE);
        }

        // Signed in, the post counts as liked when the current UID is a key in item.likes. Signed
        // out, the local database is asked by post UID, and the answer is also stored in
        // check_like for the click handler.
        if (FirebaseAuthUtil.getUID() != null) {
            if (item.likes.containsKey(FirebaseAuthUtil.getUID())) {
                btn_like.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
            } else {
                btn_like.setBorderColor(context.getResources().getColor(R.color.gray_bg));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1);
            }
        } else {
            if (mFrasesDB.checkPostLike(item.getPostUID())) {
                btn_like.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                check_like = true;
            } else {
                btn_like.setBorderColor(context.getResources().getColor(R.color.gray_bg));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1);
                check_like = false;
            }
        }

        likes_count.setText(" " + item.getLikesCount());
        commentCount.setText("" + item.getCommentCount());

        // getTitle() must not be null. An empty title is hidden, so a recycled row does not keep
        // the previous post's title.
        if (item.getTitle().length() > 0) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        } else {
            title.setVisibility(View.INVISIBLE);
        }

        // The thumbnail is fit-centered, cached on disk and faded in.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        Glide.with(context)
                .load(item.getYoutubeThumb())
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumb);

        // The thumbnail and the whole row start the same screen, passing the Post itself under the
        // extra "itemPost".
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(
                        new Intent(context, ViewYouTubePostActivity.class)
                                .putExtra("itemPost", item)
                );
            }
        });

        // Joins the tag keys with ", " by counting down the entries left. For example, with tags
        // a, b, c: size 3 appends "a, ", size 2 appends "b, ", and size 1 appends "c" with no
        // separator. The order is the map's iteration order, and an empty map gives "".
        int size = item.getTags().size();
        String tags = "";
        for (Map.Entry<String, Boolean> entry : item.getTags().entrySet()) {
            tags += entry.getKey();

            if (size > 1) {
                tags += ", ";
            }

            size--;
        }

        category_item.setText(tags);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(
                        new Intent(context, ViewYouTubePostActivity.class)
                                .putExtra("itemPost", item)
                );
            }
        });

        // Signed in, a click toggles the UID's entry in item.likes and changes the in-memory like
        // count by one, then redraws the count. Signed out, only check_like and the button look
        // flip, and the count stays as it is.
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FirebaseAuthUtil.getUID() != null) {
                    if (item.likes.containsKey(FirebaseAuthUtil.getUID())) {
                        btn_like.setBorderColor(context.getResources().getColor(R.color.gray_bg));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1);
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

                // Runs after the local update in both branches, with the Post already changed on
                // the signed-in path.
                AppUtils.like(item, context);
            }
        });

        // The popup handles only the delete action, which hands the whole Post to
        // FirebaseQueryUtil.deletePost. Returning false means the click is not reported as
        // consumed.
        item_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.menu_item_mipost);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        int id = menuItem.getItemId();
                        if (id == R.id.action_delete) {
                            FirebaseQueryUtil.deletePost(item);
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

        // Opens the user's own ProfileActivity only when a signed-in UID equals the post's author
        // UID. Any other case opens ProfileVisitorActivity with the author UID under "itemUser".
        // The null check comes first, so equals is never called on a null UID.
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirebaseAuthUtil.getUID() != null && FirebaseAuthUtil.getUID().equals(item.getUserUID())) {
                    context.startActivity(
                            new Intent(context, ProfileActivity.class)
                    );
                } else {
                    context.startActivity(
                            new Intent(context, ProfileVisitorActivity.class).putExtra("itemUser", item.getUserUID())
                    );
                }
            }
        });
    }
}
