package com.example.jingcui.take.Tool;

/**
 * Hex text helpers for the slider's frames. A frame is upper-case hex text, two characters a byte:
 * "AAAB", the command byte, the length byte (every byte of the frame, XOR included), the fields,
 * then the XOR of every byte after "AAAB".
 */
public class DigitalTrans {

    /**
     * The value as exactly maxLength upper-case hex digits, zero-padded: 70 with 6 gives "000046".
     */
    public static String algorismToHEXString(int algorism, int maxLength) {
        String result = Integer.toHexString(algorism).toUpperCase();
        while (result.length() < maxLength) {
            result = "0" + result;
        }
        return result.substring(result.length() - maxLength);
    }

    /**
     * XOR of all the bytes of the hex text, as 2 hex digits.
     */
    public static String checkXor(String data) {
        int xor = 0;
        for (int i = 0; i + 1 < data.length(); i += 2) {
            xor ^= Integer.parseInt(data.substring(i, i + 2), 16);
        }
        return algorismToHEXString(xor, 2);
    }

    /**
     * A received frame is good when its last byte is the XOR of everything between "AAAB" and it.
     */
    public static boolean check(String data) {
        int end = data.length() - 2;
        return end >= 4 && checkXor(data.substring(4, end)).equalsIgnoreCase(data.substring(end));
    }

    public static String byte2hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(algorismToHEXString(b & 0xFF, 2));
        }
        return builder.toString();
    }

    public static byte[] hex2byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The text in the given radix, or defaultInt when it does not parse.
     */
    public static int parseToInt(String s, int defaultInt, int radix) {
        try {
            return Integer.parseInt(s, radix);
        } catch (NumberFormatException e) {
            return defaultInt;
        }
    }

    /**
     * count bytes of the frame from byte index start, read as one unsigned number.
     */
    public static int getIntData(String frame, int start, int count) {
        return (int) getLongData(frame, start, count);
    }

    public static long getLongData(String frame, int start, int count) {
        return Long.parseLong(frame.substring(start * 2, (start + count) * 2), 16);
    }
}
