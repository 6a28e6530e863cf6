package app;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's string decoder. The real decoder and the text it hides are not part of
 * this tree: this one decodes nothing and gives the bytes back as they are (no bytes give "").
 */
public class StringDecoder {
    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
