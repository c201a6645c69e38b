/*
 * Pairs one inflated SVIP card view with the offer it shows. Both are fixed at construction and
 * can only be read back through the getters.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.beandata.response.StoreSvipDto;

/**
 * The coin shop's SVIP card: its view and offer.
 */
public class SvipCardHolder {
    private final View itemView;
    private final StoreSvipDto svipItem;

    public SvipCardHolder(View itemView, StoreSvipDto svipItem) {
        this.itemView = itemView;
        this.svipItem = svipItem;
    }

    public View getItemView() {
        return itemView;
    }

    public StoreSvipDto getSvipItem() {
        return svipItem;
    }
}
