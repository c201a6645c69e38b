/*
 * Robolectric tests for the reader's two list adapters, read by calling getView directly and
 * checking the views of each row. ChapterListAdapter shows titles, price labels, a lock and the
 * current-row marker, and also learns download and purchase state; FontListAdapter shows a font's
 * name, a selected tick and a download button that calls the text listener.
 */
package com.tormelin.content.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.commonlib.Await;
import com.tormelin.commonlib.storage.StorageProfile;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.response.GetFontInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(app);

    /**
     * Builds a chapter holding just the fields the rows read: id, name, coin price and the free
     * flag.
     */
    private static ContentResponse.PandaChapterInfoForBinary chapter(String id, String name, String coin, boolean free) {
        ContentResponse.PandaChapterInfoForBinary chapter = new ContentResponse.PandaChapterInfoForBinary();
        chapter.id = id;
        chapter.name = name;
        chapter.coin = coin;
        chapter.free = free;
        return chapter;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    // job C10
    @Test
    public void chapterRowsShowTitleLabelsLockAndCurrentRow() throws Exception {
        ChapterListAdapter adapter = new ChapterListAdapter(app, "100234322");
        adapter.setChapterList(Arrays.asList(chapter("1", "ABCDStart", "5", false),
                chapter("2", "ABCDTwo", "0", false), chapter("3", "ABC", "5", true)));
        // Index 2, the third chapter, is marked as the one being read.
        adapter.setChapterIndex(2);

        View row = adapter.getView(0, null, parent);
        // ABCDStart shows as Start, while the three-letter ABC below stays whole.
        assertEquals("Start", text(row, R.id.title));
        // A paid chapter with coins 5 hides its price and shows the lock; coins 0 show the free
        // label.
        assertEquals(View.GONE, visibility(row, R.id.price));
        assertEquals(View.VISIBLE, visibility(row, R.id.lock_icon));
        row = adapter.getView(1, null, parent);
        assertEquals(app.getString(R.string.free), text(row, R.id.price));
        row = adapter.getView(2, null, parent);
        assertEquals("ABC", text(row, R.id.title));
        assertTrue(row.findViewById(R.id.title).isSelected());
        assertEquals(View.VISIBLE, visibility(row, R.id.select_point));
        // The current row has a selected title and the select point, and a free chapter shows no
        // price.
        assertEquals(View.GONE, visibility(row, R.id.price));

        File zip = new File(StorageProfile.getInstance().getRootDir(), "download/100234322/1.zip");
        // A zip named by chapter id under download/bookId marks chapter 1 as downloaded; mkdirs
        // fails if the directory is already there, so the file must be new.
        assertTrue(zip.getParentFile().mkdirs() && zip.createNewFile());
        adapter.refreshDownloadState();
        // The refresh runs asynchronously, so the test waits for the item flag before rebinding
        // row 0.
        Await.until(() -> adapter.getItem(0).downloaded);
        assertEquals(app.getString(R.string.already_download), text(adapter.getView(0, null, parent), R.id.price));

        ReadChapterViewModel.ChapterBuyInfo info = new ReadChapterViewModel.ChapterBuyInfo();
        info.buyChapterIds.add("2");
        adapter.setBuyInfo(info);
        // A chapter id in the buy info makes its row show the already-bought label.
        assertEquals(app.getString(R.string.already_buy), text(adapter.getView(1, null, parent), R.id.price));
    }

    // job C11
    @Test
    public void fontRowsShowNameTickAndDownloadButton() {
        FontListAdapter adapter = new FontListAdapter(app);
        GetFontInfoResponse.FontInfo font = new GetFontInfoResponse.FontInfo();
        font.fontName = "Serif";
        GetFontInfoResponse.FontInfo selected = new GetFontInfoResponse.FontInfo();
        selected.fontName = "Sans";
        selected.isSel = true;
        adapter.setDataList(Arrays.asList(font, selected));

        View row = adapter.getView(0, null, parent);
        assertEquals("Serif", text(row, R.id.title));
        assertEquals(View.GONE, visibility(row, R.id.img));
        assertEquals(View.VISIBLE, visibility(row, R.id.download));
        // A click before any text listener is set must do nothing rather than throw.
        row.findViewById(R.id.download).performClick();

        List<GetFontInfoResponse.FontInfo> downloads = new ArrayList<>();
        adapter.setTextListener(downloads::add);
        row.findViewById(R.id.download).performClick();
        assertEquals(Arrays.asList(font), downloads);

        // Passing the old row as convertView checks that a reused view is rebound for a selected
        // font.
        row = adapter.getView(1, row, parent);
        assertEquals(View.GONE, visibility(row, R.id.download));
        assertEquals(View.VISIBLE, visibility(row, R.id.sel));
    }
}
