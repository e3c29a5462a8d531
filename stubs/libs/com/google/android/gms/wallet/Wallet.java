// Stand-in for Google Pay's Wallet (a billing service, not rebuilt): hands out the stand-in PaymentsClient.
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {
    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient();
    }

    /** The environment and theme of the payment sheet. */
    public static final class WalletOptions {
        private WalletOptions() {
        }

        public static final class Builder {
            /**
             * Ignored here; Google Pay uses it to pick the test or production environment.
             */
            public Builder setEnvironment(int environment) {
                return this;
            }

            public Builder setTheme(int theme) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
