/*
 * Turns a list of HalfScreenModel items into RecyclerView rows, choosing the holder class from
 * each item's style value and handing every bound holder the adapter's shared pay paragraph.
 * Styles 1, 2, 3, 5, 6 and 7 each wrap a FrameLayout around a ViewStub whose layout and content
 * view depend on the style. Style 4 inflates a layout that holds two ad stubs, and any other value
 * falls back to a bare ViewHolderA with no content. On each bind the pay paragraph set through
 * setPayInfo is pushed to the holder after the base class bind. Holders expose attachParent,
 * refresh, detachAd and release hooks that forward to their content views.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tormelin.analytics.AnalyticsSource;
import com.tormelin.beandata.response.HalfScreenModel;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ReaderActions;
import com.tormelin.bookread.text.textpanel.Refreshable;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;

public class HalfScreenModelAdapter extends AbsRecycleViewAdapter<HalfScreenModel, HalfScreenModelAdapter.ViewHolder> {

    /**
     * Shared pay paragraph, null until setPayInfo is called; the same instance is passed to every
     * holder at bind time.
     */
    protected ButtonParagraph payInfo;

    public HalfScreenModelAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, HalfScreenModel halfScreenModel, int position, int viewType) {
        super.bindItem(viewHolder, halfScreenModel, position, viewType);
        // Runs on every bind, so a holder recycled from another position picks up the current
        // payInfo; calling setPayInfo alone does not reach holders that are already bound.
        viewHolder.bindPayInfo(this.payInfo);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The view type is the item's style value from getItemViewType; for example, style 2 gives
        // a full-width, wrap-content FrameLayout hosting the grid batch stub.
        switch (viewType) {
            case 1: {
                FrameLayout root = new FrameLayout(context);
                holder = new AdapterFullBookHolder(root);
                break;
            }
            case 2: {
                FrameLayout root = new FrameLayout(context);
                // Only the grid batch row sets explicit layout params here; the other FrameLayout
                // roots get none at this point.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                root.setLayoutParams(params);
                holder = new AdapterGridBatchViewHolder(root);
                break;
            }
            case 3: {
                FrameLayout root = new FrameLayout(context);
                holder = new AdapterCouponViewHolder(root);
                break;
            }
            case 4: {
                // Style 4 inflates a ready-made layout instead of using an empty FrameLayout,
                // because its holder looks up two stubs by id inside it.
                View root = View.inflate(parent.getContext(), R.layout.layout_chapter_pay_model, null);
                holder = new AdapterWatchAdViewHolder(root);
                break;
            }
            case 5: {
                FrameLayout root = new FrameLayout(context);
                holder = new AdapterPreViewHolder(root);
                break;
            }
            case 6: {
                FrameLayout root = new FrameLayout(context);
                holder = new AdapterBatchAllHolder(root);
                break;
            }
            case 7: {
                FrameLayout root = new FrameLayout(context);
                holder = new AdapterUnlockNextViewHolder(root);
                break;
            }
            default:
                // Unknown styles get a ViewHolderA whose contentHolder stays null, so binding,
                // refreshing and detaching it do nothing.
                FrameLayout root = new FrameLayout(context);
                holder = new ViewHolderA(root);
        }

        return holder;
    }

    public void setPayInfo(ButtonParagraph payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads style straight from the item, so the values stored there must match the cases in
        // onCreateViewHolder.
        return getItem(position).style;
    }

    /**
     * Base holder for all rows; its empty hooks are overridden by the subclasses that own content
     * views.
     */
    public abstract static class ViewHolder extends AbsRecycleViewHolder<HalfScreenModel> implements Refreshable {

        protected ButtonParagraph payInfo;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindPayInfo(ButtonParagraph buy) {
            this.payInfo = buy;
        }

        public void attachParent(ViewGroup parent) {

        }

        @Override
        public abstract void bindData(HalfScreenModel halfScreenModel, int position);

        @Override
        public void refresh() {
        }

        public void detachAd() {

        }

        /**
         * Interrupts layout on the adapter's shared paragraph instance, so this acts on the object
         * that every holder points to.
         */
        public void release() {
            if (this.payInfo != null) {
                this.payInfo.interruptLayout();
            }
        }
    }

    public static class ViewHolderA extends ViewHolder {

        private FrameLayout container;
        /**
         * Set by each subclass constructor after super returns; it stays null in a plain
         * ViewHolderA, which is why every use checks it.
         */
        BaseContentView<HalfScreenModel> contentHolder;

        public ViewHolderA(FrameLayout itemView) {
            super(itemView);

            // With clipping off, the centred content can draw beyond the container's bounds and
            // padding.
            this.container = itemView;
            container.setClipChildren(false);
            container.setClipToPadding(false);

            // Called from the constructor, so subclass overrides (9dp for the grid batch row
            // instead of 16dp) take effect before subclass fields are set; an override must not
            // depend on instance state.
            int contentPadding = getHorizontalPadding();
            container.setPadding(contentPadding, 0, contentPadding, 0);
        }

        @Override
        public void bindPayInfo(ButtonParagraph buy) {
            super.bindPayInfo(buy);

            if (contentHolder != null) {
                contentHolder.setPayParagraph(buy);
            }
        }

        @Override
        public void attachParent(ViewGroup parent) {
            super.attachParent(parent);

            if (contentHolder != null) {
                contentHolder.setParentView(parent);
            }
        }

        @Override
        public void bindData(HalfScreenModel halfScreenModel, int position) {
            if (contentHolder != null) {
                contentHolder.bind(halfScreenModel);
            }
        }

        @Override
        public void detachAd() {
            super.detachAd();
            if (contentHolder != null) {
                contentHolder.onDetach();
            }
        }

        /**
         * The stub has to be added before its params are cast: addView without params gives the
         * child default FrameLayout.LayoutParams, which are then centred.
         */
        protected void addStub(View stub) {
            container.addView(stub);
            ((FrameLayout.LayoutParams) stub.getLayoutParams()).gravity = Gravity.CENTER;
        }

        protected int getHorizontalPadding() {
            return DensityUtils.dp2px(16.0F);
        }

        @Override
        public void refresh() {
            super.refresh();
            if (contentHolder != null) {
                contentHolder.refresh();
            }
        }

    }

    public static class AdapterGridBatchViewHolder extends ViewHolderA {

        public AdapterGridBatchViewHolder(FrameLayout itemView) {
            super(itemView);

            ViewStub stub = new ViewStub(itemView.getContext(), R.layout.layout_chapter_pay_grid_batch_buy);
            addStub(stub);
            // The content holder receives the stub itself and is left to handle its inflation.
            contentHolder = new ChapterPayBatchGridViewHolder(stub);
        }

        @Override
        protected int getHorizontalPadding() {
            return DensityUtils.dp2px(9.0F);
        }
    }

    public static class AdapterCouponViewHolder extends ViewHolderA {

        public AdapterCouponViewHolder(FrameLayout itemView) {
            super(itemView);
            ViewStub stub = new ViewStub(itemView.getContext(), R.layout.layout_chapter_pay_coupon);
            addStub(stub);
            contentHolder = new ChapterPayCouponViewHolder(stub);
        }
    }

    /**
     * Hosts two stub-backed parts, a watch-ad part and an unavailable-state part, and fans every
     * lifecycle call out to both of them.
     */
    public static class AdapterWatchAdViewHolder extends ViewHolder implements WatchAdCallbacks.WatchAdListener, WatchMultiAdPartAbsHolder.AdPartListener, AnalyticsSource {

        private WatchAdPartHolder adHolder;
        private WatchAdUnEnablePartHolder unEnableHolder;

        /**
         * Fixed pair of parts used to forward pay info, parent, detach, refresh and exposure
         * calls.
         */
        private BaseContentView[] holders;

        public AdapterWatchAdViewHolder(View itemView) {
            super(itemView);

            // Each part receives the stub found by id in the inflated style-4 layout.
            adHolder = new WatchAdPartHolder((ViewStub) findView(R.id.panel_watch_ads), this);
            unEnableHolder = new WatchAdUnEnablePartHolder((ViewStub) findView(R.id.panel_watch_ads_un_enable_stub), this);

            holders = new BaseContentView[]{
                    adHolder, unEnableHolder
            };
        }

        @Override
        public void bindPayInfo(ButtonParagraph buy) {
            super.bindPayInfo(buy);

            for (BaseContentView holder : holders) {
                if (holder == null) {
                    continue;
                }
                holder.setPayParagraph(buy);
            }
        }

        @Override
        public void attachParent(ViewGroup parent) {
            for (BaseContentView holder : holders) {
                if (holder == null) {
                    continue;
                }
                holder.setParentView(parent);
            }
        }

        @Override
        public void bindData(HalfScreenModel halfScreenModel, int position) {
            // Returns without binding when the model or its data is missing, so the parts keep
            // whatever they showed last.
            if (halfScreenModel == null || halfScreenModel.data == null) {
                return;
            }
            // Only adHolder receives data: the item's admob ad when style is 4, otherwise null.
            // unEnableHolder is not bound here.
            adHolder.bind(halfScreenModel.style == 4 ? halfScreenModel.data.admobAd : null);
        }

        @Override
        public void detachAd() {
            for (BaseContentView holder : holders) {
                if (holder == null) {
                    continue;
                }
                holder.onDetach();
            }
        }

        @Override
        public void onWatchAdAction() {
            // Reloads the chapter after a watch-ad action, passing false and 2 to ReaderActions
            // unchanged.
            ReaderActions.reloadChapter(false, 2);
        }

        @Override
        public void refresh() {
            super.refresh();

            for (BaseContentView holder : holders) {
                if (holder == null) {
                    continue;
                }
                holder.refresh();
            }
        }

        @Override
        public void reportExposure() {
            if (holders != null) {
                for (BaseContentView holder : holders) {
                    holder.reportExposure();
                }
            }
        }
    }

    public static class AdapterBatchAllHolder extends ViewHolderA {

        public AdapterBatchAllHolder(FrameLayout itemView) {
            super(itemView);

            ViewStub stub = new ViewStub(itemView.getContext(), R.layout.layout_chapter_pay_all_batch_buy);
            addStub(stub);
            contentHolder = new ChapterPayAllBatchViewHolder(stub);
        }
    }

    public static class AdapterFullBookHolder extends ViewHolderA {

        public AdapterFullBookHolder(FrameLayout itemView) {
            super(itemView);

            ViewStub stub = new ViewStub(itemView.getContext(), R.layout.layout_chapter_pay_full_buy);
            addStub(stub);
            contentHolder = new ChapterPayFullBuyViewHolder(stub);
        }
    }

    public static class AdapterPreViewHolder extends ViewHolderA {

        public AdapterPreViewHolder(FrameLayout itemView) {
            super(itemView);

            ViewStub stub = new ViewStub(itemView.getContext(), R.layout.layout_chapter_pay_preview_unlock);
            addStub(stub);
            contentHolder = new ChapterPayPreviewUnlockViewHolder(stub);
        }
    }

    public static class AdapterUnlockNextViewHolder extends ViewHolderA {

        public AdapterUnlockNextViewHolder(FrameLayout itemView) {
            super(itemView);
            ViewStub stub = new ViewStub(itemView.getContext(), R.layout.layout_chapter_pay_auto_unlock);
            addStub(stub);
            contentHolder = new ChapterPayAutoUnlockViewHolder(stub);
        }
    }
}
