/*
 * Stand-in for the Aliyun player's native TBMPlayer (a native library, not served). It makes a
 * random client rand; the native cipher is not here, and the request that carries the rand sends
 * nothing, so the rand is handed back as it is.
 */
package com.alivc.player;

import java.security.SecureRandom;

public class TBMPlayer {

    public static String getClientRand() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String getEncryptRand(String clientRand) {
        return clientRand;
    }
}
