/*
 * Shows one image post with a banner ad inside a RecyclerView row, and turns taps into likes,
 * reports, shares and screen changes. ButterKnife fills the view fields in the constructor. Each
 * bind(Post) call then loads the ad, fills every view from the post, and sets fresh click
 * listeners that capture that post. A like is tracked in two ways. With a signed-in user, the
 * post's likes map (keyed by user id) holds it. Without one, the local FrasesDBHelper and the
 * check_like field hold it. In both cases AppUtils.like is called after the button is redrawn.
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
import com.welvero.app.utils.Analytics.FirebaseAnalyticsUtil;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

public class PostImgHolderUIAds extends RecyclerView.ViewHolder {
    private final String TAG = "PostImgHolder";
    /**
     * Local store that is queried for likes only when no user is signed in.
     */
    private FrasesDBHelper mFrasesDB;

    @BindView(R.id.display_name)
    TextView display_name;

    @BindView(R.id.list_item_titulo)
    TextView title;
    @BindView(R.id.comment_count)
    TextView commentCount;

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

    @BindView(R.id.adView)
    AdView adView;

    /**
     * Used for Glide loads, colour lookups and starting activities from every listener.
     */
    private Context context;
    /**
     * Like state for the signed-out path only. It is read from mFrasesDB in bind and flipped by
     * the like button; the signed-in path ignores it.
     */
    private boolean check_like;

    public PostImgHolderUIAds(View view, Context context) {
        super(view);
        // Fills the @BindView fields through the generated binding class, so it must run before
        // bind() touches any view.
        ButterKnife.bind(this, view);

        this.context = context;
        this.mFrasesDB = new FrasesDBHelper(this.context);
        check_like = false;
    }


    public void bind(final Post item) {
        // A new ad request is built and loaded on every bind, so a recycled row requests a fresh
        // ad each time it is reused.
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);

        // Reset because the holder is reused for other posts, and state left from a previous post
        // must not carry over.
        check_like = false;
        display_name.setText(item.getUserDisplayName());
        // While the user photo loads, the placeholder shows the default profile picture, and the
        // loaded image is cached on disk.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile_default_photo);

        // A null photo URL falls back to the bundled default drawable, so the avatar is visible in
        // both cases.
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
        // getUserVerify can be null; null is treated as not verified. INVISIBLE keeps the icon's
        // space in the layout.
        if (item.getUserVerify() != null && item.getUserVerify()) {
            ico_verify.setVisibility(View.VISIBLE);
            ico_verify.setImageResource(R.drawable.ic_check_circle);
        } else {
            ico_verify.setVisibility(View.INVISIBLE);
        }
        // The signed-in state is checked here to choose the initial button style. The click
        // listener checks it again at tap time, so a sign-in or sign-out between the two changes
        // which branch the click takes.
        if (FirebaseAuthUtil.getUID()!=null) {
            if (item.likes.containsKey(FirebaseAuthUtil.getUID())) {
                btn_like.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);

            } else {
                btn_like.setBorderColor(context.getResources().getColor(R.color.black_overlay));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1);

            }
        }else{

            // For a signed-out user the like comes from the local database by post id, and
            // check_like is seeded from it for the click handler.
            if (mFrasesDB.checkPostLike(item.getPostUID())) {
                btn_like.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                check_like=true;
            } else {
                btn_like.setBorderColor(context.getResources().getColor(R.color.black_overlay));
                btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                btn_like.setImageResource(R.drawable.ic_exposure_plus_1);
                check_like=false;
            }

        }

        // The leading space pads the count away from the like button. The click handler later
        // writes the count without this space.
        likes_count.setText(" " + item.getLikesCount());
        // Appending an empty string turns the count into text before setText receives it.
        commentCount.setText(item.getCommentCount() + "");

        if (item.getTitle() != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        } else {
            title.setVisibility(View.INVISIBLE);
        }
        // fitCenter scales the whole image to fit the button without cropping.
        RequestOptions customOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(item.getUrl())
                .apply(customOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumb);

        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the thumbnail tap logs an analytics event; the row tap below opens the same
                // screen without logging.
                FirebaseAnalyticsUtil.logEventViewImg(context, item);
                context.startActivity(new Intent(context, ViewImgPostActivity.class).putExtra("itemPost", item));
            }
        });

        // num counts the entries not yet written, so a separator follows every key but the last.
        // For keys a, b, c, num goes 3, 2, 1 and the result is "a, b, c". An empty map gives "".
        int num = item.getTags().size();
        String tags = "";
        for (Map.Entry<String, ?> entry : item.getTags().entrySet()) {
            tags += entry.getKey();
            if (num > 1) {
                tags += ", ";
            }
            num--;
        }


        category_item.setText(tags);

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ViewImgPostActivity.class).putExtra("itemPost", item));
            }
        });

        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signed-in path toggles the user id in item.likes and adjusts item's like
                // count in memory, so the new count shows without a reload.
                if (FirebaseAuthUtil.getUID()!=null) {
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

                    likes_count.setText(item.getLikesCount() + "");

                }else{
                    // The signed-out path only flips check_like and the button style; likes_count
                    // is not changed here.
                    if (check_like) {
                        btn_like.setBorderColor(context.getResources().getColor(R.color.gray_bg));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1);

                        check_like = false;

                    } else{

                        btn_like.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                        btn_like.setCircleBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                        btn_like.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);


                        check_like = true;

                    }


                }
                // Runs after either branch, once item.likes and the count (signed-in) or
                // check_like (signed-out) are already updated.
                AppUtils.like(item,context);

            }
        });

        item_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup is built on each tap and anchored to the tapped menu view; its only
                // handled entry reports the captured post.
                PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.menu_item_nomipost);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item1) {
                        switch (item1.getItemId()) {
                            case R.id.action_report:
                                AppUtils.report(item,context);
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
            public void onClick(View v) {
                AppUtils.sharedPost(item, context);
            }
        });


        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FirebaseAuthUtil.getUID()!=null){
                    // The post's author id is compared with the current user. The user's own post
                    // opens ProfileActivity with no extra, while any other author's id is passed
                    // as "itemUser".
                    if (item.getUserUID().equals(FirebaseAuthUtil.getUID())){
                        context.startActivity(new Intent(context, ProfileActivity.class));

                    }else{

                        context.startActivity(new Intent(context, ProfileVisitorActivity.class).putExtra("itemUser", item.getUserUID()));
                    }


                }else{

                    // A signed-out user always gets the visitor profile, since there is no id to
                    // compare.
                    context.startActivity(new Intent(context, ProfileVisitorActivity.class).putExtra("itemUser", item.getUserUID()));

                }


            }
        });



    }


}
