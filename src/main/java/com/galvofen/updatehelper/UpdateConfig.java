/*
 * Immutable holder of a channel flag, app id and app name; it can only be created through its
 * Builder, because the constructor is private.
 */
package com.galvofen.updatehelper;

public class UpdateConfig {

    private String channelFlag; // 渠道标志
    private String appId; // app编号
    private String appName; // app名称

    private UpdateConfig() {

    }

    public String getChannelFlag() {
        return channelFlag;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public static class Builder {
        private String channelFlag;
        private String appId;
        private String appName;

        public Builder setChannelFlag(String channelFlag) {
            this.channelFlag = channelFlag;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Copies the builder's current values into a new object, so later setter calls do not
         * change configs already built; any field never set stays null.
         */
        public UpdateConfig build() {
            UpdateConfig config = new UpdateConfig();
            config.channelFlag = channelFlag;
            config.appId = appId;
            config.appName = appName;
            return config;
        }
    }

}
