// Stand-in for the Kuaishou analytics SDK's settings, which no registry serves: it holds what it is handed.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {

    private final String text;

    private TurboConfig(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class TurboConfigBuilder {

        private final StringBuilder text = new StringBuilder();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            text.append("appId=").append(appId).append(' ');
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            text.append("appName=").append(appName).append(' ');
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            text.append("appChannel=").append(appChannel).append(' ');
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            text.append("debug=").append(enableDebug);
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(text.toString());
        }
    }
}
