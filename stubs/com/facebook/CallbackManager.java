// Stand-in for the Facebook SDK's CallbackManager, not the real library: it would route the
// Facebook app's activity results to registered callbacks. This stand-in never starts a Facebook
// activity, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** True when the result belonged to a Facebook request; never, here. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
