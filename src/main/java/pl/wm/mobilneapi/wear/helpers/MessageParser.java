package pl.wm.mobilneapi.wear.helpers;

import java.nio.charset.Charset;

/**
 * The formats of the messages exchanged with the watch. Binary data travels inside text as
 * ISO-8859-1, which maps every byte to one character and back.
 */
public class MessageParser {
    private static final Charset BYTES = Charset.forName("ISO-8859-1");

    /**
     * Each byte becomes one char, so stringToBytes of the result gives the same bytes back.
     */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes, BYTES);
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(BYTES);
    }

    /**
     * Reads an image request: "id;width;height;url".
     */
    public static ImageInfo ImageInfoFromString(String message) {
        // The limit of 4 keeps any ';' in the url inside the last part: "7;200;100;a;b" gives id
        // 7, width 200, height 100, url "a;b". Fewer than four parts throw
        // ArrayIndexOutOfBoundsException, and a non-numeric id, width or height throws
        // NumberFormatException.
        String[] parts = message.split(";", 4);
        return new ImageInfo(Long.parseLong(parts[0]), parts[3], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    public static class ImageInfo {
        private final long id;
        private final String url;
        private final int width;
        private final int height;

        public ImageInfo(long id, String url, int width, int height) {
            this.id = id;
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
