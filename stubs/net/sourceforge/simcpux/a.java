// Stand-in for the MD5 helper of the WeChat pay sample package (not served): the app calls
// a(text, charset) to hash a phone-number credential. Lower-case hex MD5 of the text's bytes.
package net.sourceforge.simcpux;

import java.security.MessageDigest;

public final class a {
    private a() {
    }

    public static String a(String origin, String charsetName) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    charsetName == null || charsetName.isEmpty() ? origin.getBytes() : origin.getBytes(charsetName));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
