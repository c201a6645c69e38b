/*
 * Extends the offer response with the popup's position, its event data and the chosen pay way. of
 * copies an offer's fields and tags them with a position. create copies an existing info, carries
 * its event data over and attaches a pay way, so choosing a way yields a new object and leaves the
 * shown one unchanged. The getters derive the purchase data (item, price, code, channel) from the
 * copied fields.
 */
package com.tormelin.recharge;

import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.readend.Response_3721;
import com.tormelin.beandata.response.AbsMoneyPrice;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;

import java.util.List;

/**
 * What the recharge popup shows: the offer (Response_3721) loaded for its position, and the pay
 * way chosen for it. Its item is the card, else the coin item, else the SVIP.
 */
public class RechargeInfo extends Response_3721 {
    private String positionSrc;
    private ActiveData activeData;
    private ThirdPayInfo selectedPay;

    /**
     * The event an offer belongs to: its key reloads the offer when its countdown ends.
     */
    public static class ActiveData {
        public String exposeKey;

        public String getExposeKey() {
            return exposeKey;
        }
    }

    /**
     * The offer loaded for positionSrc.
     */
    public static RechargeInfo of(Response_3721 offer, String positionSrc) {
        RechargeInfo info = new RechargeInfo();
        // Fields are copied by reference, so the new info shares the offer's card, items and pay
        // list.
        info.title = offer.title;
        info.popupDesc = offer.popupDesc;
        info.saleOffText = offer.saleOffText;
        info.cardInfo = offer.cardInfo;
        info.chargeItem = offer.chargeItem;
        info.svipItem = offer.svipItem;
        info.payInfoList = offer.payInfoList;
        info.positionSrc = positionSrc;
        return info;
    }

    /**
     * A copy of info (an empty offer for null) paid with payInfo.
     */
    public static RechargeInfo create(RechargeInfo info, ThirdPayInfo payInfo) {
        // of copies neither activeData nor selectedPay, so activeData is restored below and
        // selectedPay is set to the given way.
        RechargeInfo copy = info == null ? new RechargeInfo() : of(info, info.positionSrc);
        if (info != null) {
            copy.activeData = info.activeData;
        }
        copy.selectedPay = payInfo;
        return copy;
    }

    public AbsMoneyPrice getItem() {
        // The card comes first, then the coin item, then the SVIP; an offer with both a card and
        // an SVIP yields the card, and it is null when all three are null.
        return cardInfo != null ? cardInfo : chargeItem != null ? chargeItem : svipItem;
    }

    public List<ThirdPayInfo> getPayInfoList() {
        return payInfoList;
    }

    public void setPayInfoList(List<ThirdPayInfo> payInfoList) {
        this.payInfoList = payInfoList;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public ChargeItem_3707 getChargeItem() {
        return chargeItem;
    }

    public void setChargeItem(ChargeItem_3707 chargeItem) {
        this.chargeItem = chargeItem;
    }

    public StoreSvipDto getSvipItem() {
        return svipItem;
    }

    public void setSvipItem(StoreSvipDto svipItem) {
        this.svipItem = svipItem;
    }

    public String getTitle() {
        return title;
    }

    public String getPopupDesc() {
        return popupDesc;
    }

    public String getSaleOffText() {
        return saleOffText;
    }

    public ActiveData getActiveData() {
        return activeData;
    }

    public String getPositionSrc() {
        return positionSrc;
    }

    /**
     * What the purchase is told it comes from: the popup's position.
     */
    public String getExtraData() {
        return positionSrc;
    }

    public String getPriceText() {
        AbsMoneyPrice item = getItem();
        return item == null ? null : item.price;
    }

    /**
     * The chosen pay way's id, null before one is chosen.
     */
    public String getChannelId() {
        // Null for an info built by of until create attaches a pay way; otherwise the payId is
        // rendered as text.
        return selectedPay == null ? null : String.valueOf(selectedPay.payId);
    }

    public String getRechargeCode() {
        AbsMoneyPrice item = getItem();
        // The code and getPriceText both read the item getItem picks, so they describe the same
        // offer.
        return item == null ? null : item.itemId;
    }
}
