package com.alroria.taratalk.utils;

import java.security.GeneralSecurityException;

/**
 * Decodes the strings the code keeps hidden. This build holds no decoder: every input is
 * refused, so CodeDecryptor.getCode answers null as it does on any failure.
 */
public class StringDecryptor {

    public static String decrypt(String encrypted) throws GeneralSecurityException {
        throw new GeneralSecurityException("no decoder for hidden strings in this build");
    }
}
