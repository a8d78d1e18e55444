// Stand-in for the Facebook SDK's Sharer, not the real library: names the result of a share.
package com.facebook.share;

public interface Sharer {

    /** The outcome of a finished share; no share finishes in this stand-in. */
    final class Result {
    }
}
