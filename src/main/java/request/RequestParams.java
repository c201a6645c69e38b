/*
 * put(key, value) only forwards any object value to the inherited addParam.
 */
package request;

import protocol.ProtocolParser;

/**
 * ProtocolParser under the names the view models call.
 */
public class RequestParams extends ProtocolParser {
    public void put(String key, Object value) {
        addParam(key, value);
    }
}
