/*
 * Displays one image post in a RecyclerView row and handles its taps itself, by starting
 * activities or calling AppUtils, instead of going through listeners passed in. ButterKnife fills
 * the annotated fields in the constructor, which also opens a local FrasesDBHelper. bind then
 * fills the widgets from a Post and installs handlers that capture that same post. Like state
 * comes from the post's likes map when a user id is present and from the local database otherwise,
 * with check_like tracking toggles while signed out. The verify badge is shown or hidden on each
 * bind, so a recycled row does not keep the previous post's badge.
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
import com.welvero.app.ViewImgPostActivity;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Post;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

public class PostImgHolderUI extends RecyclerView.ViewHolder {
    private final String TAG = "PostImgHolder";

    /**
     * These fields are package-private because ButterKnife assigns them from outside the class;
     * each id must exist in the row layout, or binding fails.
     */
    @BindView(R.id.list_item_titulo)
    TextView title;

    /**
     * Declared as ImageButton, so the thumbnail view in the layout must be one for binding to
     * succeed.
     */
    @BindView(R.id.thumbnailView)
    ImageButton thumb;

    @BindView(R.id.btn_like)
    CircleImageView btn_like;

    @BindView(R.id.profile_image)
    CircleImageView profile_image;

    @BindView(R.id.likes_count)
    TextView likes_count;

    @BindView(R.id.category_item)
    TextView category_item;

    @BindView(R.id.display_name)
    TextView display_name;

    @BindView(R.id.ico_verify)
    ImageView ico_verify;

    @BindView(R.id.item_menu)
    TextView item_menu;

    @BindView(R.id.buttonShared)
    ImageView button_shared;

    @BindView(R.id.comment_count)
    TextView commentCount;

    private Context context;
    private FrasesDBHelper mFrasesDB;
    /**
     * Like state used only when no user id is present: set from the database in bind and flipped
     * on each like tap.
     */
    private boolean check_like;

    public PostImgHolderUI(View itemView, Context context) {
        super(itemView);

        // Must run before bind, since every annotated field stays null until this call.
        ButterKnife.bind(this, itemView);

        this.context = context;
        mFrasesDB = new FrasesDBHelper(context);
        check_like = false;
    }

    public void bind( final Post item ) {
        // Reset on every bind so a recycled row starts from the new post's state.
        check_like = false;
        display_name.setText(item.getUserDisplayName());

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile_default_photo);

        if (item.getUserPhoto() != null) {
            profile_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getUserPhoto()).apply(requestOptions).into(profile_image);
        } else {
            profile_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.profile_default_photo).into(profile_image);
        }

        // A null flag counts as not verified. INVISIBLE keeps the badge's space in the layout, so
        // the row does not shift between verified and unverified posts.
        if (item.getUserVerify() != null && item.getUserVerify()) {
            ico_verify.setVisibility(View.VISIBLE);
            ico_verify.setImageResource(R.drawable.ic_check_circle);
        } else
            ico_verify.setVisibility(View.INVISIBLE);

        // Signed in: the post counts as liked when the current user id is a key in item.likes.
        // Signed out: the local database decides, and its answer seeds check_like.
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

        // The count is shown with a leading space on bind; after a like tap it is rewritten
        // without the space.
        likes_count.setText( " " + item.getLikesCount());

        // The empty-string prefix turns the count into text; passing the int straight to setText
        // would make Android read it as a string resource id.
        commentCount.setText("" + item.getCommentCount());

        // A null title hides the view but keeps its space; the text from an earlier bind stays set
        // behind it.
        if (item.getTitle() != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        }
        else
            title.setVisibility(View.INVISIBLE);

        RequestOptions requestOptionsImage = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context).load(item.getUrl())
                .apply(requestOptionsImage)
                .transition(new DrawableTransitionOptions().crossFade()).into(thumb);

        // Both the thumbnail and the whole row open ViewImgPostActivity with the post as the
        // itemPost extra, which requires Post to be Parcelable or Serializable.
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity( new Intent(context, ViewImgPostActivity.class).
                        putExtra("itemPost", item) );
            }
        });

        String list_tag = "";
        // Joins the tag keys with ", " by counting down the remaining entries. For example, with
        // tags a, b, c the counter reads 3, 2, 1, so a comma follows a and b but not c. An empty
        // map leaves the text empty.
        int num_tam_list = item.getTags().size();

        for ( Map.Entry tag : item.getTags().entrySet()) {
            list_tag += (String) tag.getKey();
            if (num_tam_list > 1)
                list_tag += ", ";
            num_tam_list--;
        }

        category_item.setText(list_tag);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity( new Intent(context, ViewImgPostActivity.class).
                        putExtra("itemPost", item) );
            }
        });

        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Signed in: toggles the user id in item.likes and moves the count by one on the
                // shared Post. For example, count 5 and already liked gives the key removed and a
                // count of 4.
                if ( FirebaseAuthUtil.getUID() != null) {
                    if (item.likes.containsKey(FirebaseAuthUtil.getUID())) {
                        btn_like.setBorderColor(context.getResources().getColor(R.color.gray_bg));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1);
                        item.likes.remove(FirebaseAuthUtil.getUID());
                        item.setLikesCount(item.getLikesCount() - 1);
                    } else {
                        btn_like.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                        item.likes.put(FirebaseAuthUtil.getUID(), true);
                        item.setLikesCount(item.getLikesCount() + 1);
                    }
                    likes_count.setText("" + item.getLikesCount());
                } else {
                    // Signed out: only the button's look and check_like change; the post's likes
                    // map and the count shown stay as they are.
                    if (check_like) {
                        btn_like.setBorderColor(context.getResources().getColor(R.color.gray_bg));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1);
                        check_like = false;
                    } else {
                        btn_like.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                        check_like = true;
                    }
                }
                // Runs after the local update in both branches, so AppUtils.like receives the item
                // already changed when signed in.
                AppUtils.like(item, context);
            }
        });

        item_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built from menu_item_nomipost on every tap of the menu view.
                PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.menu_item_nomipost);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item1) {
                        // Only action_report is acted on; any other id falls through, and
                        // returning false leaves the click unconsumed.
                        switch (item1.getItemId()) {
                            case R.id.action_report:
                                AppUtils.report(item, context);
                                break;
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
                // The share is handled entirely by AppUtils, using this post and the holder's
                // context.
                AppUtils.sharedPost(item, context);
            }
        });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the author's picture opens ProfileActivity for the viewer's own posts.
                // Anyone else's post, or any post while signed out, opens ProfileVisitorActivity
                // with the author id passed as itemUser.
                if (FirebaseAuthUtil.getUID() != null) {
                    // equals is called on item.getUserUID(), so a signed-in tap needs the post to
                    // carry a non-null author id.
                    if (item.getUserUID().equals(FirebaseAuthUtil.getUID())) {
                        context.startActivity(new Intent(context, ProfileActivity.class));
                    } else {
                        context.startActivity(new Intent(context, ProfileVisitorActivity.class)
                                .putExtra("itemUser", item.getUserUID()));
                    }
                } else {
                    context.startActivity(new Intent(context, ProfileVisitorActivity.class)
                            .putExtra("itemUser", item.getUserUID()));
                }
            }
        });
    }
}
