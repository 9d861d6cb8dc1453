/*
 * Shows one post whose body is an HTML embed loaded into a WebView, along with the author, tags,
 * like and comment counts, and menu and share controls. bind runs for each post. When a user is
 * signed in, like state comes from the post's likes map. Otherwise it comes from a local
 * FrasesDBHelper lookup by post UID and is kept in check_like. Taps on the row open
 * ViewYouTubePostActivity with the post. Like taps update local state and then call AppUtils.like.
 * The menu offers a report action, share taps go to AppUtils.sharedPost, and the avatar opens
 * either the user's own profile or the author's visitor profile.
 */
package com.welvero.app.holder;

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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Iterator;
import java.util.Map;

public class PostEmbedHolderUI extends RecyclerView.ViewHolder {

    private final String TAG = "PostImgHolder";

    @BindView(R.id.display_name)
    TextView display_name;

    @BindView(R.id.profile_image)
    CircleImageView profile_image;

    @BindView(R.id.buttonShared)
    ImageView button_shared;

    @BindView(R.id.list_item_titulo)
    TextView title;

    @BindView(R.id.embedded_webView)
    WebView embeddedWebView;

    @BindView(R.id.category_item)
    TextView category_item;

    @BindView(R.id.btn_like)
    ImageButton btn_like;

    @BindView(R.id.likes_count)
    TextView likes_count;

    @BindView(R.id.comment_count)
    TextView commentCount;

    @BindView(R.id.item_menu)
    TextView item_menu;

    @BindView(R.id.ico_verify)
    ImageView ico_verify;

    /**
     * Like state used only when nobody is signed in; it is filled from the local database in bind
     * and toggled by the like button.
     */
    private boolean check_like;

    private Context context;

    /**
     * Created once for each holder from the context and used for the signed-out like lookup.
     */
    private FrasesDBHelper mFrasesDB;

    public PostEmbedHolderUI(View itemView, Context context) {

        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;

        mFrasesDB = new FrasesDBHelper(context);
        check_like = false;
    }

    public void bind(Post item) {
        // The holder is reused across posts, so the flag is reset before this post's own state is
        // read.
        check_like = false;

        display_name.setText(item.getUserDisplayName());

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile_default_photo);

        //Compruebo si tiene foto para mostrar
        if (item.getUserPhoto() != null) {
            // When the post has no user photo, the default drawable is loaded directly instead of
            // being used as a placeholder.
            profile_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getUserPhoto()).apply(options).into(profile_image);
        } else {
            profile_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.profile_default_photo).into(profile_image);
        }

        //Compruebo si tiene iconver para mostrar
        if (item.getUserVerify() != null && item.getUserVerify()==true) {
            ico_verify.setVisibility(View.VISIBLE);
            ico_verify.setImageResource(R.drawable.ic_check_circle);
        }else{
            ico_verify.setVisibility(View.INVISIBLE);
        }

        //Informacion sobre el like
        if (FirebaseAuthUtil.getUID() != null) {
            if(item.likes.containsKey(FirebaseAuthUtil.getUID()))
                btn_like.setImageResource(R.drawable.ic_favorite_like);
            else
                btn_like.setImageResource(R.drawable.ic_ic_favorite_outline);
        }else{
            // With nobody signed in, the like state comes from the local database by post UID, not
            // from the post's likes map.
            if (mFrasesDB.checkPostLike(item.getPostUID()) ) {
                btn_like.setImageResource(R.drawable.ic_favorite_like);
                check_like = true;
            }else{
                btn_like.setImageResource(R.drawable.ic_ic_favorite_outline);
                check_like = false;
            }
        }

        likes_count.setText(" " + item.getLikesCount());
        commentCount.setText(item.getCommentCount() + "");

        //Titulo
        if (item.getTitle().length() > 0) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        } else {
            // INVISIBLE hides an empty title but keeps its space, so the rows stay the same
            // height.
            title.setVisibility(View.INVISIBLE);
        }

        embeddedWebView.getSettings().setJavaScriptEnabled(true);
        // The embed is an HTML string, loaded as text/html in UTF-8 with JavaScript on and a null
        // base URL.
        embeddedWebView.loadDataWithBaseURL(null, item.getEmbedded(), "text/html", "utf-8", null);

        // The tag keys are joined with ", ", and size_map counts the entries still left so that no
        // comma follows the last one. For example, with three tags a, b and c, the counter goes 3,
        // 2, 1, producing "a, b, c". An empty tag map leaves the text empty.
        int size_map = item.getTags().size();
        String tags_list="";
        Iterator it = item.getTags().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            tags_list += pair.getKey();
            if(size_map>1){tags_list += ", ";}
            size_map = size_map - 1;
        }
        category_item.setText(tags_list);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole post object is passed to the next screen as the "itemPost" extra.
                context.startActivity(new Intent(context, ViewYouTubePostActivity.class).putExtra("itemPost", item));
            }
        });

        //Cuando hacemos click sobre el boton de like
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in tap flips the UID in the likes map, changes the count by one and
                // refreshes the counter; for example, 5 unliked becomes 6 liked. A signed-out tap
                // only flips check_like and the icon, leaving the count unchanged. Both paths then
                // call AppUtils.like with the post.
                if (FirebaseAuthUtil.getUID() != null) {

                    if(item.likes.containsKey(FirebaseAuthUtil.getUID())){
                        btn_like.setImageResource(R.drawable.ic_ic_favorite_outline);
                        item.likes.remove(FirebaseAuthUtil.getUID());
                        item.setLikesCount(item.getLikesCount()-1);
                    }else {
                        btn_like.setImageResource(R.drawable.ic_favorite_like);
                        item.likes.put(FirebaseAuthUtil.getUID(), true);
                        item.setLikesCount(item.getLikesCount()+1);
                    }

                    likes_count.setText(item.getLikesCount()+"");

                }else{
                    if (check_like) {
                        btn_like.setImageResource(R.drawable.ic_ic_favorite_outline);
                        check_like = false;
                    }else{
                        btn_like.setImageResource(R.drawable.ic_favorite_like);
                        check_like = true;
                    }
                }

                AppUtils.like(item, context);
            }
        });

        //Click en el menu del item
        item_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //creating a popup menu
                final PopupMenu popup = new PopupMenu(context, view);
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_item_nomipost);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.action_report:

                                AppUtils.report(item, context);
                                break;
                        }
                        return false;
                    }
                });
                //displaying the popup
                popup.show();
            }

        });

        //Cuando hacemos click sobre el boton de share
        button_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.sharedPost(item, context);
            }
        });

        //Cuando hacemos click sobre la imagen
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's own profile opens only when their UID matches the author's. Any other
                // case, including being signed out, opens the visitor profile with the author's
                // UID as "itemUser".
                if (FirebaseAuthUtil.getUID() != null && FirebaseAuthUtil.getUID().equals(item.getUserUID()))
                    context.startActivity(new Intent(context, ProfileActivity.class));
                else
                    context.startActivity(new Intent(context, ProfileVisitorActivity.class).putExtra("itemUser", item.getUserUID()));
            }
        });
    }
}
