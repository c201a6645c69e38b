/*
 * Builds a form body. Each Field's name and value are percent-encoded in UTF-8 and written as
 * name=value pairs joined by '&'. The result is returned as UTF-8 bytes, ready to write as a POST
 * body.
 */
package com.tormelin.extend.data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A form body (application/x-www-form-urlencoded) for a POST request.
 */
public final class FormData {
    private FormData() {
    }

    public static byte[] encode(Field... fields) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Field field : fields) {
            // The '&' goes only between pairs: no fields give an empty body, and one field gives
            // a=b with no separator.
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is written as empty, so Field("q", null) yields q=.
            body.append(URLEncoder.encode(field.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.value == null ? "" : field.value, "UTF-8"));
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static class Field {
        final String name;
        final String value;

        public Field(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
