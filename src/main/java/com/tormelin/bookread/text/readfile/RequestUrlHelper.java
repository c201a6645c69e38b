/*
 * Gives the recharge sheet's action code a name, and provides a ProtocolParser subclass that can
 * take a whole map of parameters in one call.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;

import java.util.Map;

import protocol.ProtocolParser;

/**
 * Builds a server action's URL (ProtocolParser) under the names the recharge sheet uses.
 */
public final class RequestUrlHelper {
    private RequestUrlHelper() {
    }

    public static final class Codes {
        /** The half-screen recharge sheet of a locked chapter (Response_200182). */
        public static final int ACTION_200182 = 200182;
    }

    public static class Builder extends ProtocolParser {
        public Builder(Context context) {
        }

        public void addParams(Map<String, String> params) {
            // Each entry goes to addParam in the map's own iteration order.
            for (Map.Entry<String, String> param : params.entrySet()) {
                addParam(param.getKey(), param.getValue());
            }
        }
    }
}
