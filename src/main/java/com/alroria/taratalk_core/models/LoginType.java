/*
 * How the user signed in, kept by its name in AppSession.
 */
package com.alroria.taratalk_core.models;

public enum LoginType {
    EMAIL, FACEBOOK
}
