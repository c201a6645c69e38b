package com.tormelin.beandata;

import java.io.Serializable;

/**
 * The note at a chapter's end that offers a paid extra.
 */
public class TagChargeInfoDto implements Serializable {
}
