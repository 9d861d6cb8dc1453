/*
 * Shows a list of Tag objects in a RecyclerView with a single row type. Each position is bound by
 * handing the Tag at that index to a TagHolder. The list is held by reference, so its contents at
 * bind time are what appear.
 */
package com.welvero.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvero.app.R;
import com.welvero.app.entity.Tag;
import com.welvero.app.holder.TagHolder;
import com.welvero.app.listener.OnTagsClickListener;

import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Tag> mTagList;
    private Context context;
    private final OnTagsClickListener onTagsClickListener;
    final private int TYPE_TAG=0;

    public TagsAdapter(Context context, List<Tag> mTagList,OnTagsClickListener onTagsClickListener) {
        this.context = context;
        this.mTagList = mTagList;
        this.onTagsClickListener = onTagsClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so the RecyclerView default of 0 arrives for every
        // position and this branch always runs.
        if (viewType == TYPE_TAG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tag, parent, false);
            return new TagHolder(view ,context);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a TagHolder for the view
        // type it receives.
        final TagHolder viewHolder = (TagHolder) holder;
        viewHolder.bind(mTagList.get(position));

    }


    @Override
    public int getItemCount() {
        return mTagList.size();
    }


}
