/*
 * Part of the stand-in for the app's backend: the checker/scrutinizer list
 * (get_user_polls_with_additional_roles_paged, with the time a poll was sent for approval), search (get_search),
 * a category's polls (get_channel_poll), a user's polls (get_polls_by_user), another user's profile (get_user with a
 * viewer) and the followers lists (get_followers, get_following).
 */
package stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class BrowseActions {

    private final Store store;

    private BrowseActions(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        BrowseActions actions = new BrowseActions(store);
        store.on("get_user_polls_with_additional_roles_paged", actions::rolePolls);
        store.on("get_search", actions::search);
        store.on("get_channel_poll", actions::channelPolls);
        store.on("get_polls_by_user", actions::userPolls);
        store.on("get_followers", params -> actions.follows(params, true));
        store.on("get_following", params -> actions.follows(params, false));
        Store.Action sendForApproval = store.action("send_poll_for_approval");
        store.on("send_poll_for_approval", params -> actions.stampApproval(params, sendForApproval));
        Store.Action getUser = store.action("get_user");
        store.on("get_user", params -> params.containsKey("viewer") ? actions.profile(params) : getUser.answer(params));
    }

    /** Keeps when the poll was sent for approval, which the checker's list shows as "Received on". */
    private Object stampApproval(Map<String, String> params, Store.Action base) {
        Object answer = base.answer(params);
        Store.Poll poll = store.poll(params, "pollid");
        if (answer instanceof Map && "success".equals(((Map<?, ?>) answer).get("status")) && poll != null) {
            poll.settings.put("poll_sent_approval_time", Store.now());
        }
        return answer;
    }

    private List<Object> rows(List<Store.Poll> polls, String login) {
        List<Object> data = new ArrayList<>();
        for (Store.Poll poll : polls) {
            Map<String, Object> row = store.pollRow(poll, login);
            row.putIfAbsent("poll_sent_approval_time", "");
            data.add(row);
        }
        return data;
    }

    private Map<String, Object> success(List<Object> data) {
        Map<String, Object> answer = Store.success("");
        answer.put("data", data);
        return answer;
    }

    /**
     * One page of the polls where the user is checker or scrutinizer: published ones, and drafts sent to the user
     * as checker for approval; newest first. Past the last poll the answer is a non-success status without a message.
     */
    private Map<String, Object> rolePolls(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        List<Store.Poll> found = new ArrayList<>();
        for (Store.Poll poll : store.polls.values()) {
            String role = poll.role(login);
            if (poll.status.equals("publish") ? role.equals("CHECKER") || role.equals("SCRUTINIZER")
                    : role.equals("CHECKER") && !poll.approval.isEmpty()) {
                found.add(0, poll);
            }
        }
        List<Store.Poll> page = Store.page(found, params, 20);
        return page == null ? Json.object("status", "no_more_polls") : success(rows(page, login));
    }

    /** The lower-case words of a text. */
    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    /**
     * The published polls whose title holds every word searched for (data), and those whose author's name does
     * (user_data); the app checks a private poll's respondents before a vote.
     */
    private Map<String, Object> search(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        Set<String> searched = words(params.getOrDefault("search", ""));
        List<Store.Poll> byTitle = new ArrayList<>();
        List<Store.Poll> byAuthor = new ArrayList<>();
        for (Store.Poll poll : store.polls.values()) {
            Store.User author = store.users.get(poll.author);
            if (searched.isEmpty() || !poll.status.equals("publish")) {
                continue;
            }
            if (words(poll.title()).containsAll(searched)) {
                byTitle.add(poll);
            } else if (author != null && words(author.profile.get("fname") + " " + author.profile.get("lname"))
                    .containsAll(searched)) {
                byAuthor.add(poll);
            }
        }
        Map<String, Object> answer = searched.isEmpty() ? Store.error("Please enter a word to search for.")
                : Store.success("");
        answer.put("data", rows(byTitle, login));
        answer.put("user_data", rows(byAuthor, login));
        return answer;
    }

    /** The published polls of a category, each also with the WordPress post fields the screen reads. */
    private Map<String, Object> channelPolls(Map<String, String> params) {
        String channel = params.getOrDefault("channel", "").trim();
        if (!Store.CATEGORIES.contains(channel)) {
            return Json.object("status", "error", "error", "There is no category " + channel + ".");
        }
        List<Object> data = new ArrayList<>();
        for (Store.Poll poll : store.polls.values()) {
            if (poll.status.equals("publish") && poll.setting("categories").equals(channel)) {
                Store.User author = store.users.get(poll.author);
                Map<String, Object> post = store.pollRow(poll, "");
                int votes = poll.ballots.size();
                post.putAll(Json.object("post_author", author == null ? "0" : String.valueOf(author.id),
                        "post_content", "", "post_excerpt", "", "comment_status", "closed", "ping_status", "closed",
                        "post_password", "", "post_name", poll.slug(), "to_ping", "", "pinged", "",
                        "post_modified", poll.setting("post_date"), "post_modified_gmt", poll.setting("post_date"),
                        "post_content_filtered", "", "post_parent", "0", "guid", poll.url(), "menu_order", "0",
                        "post_mime_type", "", "comment_count", "0", "filter", "raw",
                        "poll_closed_group", poll.yes("poll_public") ? "no" : "yes",
                        "poll_total_voters", String.valueOf(poll.invitees.size()),
                        "poll_total_votes", String.valueOf(votes), "poll_premium_pay_token", "",
                        "poll_sms_paid", "no", "poll_alert_paid", "no", "poll_type", "poll",
                        "poll_invites", String.valueOf(poll.invitees.size()), "votes", String.valueOf(votes)));
                data.add(post);
            }
        }
        return success(data);
    }

    /** The published polls that a user made, as the asking user sees them. */
    private Map<String, Object> userPolls(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        String user = params.getOrDefault("user", "");
        List<Store.Poll> found = new ArrayList<>();
        for (Store.Poll poll : store.polls.values()) {
            if (poll.author.equals(user) && poll.status.equals("publish")) {
                found.add(0, poll);
            }
        }
        return success(rows(found, login));
    }

    /** The logins that follow a user. */
    private List<String> followers(String login) {
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, Set<String>> follows : store.followedUsers.entrySet()) {
            if (follows.getValue().contains(login)) {
                found.add(follows.getKey());
            }
        }
        return found;
    }

    /** Another user's profile as the viewer sees it, with counts of polls, followers and following. */
    private Map<String, Object> profile(Map<String, String> params) {
        Store.User user = store.users.get(params.getOrDefault("username", "").trim());
        if (user == null) {
            return Store.error("This user does not exist.");
        }
        int polls = 0;
        for (Store.Poll poll : store.polls.values()) {
            polls += poll.author.equals(user.login) && poll.status.equals("publish") ? 1 : 0;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[] {"user_type", "avatar", "user_city", "user_gender", "fname", "lname",
                "facebook_profile", "linkedin_profile", "twitter_profile", "user_birth_date", "user_url"}) {
            Object value = user.profile.get(key);
            data.put(key, value == null ? "" : value);
        }
        data.put("user_qualification", Store.number(String.valueOf(user.profile.get("user_qualification")), 0));
        data.put("user_profession", Store.number(String.valueOf(user.profile.get("user_profession")), 0));
        Object verified = user.profile.get("verified_user");
        data.put("verified_user", String.valueOf("yes".equals(verified) || "true".equals(verified)));
        data.put("number_of_polls", polls);
        data.put("number_of_followers", followers(user.login).size());
        data.put("number_of_users_following", store.followedUsers.getOrDefault(user.login, Set.of()).size());
        data.put("is_follower", store.followedUsers.getOrDefault(params.getOrDefault("viewer", ""), Set.of())
                .contains(user.login) ? "1" : "0");
        Map<String, Object> answer = Store.success("");
        answer.put("data", Json.object("data", data));
        return answer;
    }

    /** The followers of a user, or whom they follow: names, avatars and logins masked as the app shows them. */
    private Map<String, Object> follows(Map<String, String> params, boolean followers) {
        String login = params.getOrDefault("username", "");
        if (!store.users.containsKey(login)) {
            return Store.error("This user does not exist.");
        }
        List<Object> data = new ArrayList<>();
        for (String other : followers ? followers(login) : store.followedUsers.getOrDefault(login, Set.of())) {
            Store.User user = store.users.get(other);
            if (user != null) {
                String name = (user.profile.get("fname") + " " + user.profile.get("lname")).trim();
                data.add(Json.object("name", name, "avatar", user.profile.get("avatar"),
                        "login", "**********" + other.substring(Math.max(other.length() - 2, 0))));
            }
        }
        return success(data);
    }
}
