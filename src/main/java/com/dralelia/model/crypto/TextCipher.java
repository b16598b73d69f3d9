/*
 * Contract for the three string transforms that SecretTextCipher implements.
 */
package com.dralelia.model.crypto;

public interface TextCipher {
    String encrypt(String text);

    String decrypt(String text);

    String scramble(String text);
}
