/*
 * Part of the stand-in for the app's backend: the user groups of phone numbers and e-mail ids
 * (get_usergroup_json_data, create_usergroup, add_user_to_usergroup, view_usergroup), and a poll's respondents
 * (poll_respondents).
 */
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GroupActions {

    private final Store store;

    private GroupActions(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        GroupActions actions = new GroupActions(store);
        store.on("get_usergroup_json_data", actions::list);
        store.on("create_usergroup", actions::create);
        store.on("add_user_to_usergroup", actions::addUsers);
        store.on("view_usergroup", actions::view);
        store.on("poll_respondents", actions::respondents);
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
        if (store.session(params.getOrDefault("username", ""), params) == null) {
            return Store.invalidSession();
        }
        Store.Group group = ownGroup(params);
        if (group == null) {
            return Store.error("This group does not exist.");
        }
        for (String member : Store.list(params, "mobilenumbers")) {
            String login = InviteActions.invitee(member);
            if (!login.isEmpty() && !group.members.contains(login)) {
                group.members.add(login);
            }
        }
        return Store.success("Users added to the group.");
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
            List<Store.Ballot> ballots = poll.ballotsOf(invitee);
            String selfie = "";
            int bids = 0;
            for (Store.Ballot ballot : ballots) {
                selfie = ballot.image.isEmpty() ? selfie : ballot.image;
                bids += ballot.bids.size();
            }
            data.add(Json.object("data", Json.object("user_login", invitee, "voted",
                    String.valueOf(!ballots.isEmpty()), "voter_selfie", selfie, "count_of_bids", String.valueOf(bids))));
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", data);
        return answer;
    }
}
