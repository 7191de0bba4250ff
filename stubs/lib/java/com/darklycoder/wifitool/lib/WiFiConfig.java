/*
 * Stand-in for the WiFiTool library (not served by the registry): the module's settings.
 */
package com.darklycoder.wifitool.lib;

public class WiFiConfig {

    /** Connection timeout in milliseconds. */
    public final long timeOut;

    private WiFiConfig(Builder builder) {
        this.timeOut = builder.timeOut;
    }

    public static class Builder {

        private long timeOut = 1000 * 20;

        public Builder setTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public WiFiConfig build() {
            return new WiFiConfig(this);
        }
    }
}
