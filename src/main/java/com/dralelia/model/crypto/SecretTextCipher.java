/*
 * Turns text into an encoded string: encrypt skips null or empty input, and decrypt runs text
 * through DensityUtil.convert and then scramble, which overwrites randomly chosen positions with
 * characters of the converted key and appends one alphabet character for each position chosen.
 */
package com.dralelia.model.crypto;

import com.dralelia.control.util.DensityUtil;

/**
 * 密文编码解码类
 */
public class SecretTextCipher implements TextCipher {

    public static TextCipher instance;
    private final String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUV";

    private SecretTextCipher() {

    }

    public static TextCipher getInstance() {
        if (instance == null) {
            instance = new SecretTextCipher();
        }
        return instance;
    }

    @Override
    public String encrypt(String text) {
        String out = "";
        if (text != null && !text.equals("")) {
            out = getInstance().decrypt(text);
        }
        return out;
    }

    @Override
    public String decrypt(String text) {
        text = DensityUtil.convert(text);
        text = getInstance().scramble(text);
        return text;
    }


    @Override
    public String scramble(String text) {

        String secretKey = "REPLACE_WITH_KEY";
        // the loop count is the length of the raw key, not of the converted one
        int len = secretKey.length();
        secretKey = DensityUtil.convert(secretKey);

        StringBuffer alphaStringBuffer = new StringBuffer();

        for (int i = 0; i < len; ++i) {
            // The index falls in 0..31, so both the text and the converted key must hold at least
            // 32 characters or the array write or charAt throws; the same index can be picked more
            // than once.
            int key = (int) (Math.random() * 32);
            char[] tmp = text.toCharArray();
            tmp[key] = secretKey.charAt(key);
            text = new String(tmp);
            // Records each chosen index as one alphabet character, e.g. index 10 becomes 'A', so
            // the suffix is exactly as long as the loop count.
            alphaStringBuffer.append(alphabet.charAt(key));
        }

        text += alphaStringBuffer.toString();
        return text;
    }
}
