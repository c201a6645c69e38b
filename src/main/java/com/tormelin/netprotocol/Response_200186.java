package com.tormelin.netprotocol;

import java.io.Serializable;

/**
 * The answer to a buy-now charge made from the page.
 */
public class Response_200186 implements Serializable {
}
