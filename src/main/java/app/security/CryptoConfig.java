package app.security;

/**
 * Plan 2 encrypts the link with a key and IV taken from the MD5 of keySeed.
 */
public class CryptoConfig {
    public static String keySeed = "YOUR_KEY_SEED";
    public static String keyAlgorithm = "AES";
    public static String transformation = "AES/CBC/PKCS5Padding";
}
