/*
 * append(key, int) only forwards to the inherited addParam.
 */
package protocol;

/**
 * ProtocolParser under the names FetchTask calls.
 */
public class UrlBuilder extends ProtocolParser {
    public void append(String key, int value) {
        addParam(key, value);
    }
}
