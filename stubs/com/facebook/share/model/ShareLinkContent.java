// Stand-in for the Facebook SDK's ShareLinkContent, not the real library: a link to share, made
// with a Builder. No share is ever made here (ShareDialog.canShow answers false), so nothing reads
// the title, description, link or image the Builder is given.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

    private ShareLinkContent() {
    }

    public static final class Builder {

        public Builder setContentTitle(String contentTitle) {
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
