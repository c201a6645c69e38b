/*
 * Backs a chapter list for one book, one page of chapters at a time. setChapterList wraps each
 * chapter in a ChapterItem and puts the items in display order by the forward flag. It then starts
 * a background pass that looks for each chapter's downloaded zip and redraws the list when that
 * pass ends; refreshDownloadState runs the same pass again and can be cancelled. getView combines
 * each row with the bought ids and ad-unlock flags from setBuyInfo and with the page and index
 * values, and ChapterViewHolder turns these into the label, lock icon and highlight. getDataIndex
 * and convertChapterIndex undo the reversal so a row position can be mapped back to a chapter
 * index.
 */
package com.tormelin.content.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.util.ReadUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.StorageUtils;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 章节列表
 *
 */
public class ChapterListAdapter extends com.tormelin.bookread.text.BaseListAdapter<ChapterListAdapter.ChapterItem> {
    /**
     * Book id used to build the download directory when checking for chapter zips.
     */
    private String bookId;
    /**
     * Theme passed to every row bind; setDayMode changes it and redraws.
     */
    private boolean dayMode = true;
    /**
     * When true, rows keep the order given to setChapterList, and when false
     * they are shown back to front. The constructor starts it at true.
     */
    private boolean forward;
    /**
     * Ids of chapters reported as bought; setBuyInfo replaces the whole set.
     */
    private Set<String> boughtChapterIds = new HashSet<>();
    /**
     * Chapter id to the ad flag from setBuyInfo: true makes the row temporarily unlocked, false
     * counts it as bought, and an absent id counts as neither.
     */
    private Map<String, Boolean> adInvalidMap = new HashMap<>();
    /**
     * Supplies the page size for getDataIndex; when null, positions are treated as indices into
     * this list alone.
     */
    private ContentResponse.Pagination pagination;
    /**
     * Page shown; getDataIndex treats it as 1-based, so page 1 has offset 0.
     */
    private int currentPage;
    /**
     * Page that holds the chapter being read, compared with currentPage before any row is
     * highlighted.
     */
    private int currentReadPage;
    /**
     * Forward index, within its page, of the chapter being read.
     */
    private int chapterIndex;

    public ChapterListAdapter(Context context) {
        this(context, "");
    }

    public ChapterListAdapter(Context context, String bookId) {
        super(context);
        this.forward = true;
        this.setBookId(bookId);
    }

    /**
     * Only highlights a row when the page shown is the page being read. When not forward,
     * chapterIndex is mirrored: with 20 rows, chapterIndex 3 is position 16.
     */
    private boolean isCurrentPosition(int position) {
        boolean isCurrent = false;

        // Rows on any other page are never highlighted, even when chapterIndex falls within the
        // row count.
        if (currentReadPage == currentPage) {
            if (forward) {
                if (position == chapterIndex) {
                    isCurrent = true;
                }
            } else {
                if (getCount() - chapterIndex - 1 == position) {
                    isCurrent = true;
                }
            }
        }

        return isCurrent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder viewHolder;
        // The row view is inflated once, and its holder is kept in the view tag so a recycled view
        // reuses it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.content_item_layout, null);
            viewHolder = new ChapterViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
        }

