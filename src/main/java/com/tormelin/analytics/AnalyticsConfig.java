package com.tormelin.analytics;

/**
 * Where a payment is started from, as analytics and the pay service get it. PayPageSource and
 * SensorsPages are other names of these sources.
 */
public final class AnalyticsConfig {
    public static final Source DEFAULT_SOURCE = new Source(0, "default");
    public static final Source READ_PAGE = new Source(1, "read_page");

    private AnalyticsConfig() {
    }

    public static final class Source {
        public final int code;
        public final String name;

        public Source(int code, String name) {
            this.code = code;
            this.name = name;
        }
    }
}
