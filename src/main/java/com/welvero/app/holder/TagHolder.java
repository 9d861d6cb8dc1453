/*
 * Binds one Tag to a list row showing its name on a button. The button is looked up once in the
 * constructor; bind() sets the text and replaces the click listener, so a reused holder always
 * opens the tag it currently shows. A tap starts ByTagActivity with the Tag as the "itemTag"
 * extra.
 */
package com.welvero.app.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.welvero.app.ByTagActivity;
import com.welvero.app.R;
import com.welvero.app.entity.Tag;

public class TagHolder extends RecyclerView.ViewHolder {
    private final Button tag_name;
    private final View mView;
    private Context context;

    public TagHolder(View view , Context context) {
        super(view);
        mView = view;
        this.context = context;
        tag_name = view.findViewById(R.id.tag_name);
    }

    public void bind(final Tag item) {
        tag_name.setText(item.getName());
        tag_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context,ByTagActivity.class).putExtra("itemTag",item));
            }
        });
    }
}
