/*
 * Part of the stand-in for the app's backend: the poll lists of the main screen's tabs, 12 a page
 * (get_user_invited_poll_paged, get_hot_poll_paged, get_user_created_polls_paged, get_user_following_poll_paged),
 * and check_user_invited.
 */
package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

final class ListActions {

    private final Store store;

    private ListActions(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        ListActions actions = new ListActions(store);
        store.on("get_user_invited_poll_paged", params -> actions.page(params,
                (poll, login) -> poll.status.equals("publish") && poll.invitees.contains(login)));
        store.on("get_hot_poll_paged", params -> actions.page(params,
                (poll, login) -> poll.status.equals("publish") && poll.yes("poll_public")));
        store.on("get_user_created_polls_paged", params -> actions.page(params,
                (poll, login) -> poll.author.equals(login)));
        store.on("get_user_following_poll_paged", params -> actions.page(params, actions::followed));
        store.on("check_user_invited", actions::checkInvited);
    }

    /** A published poll the user may see whose author or category the user follows. */
    private boolean followed(Store.Poll poll, String login) {
        Set<String> users = store.followedUsers.getOrDefault(login, Collections.emptySet());
        Set<String> categories = store.followedCategories.getOrDefault(login, Collections.emptySet());
        return poll.status.equals("publish") && (poll.yes("poll_public") || poll.invitees.contains(login))
                && (users.contains(poll.author) || categories.contains(poll.setting("categories")));
    }

    /**
     * One page (numberofpolls a page, "paged" counted from 0) of the polls that pass the test for the asking user,
     * newest first. Past the last poll the answer is a non-success status without a message, which ends the app's
     * paging without a toast.
     */
    private Map<String, Object> page(Map<String, String> params, BiPredicate<Store.Poll, String> test) {
        String login = params.getOrDefault("username", "");
        List<Store.Poll> found = new ArrayList<>();
        for (Store.Poll poll : store.polls.values()) {
            if (test.test(poll, login)) {
                found.add(0, poll);
            }
        }
        int size = parse(params.get("numberofpolls"), 12);
        int from = parse(params.get("paged"), 0) * size;
        if (from >= found.size()) {
            return Json.object("status", "no_more_polls");
        }
        List<Object> data = new ArrayList<>();
        for (Store.Poll poll : found.subList(from, Math.min(found.size(), from + size))) {
            data.add(store.pollRow(poll, login));
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", data);
        return answer;
    }

    private static int parse(String text, int otherwise) {
        try {
            return Math.max(0, Integer.parseInt(text.trim()));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** "true" when the user may vote in the poll: invited to it, or it is public. */
    private Map<String, Object> checkInvited(Map<String, String> params) {
        Store.Poll poll = store.poll(params, "pollid");
        if (poll == null) {
            return Store.error("This poll does not exist.");
        }
        String login = params.getOrDefault("username", "");
        Map<String, Object> answer = Store.success("");
        answer.put("data", String.valueOf(poll.invitees.contains(login) || poll.yes("poll_public")));
        return answer;
    }
}
