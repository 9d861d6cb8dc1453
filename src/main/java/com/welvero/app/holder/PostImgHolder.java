/*
 * Displays one image post in a RecyclerView row and passes the row's taps to listeners supplied by
 * the caller. The constructor looks up the widgets once and opens a local FrasesDBHelper. bind
 * fills the widgets from a Post and attaches new click handlers that capture that post, so each
 * rebind of a recycled row replaces the previous handlers. Like state comes from the post's likes
 * map when FirebaseAuthUtil.getUID() returns a user id, and from the local database otherwise. A
 * like tap updates the button at once and then hands the post to the like listener.
 */
package com.welvero.app.holder;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.welvero.app.R;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Post;
import com.welvero.app.listener.OnLikeClickListener;
import com.welvero.app.listener.OnPostImgClickListener;
import com.welvero.app.listener.OnPostRepostClickListener;
import com.welvero.app.listener.OnPostSharedClickListener;
import com.welvero.app.listener.OnProfileClickListener;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class PostImgHolder extends RecyclerView.ViewHolder {
    private final String TAG = "PostImgHolder";

    private TextView title;
    private ImageView thumb;
    private CircleImageView btn_like;
    private CircleImageView profile_image;
    private TextView likes_count;
    private TextView category_item;
    private TextView display_name;
    private ImageView ico_verify;
    private TextView date_gmt;
    private TextView item_menu;
    private ImageView button_shared;

    /**
     * Used for Glide loads, colour lookups and building the popup menu.
     */
    private Context context;
    private FrasesDBHelper mFrasesDB;
    /**
     * Like state used only when no user id is present: set from the database in bind and flipped
     * on each like tap.
     */
    private boolean check_like;

    public PostImgHolder(View itemView, Context context) {
        super(itemView);

        title = itemView.findViewById(R.id.list_item_titulo);
        thumb = itemView.findViewById(R.id.thumbnailView);
        btn_like = itemView.findViewById(R.id.btn_like);
        likes_count = itemView.findViewById(R.id.likes_count);
        category_item = itemView.findViewById(R.id.category_item);
        profile_image = itemView.findViewById(R.id.profile_image);
        display_name =  itemView.findViewById(R.id.display_name);
        date_gmt =  itemView.findViewById(R.id.date_gmt);
        ico_verify = itemView.findViewById(R.id.ico_verify);
        item_menu = itemView.findViewById(R.id.item_menu);
        button_shared = itemView.findViewById(R.id.buttonShared);

        this.context = context;
        // One helper per holder, created once and reused on every bind of this row.
        mFrasesDB = new FrasesDBHelper(context);
        check_like = false;
    }

    public void bind( final Post item , final OnPostImgClickListener listener, final OnLikeClickListener likeListener, final OnPostRepostClickListener postRepostClickListener, final OnPostSharedClickListener postSharedClickListener, final OnProfileClickListener onProfileClickListener) {
        // Reset on every bind so a recycled row starts from the new post rather than from the last
        // toggle made on the previous one.
        check_like = false;
        display_name.setText(item.getUserDisplayName());

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile_default_photo);

        // Both branches make the image visible; with no photo URL the default drawable is loaded
        // directly instead of serving only as a placeholder.
        if (item.getUserPhoto() != null) {
            profile_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getUserPhoto()).apply(requestOptions).into(profile_image);
        } else {
            profile_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.profile_default_photo).into(profile_image);
        }

        // The verify flag can be null, so it is checked before unboxing to avoid a
        // NullPointerException. The badge is cleared first so a recycled row does not keep it.
        ico_verify.setImageDrawable(null);
        if (item.getUserVerify() != null) {
            if (item.getUserVerify()) {
                ico_verify.setImageResource(R.drawable.ic_check_circle);
            }
        }

        // Signed in: the post counts as liked when the current user id is a key in item.likes.
        // Signed out: the local database is asked whether this post id was liked, and the answer
        // also seeds check_like.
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
        title.setText(item.getTitle());

        RequestOptions requestOptionsImage = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // fitCenter scales the whole image to fit inside the thumbnail, DiskCacheStrategy.ALL
        // keeps both the source and the resized image on disk, and crossFade fades the image in
        // when it arrives.
        Glide.with(context).load(item.getUrl())
                .apply(requestOptionsImage)
                .transition(new DrawableTransitionOptions().crossFade()).into(thumb);

        // Locale.US keeps the digits and pattern fixed whatever the device locale. The date view
        // is cleared when the creation date is null.
        DateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (item.getCreate_at() != null) {
            String date = dateFm.format(item.getCreate_at());
            date_gmt.setText(date);
        } else {
            date_gmt.setText("");
        }

        String list_tag = "";
        // Joins the tag keys with ", " by counting down the remaining entries. For example, with
        // tags a, b, c the counter reads 3, 2, 1, so a comma follows a and b but not c, giving "a,
        // b, c". The order follows the map's iteration order, and an empty map leaves the text
        // empty.
        int num_tam_list = item.getTags().size();

        for ( Map.Entry tag : item.getTags().entrySet()) {
            list_tag += (String) tag.getKey();
            if (num_tam_list > 1)
                list_tag += ", ";
            num_tam_list--;
        }

        category_item.setText(list_tag);

        // Handlers are reattached on each bind and capture this item, so a recycled row always
        // acts on the post it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });

        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed in: toggles the user id in item.likes and moves the count by one,
                // changing the shared Post so a later rebind shows the same state. For example,
                // count 5 and not liked gives the key added and a count of 6.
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
                    // Signed out: only the button's look and check_like change; the post's count
                    // and likes map are not touched here.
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
                // Runs after the local update in both branches, so the listener receives the item
                // already changed when signed in.
                likeListener.onItemClick(item);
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
                        // Only the action_delete entry is acted on, and it goes to the repost
                        // listener; returning false leaves the click unconsumed.
                        switch (item1.getItemId()) {
                            case R.id.action_delete:
                                postRepostClickListener.onItemClick(item);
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
                postSharedClickListener.onItemClick(item);
                // Logs each share tap under TAG after the listener has run.
                Log.e(TAG, "Frase Imagen Compartida");
            }
        });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile listener receives the author's user id, not the whole post.
                onProfileClickListener.onItemClick(item.getUserUID());
            }
        });
    }
}
