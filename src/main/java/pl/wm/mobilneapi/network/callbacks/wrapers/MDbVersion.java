package pl.wm.mobilneapi.network.callbacks.wrapers;

/**
 * The newest versions of the content database and of the app's font on the server.
 */
public class MDbVersion extends MBase {
    /**
     * Either part may be missing from the answer, which leaves it null.
     */
    private Version db;
    private Version font;

    public Version getDb() {
        return db;
    }

    public Version getFont() {
        return font;
    }

    public static class Version {
        /**
         * 0 when the answer leaves it out.
         */
        private int version;
        private String url;

        public int getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
