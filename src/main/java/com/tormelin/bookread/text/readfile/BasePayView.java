package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;

import androidx.annotation.CallSuper;

import com.tormelin.ViewUtils;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.bookread.R;
import com.tormelin.common.PayExposeUtils;
import com.tormelin.commonlib.common.TipPopupWindow;
import com.tormelin.commonlib.view.CountdownView;
import com.tormelin.commonlib.view.CustomCountDowView;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Base for paid-plan views: forwards countdown events and reports shown and clicked to an
 * ActionListener.
 */
public abstract class BasePayView extends BaseDataView<StoreSvipDto> implements CountdownView.CountdownListener<CustomCountDowView>, View.OnClickListener {

    protected ActionListener listener;

    protected CountdownView.CountdownListener<CustomCountDowView> countdownListener;

    public interface ActionListener {
        void onShown(BasePayView view);

        void onClicked(BasePayView view);
    }

    public BasePayView(AsyncViewStub stub) {
        this(stub, null);
    }

    @Override
    public void onCountdownFinish(CustomCountDowView cv) {
        // Finish events are forwarded only for data with a countdown; ticks are always forwarded.
        if (!PayExposeUtils.hasCountdown(getData())) {
            return;
        }

        if (countdownListener != null) {
            countdownListener.onCountdownFinish(cv);
        }
    }

    /**
     * The listener is assigned before initialize() runs.
     */
    public BasePayView(AsyncViewStub stub, ActionListener actionListener) {
        super(stub);
        this.listener = actionListener;
        initialize();
    }

    protected void showTip(View anchor) {
        if (anchor == null) {
            return;
        }

        Object data = anchor.getTag(R.id.style_click_wrap_data);
        // Only String tags are shown as tips; any other tag is ignored.
        if (!(data instanceof String)) {
            return;
        }

        String tip = (String) data;

        Activity activity = ViewUtils.getActivity(anchor);
        // A popup cannot be attached to a finishing or destroyed activity's window.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        boolean isDayMode = isDayMode();
        TipPopupWindow popupWindow = new TipPopupWindow(activity, tip, isDayMode);
        // Tip is 270dp wide and placed 10dp below the anchor.
        popupWindow.setWidth(DensityUtils.dp2px(270.0F));
        popupWindow.setStyleFlag(0);
        popupWindow.setContentOffset(DensityUtils.dp2px(10.0F));
        popupWindow.showBelowAnchor(anchor, 0, DensityUtils.dp2px(10.0F));
    }

    @Override
    public void onCountdownTick(CustomCountDowView cv, long remainTime) {
        if (countdownListener != null) {
            countdownListener.onCountdownTick(cv, remainTime);
        }
    }

    public void setCountdownListener(CountdownView.CountdownListener<CustomCountDowView> countdownListener) {
        this.countdownListener = countdownListener;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    @CallSuper
    protected void notifyExposed() {
        if (!isInflated()) {
            return;
        }

        StoreSvipDto dto = getData();
        if (dto == null) {
            return;
        }

        if (listener != null) {
            listener.onShown(this);
        }
    }

    @Override
    public void onClick(View v) {
        Object data = v.getTag(R.id.style_click_wrap_data);

        if (v.getId() == R.id.hint) {
            // action and bg report a click only when their tag holds StoreSvipDto data.
            showTip(v);
        } else if ((v.getId() == R.id.action || v.getId() == R.id.bg)
                && data instanceof StoreSvipDto) {
            if (listener != null) {
                listener.onClicked(this);
            }
        }
    }
}
