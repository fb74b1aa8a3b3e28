/*
 * Uppercase hexadecimal digits, indexed by a value from 0 to 15.
 */
package app.util;

public class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
}
