/* Stand-in for the recharge SDK's configuration, not the SDK itself: build() keeps it for the next orders. */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    static OperateCenterConfig kept;

    private String gameKey;
    private String gameName;
    private int orientation;

    @Override
    public String toString() {
        return "game " + gameName + " (" + gameKey + "), orientation " + orientation;
    }

    public static class Builder {
        private final OperateCenterConfig config = new OperateCenterConfig();

        public Builder(Context context) {
        }

        /**
         * This setter and setSupportExcess drop their flag here, while the real SDK's builder
         * keeps each in the config it builds.
         */
        public Builder setDebugEnabled(boolean debugEnabled) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder setGameKey(String gameKey) {
            config.gameKey = gameKey;
            return this;
        }

        public Builder setGameName(String gameName) {
            config.gameName = gameName;
            return this;
        }

        public OperateCenterConfig build() {
            kept = config;
            return config;
        }
    }
}
