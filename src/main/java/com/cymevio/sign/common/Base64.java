/*
 * Static conversion between bytes and standard Base64 text, with no state beyond two lookup tables
 * filled once. encode packs each three input bytes into 24 bits and writes four six-bit alphabet
 * characters, padding a final partial group with '='. decode reverses this through the DECODE
 * table, gathering six bits per character, writing three bytes every fourth character, then the
 * bytes of a final partial group.
 */
package com.cymevio.sign.common;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks). Written out here because
 * java.util.Base64 is missing on older Android versions and android.util.Base64 on the JVM.
 */
public final class Base64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Indexed by ASCII code; -1 marks characters outside the alphabet, which decode rejects.
     */
    private static final int[] DECODE = new int[128];

    static {
        for (int i = 0; i < DECODE.length; i++) {
            DECODE[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODE[ALPHABET[i]] = i;
        }
    }

    private Base64() {
    }

    /**
     * Returns the ASCII bytes of the encoded text, padded with '=' to a multiple of 4.
     */
    public static byte[] encode(byte[] data) {
        int fullGroups = data.length / 3;
        int rest = data.length % 3;
        // Each started group of three bytes yields four characters: 5 input bytes give one full
        // group plus a rest of 2, so 8 output characters.
        byte[] out = new byte[(fullGroups + (rest > 0 ? 1 : 0)) * 4];
        int in = 0;
        int pos = 0;
        for (int i = 0; i < fullGroups; i++) {
            int bits = (data[in++] & 0xff) << 16 | (data[in++] & 0xff) << 8 | (data[in++] & 0xff);
            out[pos++] = (byte) ALPHABET[(bits >>> 18) & 0x3f];
            out[pos++] = (byte) ALPHABET[(bits >>> 12) & 0x3f];
            out[pos++] = (byte) ALPHABET[(bits >>> 6) & 0x3f];
            out[pos++] = (byte) ALPHABET[bits & 0x3f];
        }
        if (rest > 0) {
            int bits = (data[in++] & 0xff) << 16;
            if (rest == 2) {
                bits |= (data[in] & 0xff) << 8;
            }
            out[pos++] = (byte) ALPHABET[(bits >>> 18) & 0x3f];
            out[pos++] = (byte) ALPHABET[(bits >>> 12) & 0x3f];
            // One leftover byte fills two characters and two leftover bytes fill three; the
            // remaining slots are '='.
            out[pos++] = rest == 2 ? (byte) ALPHABET[(bits >>> 6) & 0x3f] : (byte) '=';
            out[pos] = (byte) '=';
        }
        return out;
    }

    /**
     * Decodes Base64 text. Whitespace is skipped, and decoding stops at the first '='. Any other
     * character outside the alphabet throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        // Upper bound only; the exact byte count is known after the loop, so the result is trimmed
        // at the end.
        byte[] out = new byte[text.length() * 3 / 4 + 3];
        int pos = 0;
        int bits = 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=') {
                break;
            }
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            int value = c < 128 ? DECODE[c] : -1;
            if (value < 0) {
                throw new IllegalArgumentException("invalid base64 character: " + c);
            }
            bits = bits << 6 | value;
            count++;
            if (count == 4) {
                out[pos++] = (byte) (bits >>> 16);
                out[pos++] = (byte) (bits >>> 8);
                out[pos++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        // One leftover character holds only 6 bits, too few for a byte.
        if (count == 1) {
            throw new IllegalArgumentException("truncated base64 input");
        } else if (count == 2) {
            // Two leftover characters carry 12 bits, whose top 8 form one byte; three carry 18
            // bits, giving two bytes at shifts 10 and 2.
            out[pos++] = (byte) (bits >>> 4);
        } else if (count == 3) {
            out[pos++] = (byte) (bits >>> 10);
            out[pos++] = (byte) (bits >>> 2);
        }
        byte[] result = new byte[pos];
        System.arraycopy(out, 0, result, 0, pos);
        return result;
    }
}
