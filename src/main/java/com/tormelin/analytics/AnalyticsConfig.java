/*
 * Defines the fixed payment sources as immutable triples of code, name and id.
 */
package com.tormelin.analytics;

/**
 * Where a payment is started from, as analytics and the pay service get it (id is its code as
 * text). PayPageSource, SensorsPages and RechargeSources are other names of these sources.
 */
public final class AnalyticsConfig {
    public static final Source DEFAULT_SOURCE = new Source(0, "default");
    public static final Source READ_PAGE = new Source(1, "read_page");
    public static final Source HALF_SCREEN_RECHARGE = new Source(2, "half_screen_recharge");
    public static final Source RECHARGE_SPECIAL = new Source(3, "recharge_special");

    private AnalyticsConfig() {
    }

    /**
     * Instances are immutable, so the shared constants can be passed anywhere.
     */
    public static final class Source {
        public final int code;
        public final String name;
        public final String id;

        public Source(int code, String name) {
            this.code = code;
            this.name = name;
            // id is derived once from code: READ_PAGE, for example, has code 1 and id "1".
            this.id = String.valueOf(code);
        }
    }
}
