/*
 * Answer of the sign-in and register calls: MBase's success and error, plus the user's id, name,
 * email and token.
 */
package pl.wm.mobilneapi.network.callbacks.wrapers;

public class MAuth extends MBase {
    public User user;

    public static class User {
        public long id;
        public String name;
        public String email;
        public String token;
    }
}
