// Stand-in for the MyTarget ad network SDK's configuration (an outside service, not part of this
// project): the builder keeps the test device ids.
package com.my.target.common;

public class MyTargetConfig {
    private final String[] testDevices;

    private MyTargetConfig(String[] testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        private String[] testDevices = new String[0];

        public Builder() {
        }

        public Builder withTestDevices(String... ids) {
            testDevices = ids;
            return this;
        }

        public MyTargetConfig build() {
            // The test device ids are only kept here, where the SDK serves those devices test ads.
            return new MyTargetConfig(testDevices);
        }
    }
}