        ChapterItem item = this.getItem(position);
        // An id mapped to true gives tmpUnlock true, and isBought stays false unless the id is
        // also in boughtChapterIds; an id mapped to false gives the reverse.
        boolean tmpUnlock = adInvalidMap.containsKey(item.chapter.id) && adInvalidMap.get(item.chapter.id);
        boolean isBought = boughtChapterIds.contains(item.chapter.id) || (adInvalidMap.containsKey(item.chapter.id) && !adInvalidMap.get(item.chapter.id));
        // The highlight is worked out for each position, so a recycled view does not keep the
        // previous row's highlight.
        viewHolder.bind(item, isCurrentPosition(position), dayMode, isBought, tmpUnlock);
        return convertView;
    }

    public void setPagination(ContentResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * 获得完整数据的索引
     */
    public int getDataIndex(int position) {
        // With pagination, the row position becomes an index into the whole book by adding the
        // rows of all earlier pages.
        if (pagination != null) {
            // Page 3 with a page size of 50 gives an offset of 100.
            int pageOffset = (currentPage - 1) * pagination.pageSize;

            // With offset 100 and 50 rows, position 5 maps to 105 when forward, or 100 + 44 = 144
            // when not.
            return forward ? pageOffset + position : pageOffset + (getCount() - position - 1);
        } else {
            // Without pagination, the only step is undoing the reversal.
            return !forward ? (getCount() - position - 1) : position;
        }
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
        // The redraw lets each holder swap its colours and drawables during bind.
        this.notifyDataSetChanged();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        // Nothing is redrawn here; the new page takes effect on the next getView or getDataIndex
        // call.
        this.currentPage = currentPage;
    }

    public void setCurrentReadPage(int currentReadPage) {
        this.currentReadPage = currentReadPage;
    }

    /**
     * 正向下标
     */
    public int convertChapterIndex(int position) {
        // Uses the same mirror as isCurrentPosition: with 20 rows shown back to front, position 16
        // gives index 3.
        return !forward ? (getCount() - position - 1) : position;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Pairs a chapter with its download state; downloaded stays false until checkDownload has run.
     */
    public static class ChapterItem {
        public ContentResponse.PandaChapterInfoForBinary chapter;
        public boolean downloaded;
        private String zipPathByName;
        private String zipPathById;

        public ChapterItem(ContentResponse.PandaChapterInfoForBinary chapter) {
            this.chapter = chapter;
        }

        /**
         * Checks the book's download directory for a zip named after the chapter name and for one
         * named after the chapter id; finding either marks the chapter downloaded. The file checks
         * run inside the background tasks below.
         */
        public void checkDownload(String bookId) {
            String directory = "/download/" + ReadUtils.getBookDirName(bookId);
            zipPathByName = StorageUtils.getExistFilePath(directory + "/" + chapter.name + ".zip");
            zipPathById = StorageUtils.getExistFilePath(directory + "/" + chapter.id + ".zip");
            downloaded = !TextUtils.isEmpty(zipPathByName) || !TextUtils.isEmpty(zipPathById);
        }
    }

    /**
     * Holds a row's views and the drawable ids for the current theme, and swaps those ids only
     * when bind receives a different mode than last time.
     */
    static class ChapterViewHolder {
        TextView titleView;
        TextView priceView;
        ImageView lockIconView;
        ImageView lockTypeView;
        View itemView;
        View selectPointView;
        /**
         * These start as the day drawables, matching dayMode true, so a bind in day mode skips the
         * swap.
         */
        int normalBackground = R.drawable.chapter_block;
        int lockTypeIcon = R.drawable.dn_day_changdu_lock_ad_type;
        int limitTimeIcon = R.drawable.dn_day_changdu_lock_limit_time;
        int tmpUnlockBackground = R.drawable.chapter_block_tmp_day;
        public boolean dayMode = true;

        ChapterViewHolder(View convertView) {
            this.itemView = convertView;
            titleView = convertView.findViewById(R.id.title);
            priceView = convertView.findViewById(R.id.price);
            lockTypeView = convertView.findViewById(R.id.lock_type);
            lockIconView = convertView.findViewById(R.id.lock_icon);
            selectPointView = convertView.findViewById(R.id.select_point);
        }

        public void bind(ChapterItem item, boolean isCurrentPosition, boolean dayMode, boolean isBought, boolean tmpUnlock) {
            Context context = itemView.getContext();
            ContentResponse.PandaChapterInfoForBinary data = item.chapter;
            boolean downloaded = item.downloaded;
            // Hidden first because a recycled view may still show the lock icon of an earlier row.
            lockIconView.setVisibility(View.GONE);

            // The price colour and the lock type image are set only inside this branch, so they
            // change only when the mode flips.
            if (this.dayMode != dayMode) {
                this.dayMode = dayMode;
                priceView.setTextColor(context.getResources().getColor(dayMode ? R.color.uniform_text_21 : R.color.night_common_color));
                normalBackground = dayMode ? R.drawable.chapter_block : R.drawable.chapter_block_night;
                tmpUnlockBackground = dayMode ? R.drawable.chapter_block_tmp_day : R.drawable.chapter_block_tmp_night;
                lockTypeIcon = dayMode ? R.drawable.dn_day_changdu_lock_ad_type : R.drawable.dn_night_changdu_lock_ad_type;
                limitTimeIcon = dayMode ? R.drawable.dn_day_changdu_lock_limit_time : R.drawable.dn_night_changdu_lock_limit_time;
                lockTypeView.setImageResource(dayMode ? R.drawable.dn_day_icon_vip_preview : R.drawable.dn_night_icon_vip_preview);
            }

            // The title colour is reset on every bind because the locked branch below overrides it
            // with a fixed dimmed colour.
            ColorStateList colorStateList = context.getResources().getColorStateList(dayMode ? R.color.chapter_content_text_color_day : R.color.chapter_content_text_color_night);
            titleView.setTextColor(colorStateList);
            // Drops the first four characters of any name longer than four, so "ABCDEFG" is shown
            // as "EFG"; names of four characters or fewer are shown whole.
            String chapterName = data.name.length() > 4 ? data.name.substring(4) : data.name;
            titleView.setText(chapterName);
            titleView.setSelected(isCurrentPosition);
            String coin = data.coin;

            // The label is chosen in order: downloaded, then bought, then free; 0 marks a locked
            // chapter.
            int priceTextId = 0;
            if (downloaded) {
                priceTextId = R.string.already_download;
            } else if (isBought) {
                priceTextId = R.string.already_buy;
            } else if (data.isFree()) {
                priceTextId = R.string.free;
            } else {
                priceTextId = 0;
            }
            int lockImageId = 0;
            // An iconType of 1 picks the ad-type lock icon.
            if (item.chapter.iconType == 1) {
                lockImageId = this.lockTypeIcon;
            }
            priceView.setVisibility(View.VISIBLE);
            selectPointView.setVisibility(View.GONE);
            if (priceTextId == 0) {
                // A locked row whose coin is "0" shows the free label and the limited-time lock
                // icon, which replaces the ad-type icon.
                if ("0".equals(coin)) {
                    priceView.setText(R.string.free);
                    priceView.setVisibility(View.VISIBLE);
                    lockImageId = limitTimeIcon;
                } else {
                    priceView.setText("");
                    priceView.setVisibility(View.GONE);
                }
                // Shows the chosen lock icon if there is one; otherwise the plain block, or its
                // temporary-unlock variant when tmpUnlock is true.
                lockIconView.setBackgroundResource(lockImageId == 0 ? (tmpUnlock ? tmpUnlockBackground : normalBackground) : lockImageId);
                lockIconView.setVisibility(View.VISIBLE);
                // Locked rows are dimmed unless they are the current chapter.
                if (!isCurrentPosition) {
                    titleView.setTextColor(Color.parseColor(dayMode ? "#80999999" : "#61ffffff"));
                }
            } else {
                // The current row shows the select dot in place of its label.
                if (isCurrentPosition) {
                    selectPointView.setVisibility(View.VISIBLE);
                    priceView.setVisibility(View.GONE);
                } else {
                    if (priceTextId == 0) {
                        priceView.setText("");
                    } else {
                        priceView.setText(priceTextId);
                    }
                }
            }

            // The VIP preview marker depends only on isLockType, whatever the lock and label
            // state.
            lockTypeView.setVisibility(data.isLockType() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置章节列表
     */
    public void setChapterList(final List<ContentResponse.PandaChapterInfoForBinary> arrayData) {
        List<ChapterItem> chapters = new ArrayList<>();
        for (ContentResponse.PandaChapterInfoForBinary info : arrayData) {
            chapters.add(new ChapterItem(info));
        }
        // New data is put in the current orientation so the position mappings still agree with
        // forward.
        if (!forward) {
            Collections.reverse(chapters);
        }
        // The download checks run on the shared executor and the list redraws when they end. This
        // task is not stored in loadTask, so cancelLoad does not reach it.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                for (ChapterItem item : chapters) {
                    item.checkDownload(ChapterListAdapter.this.getBookId());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                ChapterListAdapter.this.notifyDataSetChanged();
            }
        }.executeOnExecutor(com.tormelin.net.utils.ThreadPoolUtils.getExecutor());

        // The list is set right after the task starts, so rows first appear with downloaded false
        // and update after the pass.
        super.setDataList(chapters);
    }

    /**
     * The pass started by refreshDownloadState, kept so that cancelLoad can stop it.
     */
    AsyncTask loadTask;

    /**
     * Cancels with interruption, ignores anything thrown, and clears the reference so the next
     * refresh starts a new task.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            try {
                loadTask.cancel(true);
            } catch (Throwable e) {
            }
            loadTask = null;
        }
    }

    public void refreshDownloadState() {
        // Cancelling the previous pass first lets it stop early instead of also redrawing.
        cancelLoad();
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    List<ChapterItem> data = getDataList();
                    for (ChapterItem item : data) {
                        item.checkDownload(ChapterListAdapter.this.getBookId());

                        // Checked after each chapter, so a cancelled pass stops at the next item.
                        if (isCancelled()) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // An error is logged and the pass ends; the chapters already checked keep
                    // their new state, and the redraw still happens.
                    LogUtil.logThrowable(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A cancelled pass does not redraw.
                if (isCancelled()) {
                    return;
                }
                ChapterListAdapter.this.notifyDataSetChanged();
            }
        };
        loadTask.executeOnExecutor(com.tormelin.net.utils.ThreadPoolUtils.getExecutor());
    }

    /**
     * Shows a reversed copy of the list (a download check may still be going through the old one)
     * and flips the flag together, so position mappings stay consistent. Does nothing when no data
     * is set.
     */
    public void reverseOrder() {
        List<ChapterItem> datas = getDataList();
        if (datas != null) {
            datas = new ArrayList<>(datas);
            Collections.reverse(datas);
            forward = !forward;
            setDataList(datas);
        }
    }

    public void setBuyInfo(ReadChapterViewModel.ChapterBuyInfo info) {
        // Both the bought set and the ad map are replaced, not merged; String.valueOf turns ad
        // chapter ids into keys that match the string chapter ids.
        boughtChapterIds.clear();
        boughtChapterIds.addAll(info.buyChapterIds);
        adInvalidMap.clear();
        for (GetBuyChaptersInfoResponse.BuyChapterFromAd ad : info.adBuyChapters) {
            adInvalidMap.put(String.valueOf(ad.chapterId), ad.bInvalid);
        }
        notifyDataSetChanged();
    }
}
