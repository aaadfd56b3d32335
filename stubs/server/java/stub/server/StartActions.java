/*
 * Part of the stand-in for the app's backend: shared links (get_poll_id_from_slug); the sign-in actions and
 * savetoken are answered in Store.
 */
package stub.server;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class StartActions {

    /** The settings that a shared poll link's answer carries in poll_obj, besides poll_voted. */
    private static final String[] POLL_OBJ = {"poll_multiple_votes", "poll_allow_vote_change", "poll_shareholder",
            "poll_geofence", "poll_geofence_location", "poll_allow_verification", "poll_verification_method",
            "poll_save_voter_image", "poll_election_type", "poll_geotag"};

    private StartActions() {
    }

    static void register(Store store) {
        store.on("get_poll_id_from_slug", params -> pollFromSlug(store, params));
    }

    /**
     * The published poll that a shared /poll/ or /result/ link names by the last part of its URL: its id, whether
     * it is open now, and the settings the voting gates read, with poll_voted for the user the request names.
     */
    private static Map<String, Object> pollFromSlug(Store store, Map<String, String> params) {
        String slug = params.getOrDefault("slug", "").trim().replaceAll("/+$", "");
        for (Store.Poll poll : store.polls.values()) {
            if (poll.status.equals("publish") && poll.slug().equals(slug)) {
                Date start = Store.parse(poll.setting("post_date"));
                Date end = Store.parse(poll.setting("poll_end_time"));
                Date now = new Date();
                Map<String, Object> settings = new LinkedHashMap<>();
                settings.put("poll_voted", !poll.ballotsOf(params.getOrDefault("username", "")).isEmpty());
                for (String key : POLL_OBJ) {
                    settings.put(key, poll.setting(key));
                }
                Map<String, Object> answer = Store.success("");
                answer.put("data", String.valueOf(poll.id));
                answer.put("pollstatus", start != null && end != null && !now.before(start) && now.before(end)
                        ? "open" : "closed");
                answer.put("poll_obj", settings);
                return answer;
            }
        }
        return Store.error("This poll does not exist.");
    }
}
