/*
 * Shows one comment in a list and wires up its actions. The adapter creates the holder with a
 * context, then calls bind for each comment together with its parent post. bind fills in the name,
 * photo, text and like count, and paints the +1 button according to whether the signed-in user's
 * UID is a key in the comment's likes map. The like handler edits that map and the count in place,
 * then passes the comment and post to AppUtils. The menu handler chooses which popup menu to
 * inflate based on who is signed in and who wrote the comment.
 */
package com.welvero.app.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welvero.app.R;
import com.welvero.app.SinPermisoActivity;
import com.welvero.app.entity.Comment;
import com.welvero.app.entity.Post;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.welvero.app.utils.Query.FirebaseQueryUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentTextHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.display_name)
    TextView display_name;

    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.profile_image)
    CircleImageView profile_image;

    @BindView(R.id.plus_one)
    CircleImageView plusOne;

    @BindView(R.id.comment_like_count)
    TextView commentLikeCount;

    @BindView(R.id.item_menu)
    TextView item_menu;

    /**
     * Set once in the constructor and used for Glide loads, colour lookups, toasts and starting
     * activities.
     */
    private Context context;

    public CommentTextHolder(View itemView, Context context) {

        super(itemView);
        ButterKnife.bind(this, itemView);

        this.context = context;
    }

    /**
     * A holder is reused for other comments, so bind may run many times. Each setOnClickListener
     * call replaces the previous listener, so the handlers always act on the comment and post from
     * the latest bind.
     */
    public void bind(Comment comment, Post post) {

        //Pongo la informacion basica
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile_default_photo);

        profile_image.setVisibility(View.VISIBLE);
        Glide.with(context).load(comment.getUserPhoto()).apply(options).into(profile_image);

        display_name.setText(comment.getUserDisplayName());
        content.setText(comment.getContent());

        // Appending "" turns the numeric count into text, so a count of 3 is shown as "3".
        commentLikeCount.setText(comment.getLikesCount() + "");

        //Compruebo si esta iniciado sesion y si me gusta el comentario
        if (FirebaseAuthUtil.getUID() != null) {
            // A filled primary-colour circle with a white icon marks a comment this user has
            // liked. A white circle with a gray border marks one they have not.
            if (comment.likes.containsKey(FirebaseAuthUtil.getUID())) {
                plusOne.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
                plusOne.setCircleBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                plusOne.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
            } else {
                plusOne.setBorderColor(context.getResources().getColor(R.color.gray_bg));
                plusOne.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                plusOne.setImageResource(R.drawable.ic_exposure_plus_1);
            }
        }

        plusOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The UID is read again at tap time rather than reused from bind, because the user
                // may have signed in or out since the row was drawn.
                if (FirebaseAuthUtil.getUID() != null) {

                    if (comment.likes.containsKey(FirebaseAuthUtil.getUID())) {
                        plusOne.setBorderColor(context.getResources().getColor(R.color.gray_bg));
                        plusOne.setCircleBackgroundColor(context.getResources().getColor(R.color.white));
                        plusOne.setImageResource(R.drawable.ic_exposure_plus_1);
                        // The map and count change in place, so the next tap sees the new state
                        // and toggles back. For example, a liked comment with count 4 becomes
                        // unliked with count 3, and likeComment then receives the updated comment.
                        comment.likes.remove(FirebaseAuthUtil.getUID());
                        comment.setLikesCount(comment.getLikesCount() - 1);
                    } else {
                        plusOne.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
                        plusOne.setCircleBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        plusOne.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                        comment.likes.put(FirebaseAuthUtil.getUID(), true);
                        comment.setLikesCount(comment.getLikesCount() + 1);
                    }
                    AppUtils.likeComment(comment, context, post);
                } else {
                    // With nobody signed in, the tap changes nothing and opens SinPermisoActivity
                    // instead.
                    context.startActivity(new Intent(context, SinPermisoActivity.class));
                }
            }
        });

        item_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //creating a popup menu
                final PopupMenu popup = new PopupMenu(context, view);

                // The menu is chosen as follows. With no user, the copy menu is used. The author
                // gets the own-comment menu. A user whose UID is already a key in the comment's
                // reports map gets the copy menu again. Everyone else gets the full comment menu.
                if (FirebaseAuthUtil.getUID() == null) {
                    popup.inflate(R.menu.menu_item_comment_copy);
                } else if (FirebaseAuthUtil.getUID().equals(comment.getUserUID())) {
                    popup.inflate(R.menu.menu_item_comment_my);
                } else {
                    if (comment.reports.containsKey(FirebaseAuthUtil.getUID())) {
                        popup.inflate(R.menu.menu_item_comment_copy);

                    } else {
                        //inflate menu
                        popup.inflate(R.menu.menu_item_comment);
                    }
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Only ids present in the inflated menu can arrive here, so each case runs
                        // only for users whose menu contains that item.
                        switch (menuItem.getItemId()) {
                            case R.id.action_report:

                                AppUtils.reportComment(comment);
                                Toast.makeText(context, R.string.report_comment, Toast.LENGTH_SHORT).show();

                                break;
                            case R.id.action_copy:

                                AppUtils.copyComment(comment.getContent(), context);
                                Toast.makeText(context, R.string.copy_comment, Toast.LENGTH_SHORT).show();

                                break;
                            case R.id.action_delete:

                                // The toast appears as soon as deleteComment returns; it does not
                                // wait for any result.
                                FirebaseQueryUtil.deleteComment(comment);
                                Toast.makeText(context, R.string.delete_comment, Toast.LENGTH_SHORT).show();

                                break;
                        }
                        return false;
                    }
                });


                popup.show();
            }

        });
    }

}
