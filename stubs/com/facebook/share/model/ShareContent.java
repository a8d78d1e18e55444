// Stand-in for the Facebook SDK's ShareContent, not the real library: something that can be
// shared.
package com.facebook.share.model;

public abstract class ShareContent {
}
