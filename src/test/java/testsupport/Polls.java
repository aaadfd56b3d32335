package testsupport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Polls made straight through the stand-in's actions (create_poll, create_poll_question, add_user_to_poll,
 * publish_the_poll), for the state that a job needs beforehand.
 */
public final class Polls {

    /** A user signed in straight through the stand-in: its login id and access token. */
    public static final class User {
        public final String login;
        public final String token;

        User(String login, String token) {
            this.login = login;
            this.token = token;
        }
    }

    private Polls() {
    }

    /** A new user with a mobile number that no earlier run used ("91" and ten digits). */
    public static User newUser() throws Exception {
        Backend.ensureRunning();
        String login = "91" + Backend.newPhoneNumber();
        return new User(login, Backend.signIn(login));
    }

    /** The user with a login id that an app sign-in made, signed in once more for its own token. */
    public static User user(String login) throws Exception {
        return new User(login, Backend.signIn(login));
    }

    /** Asia/Kolkata wall-clock text "yyyy-MM-dd HH:mm:ss", minutes from now. */
    public static String inMinutes(long minutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return format.format(new Date(System.currentTimeMillis() + minutes * 60_000L));
    }

    /**
     * Creates a draft poll as CreatePoll does: private, open from a minute ago for six days, every switch off;
     * settings are create_poll parameters that replace those defaults. Returns the poll id.
     */
    public static String create(User author, String title, String... settings) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList("action", "create_poll", "username", author.login,
                "access_token", author.token, "version_info", "ANDROID-1", "pollname", title,
                "pollopentime", inMinutes(-1), "pollendtime", inMinutes(6 * 24 * 60), "electiontypes", "GENERAL",
                "pollcategories[]", "General", "pollpublic", "false", "pollmultiplevotes", "false",
                "poll_multi_votes_method", "unlimited", "pollresulttorespondent", "1", "pollpublishresult", "true",
                "resultafterpollclose", "false", "polladditionalroles", "false", "pollverificationmethod", "Mobile",
                "pollvoterecordmethod", "LoginID"));
        form.addAll(Arrays.asList(settings));
        return data(Backend.call(form.toArray(new String[0])));
    }

    /** Adds a single-choice question with text options; extra create_poll_question parameters may follow. */
    public static String addQuestion(User author, String pollId, String question, String[] options,
            String... extra) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList("action", "create_poll_question", "username",
                author.login, "access_token", author.token, "pollid", pollId, "question", question,
                "multiple", "0", "agm", "0", "stv", "0", "teamelect", "0", "ranking", "0", "descriptive", "false"));
        for (int i = 0; i < options.length; i++) {
            form.add("optionlist[" + i + "]");
            form.add(options[i]);
        }
        form.addAll(Arrays.asList(extra));
        return data(Backend.call(form.toArray(new String[0])));
    }

    /** Invites login ids to the poll (add_user_to_poll). */
    public static void invite(User author, String pollId, String... logins) throws Exception {
        List<String> form = new ArrayList<>(Arrays.asList("action", "add_user_to_poll", "username", author.login,
                "access_token", author.token, "pollid", pollId));
        for (int i = 0; i < logins.length; i++) {
            form.add("user[" + i + "]");
            form.add(logins[i]);
        }
        check(Backend.call(form.toArray(new String[0])));
    }

    /** Publishes the poll (publish_the_poll). */
    public static void publish(User author, String pollId) throws Exception {
        check(Backend.call("action", "publish_the_poll", "username", author.login, "access_token", author.token,
                "pollid", pollId));
    }

    /** A published poll with one single-choice question ("Yes", "No") and these invitees. Returns its id. */
    public static String live(User author, String title, String... invitees) throws Exception {
        String pollId = create(author, title);
        addQuestion(author, pollId, "Do you agree?", new String[] {"Yes", "No"});
        invite(author, pollId, invitees);
        publish(author, pollId);
        return pollId;
    }

    private static String data(JSONObject answer) throws Exception {
        check(answer);
        return answer.getString("data");
    }

    private static void check(JSONObject answer) throws Exception {
        if (!"success".equals(answer.getString("status"))) {
            throw new IllegalStateException(answer.toString());
        }
    }
}
