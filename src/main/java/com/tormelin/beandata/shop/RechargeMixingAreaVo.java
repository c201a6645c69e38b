/*
 * One list item whose style picks which of vip, svip or newBonus is read; the other two can stay
 * null.
 */
package com.tormelin.beandata.shop;

import com.tormelin.beandata.CardInfo;
import com.tormelin.beandata.response.StoreSvipDto;

/**
 * One item of a list of coin bundles: a group title (STYLE_TITLE), a card (newBonus), an SVIP
 * (svip) or a VIP (vip) offer. A highlighted offer takes half the row, in its compact style.
 */
public class RechargeMixingAreaVo {
    public static final int STYLE_TITLE = 1;
    public static final int STYLE_CARD = 2;
    public static final int STYLE_SVIP = 3;
    public static final int STYLE_VIP = 4;

    public int style;
    /**
     * Changes only the item's width and compact look, not which offer style picks.
     */
    public boolean highlight;
    public StoreSvipDto vip;
    public StoreSvipDto svip;
    public CardInfo newBonus;
}
