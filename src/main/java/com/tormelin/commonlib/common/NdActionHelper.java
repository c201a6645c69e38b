/*
 * Parses a link with NdAction.ActionUrl and branches on its name, ignoring case. recharge goes to
 * the recharge method only when the context leads to a FragmentActivity, and readbook with a
 * bookid starts TextViewerActivity. Any other link, a recharge without such an activity, or a
 * readbook without a bookid is logged and returns false. recharge returns true as soon as it has
 * shown a dialog or started a load, so it never reports a failure that comes later.
 */
package com.tormelin.commonlib.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.ViewUtils;
import com.tormelin.bookread.R;
import com.tormelin.bookread.bundle.RechargeDataLoader;
import com.tormelin.bookread.text.ReaderActions;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.bookread.text.readfile.RechargeHalfScreenDialog;
import com.tormelin.commonlib.ndaction.HalfScreenChargeHandler;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.recharge.RechargeDialog;
import com.tormelin.recharge.RechargeDialogListener;
import com.tormelin.recharge.RechargeInfo;

/**
 * Runs an action link from a view or a context: readbook opens the reader on the book (and chapter) it names;
 * recharge, on a screen, opens the recharge sheet of the chapter it names, else the book's recharge popup;
 * a link it can't run is logged.
 */
public final class NdActionHelper {
    public static final String READ_BOOK = "readbook";
    public static final String RECHARGE = "recharge";

    private NdActionHelper() {
    }

    public static boolean execute(View view, String link) {
        return execute(view.getContext(), link);
    }

    public static boolean execute(Context context, String link) {
        NdAction.ActionUrl action = NdAction.ActionUrl.parse(link);
        // Checked before readbook. Without a FragmentActivity, a recharge link fails the readbook
        // test and is logged as unknown.
        if (action != null && RECHARGE.equalsIgnoreCase(action.getName()) && ViewUtils.getActivity(context) instanceof FragmentActivity) {
            return recharge((FragmentActivity) ViewUtils.getActivity(context), action);
        }
        if (action == null || !READ_BOOK.equalsIgnoreCase(action.getName()) || action.getParameter("bookid") == null) {
            LogUtil.error("Unknown action " + link);
            return false;
        }
        // chapterid may be missing; the extra is then put with a null value.
        Intent intent = new Intent(context, TextViewerActivity.class)
                .putExtra(TextViewerActivity.EXTRA_BOOK_ID, action.getParameter("bookid"))
                .putExtra(TextViewerActivity.EXTRA_CHAPTER_ID, action.getParameter("chapterid"));
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * A chapter's recharge (chapterid) is the half-screen sheet over the reader, which tells of a
     * purchase once it closes; a book's is the recharge popup with the offer loaded for its
     * position, whose purchase has the reader buy its chapter.
     */
    private static boolean recharge(final FragmentActivity activity, NdAction.ActionUrl action) {
        if (action.getParameter("chapterid") != null) {
            // The half-screen dialog gets the whole action and shows a success toast through its
            // handler.
            new RechargeHalfScreenDialog(activity, action, new HalfScreenChargeHandler(() -> ToastHelper.show(R.string.recharge_success))).show();
            return true;
        }
        // Example: a link with no position parameter loads and shows the offer for position book.
        final String position = action.getParameter("position") == null ? "book" : action.getParameter("position");
        // The load answers later. A null or empty offer gets only a network toast, and if the
        // screen is finishing by then, nothing is shown.
        RechargeDataLoader.load(null, position, (offer, code) -> {
            if (offer == null || offer.isEmpty()) {
                ToastHelper.show(R.string.no_net_toast);
            } else if (!activity.isFinishing()) {
                RechargeDialog dialog = new RechargeDialog(activity, position, new RechargeDialogListener() {
                    @Override
                    public void onPaySuccess() {
                        // Only the reader is signalled, through ReaderActions.RECHARGED; closing
                        // the dialog needs no work.
                        ReaderActions.performAction(ReaderActions.RECHARGED);
                    }

                    @Override
                    public void onClose() {
                    }
                });
                dialog.bindData(RechargeInfo.of(offer, position));
                dialog.show();
            }
        });
        return true;
    }

    /**
     * Reports that an action link was shown to the user.
     */
    public static void reportSaExpose(String link) {
        // Null or empty links are skipped. Only the link itself is passed; the tracker's other
        // fields are given null or 0.
        if (link != null && !link.isEmpty()) {
            AnalyticsTracker.trackElement(null, null, 0, null, null, link, true);
        }
    }
}
