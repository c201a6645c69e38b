/*
 * Lets other classes fetch a PageAssemblyLine's page, always calling getPage with false.
 */
package com.tormelin.bookread.text.warehouse;

import com.tormelin.bookread.text.textpanel.PageBitmap;

/**
 * 用于向其他类暴露PageAssemblyLine的getPage方法
 */
public final class PageAccess {

    public static PageBitmap getPage(PageAssemblyLine line) {
        return line.getPage(false);
    }
}
