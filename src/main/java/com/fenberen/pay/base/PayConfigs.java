/*
 * Each load call parses the bundled XML config into a list of channels in file order, one entry
 * per Channel start tag, built from its three integer attributes. Any failure, such as a missing
 * file, bad XML, or a missing or non-numeric attribute, is logged and ends the parse. The channels
 * read up to that point are kept, and a config that fails at once comes back empty rather than
 * null.
 */
package com.fenberen.pay.base;

import android.content.Context;
import android.util.Xml;

import com.tormelin.changdulib.ErrorLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pay channels the app offers, read from the default pay config
 * (assets/PayConstants.PAY_DEFAULT_CONFIG_FILENAME).
 */
public class PayConfigs {
    public final List<Channel> channels = new ArrayList<>();

    public static PayConfigs load(Context context) {
        PayConfigs configs = new PayConfigs();
        try (InputStream in = context.getAssets().open(PayConstants.PAY_DEFAULT_CONFIG_FILENAME)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Walks every event to the end of the document; tags other than Channel, including its
            // parents, are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "Channel".equals(parser.getName())) {
                    Channel channel = new Channel();
                    // A missing attribute yields null, which parseInt rejects with an exception,
                    // so the parse stops at that channel.
                    channel.PayCode = Integer.parseInt(parser.getAttributeValue(null, "PayCode"));
                    channel.PayId = Integer.parseInt(parser.getAttributeValue(null, "PayId"));
                    channel.PayType = Integer.parseInt(parser.getAttributeValue(null, "PayType"));
                    configs.channels.add(channel);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return configs;
    }

    /**
     * One channel: its category code (PayConstants.PAY_CATEGORY_CODE_*) and the pay service's id
     * and type for it (the pay screen's cd_pay_id and cd_pay_type).
     */
    public static class Channel {
        public int PayCode;
        public int PayId;
        public int PayType;
    }
}
