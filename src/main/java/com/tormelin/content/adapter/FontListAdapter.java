/*
 * Lists the fonts a reader can choose, each row showing a preview image or the font name, a
 * selected mark and a download button. getView reads the global day/night setting on each call,
 * gives every row's download button the same click listener, and has FontViewHolder fill the row.
 * The holder stores the row's FontInfo on the button under R.id.adapter_date_tag, and the shared
 * listener reads it back from there to pass the font to the ITextListener set by setTextListener.
 */
package com.tormelin.content.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.setting.read.TextSettingHelper;
import com.tormelin.commonlib.common.DrawableUtils;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.utils.UrlUtils;
import com.tormelin.commonlib.utils.DensityUtils;
import com.tormelin.content.response.GetFontInfoResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 字体列表
 */
public class FontListAdapter extends com.tormelin.bookread.text.BaseListAdapter<GetFontInfoResponse.FontInfo> {

    /**
     * Receives download requests; while it is null, a click only reaches the tracking call.
     */
    private TextSettingHelper.ITextListener listener;

    public FontListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.font_item_layout, null);
            viewHolder = new FontViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FontViewHolder) convertView.getTag();
        }

        // The theme is read from the settings on every call, so a mode change appears as rows are
        // redrawn.
        boolean isDayModel = ReadSettings.getInstance().isDayMode();
        viewHolder.titleView.setTextColor(ResourceUtils.getColor(isDayModel ? R.color.uniform_text_1 : R.color.night_text_color));
        viewHolder.downloadButton.setOnClickListener(downloadClickListener);
        viewHolder.bind(this.getItem(position));
        return convertView;
    }

    /**
     * One listener serves all rows; the font it acts on comes from the clicked view's tag set in
     * bind, not from a position.
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v.getId() == R.id.download) {
                if (listener != null) {
                    listener.downloadFont((GetFontInfoResponse.FontInfo) v.getTag(R.id.adapter_date_tag));
                }
            }

            // Every click is passed to the analytics tracking helper, whether or not a listener is
            // set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };

    public void setTextListener(TextSettingHelper.ITextListener listener) {
        this.listener = listener;
    }

    static class FontViewHolder {
        ImageView coverImage;
        ImageView selectIcon;
        TextView downloadButton;
        TextView titleView;
        View itemView;


        /**
         * Styles the download button once per holder: transparent fill, a 1dp stroke in the main
         * colour and a 22dp corner radius, with 4dp vertical padding and 7dp or 10dp horizontal
         * padding chosen by a product boolean.
         */
        public FontViewHolder(View convertView) {
            itemView = convertView;
            coverImage = convertView.findViewById(R.id.img);
            downloadButton = convertView.findViewById(R.id.download);
            titleView = convertView.findViewById(R.id.title);
            selectIcon = convertView.findViewById(R.id.sel);

            Resources resources = convertView.getContext().getResources();
            GradientDrawable drawable = DrawableUtils.getStrokeDrawable(convertView.getContext(),
                    resources.getColor(R.color.transparent),
                    resources.getColor(R.color.main_color),
                    DensityUtils.dp2px(1.0F),
                    DensityUtils.dp2px(22.0F));
            ViewCompat.setBackground(downloadButton, drawable);
            downloadButton.setPadding(DensityUtils.dp2px(ResourceUtils.getBoolean(R.bool.is_ereader_spain_product) ? 7.0F : 10.0F), DensityUtils.dp2px(4.0F), DensityUtils.dp2px(ResourceUtils.getBoolean(R.bool.is_ereader_spain_product) ? 7.0F : 10.0F), DensityUtils.dp2px(4.0F));
        }

        public void bind(final GetFontInfoResponse.FontInfo data) {
            boolean isDayModel = ReadSettings.getInstance().isDayMode();
            final int textColor = ResourceUtils.getColor(isDayModel ? R.color.uniform_text_1 : R.color.night_text_color);
            // The preview is chosen in order: the day image in day mode, the night image in night
            // mode, a bundled drawable when localRes is positive, and otherwise the name as text.
            if (!TextUtils.isEmpty(data.fontImgUrl) && isDayModel) {
                titleView.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                String imageUrl = UrlUtils.getFullUrl(data.fontImgUrl);
                imageloader.ImageLoaderProvider.getImageLoader().pullForImageView(imageUrl, coverImage);
            } else if (!TextUtils.isEmpty(data.fontImgUrlNight) && !isDayModel) {
                titleView.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                String imageUrl = UrlUtils.getFullUrl(data.fontImgUrlNight);

                // 夜间模式下按文字颜色着色
                imageloader.ImageLoaderProvider.getImageLoader().pullForImageView(imageUrl, coverImage, new imagepull.ImagePuller.DrawableProcessor() {
                    @Override
                    public Drawable process(Drawable drawable) {
                        // The night image is tinted with the text colour so it matches the night
                        // text.
                        return DrawableUtils.tintDrawable(itemView.getContext(), textColor, drawable);
                    }
                });
            } else if (data.localRes > 0) {
                titleView.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                // Bundled drawables are tinted with the text colour in both modes.
                coverImage.setImageDrawable(DrawableUtils.getTintDrawable(itemView.getContext(), textColor, data.localRes));
            } else {
                coverImage.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                // An empty showName falls back to fontName.
                titleView.setText(TextUtils.isEmpty(data.showName) ? data.fontName : data.showName);
            }
            // The selected font shows the mark and never the button; any other font shows the
            // button only while it is not yet downloaded.
            if (data.isSel) {
                selectIcon.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
            } else {
                selectIcon.setVisibility(View.GONE);
                if (data.download) {
                    downloadButton.setVisibility(View.GONE);
                } else {
                    downloadButton.setVisibility(View.VISIBLE);
                }
            }
            // The tag is set on every bind because views are recycled, and the shared click
            // listener reads the font from it.
            downloadButton.setTag(R.id.adapter_date_tag, data);
            itemView.setTag(R.id.adapter_date_tag, data);
        }
    }
}
