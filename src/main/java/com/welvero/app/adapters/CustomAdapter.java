/*
 * Feeds a RecyclerView from one mixed list of Item objects: posts, a loading footer and ad slots.
 * getItemViewType checks each item's runtime class, and for posts also its type string, to pick
 * one of four view-type codes. onCreateViewHolder turns that code into a holder by inflating a
 * layout. onBindViewHolder fills only post holders, passing them the listeners given to the
 * constructor. The list is kept by reference, not copied, so changes the caller makes to it appear
 * once the adapter is notified.
 */
package com.welvero.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvero.app.R;
import com.welvero.app.entity.Anuncio;
import com.welvero.app.entity.Footer;
import com.welvero.app.entity.Item;
import com.welvero.app.entity.Post;
import com.welvero.app.holder.PostImgHolder;
import com.welvero.app.listener.OnLikeClickListener;
import com.welvero.app.listener.OnPostImgClickListener;
import com.welvero.app.listener.OnPostRepostClickListener;
import com.welvero.app.listener.OnPostSharedClickListener;
import com.welvero.app.listener.OnPostTextClickListener;
import com.welvero.app.listener.OnProfileClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> mPostList;
    private Context context;
    private final OnPostImgClickListener imgListener;
    private final OnPostTextClickListener textClickListener;
    private final OnLikeClickListener likeClickListener;
    private final OnPostRepostClickListener postRepostClickListener;
    private final OnPostSharedClickListener postSharedClickListener;
    private final OnProfileClickListener onProfileClickListener;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to be distinct from one another.
     */
    private static final int TYPE_POST_IMG = 0;
    private static final int TYPE_POST_TEXT = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ANUNCIO = 3;


    public CustomAdapter(Context context, List<Item> mPostList, OnPostImgClickListener imgListener,
                         OnPostTextClickListener textClickListener, OnLikeClickListener likeClickListener,
                         OnPostRepostClickListener postRepostClickListener, OnPostSharedClickListener postSharedClickListener,
                         OnProfileClickListener onProfileClickListener) {
        this.context = context;
        this.mPostList = mPostList;
        this.imgListener = imgListener;
        this.textClickListener = textClickListener;
        this.likeClickListener = likeClickListener;
        this.postRepostClickListener = postRepostClickListener;
        this.postSharedClickListener = postSharedClickListener;
        this.onProfileClickListener = onProfileClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both post codes build a PostImgHolder from the same layout, and the footer gets the
        // progress layout. Any other code, which getItemViewType only produces as TYPE_ANUNCIO,
        // falls to the ad layout.
        if (viewType == TYPE_POST_IMG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_post_img, parent, false);
            return new PostImgHolder(view,context);
        }else if(viewType == TYPE_POST_TEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_post_img, parent, false);
            return new PostImgHolder(view,context);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_footer, parent, false);
            return new FooterViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.anuncio, parent, false);
            return new AnuncioViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A post whose type equals "image" gets TYPE_POST_IMG, and any other type string, for
        // example "text", gets TYPE_POST_TEXT. getType() must be non-null, or equals throws a
        // NullPointerException. An item that is not a Post, Footer or Anuncio reaches the
        // RuntimeException below, so every list entry must be one of those three.
        if (mPostList.get(position) instanceof Post) {
            if (((Post) mPostList.get(position)).getType().equals("image")) {
                return TYPE_POST_IMG;
            }else {
                return TYPE_POST_TEXT;
            }
        } else if (mPostList.get(position) instanceof Footer) {
            return TYPE_FOOTER;
        }else if (mPostList.get(position) instanceof Anuncio) {
            return TYPE_ANUNCIO;
        }
        throw new RuntimeException("ItemViewType unknown");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only PostImgHolder instances are bound. The cast to Post holds because only the two post
        // view types create that holder. Footer and ad holders keep whatever state their
        // constructors set.
        if (holder instanceof PostImgHolder) {
            ((PostImgHolder) holder).bind((Post) mPostList.get(position), imgListener, likeClickListener, postRepostClickListener, postSharedClickListener, onProfileClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return mPostList.size();
    }

    /**
     * Holder for the loading row; it exposes the progress bar that the constructor looks up once
     * by id.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar getProgressBar() {
            return progressBar;
        }

        private ProgressBar progressBar;

        private FooterViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.footer);
        }
    }


    /**
     * Holder for an ad row. The ad request is built and loaded once, when the holder is created,
     * not on each bind, so a recycled ad row keeps whatever ad it already loaded.
     */
    public static class AnuncioViewHolder extends RecyclerView.ViewHolder {


        public AnuncioViewHolder(View itemView) {
            super(itemView);

            AdView mAdView = itemView.findViewById(R.id.adView);
            // The builder registers one test device id before building the request.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();

            mAdView.loadAd(adRequest);
        }



    }
}
