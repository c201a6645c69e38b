/*
 * Pairs a StoreSvipDto with its pay source text; both fields are public and may be null.
 */
package com.tormelin.beandata;

import com.tormelin.beandata.response.StoreSvipDto;

/**
 * The SVIP offer of a chapter's pay panel and the pay source it is bought from.
 */
public class VipDto {
    public StoreSvipDto vipItem;
    public String paySource;
}
