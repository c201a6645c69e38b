package com.tormelin.content.response;

import java.io.Serializable;

/**
 * The server's offer to read without ads, shown beside an ad in the page.
 */
public class DelAdInfo implements Serializable {
}
