/*
 * Adds three things to the shared locked-chapter pay fields: whether the balance covers the price,
 * a VIP offer and the list of batch options.
 */
package com.tormelin.beandata.response;

import com.tormelin.beandata.VipDto;

import java.util.ArrayList;

/**
 * A locked chapter's pay info as the server sends it with the chapter.
 */
public class Action_20018_Response extends ChapterPayData {
    public boolean isMoneyEnough;
    public VipDto vipItem;
    public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
}
