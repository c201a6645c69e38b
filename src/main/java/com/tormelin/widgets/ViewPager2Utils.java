/*
 * Helpers for ViewPager2, most of which reach the RecyclerView it keeps as child 0 and return
 * quietly when that child is missing or of another type. They set clipping on the pager and that
 * child, attach a view pool supplied by the hosting activity, look up a view holder by adapter
 * position, and submit a new list to an adapter. Exceptions inside the lookups are caught and
 * swallowed, so callers only see a missing result. submitData picks between resetting the adapter
 * and posting a transform request according to FeatureSwitch.
 */
package com.tormelin.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.FeatureSwitch;
import com.tormelin.ViewUtils;
import com.tormelin.commonlib.adapter.AbsRecycleViewAdapter;
import com.tormelin.commonlib.adapter.AbsRecycleViewHolder;
import com.tormelin.frame.ThreadHelper;

import java.util.List;

public class ViewPager2Utils {
    /**
     * 设置ViewPager2子视图的 {@link ViewGroup#setClipToPadding(boolean)}和{@link ViewGroup#setClipChildren(boolean)}属性，以控制父子视图裁剪
     * 而{@link ViewPager2} 本身视图是默认内置的一个 {@link  RecyclerView}
     */
    public static void setClipping(ViewPager2 viewPager, boolean clipChildren, boolean clipToPadding) {
        if (null == viewPager) {
            return;
        }

        // Both the pager and its inner child get the flags, since pages are drawn inside the child
        // and its own clipping also limits them.
        viewPager.setClipToPadding(clipToPadding);
        viewPager.setClipChildren(clipChildren);

        try {
            View view = viewPager.getChildAt(0);

            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                group.setClipToPadding(clipToPadding);
                group.setClipChildren(clipChildren);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /**
     * 共享缓存池，缓存池由所在的Activity提供
     */
    public static void shareRecycledViewPool(RecyclerView view, Class<? extends RecyclerView.Adapter<?>> adapterClass) {
        if (null == view) {
            return;
        }

        try {
            Activity activity = ViewUtils.getActivity(view);

            // Only an activity that implements RecycledViewPoolProvider can supply a pool;
            // otherwise, or when it returns null, the view keeps its own pool.
            RecycledViewPoolProvider pool = activity instanceof RecycledViewPoolProvider ? (RecycledViewPoolProvider) activity : null;

            if (null == pool) {
                return;
            }

            // The pool is chosen by adapter class, so lists built from the same adapter type can
            // reuse each other's view holders.
            RecyclerView.RecycledViewPool recycledViewPool = pool.getRecycledViewPool(adapterClass);
            if (null != recycledViewPool) {
                view.setRecycledViewPool(recycledViewPool);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 共享缓存池，作用于ViewPager2内置的RecyclerView
     */
    public static void sharePoolFromPager(ViewPager2 viewPager, Class<? extends RecyclerView.Adapter<?>> adapterClass) {
        if (null == viewPager) {
            return;
        }

        try {
            View v = viewPager.getChildAt(0);

            if (!(v instanceof RecyclerView)) {
                return;
            }

            shareRecycledViewPool((RecyclerView) v, adapterClass);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for a null pager (the exception is caught), a missing inner RecyclerView, or a
     * position with no holder in the current layout.
     */
    public static RecyclerView.ViewHolder findViewHolder(ViewPager2 viewPager, int pos) {
        try {
            View v = viewPager.getChildAt(0);

            if (!(v instanceof RecyclerView)) {
                return null;
            }

            RecyclerView recycleView = (RecyclerView) v;

            return recycleView.findViewHolderForAdapterPosition(pos);
        } catch (Throwable ex) {
            ex.getMessage();
        }

        return null;
    }


    /**
     * 提交数据；适配器同时是PageTransformer时，重新设置适配器或重新请求变换
     */
    public static <D, VH extends AbsRecycleViewHolder<?>> void submitData(final ViewPager2 viewPager,
                                                                          AbsRecycleViewAdapter<D, VH> adapter,
                                                                          List<D> list) {
        if (null == viewPager || null == adapter || null == list) {
            return;
        }

        // Feature on: items go to the still-attached adapter, and the transform is requested after
        // the next layout so it runs over the new pages. Feature off: the adapter is detached
        // while items change and set again, which makes the pager rebuild its pages and apply the
        // transformer afresh. Adapters that are not PageTransformers only get setItems.
        boolean featured = FeatureSwitch.isEnabled();
        boolean hasTransform = adapter instanceof ViewPager2.PageTransformer;
        if (!featured && hasTransform) {
            viewPager.setAdapter(null);
        }

        adapter.setItems(list);

        if (hasTransform) {
            if (featured) {
                ThreadHelper.postAfterLayout(viewPager, new Runnable() {
                    @Override
                    public void run() {
                        viewPager.requestTransform();
                    }
                });
            } else {
                viewPager.setAdapter(adapter);
            }
        }
    }
}
