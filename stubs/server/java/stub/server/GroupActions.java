/*
 * Part of the stand-in for the app's backend: the user groups of phone numbers and e-mail ids
 * (get_usergroup_json_data, create_usergroup, add_user_to_usergroup, view_usergroup, edit_usergroup,
 * remove_user_from_usergroup, delete_usergroup), a poll's respondents (poll_respondents), the user's own profile
 * (get_user's follow counts and its read by username alone, set_user, verify_email_and_mobile, whose OTP goes to the
 * log) and the contact form (contact_us, kept and written to the log).
 */
package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GroupActions {

    /** What an e-mail verification OTP is sent for (Store.sendOtp's purpose). */
    static final String EMAIL_OTP = "e-mail verification";
    private static final String QUALIFICATION = "user_qualification";
    private static final String PROFESSION = "user_profession";
    /** set_user's parameters and the profile keys (get_user's) that each one sets. */
    private static final String[][] PROFILE_FIELDS = {{"fname", "fname"}, {"lname", "lname"},
        {"fbookurl", "facebook_profile"}, {"twturl", "twitter_profile"}, {"linkdurl", "linkedin_profile"},
        {"dob", "user_birth_date"}, {"city", "user_city"}, {"user_type", "user_type"}, {"gender", "user_gender"},
        {"user_url", "user_url"}};

    private final Store store;
    /** The contact form's messages, as they were sent. */
    final List<Map<String, Object>> messages = new ArrayList<>();

    private GroupActions(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        GroupActions actions = new GroupActions(store);
        store.on("get_usergroup_json_data", actions::list);
        store.on("create_usergroup", actions::create);
        store.on("add_user_to_usergroup", actions::addUsers);
        store.on("view_usergroup", actions::view);
        store.on("edit_usergroup", actions::rename);
        store.on("remove_user_from_usergroup", actions::removeUsers);
        store.on("delete_usergroup", actions::delete);
        store.on("poll_respondents", actions::respondents);
        Store.Action getUser = store.action("get_user");
        store.on("get_user", params -> actions.profile(params, getUser));
        store.on("set_user", actions::setUser);
        store.on("verify_email_and_mobile", actions::verifyEmail);
        store.on("contact_us", actions::contactUs);
    }

    /** The named user's own group that the request names under groupid, or null. */
    Store.Group ownGroup(Map<String, String> params) {
        try {
            Store.Group group = store.groups.get(Integer.parseInt(params.getOrDefault("groupid", "").trim()));
            return group != null && group.owner.equals(params.getOrDefault("username", "")) ? group : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Why a change to the group that the request names is refused (no session, not the user's group), or null. */
    private Map<String, Object> refusal(Map<String, String> params) {
        if (store.session(params.getOrDefault("username", ""), params) == null) {
            return Store.invalidSession();
        }
        return ownGroup(params) == null ? Store.error("This group does not exist.") : null;
    }

    private Map<String, Object> list(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        List<Object> data = new ArrayList<>();
        for (Store.Group group : store.groups.values()) {
            if (group.owner.equals(login)) {
                data.add(Json.object("ID", String.valueOf(group.id), "count", String.valueOf(group.members.size()),
                        "post_title", group.name));
            }
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> create(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        String name = params.getOrDefault("groupname", "");
        if (name.trim().isEmpty()) {
            return Store.error("Please enter the group name.");
        }
        Store.Group group = new Store.Group(store.nextId(), login, name.trim());
        store.groups.put(group.id, group);
        Map<String, Object> answer = Store.success("Group created.");
        answer.put("data", String.valueOf(group.id));
        return answer;
    }

    /** Adds each number or e-mail id that the group does not hold yet. */
    private Map<String, Object> addUsers(Map<String, String> params) {
        Store.Group group = ownGroup(params);
        Map<String, Object> refused = refusal(params);
        if (refused != null) {
            return refused;
        }
        for (String member : Store.list(params, "mobilenumbers")) {
            String login = InviteActions.invitee(member);
            if (!login.isEmpty() && !group.members.contains(login)) {
                group.members.add(login);
            }
        }
        return Store.success("Users added to the group.");
    }

    private Map<String, Object> rename(Map<String, String> params) {
        Store.Group group = ownGroup(params);
        String name = params.getOrDefault("groupname", "").trim();
        Map<String, Object> refused = refusal(params);
        if (refused != null) {
            return refused;
        }
        if (name.isEmpty()) {
            return Store.error("Please enter the group name.");
        }
        group.name = name;
        return Store.success("Group renamed.");
    }

    private Map<String, Object> removeUsers(Map<String, String> params) {
        Store.Group group = ownGroup(params);
        Map<String, Object> refused = refusal(params);
        if (refused != null) {
            return refused;
        }
        int before = group.members.size();
        for (String member : Store.list(params, "mobilenumbers")) {
            group.members.remove(InviteActions.invitee(member));
        }
        return Store.success((before - group.members.size()) + " users removed from the group.");
    }

    private Map<String, Object> delete(Map<String, String> params) {
        Store.Group group = ownGroup(params);
        Map<String, Object> refused = refusal(params);
        if (refused != null) {
            return refused;
        }
        store.groups.remove(group.id);
        return Store.success("Group " + group.name + " deleted.");
    }

    private Map<String, Object> view(Map<String, String> params) {
        Store.Group group = ownGroup(params);
        if (group == null) {
            return Store.error("This group does not exist.");
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", Json.object("users", new ArrayList<>(group.members)));
        return answer;
    }

    /** Each invitee of the poll, whether they voted, their selfie and their count of bids. */
    private Map<String, Object> respondents(Map<String, String> params) {
        Store.Poll poll = store.poll(params, "pollid");
        if (poll == null) {
            return Store.error("This poll does not exist.");
        }
        List<Object> data = new ArrayList<>();
        for (String invitee : poll.invitees) {
            boolean voted = false;
            String selfie = "";
            int bids = 0;
            for (Store.Ballot ballot : poll.ballotsOf(invitee)) {
                if (ballot.confirmed) {
                    voted = true;
                    selfie = ballot.image.isEmpty() ? selfie : ballot.image;
                    bids += ballot.bids.size();
                }
            }
            data.add(Json.object("data", Json.object("user_login", invitee, "voted", String.valueOf(voted),
                    "voter_selfie", selfie, "count_of_bids", String.valueOf(bids))));
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", data);
        return answer;
    }

    /**
     * get_user with the user's follow counts. A read that carries no token (the contact form's) names the user by
     * username alone; one with a token goes on to the sign-in check.
     */
    private Object profile(Map<String, String> params, Store.Action signedIn) {
        Store.User user = store.users.get(params.getOrDefault("username", "").trim());
        if (user == null) {
            return signedIn.answer(params);
        }
        int followers = 0;
        for (Set<String> followed : store.followedUsers.values()) {
            followers += followed.contains(user.login) ? 1 : 0;
        }
        user.profile.put("number_of_followers", followers);
        user.profile.put("number_of_users_following",
                store.followedUsers.getOrDefault(user.login, Collections.emptySet()).size());
        if (params.containsKey("access_token")) {
            return signedIn.answer(params);
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", Json.object("data", user.profile));
        return answer;
    }

    /**
     * Saves the profile fields that the request carries; a new photo (base64) is stored and becomes the avatar. A
     * changed e-mail id is taken only with the OTP that verify_email_and_mobile sent to it.
     */
    private Map<String, Object> setUser(Map<String, String> params) {
        Store.User user = store.session(params.getOrDefault("username", "").trim(), params);
        if (user == null) {
            return Store.invalidSession();
        }
        String email = params.getOrDefault("contactemail", "").trim();
        boolean newEmail = !email.isEmpty() && !email.equalsIgnoreCase(String.valueOf(user.profile.get("user_email")));
        if (newEmail && !store.checkOtp(EMAIL_OTP, email.toLowerCase(), params.get("otp"))) {
            return Store.error("Verification failed: the OTP is not the one sent to " + email + ".");
        }
        int qualification;
        int profession;
        try {
            qualification = Integer.parseInt(params.getOrDefault("qualifi", "" + user.profile.get(QUALIFICATION)));
            profession = Integer.parseInt(params.getOrDefault("profession", "" + user.profile.get(PROFESSION)));
        } catch (NumberFormatException e) {
            return Store.error("Please choose the qualification and the employment.");
        }
        for (String[] field : PROFILE_FIELDS) {
            if (params.containsKey(field[0])) {
                user.profile.put(field[1], params.get(field[0]));
            }
        }
        user.profile.put(QUALIFICATION, qualification);
        user.profile.put(PROFESSION, profession);
        if (newEmail) {
            user.profile.put("user_email", email);
        }
        if (!params.getOrDefault("userpic", "").trim().isEmpty()) {
            user.profile.put("avatar", store.saveUpload(params.get("userpic"), "jpg"));
        }
        return Store.success("Profile updated.");
    }

    /** Sends an OTP to the e-mail id that the user is changing to (the log stands in for the mail). */
    private Map<String, Object> verifyEmail(Map<String, String> params) {
        String email = params.getOrDefault("emailid", "").trim().toLowerCase();
        if (!store.users.containsKey(params.getOrDefault("username", "").trim())) {
            return Store.error("This user does not exist.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Store.error("Please enter a valid e-mail id.");
        }
        store.sendOtp(EMAIL_OTP, email);
        return Store.success("An OTP was sent to " + email + ".");
    }

    /** Keeps a contact form's message and writes it to the log (the stand-in for the support mailbox). */
    private Map<String, Object> contactUs(Map<String, String> params) {
        Map<String, Object> message = Json.object("name", params.getOrDefault("name", ""), "email",
                params.getOrDefault("email", ""), "subject", params.getOrDefault("subject", ""), "message",
                params.getOrDefault("message", ""), "contact_num", params.getOrDefault("contact_num", ""));
        if (message.get("name").toString().trim().isEmpty() || message.get("email").toString().trim().isEmpty()
                || message.get("subject").toString().trim().isEmpty()) {
            return Store.error("Please fill in your name, e-mail id and subject.");
        }
        messages.add(message);
        BackendServer.log("contact_us message: " + Json.write(message));
        return Store.success("Thank you, we will get back to you.");
    }
}
