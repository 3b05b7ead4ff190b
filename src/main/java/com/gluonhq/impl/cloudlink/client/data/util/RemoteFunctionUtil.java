/*
 * Derives a hex SHA-256 fingerprint of a remote function call from the application key, the
 * function name and its parameters, so two calls with the same inputs produce the same string.
 */
package com.gluonhq.impl.cloudlink.client.data.util;

import com.gluonhq.cloudlink.client.data.RemoteFunction;
import com.gluonhq.impl.cloudlink.client.CloudLinkConfiguration;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class RemoteFunctionUtil {

    public static String generateFunctionHash(RemoteFunction remoteFunction) {
        StringBuilder sb = new StringBuilder();
        sb.append(CloudLinkConfiguration.get().getApplicationKey()).append(":");
        sb.append(remoteFunction.getFunctionName());

        // Parameters are appended in the map's iteration order, so the same key/value pairs in a
        // map with a different order give a different hash; the text hashed looks like
        // key:name:a=1:b=2.
        for (Map.Entry<String, String> entry : remoteFunction.getParams().entrySet()) {
            sb.append(":").append(entry.getKey()).append("=").append(entry.getValue());
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(sb.toString().getBytes("UTF-8"));
            return hex(md.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            // Callers get null instead of an exception if SHA-256 or UTF-8 is unavailable.
            return null;
        }
    }

    private static String hex(byte[] digest) {
        final StringBuilder hexString = new StringBuilder();
        for (byte element: digest) {
            // Adding 0x100 forces three hex digits so substring(1) yields exactly two with a
            // leading zero: byte 0x0a gives 266, "10a", "0a"; byte -1 gives 255+256=511, "1ff",
            // "ff". A 32-byte digest becomes 64 lowercase characters.
            hexString.append(Integer.toString((element & 0xff) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }
}
