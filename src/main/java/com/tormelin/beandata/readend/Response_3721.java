/*
 * Holds one recharge offer as public mutable fields. isEmpty checks only the three item fields, so
 * a caller can tell whether the offer has anything to sell.
 */
package com.tormelin.beandata.readend;

import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.ChargeItem_3707;
import com.tormelin.beandata.response.StoreSvipDto;
import com.tormelin.beandata.response.ThirdPayInfo;

import java.util.List;

/**
 * A recharge offer of the recharge popup (action 3721): its title, its texts (the offer's tip and
 * sale label), the item offered (a card, a coin item or an SVIP) and the pay ways it can be paid
 * with.
 */
public class Response_3721 {
    public String title;
    public String popupDesc;
    public String saleOffText;
    public CardInfo cardInfo;
    public ChargeItem_3707 chargeItem;
    public StoreSvipDto svipItem;
    public List<ThirdPayInfo> payInfoList;

    /**
     * No item is offered.
     */
    public boolean isEmpty() {
        // True only when all three item fields are null; title, texts and pay ways don't count, so
        // an answer with only pay ways is still empty.
        return cardInfo == null && chargeItem == null && svipItem == null;
    }
}
