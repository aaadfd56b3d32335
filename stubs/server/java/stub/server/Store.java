/*
 * Part of the stand-in for the app's backend: the in-memory state (users, one-time passwords, session tokens,
 * push tokens) and the answer to each action; billing always answers unpaid. An OTP is "sent" by writing it to the server's log, the stand-in
 * for the SMS and e-mail gateway. An action it does not know answers {"status":"error","message":...}.
 */
package stub.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Store {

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
                    "user_gender", "", "user_type", "user", "user_url", "", "verified_user", "no");
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();

    /** The JSON answer to one request's parameters. */
    synchronized String answer(Map<String, String> params) {
        String action = params.getOrDefault("action", "");
        BackendServer.log(action + " " + params.getOrDefault("username", ""));
        return Json.write(answer(action, params));
    }

    private Map<String, Object> answer(String action, Map<String, String> params) {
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
            case "get_user":
                return getUser(login, params);
            case "savetoken":
                if (session(login, params) == null) {
                    return invalidSession();
                }
                pushTokens.put(login, params.getOrDefault("token", ""));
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

    private Map<String, Object> authenticate(String login, String otp) {
        if (otp.isEmpty() || !otp.equals(otps.get(login))) {
            return error("Invalid OTP. Please try again.");
        }
        otps.remove(login);
        User user = users.computeIfAbsent(login, key -> new User(users.size() + 1, key));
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
