/*
 * Part of the stand-in for the app's backend: the in-memory model that every action reads and changes (users,
 * one-time passwords, session and push tokens, polls with their settings, questions and options, invitees, ballots,
 * user groups, follows, categories, auctions, uploaded files) and the answer to the start-up and sign-in actions;
 * billing always answers unpaid. Each area's actions live in a file of their own beside this one (CreateActions,
 * InviteActions, ...) and register themselves with on(..). An OTP is "sent" by writing it to the server's log, the
 * stand-in for the SMS and e-mail gateway. An action it does not know answers {"status":"error","message":...}.
 */
package stub.server;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Store {

    /** One action's answer: a JSON object (a Map) or a file (Raw). */
    interface Action {
        Object answer(Map<String, String> params);
    }

    /** A file answer, such as a spreadsheet or a PDF made from the state. */
    static final class Raw {
        final String contentType;
        final byte[] bytes;

        Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A signed-up user; the profile keys are the ones the app reads from get_user. */
    static final class User {
        final int id;
        final String login;
        final Map<String, Object> profile;

        User(int id, String login) {
            this.id = id;
            this.login = login;
            this.profile = Json.object("user_login", login,
                    "avatar", "https://polls.example" + BackendServer.AVATAR_PATH, "fname", "", "lname", "",
                    "user_birth_date", "", "user_city", "", "user_email", login.contains("@") ? login : "",
                    "user_gender", "", "user_type", "Individual", "user_url", "", "verified_user", "no",
                    "facebook_profile", "", "linkedin_profile", "", "twitter_profile", "", "user_qualification", 0,
                    "user_profession", 0);
        }

        /** The name the lists show for the user: first and last name, or the login id before a profile is set. */
        String displayName() {
            String name = (profile.get("fname") + " " + profile.get("lname")).trim();
            return name.isEmpty() ? login : name;
        }
    }

    /**
     * A poll (or auction poll). Its settings are kept under the keys that the lists answer with (post_title,
     * poll_skip, poll_end_time, ...), so that every reader gets back what create_poll sent.
     */
    static final class Poll {
        final int id;
        final String author;
        final Map<String, Object> settings = new LinkedHashMap<>();
        /** "draft" until published, then "publish". */
        String status = "draft";
        /** "" (never sent), SENT_FOR_APPROVAL, APPROVED or REJECTED. */
        String approval = "";
        final List<Question> questions = new ArrayList<>();
        final Set<String> invitees = new LinkedHashSet<>();
        final List<Ballot> ballots = new ArrayList<>();
        final Set<String> acceptedTerms = new HashSet<>();
        /** The unique ids that each voter of a limited multi-vote poll holds (one vote each). */
        final Map<String, List<String>> uniqueIds = new LinkedHashMap<>();
        final List<Map<String, Object>> reports = new ArrayList<>();

        Poll(int id, String author) {
            this.id = id;
            this.author = author;
        }

        String setting(String key) {
            Object value = settings.get(key);
            return value == null ? "" : value.toString();
        }

        boolean yes(String key) {
            String value = setting(key);
            return value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true") || value.equals("1");
        }

        String title() {
            return setting("post_title");
        }

        /** The last part of the poll's URL: its title in lower case with dashes, and its id. */
        String slug() {
            String words = title().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
            return (words.isEmpty() ? "poll" : words) + "-" + id;
        }

        String url() {
            return "https://polls.example/poll/" + slug() + "/";
        }

        @SuppressWarnings("unchecked")
        List<String> list(String key) {
            Object value = settings.get(key);
            return value instanceof List ? (List<String>) value : new ArrayList<>();
        }

        String role(String login) {
            if (author.equals(login)) {
                return "MAKER";
            }
            if (list("poll_checkers").contains(login)) {
                return "CHECKER";
            }
            return list("poll_scrutinizers").contains(login) ? "SCRUTINIZER" : "";
        }

        /** The ballots that a voter cast (one per unique id for limited multi-vote polls). */
        List<Ballot> ballotsOf(String login) {
            List<Ballot> found = new ArrayList<>();
            for (Ballot ballot : ballots) {
                if (ballot.voter.equals(login)) {
                    found.add(ballot);
                }
            }
            return found;
        }

        Question question(String id) {
            for (Question question : questions) {
                if (String.valueOf(question.id).equals(id)) {
                    return question;
                }
            }
            return null;
        }
    }

    /** A poll question; its type flags and extras are kept under the keys that get_poll_questions answers with. */
    static final class Question {
        final int id;
        String title = "";
        int order;
        final Map<String, Object> flags = new LinkedHashMap<>();
        final List<Option> options = new ArrayList<>();

        Question(int id) {
            this.id = id;
        }

        String flag(String key) {
            Object value = flags.get(key);
            return value == null ? "" : value.toString();
        }

        boolean is(String key) {
            return flag(key).equalsIgnoreCase("true");
        }

        int option(String text) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).text.equals(text)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** One option of a question, with the URLs of its images ("" when it has none). */
    static final class Option {
        String text;
        String image = "";
        String image2 = "";

        Option(String text) {
            this.text = text;
        }
    }

    /**
     * One recorded vote or bid of one voter (and unique id, in limited multi-vote polls). Per question id: the option
     * texts picked, in the order sent (a ranking's or STV's order is its ranks), a descriptive answer, an AGM
     * question's shares per option index, a bid.
     */
    static final class Ballot {
        final String voter;
        final String uniqueId;
        String time;
        final Map<Integer, List<String>> choices = new LinkedHashMap<>();
        final Map<Integer, String> answers = new LinkedHashMap<>();
        final Map<Integer, Map<Integer, String>> shares = new LinkedHashMap<>();
        final Map<Integer, String> bids = new LinkedHashMap<>();
        /** The voter's selfie URL, "" when the poll keeps none. */
        String image = "";
        String latitude = "";
        String longitude = "";
        /** False while a vote saved for confirmation waits for confirm_vote. */
        boolean confirmed = true;

        Ballot(String voter, String uniqueId) {
            this.voter = voter;
            this.uniqueId = uniqueId;
        }
    }

    /** A user group of phone numbers or e-mail ids. */
    static final class Group {
        final int id;
        final String owner;
        String name;
        final List<String> members = new ArrayList<>();

        Group(int id, String owner, String name) {
            this.id = id;
            this.owner = owner;
            this.name = name;
        }
    }

    /** A listed auction (the drawer's "My listing"); its fields are kept under the keys the lists answer with. */
    static final class Auction {
        final int id;
        final String owner;
        final Map<String, Object> fields = new LinkedHashMap<>();
        String status = "draft";

        Auction(int id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    /** The server's categories, named as the app's Poll_Category spinner names them. */
    static final List<String> CATEGORIES = List.of("General", "Politics", "Business and Finance", "Education",
            "Sports", "Entertainment", "Technology", "Society");

    static final String IST = "Asia/Kolkata";
    static final String HOST = "https://polls.example";
    static final String UPLOADS = "/wp-content/uploads/";

    final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> pushTokens = new HashMap<>();
    final Map<Integer, Poll> polls = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Auction> auctions = new LinkedHashMap<>();
    /** Whom each login follows: other logins, and category names. */
    final Map<String, Set<String>> followedUsers = new HashMap<>();
    final Map<String, Set<String>> followedCategories = new HashMap<>();
    /** Files the app sent or the stand-in made, by their path under /wp-content/uploads/. */
    private final Map<String, Raw> uploads = new HashMap<>();
    private final Map<String, Action> actions = new HashMap<>();
    /** One counter for every post id (polls, questions, groups, auctions), as WordPress has. */
    private int lastId = 100;

    Store() {
        on("get_user", params -> getUser(params.getOrDefault("username", "").trim(), params));
        CreateActions.register(this);
        InviteActions.register(this);
        GroupActions.register(this);
        ListActions.register(this);
        VoteActions.register(this);
        ResultActions.register(this);
        BrowseActions.register(this);
        StartActions.register(this);
    }

    /**
     * Makes name answer with action (an area's file registers its actions here). A registered action comes before
     * the sign-in actions below, so an area may add to one of those by wrapping what action(name) gives.
     */
    void on(String name, Action action) {
        actions.put(name, action);
    }

    /** The action registered under a name (get_user, or an area's), for an area that adds to its answer. */
    Action action(String name) {
        return actions.get(name);
    }

    int nextId() {
        return ++lastId;
    }

    /** The answer to one request's parameters: JSON text, or a Raw file. */
    synchronized Object answer(Map<String, String> params) {
        String action = params.getOrDefault("action", "");
        BackendServer.log(action + " " + params.getOrDefault("username", params.getOrDefault("user_login", "")));
        Object answer = answer(action, params);
        return answer instanceof Raw ? answer : Json.write(answer);
    }

    private Object answer(String action, Map<String, String> params) {
        Action registered = actions.get(action);
        if (registered != null) {
            return registered.answer(params);
        }
        String login = params.getOrDefault("username", "").trim();
        switch (action) {
            case "call_to_generate_otp":
                return generateOtp(login);
            case "user_auth":
                return authenticate(login, params.getOrDefault("password", "").trim());
            case "check_token":
                return session(login, params) == null ? error("Your session has expired. Please sign in again.")
                        : success("Token is valid.");
            case "do_logout":
                sessions.remove(params.getOrDefault("access_token", ""));
                return success("You have been logged out.");
            case "savetoken":
                if (session(login, params) == null) {
                    return invalidSession();
                }
                pushTokens.put(login, params.getOrDefault("token", ""));
                BackendServer.log("push token for " + login + ": " + params.getOrDefault("token", ""));
                return success("Token saved.");
            case "billing":
                // The billing service is not rebuilt: no payment is ever taken, so every query is unpaid.
                Map<String, Object> unpaid = success("No payment was made: billing is not available here.");
                unpaid.put("payment_status", "unpaid");
                return unpaid;
            default:
                return error("unknown action: " + action);
        }
    }

    private Map<String, Object> generateOtp(String login) {
        if (login.isEmpty()) {
            return error("Please enter your mobile number or e-mail id.");
        }
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(login, otp);
        BackendServer.log("OTP for " + login + ": " + otp + " (message: Your OTP is " + otp + ". Happy voting.)");
        return success("OTP sent.");
    }

    /** Generates an OTP for a purpose (an extra identity check, a delete, a result key) and "sends" it to the log. */
    String sendOtp(String purpose, String to) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(purpose + " " + to, otp);
        BackendServer.log("OTP for " + to + " (" + purpose + "): " + otp);
        return otp;
    }

    /** Whether the OTP is the last one sent to that recipient for that purpose; a matching OTP is used up. */
    boolean checkOtp(String purpose, String to, String otp) {
        String key = purpose + " " + to;
        if (otp == null || otp.trim().isEmpty() || !otp.trim().equals(otps.get(key))) {
            return false;
        }
        otps.remove(key);
        return true;
    }

    private Map<String, Object> authenticate(String login, String otp) {
        if (otp.isEmpty() || !otp.equals(otps.get(login))) {
            return error("Invalid OTP. Please try again.");
        }
        otps.remove(login);
        User user = users.computeIfAbsent(login, key -> new User(nextId(), key));
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, login);
        Map<String, Object> answer = success("Signed in.");
        answer.put("data", user.id);
        answer.put("token", token);
        return answer;
    }

    private Map<String, Object> getUser(String login, Map<String, String> params) {
        User user = session(login, params);
        if (user == null) {
            return invalidSession();
        }
        Map<String, Object> answer = success("");
        answer.put("data", Json.object("data", user.profile));
        return answer;
    }

    /** The user whose token the request carries, when it belongs to the named user. */
    User session(String login, Map<String, String> params) {
        String owner = sessions.get(params.getOrDefault("access_token", ""));
        return owner != null && owner.equals(login) ? users.get(owner) : null;
    }

    /** The poll that the request names under key (pollid, poll_id, ...), or null. */
    Poll poll(Map<String, String> params, String key) {
        try {
            return polls.get(Integer.parseInt(params.getOrDefault(key, "").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The values of a list parameter, as loopj sends them: key[0], key[1], ... or key[] (in that order). */
    static List<String> list(Map<String, String> params, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; params.containsKey(key + "[" + i + "]"); i++) {
            values.add(params.get(key + "[" + i + "]"));
        }
        if (params.containsKey(key + "[]")) {
            values.add(params.get(key + "[]"));
        }
        return values;
    }

    /** A whole number the app sent; otherwise when it is none. */
    static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A count or page number the app sent: a whole number, at least 0; otherwise when it is none. */
    static int number(String text, int otherwise) {
        return Math.max(0, parseInt(text, otherwise));
    }

    /** The page that the app asks for ("paged" from 0, numberofpolls a page, or size), or null past the last. */
    static <T> List<T> page(List<T> all, Map<String, String> params, int size) {
        size = number(params.get("numberofpolls"), size);
        int from = number(params.get("paged"), 0) * size;
        return from >= all.size() ? null : all.subList(from, Math.min(all.size(), from + size));
    }

    /** Now, as the Asia/Kolkata wall clock text the app reads ("yyyy-MM-dd HH:mm:ss"). */
    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone(IST));
        return format.format(date);
    }

    /** Reads an IST time as the app sends it ("yyyy-MM-dd HH:mm[:ss]" or "dd/MM/yyyy HH:mm"); null when it is not one. */
    static Date parse(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone(IST));
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** Stores a file the app sent as base64 (line breaks allowed) and returns the URL it is served under. */
    String saveUpload(String base64, String extension) {
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        return saveUpload(new Raw(extension.equals("png") ? "image/png" : extension.equals("pdf")
                ? "application/pdf" : "image/jpeg", bytes), extension);
    }

    /** Stores a file and returns the URL it is served under. */
    String saveUpload(Raw file, String extension) {
        String name = "file-" + nextId() + "." + extension;
        synchronized (uploads) {
            uploads.put(name, file);
        }
        return HOST + UPLOADS + name;
    }

    /** A stored file by its name under /wp-content/uploads/, or null. */
    Raw upload(String name) {
        synchronized (uploads) {
            return uploads.get(name);
        }
    }

    /**
     * One poll as every poll list answers with it, for the asking user: its stored settings plus the author, the
     * state and the asker's own part (voted, role, terms accepted).
     */
    Map<String, Object> pollRow(Poll poll, String asker) {
        Map<String, Object> row = new LinkedHashMap<>();
        User author = users.get(poll.author);
        row.put("ID", String.valueOf(poll.id));
        row.put("post_type", "poll");
        row.put("post_status", poll.status);
        row.put("author", author == null ? poll.author : author.displayName());
        row.put("author_username", poll.author);
        row.put("author_verified", author != null && "yes".equals(author.profile.get("verified_user")) ? "true"
                : "false");
        row.put("thumbnail", author == null ? HOST + BackendServer.AVATAR_PATH : author.profile.get("avatar"));
        row.put("url", poll.url());
        row.putAll(poll.settings);
        row.put("poll_voted", String.valueOf(!poll.ballotsOf(asker).isEmpty()));
        row.put("voted_count", String.valueOf(poll.ballotsOf(asker).size()));
        row.put("total_unique_ids", String.valueOf(poll.uniqueIds.getOrDefault(asker, List.of()).size()));
        row.put("poll_approval_status", poll.approval);
        // The author is the poll's MAKER only in a maker-checker poll (poll_additional_roles).
        row.put("user_role", poll.author.equals(asker) && !poll.yes("poll_additional_roles") ? "" : poll.role(asker));
        row.put("voter_accepted_terms", poll.acceptedTerms.contains(asker) ? "yes" : "no");
        return row;
    }

    /** One question as get_poll_questions answers with it, with each option's count of recorded votes. */
    Map<String, Object> questionJson(Poll poll, Question question) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("ID", String.valueOf(question.id));
        json.put("post_title", question.title);
        json.put("menu_order", question.order);
        json.putAll(question.flags);
        List<String> choices = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<String> secondImages = new ArrayList<>();
        List<String> counters = new ArrayList<>();
        for (int i = 0; i < question.options.size(); i++) {
            Option option = question.options.get(i);
            choices.add(option.text);
            images.add(option.image);
            secondImages.add(option.image2);
            int count = 0;
            for (Ballot ballot : poll.ballots) {
                if (ballot.confirmed && ballot.choices.getOrDefault(question.id, List.of()).contains(option.text)) {
                    count++;
                }
            }
            counters.add(String.valueOf(count));
        }
        json.put("choices", choices);
        json.put("image_text_url", images);
        json.put("image_text_image_url", secondImages);
        json.put("counters", counters);
        return json;
    }

    /** The poll_data object that get_poll_questions and its kin answer with, for the asking user. */
    Map<String, Object> pollData(Poll poll, String asker) {
        return pollRow(poll, asker);
    }

    static Map<String, Object> success(String message) {
        return Json.object("status", "success", "message", message);
    }

    static Map<String, Object> error(String message) {
        return Json.object("status", "error", "message", message);
    }

    static Map<String, Object> invalidSession() {
        Map<String, Object> answer = error("Your session is not valid. Please sign in again.");
        answer.put("auth_token", "Invalid");
        return answer;
    }
}
