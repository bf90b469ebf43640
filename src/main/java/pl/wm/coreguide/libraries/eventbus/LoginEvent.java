package pl.wm.coreguide.libraries.eventbus;

/**
 * Posted on the event bus when the user signs in or out.
 */
public class LoginEvent {
    private final boolean loggedIn;

    public LoginEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
