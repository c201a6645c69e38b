/*
 * An empty ViewModel that holds only the nested ChapterBuyInfo type; both of that type's lists
 * start empty, not null.
 */
package com.tormelin.bookread.viewmodel;

import androidx.lifecycle.ViewModel;

import com.tormelin.content.response.GetBuyChaptersInfoResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The reader's chapter state.
 */
public class ReadChapterViewModel extends ViewModel {

    /**
     * The chapters a user bought, and those unlocked through ads.
     */
    public static class ChapterBuyInfo {
        /**
         * Declared as a Collection, so callers are promised only adds, removals and lookups, not
         * an order.
         */
        public Collection<String> buyChapterIds = new ArrayList<>();
        public List<GetBuyChaptersInfoResponse.BuyChapterFromAd> adBuyChapters = new ArrayList<>();
    }
}
