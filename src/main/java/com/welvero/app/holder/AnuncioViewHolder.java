/*
 * Holds one ad row of a list. As soon as the row view exists, its ad view is looked up and a
 * banner request is loaded into it right away. The request registers one test device, and each new
 * holder sends its own request.
 */
package com.welvero.app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvero.app.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AnuncioViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.adView)
    AdView adView;

    public AnuncioViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        adView = itemView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
    }
}
