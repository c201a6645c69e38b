/*
 * Binds the watch-ads layout once it is inflated, fills it from the ad data, and restyles it for
 * day or night. Inflation sets binding and hooks the gift button to this panel. bindContent and
 * applyTheme therefore need onInflated to have run first; applyTheme checks for that and
 * bindContent does not. A click hands the tapped view to the base class's watchAd, which plays the
 * ad.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import com.tormelin.beandata.response.AdmobAdDto20018;
import com.tormelin.bookread.databinding.LayoutChapterPayWatchAdsBinding;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.common.ColorHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.utils.DensityUtils;

import java.util.Locale;

/**
 * The offer to unlock the chapter by watching reward ads: its title and the ads watched of those
 * needed; a click plays the next ad. WatchAdPart and WatchAdsNewPart are other names of it.
 */
public class WatchAdsPanel extends WatchMultiAdPartAbsHolder implements View.OnClickListener {
    LayoutChapterPayWatchAdsBinding binding;

    public WatchAdsPanel(ViewStub viewStub, AdPartListener listener) {
        super(viewStub, listener);
    }

    @Override
    protected boolean shouldShow(AdmobAdDto20018 data) {
        // Shown only when the server marks the ad watchable; null data hides the part.
        return data != null && data.watchable;
    }

    @Override
    protected void onInflated(View view) {
        binding = LayoutChapterPayWatchAdsBinding.bind(view);
        binding.watchAdGift.setOnClickListener(this);
    }

    @Override
    protected void bindContent(View view, AdmobAdDto20018 data) {
        binding.message.setText(data.titleFirstLine);
        // With a maximum of 0 or less the progress row is hidden, though its text below is still
        // set, e.g. "0/0".
        binding.panelProgress.setVisibility(data.maxWatchNum > 0 ? View.VISIBLE : View.GONE);
        binding.textProgress.setText(String.format(Locale.ENGLISH, "%d/%d", data.currentWatchNum, data.maxWatchNum));
        // The listener can react to the new content; with no listener nothing is told.
        if (listener != null) {
            listener.onContentChanged();
        }
    }

    @Override
    public void applyTheme() {
        // The theme can be applied before the stub is inflated, and then there is nothing to style
        // yet.
        if (binding == null) {
            return;
        }
        boolean day = isDayMode();
        int text = ReadSettings.getInstance().getTextColor();
        // Day uses a light orange fill with alpha factor 0.9 and night a white fill with factor
        // 0.1, both with 15dp corners.
        binding.watchAdGift.setBackground(DrawableUtils.createRoundRect(binding.getRoot().getContext(),
                ColorHelper.withAlpha(day ? 0xfffee7d1 : 0xffffffff, day ? 0.9f : 0.1f), DensityUtils.dp2px(15)));
        binding.message.setTextColor(text);
        binding.textProgress.setTextColor(ColorHelper.withAlpha(text, 0.6f));
        // The mask covers the panel only at night.
        binding.mask.setVisibility(day ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        watchAd(v);
    }
}
