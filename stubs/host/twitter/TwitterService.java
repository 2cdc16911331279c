package host.twitter;

import java.util.ArrayList;

/**
 * Stand-in for the Twitter web service that the app signs in to (OAuth) and posts statuses to.
 * There is no Twitter here: sign-in succeeds only for the user that the host side set with
 * setHostUser (a test, or the start's script), and posted statuses are kept in a list.
 */
public final class TwitterService {
    private static String hostUser;
    private static int tokens;
    public static final ArrayList<String> posted = new ArrayList<String>();

    public static void setHostUser(String name) {
        hostUser = name;
    }

    /** An access token for the host user, or null: sign-in refused. */
    public static String authorize() {
        return hostUser == null ? null : hostUser + ":" + (++tokens);
    }

    /** Posts the status for the token's user; false when the token is not one of ours. */
    public static boolean post(String token, String status) {
        if (token == null || hostUser == null || !token.startsWith(hostUser + ":")) {
            return false;
        }
        posted.add(status);
        return true;
    }
}
