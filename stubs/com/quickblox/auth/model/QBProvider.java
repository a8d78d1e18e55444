// Stand-in for QuickBlox's QBProvider, not the real library: the social sign-in provider names
// passed to QuickBloxServer.signInWithSocial.
package com.quickblox.auth.model;

public class QBProvider {
    public static final String FACEBOOK = "facebook";
}
