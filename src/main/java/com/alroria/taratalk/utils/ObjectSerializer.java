/*
 * serialize runs Java serialization into a byte array and writes each byte as two letters, and
 * deserialize reverses both steps. The empty string stands for null in both directions.
 */
package com.alroria.taratalk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into text (two letters 'a' to 'p' a byte) and back.
 */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        // Pairs with deserialize, which maps "" back to null.
        if (obj == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        // Closing flushes the object stream's buffer; without it, toByteArray could miss the last
        // bytes.
        out.close();
        return encodeBytes(bytes.toByteArray());
    }

    public static Object deserialize(String str) throws IOException {
        if (str == null || str.length() == 0) return null;
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decodeBytes(str)));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // Wrapped so that callers handle only IOException.
            throw new IOException("Unknown class in serialized object", e);
        } finally {
            in.close();
        }
    }

    private static String encodeBytes(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first: 0x3C gives 'd' then 'm'. For -1, the sign-extending
            // shift still masks to 15, giving "pp".
            text.append((char) (((b >> 4) & 0xF) + 'a'));
            text.append((char) ((b & 0xF) + 'a'));
        }
        return text.toString();
    }

    private static byte[] decodeBytes(String str) throws IOException {
        // Each byte takes exactly two letters, so an odd length cannot be valid.
        if (str.length() % 2 != 0) throw new IOException("Serialized text has an odd length");
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = str.charAt(2 * i) - 'a';
            int low = str.charAt(2 * i + 1) - 'a';
            // Rejects any character outside 'a' to 'p'.
            if (high < 0 || high > 15 || low < 0 || low > 15) throw new IOException("Serialized text is not valid");
            // The sum ranges from 0 to 255, and the byte cast wraps it back: "pp" gives 255, which
            // becomes -1.
            bytes[i] = (byte) ((high << 4) + low);
        }
        return bytes;
    }
}
