/*
 * Keeps a window of pages around current, linked both ways by prevPage and nextPage. setChapter
 * frees the old window and builds the first page. getPage(true) builds and links the next page
 * lazily. turnNext and turnPrevious move current and free the page two steps behind them.
 * releaseAll frees the window. A failed or empty build goes back to the pool at once.
 */
package com.tormelin.bookread.text.warehouse;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.common.data.ObjectPoolCenter;

/**
 * Holds the pages of the open chapter around the current one, built by PageBuilder: turning
 * builds the next or previous page when it isn't there yet, and pages two turns away go back to
 * the pool.
 */
public class PageAssemblyLine {
    private final PageBuilder builder;
    /**
     * Kept for the lazy builds in getPage and turnPrevious.
     */
    private BookChapterInfo chapterInfo;
    private PageBitmap current;

    public PageAssemblyLine(PageBuilder builder) {
        this.builder = builder;
    }

    /**
     * Starts the chapter at its first page; false when that page could not be built.
     */
    public boolean setChapter(BookChapterInfo chapterInfo) {
        // Frees the old chapter's pages before switching, and releaseAll also clears current.
        releaseAll();
        this.chapterInfo = chapterInfo;
        current = builder.buildNextPage(null, chapterInfo, 0);
        return current != null;
    }

    /**
     * The current page, or with next the page after it (built if needed; null after the last).
     */
    PageBitmap getPage(boolean next) {
        // Without next, or before any chapter is set, this returns the current page and builds
        // nothing.
        if (!next || current == null) {
            return current;
        }
        // Builds only once: a linked next page is reused, and isLastPage stops later calls from
        // trying again.
        if (current.nextPage == null && !current.isLastPage) {
            PageBitmap page = builder.buildNextPage(current, chapterInfo, 0);
            if (page == null || page.isEmpty()) {
                ObjectPoolCenter.getInstance(PageBitmap.class).release(page);
                // Marking current as last keeps a later turnNext from repeating the failed build.
                current.isLastPage = true;
                return null;
            }
            // Linked both ways so turnPrevious can step back without building again.
            current.nextPage = page;
            page.prevPage = current;
        }
        return current.nextPage;
    }

    public boolean turnNext() {
        PageBitmap next = getPage(true);
        if (next == null) {
            return false;
        }
        current = next;
        // The page two turns back, e.g. page 1 when going from page 2 to page 3, goes back to the
        // pool; near the chapter's start it is null.
        PageBitmap old = current.prevPage.prevPage;
        ObjectPoolCenter.getInstance(PageBitmap.class).release(old);
        return true;
    }

    public boolean turnPrevious() {
        if (current == null) {
            return false;
        }
        // A previous page is built only when none is linked; a linked one is reused.
        if (current.prevPage == null) {
            // isFirstPage stops a step back from the chapter's first page without any build
            // attempt.
            if (current.isFirstPage) {
                return false;
            }
            PageBitmap page = builder.buildPreviousPage(current, chapterInfo);
            // A failed or empty backward build leaves current as it was.
            if (page == null || page.isEmpty()) {
                ObjectPoolCenter.getInstance(PageBitmap.class).release(page);
                return false;
            }
            page.nextPage = current;
            current.prevPage = page;
        }
        current = current.prevPage;
        // The page two turns ahead, e.g. page 5 when going from page 4 to page 3, is freed; it is
        // null if it was never built.
        ObjectPoolCenter.getInstance(PageBitmap.class).release(current.nextPage.nextPage);
        return true;
    }

    private void releaseAll() {
        // Frees both neighbours and current itself, and clears current so a second call does
        // nothing.
        if (current != null) {
            ObjectPoolCenter<PageBitmap> pool = ObjectPoolCenter.getInstance(PageBitmap.class);
            pool.release(current.prevPage);
            pool.release(current.nextPage);
            pool.release(current);
            current = null;
        }
    }
}
