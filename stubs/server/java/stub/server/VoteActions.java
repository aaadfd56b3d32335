/*
 * Part of the stand-in for the app's backend: voting. The voting gates on get_poll_questions (castingvote=yes),
 * register_votes, confirm_vote, add_nomination_to_question, the extra identity checks before a vote
 * (additional_otp_verification, additional_otp_validation, generate_aadhaar_OTP, aadhar_verification) and
 * get_my_vote_details, and the unique ids a voter holds in a limited multi-vote poll (get_multi_limited_user_details).
 * Votes and bids are recorded as Store.Ballot.
 *
 * Stand-ins at the edges: the identity services (the SMS and e-mail OTP gateway, UIDAI's Aadhaar OTP) are not
 * rebuilt: an OTP is "sent" by a line in the server's log and checked here. The geocoder that tells whether a
 * location lies in a poll's named geo-fence area is not rebuilt either: PLACES names a few places, each a circle of
 * RADIUS_KM round its centre, and a location is inside an area whose name begins with one of them. The website's
 * forms that the app has no screen for are two actions: add_question_pdf (a question's PDF attachment) and
 * add_limited_voters (the unique ids that the voters of a limited multi-vote poll hold).
 */
package stub.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class VoteActions {

    private static final Map<String, double[]> PLACES = Map.of("pune", new double[] {18.5204, 73.8567},
            "mumbai", new double[] {19.0760, 72.8777}, "delhi", new double[] {28.6139, 77.2090},
            "bengaluru", new double[] {12.9716, 77.5946}, "chennai", new double[] {13.0827, 80.2707},
            "kolkata", new double[] {22.5726, 88.3639}, "hyderabad", new double[] {17.3850, 78.4867});
    private static final double RADIUS_KM = 50;
    private static final String EXTRA_CHECK = "additional verification";
    /** Each voter holds one share in a shareholder poll: the share register is the website's, not kept here. */
    private static final int SHARES = 1;

    private final Store store;
    /** Where each login's last extra-verification OTP went (additional_otp_validation names no poll). */
    private final Map<String, String> otpSentTo = new HashMap<>();

    private VoteActions(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        VoteActions actions = new VoteActions(store);
        Store.Action questions = store.action("get_poll_questions");
        store.on("get_poll_questions", params -> actions.votingQuestions(params, questions));
        store.on("register_votes", actions::registerVotes);
        store.on("confirm_vote", actions::confirmVote);
        store.on("add_nomination_to_question", actions::addNomination);
        store.on("additional_otp_verification", actions::sendExtraOtp);
        store.on("additional_otp_validation", actions::checkExtraOtp);
        store.on("generate_aadhaar_OTP", actions::sendAadhaarOtp);
        store.on("aadhar_verification", actions::checkAadhaarOtp);
        store.on("get_my_vote_details", actions::myVote);
        store.on("add_question_pdf", actions::addQuestionPdf);
        store.on("add_limited_voters", actions::addLimitedVoters);
        store.on("get_multi_limited_user_details", actions::limitedVoters);
    }

    /** Why the user may not vote in the poll now, or null when they may. */
    private String refusal(Store.Poll poll, String login) {
        if (poll == null || !poll.status.equals("publish")) {
            return "This poll does not exist.";
        }
        if (!poll.invitees.contains(login) && !poll.yes("poll_public")) {
            return "You are not invited to this poll.";
        }
        Date start = Store.parse(poll.setting("post_date"));
        if (start != null && start.after(new Date())) {
            return "The Poll has not yet started!";
        }
        Date end = Store.parse(poll.setting("poll_end_time"));
        return end != null && end.before(new Date()) ? "This poll is closed." : null;
    }

    /**
     * The questions as the voting screen reads them (a preview too: castingvote=no), with the voter's shares and
     * each bid question's best bid; a vote (castingvote=yes) first passes the gates: start, invitation, geo-fence.
     */
    @SuppressWarnings("unchecked")
    private Object votingQuestions(Map<String, String> params, Store.Action questions) {
        String login = params.getOrDefault("username", "");
        Store.Poll poll = store.poll(params, "pollid");
        String refusal = "yes".equals(params.get("castingvote")) ? refusal(poll, login) : null;
        if (refusal == null && "yes".equals(params.get("castingvote")) && poll.yes("poll_geofence")
                && !inArea(poll.setting("poll_geofence_location"), params.get("latitude"), params.get("longitude"))) {
            refusal = "Location provided is not within targeted area";
        }
        if (refusal != null) {
            return Store.error(refusal);
        }
        Map<String, Object> answer = (Map<String, Object>) questions.answer(params);
        if (!"success".equals(answer.get("status"))) {
            return answer;
        }
        ((Map<String, Object>) answer.get("poll_data")).put("votes", SHARES);
        for (Object json : (List<Object>) answer.get("data")) {
            Map<String, Object> question = (Map<String, Object>) json;
            Store.Question stored = poll.question((String) question.get("ID"));
            if (stored.is("bid")) {
                question.put("best_bid", bestBid(poll, stored));
            }
        }
        if (limited(poll)) {
            List<Object> ids = new ArrayList<>();
            for (String id : poll.uniqueIds.getOrDefault(login, List.of())) {
                ids.add(Json.object("unique_id", id));
            }
            answer.put("limited_voter_details", Json.object("user_detail", ids));
        }
        return answer;
    }

    private static boolean limited(Store.Poll poll) {
        return poll.yes("poll_multiple_votes") && poll.setting("poll_multi_votes_method").equalsIgnoreCase("limited");
    }

    /** Every vote is a ballot of its own (unlimited multiple votes); else one ballot per voter and unique id. */
    private static boolean everyVoteCounts(Store.Poll poll) {
        return poll.yes("poll_multiple_votes") && !limited(poll);
    }

    /** The highest confirmed bid (the lowest, for bids that go down), "" before any. */
    private static String bestBid(Store.Poll poll, Store.Question question) {
        boolean up = question.flag("bid_type").equalsIgnoreCase("Regular");
        String best = "";
        for (Store.Ballot ballot : poll.ballots) {
            String bid = ballot.bids.get(question.id);
            if (ballot.confirmed && bid != null && (best.isEmpty()
                    || (Double.parseDouble(bid) > Double.parseDouble(best)) == up)) {
                best = bid;
            }
        }
        return best;
    }

    private static boolean inArea(String area, String latitude, String longitude) {
        double[] centre = PLACES.get(area.split("[ ,]")[0].toLowerCase(Locale.ROOT));
        if (centre == null || latitude == null || longitude == null) {
            return false;
        }
        double lat1 = Math.toRadians(centre[0]);
        double lat2 = Math.toRadians(Double.parseDouble(latitude));
        double dLon = Math.toRadians(Double.parseDouble(longitude) - centre[1]);
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return 6371 * Math.acos(Math.min(1, cos)) <= RADIUS_KM;
    }

    private Map<String, Object> registerVotes(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = store.poll(params, "pollid");
        String refusal = refusal(poll, login);
        if (refusal != null) {
            return Store.error(refusal);
        }
        List<String> ids = limited(poll) ? Store.list(params, "selected_unique_ids") : List.of("");
        if (limited(poll) && (ids.isEmpty() || !poll.uniqueIds.getOrDefault(login, List.of()).containsAll(ids))) {
            return Store.error("Please select the records to vote for.");
        }
        boolean confirm = poll.yes("poll_vote_confirmation");
        for (String id : ids) {
            if (!everyVoteCounts(poll) && !poll.yes("poll_allow_vote_change") && !ballots(poll, login, id, true).isEmpty()) {
                return Store.error("You have already voted in this poll.");
            }
        }
        String image = params.containsKey("voterimage") ? store.saveUpload(params.get("voterimage"), "jpg") : "";
        Store.Ballot saved = null;
        for (String id : ids) {
            poll.ballots.removeAll(ballots(poll, login, id, false));
            if (!confirm && !everyVoteCounts(poll)) {
                poll.ballots.removeAll(ballots(poll, login, id, true));
            }
            saved = new Store.Ballot(login, id);
            saved.time = Store.now();
            saved.image = image;
            saved.latitude = params.getOrDefault("latitude", "");
            saved.longitude = params.getOrDefault("longitude", "");
            saved.confirmed = !confirm;
            for (Store.Question question : poll.questions) {
                record(question, params, saved);
            }
            poll.ballots.add(saved);
        }
        if (poll.yes("poll_terms_condition")) {
            poll.acceptedTerms.add(login);
        }
        BackendServer.log("vote of " + login + " in poll " + poll.id + (confirm ? " saved for confirmation" : " recorded")
                + (saved.latitude.isEmpty() ? "" : " at " + saved.latitude + "," + saved.longitude));
        if (!confirm) {
            return Store.success("Thank you, your vote has been recorded.");
        }
        Map<String, Object> answer = Store.success("Please confirm your vote.");
        answer.put("saved_for_confirmation", "Yes");
        List<Object> data = new ArrayList<>();
        for (Store.Question question : poll.questions) {
            data.add(savedAnswer(question, saved));
        }
        answer.put("data", data);
        return answer;
    }

    /** The voter's ballots for one unique id: the confirmed ones, or those waiting for confirmation. */
    private static List<Store.Ballot> ballots(Store.Poll poll, String login, String id, boolean confirmed) {
        List<Store.Ballot> found = new ArrayList<>();
        for (Store.Ballot ballot : poll.ballotsOf(login)) {
            if (ballot.uniqueId.equals(id) && ballot.confirmed == confirmed) {
                found.add(ballot);
            }
        }
        return found;
    }

    /** Records one question's answer as register_votes sends it. */
    private static void record(Store.Question question, Map<String, String> params, Store.Ballot ballot) {
        String id = String.valueOf(question.id);
        if (question.is("bid")) {
            String bid = params.getOrDefault("bid[" + id + "]", "").trim();
            if (!bid.isEmpty()) {
                ballot.bids.put(question.id, bid);
            }
            return;
        }
        if (question.is("descriptive")) {
            ballot.answers.put(question.id, params.getOrDefault("desc[" + id + "]", ""));
            return;
        }
        List<String> chosen = new ArrayList<>();
        for (String text : Store.list(params, "userchoice[" + id + "]")) {
            if (!text.isEmpty()) {
                chosen.add(text);
            }
        }
        ballot.choices.put(question.id, chosen);
        Map<Integer, String> shares = new LinkedHashMap<>();
        for (int i = 0; i < question.options.size(); i++) {
            String share = params.get("votes[" + id + "][" + i + "]");
            if (share != null) {
                shares.put(i, share);
            }
        }
        if (!shares.isEmpty()) {
            ballot.shares.put(question.id, shares);
        }
    }

    /** One question with the ballot's answer as its choices (the bid, the text, or the options in rank order). */
    private static Map<String, Object> savedAnswer(Store.Question question, Store.Ballot ballot) {
        List<String> choices = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<String> secondImages = new ArrayList<>();
        if (question.is("bid")) {
            choices.add(ballot.bids.getOrDefault(question.id, ""));
        } else if (question.is("descriptive")) {
            choices.add(ballot.answers.getOrDefault(question.id, ""));
        } else {
            for (String text : ballot.choices.getOrDefault(question.id, List.of())) {
                int index = question.option(text);
                choices.add(text);
                images.add(index < 0 ? "" : question.options.get(index).image);
                secondImages.add(index < 0 ? "" : question.options.get(index).image2);
            }
        }
        return Json.object("ID", String.valueOf(question.id), "post_title", question.title, "choices", choices,
                "image_text_url", images, "image_text_image_url", secondImages);
    }

    /** The voter's answer to the saved vote: "yes" confirms it (in place of an earlier vote), "no" drops it. */
    private Map<String, Object> confirmVote(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = store.poll(params, "pollid");
        if (poll == null) {
            return Store.error("This poll does not exist.");
        }
        List<Store.Ballot> saved = new ArrayList<>();
        for (Store.Ballot ballot : poll.ballotsOf(login)) {
            if (!ballot.confirmed) {
                saved.add(ballot);
            }
        }
        if (saved.isEmpty()) {
            return Store.error("There is no vote waiting for your confirmation.");
        }
        if (!"yes".equals(params.get("confirmstatus"))) {
            poll.ballots.removeAll(saved);
            return Store.success("You may change your vote now.");
        }
        for (Store.Ballot ballot : saved) {
            if (!everyVoteCounts(poll)) {
                poll.ballots.removeAll(ballots(poll, login, ballot.uniqueId, true));
            }
            ballot.confirmed = true;
        }
        return Store.success("Thank you, your vote has been recorded.");
    }

    private Map<String, Object> addNomination(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = store.poll(params, "pollid");
        String refusal = refusal(poll, login);
        if (refusal == null && !poll.yes("poll_allow_nominations")) {
            refusal = "This poll takes no nominations.";
        }
        Store.Question question = refusal == null ? poll.question(params.getOrDefault("questionid", "")) : null;
        String option = params.getOrDefault("option", "").trim();
        if (refusal == null && (question == null || option.isEmpty())) {
            refusal = "Please enter the nomination.";
        }
        if (refusal == null && question.option(option) >= 0) {
            refusal = option + " is already an option.";
        }
        if (refusal != null) {
            return Store.error(refusal);
        }
        question.options.add(new Store.Option(option));
        return Store.success(option + " has been nominated.");
    }

    /** Sends an OTP before a vote: to the user's e-mail id for e-mail polls, else to the login. */
    private Map<String, Object> sendExtraOtp(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        Store.User user = store.session(login, params);
        if (user == null) {
            return Store.invalidSession();
        }
        String refusal = refusal(store.poll(params, "pollid"), login);
        if (refusal != null) {
            return Store.error(refusal);
        }
        String email = String.valueOf(user.profile.get("user_email"));
        String to = params.containsKey("additionalverification") || email.isEmpty() ? login : email;
        store.sendOtp(EXTRA_CHECK, to);
        otpSentTo.put(login, to);
        Map<String, Object> answer = Store.success("OTP sent.");
        answer.put("data", to);
        return answer;
    }

    private Map<String, Object> checkExtraOtp(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        String to = otpSentTo.get(login);
        if (to == null || !store.checkOtp(EXTRA_CHECK, to, params.get("user_otp"))) {
            return Store.error("Please check your login details");
        }
        return Store.success("Your identity is verified.");
    }

    private Map<String, Object> sendAadhaarOtp(Map<String, String> params) {
        String aadhaar = params.getOrDefault("aadhaarid", "").replaceAll("\\s", "");
        if (!aadhaar.matches("\\d{12}")) {
            return Store.error("Please enter a valid 12 digit Aadhaar number.");
        }
        store.sendOtp("aadhaar", aadhaar);
        return Store.success("OTP sent to the mobile number registered with your Aadhaar.");
    }

    private Map<String, Object> checkAadhaarOtp(Map<String, String> params) {
        String aadhaar = params.getOrDefault("aadhaarid", "").replaceAll("\\s", "");
        if (!params.getOrDefault("pincode", "").matches("\\d{6}")) {
            return Store.error("Please enter the 6 digit pin code of your Aadhaar address.");
        }
        if (!store.checkOtp("aadhaar", aadhaar, params.get("aadhaarOTP"))) {
            return Store.error("The OTP is incorrect.");
        }
        return Store.success("Your Aadhaar is verified.");
    }

    /**
     * The user's recorded vote (for one unique id) as the vote record reads it, and their bids as the bid record reads
     * them: each question with the options ("1" or the rank or the shares per option in votes, a ranking's options in
     * the voter's order), the written answer, and the bids with their times.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> myVote(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        Store.Poll poll = store.poll(params, "pollid");
        if (poll == null) {
            return Store.error("This poll does not exist.");
        }
        String id = params.getOrDefault("unique_id", "");
        List<Store.Ballot> cast = new ArrayList<>();
        for (Store.Ballot ballot : poll.ballotsOf(login)) {
            if (ballot.confirmed && (id.isEmpty() || ballot.uniqueId.equals(id))) {
                cast.add(ballot);
            }
        }
        if (cast.isEmpty()) {
            return Store.error("You have not voted in this poll.");
        }
        Store.Ballot ballot = cast.get(cast.size() - 1);
        List<Object> data = new ArrayList<>();
        for (Store.Question question : poll.questions) {
            Map<String, Object> json = store.questionJson(poll, question);
            List<String> chosen = ballot.choices.getOrDefault(question.id, List.of());
            List<String> order = (List<String>) json.get("choices");
            if (question.is("ranking") && chosen.containsAll(order)) {
                order = chosen;
            }
            List<String> votes = new ArrayList<>();
            List<String> images = new ArrayList<>();
            List<String> secondImages = new ArrayList<>();
            for (String text : order) {
                int index = question.option(text);
                String share = ballot.shares.getOrDefault(question.id, Map.of()).get(index);
                votes.add(share != null ? share : !chosen.contains(text) ? ""
                        : question.is("STV") ? String.valueOf(chosen.indexOf(text) + 1) : "1");
                images.add(question.options.get(index).image);
                secondImages.add(question.options.get(index).image2);
            }
            List<Object> bids = new ArrayList<>();
            for (Store.Ballot each : cast) {
                if (each.bids.containsKey(question.id)) {
                    bids.add(Json.object("bid_value", each.bids.get(question.id), "bid_time", each.time));
                }
            }
            json.put("choices", order);
            json.put("image_text_url", images);
            json.put("image_text_image_url", secondImages);
            json.put("votes", votes);
            json.put("answer", ballot.answers.getOrDefault(question.id, ""));
            json.put("post_date", poll.setting("post_date"));
            json.put("bids", bids);
            data.add(json);
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", data);
        Map<String, Object> pollData = store.pollData(poll, login);
        pollData.put("votes", SHARES);
        answer.put("poll_data", pollData);
        return answer;
    }

    /** The author's own poll that the request names, or null. */
    private Store.Poll ownPoll(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        Store.Poll poll = store.poll(params, "pollid");
        return store.session(login, params) != null && poll != null && poll.author.equals(login) ? poll : null;
    }

    /** The website's form that attaches a PDF (base64 in pdf, its file name in pdfname) to a question. */
    private Map<String, Object> addQuestionPdf(Map<String, String> params) {
        Store.Poll poll = ownPoll(params);
        Store.Question question = poll == null ? null : poll.question(params.getOrDefault("questionid", ""));
        if (question == null || !params.containsKey("pdf")) {
            return Store.error("The PDF could not be attached.");
        }
        question.flags.put("question_pdf_url", store.saveUpload(params.get("pdf"), "pdf"));
        question.flags.put("question_pdf_name", params.getOrDefault("pdfname", "question.pdf"));
        return Store.success("PDF attached.");
    }

    /** The website's upload of a limited multi-vote poll's voter register: user[i] holds unique_id[i]. */
    private Map<String, Object> addLimitedVoters(Map<String, String> params) {
        Store.Poll poll = ownPoll(params);
        if (poll == null) {
            return Store.error("This poll can not be changed.");
        }
        List<String> users = Store.list(params, "user");
        List<String> ids = Store.list(params, "unique_id");
        for (int i = 0; i < users.size() && i < ids.size(); i++) {
            String login = InviteActions.invitee(users.get(i));
            poll.invitees.add(login);
            poll.uniqueIds.computeIfAbsent(login, key -> new ArrayList<>()).add(ids.get(i));
        }
        return Store.success("Voters added.");
    }

    /** The unique ids the user holds in the poll, each with whether (and when) it has voted. */
    private Map<String, Object> limitedVoters(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = store.poll(params, "pollid");
        if (poll == null) {
            return Store.error("This poll does not exist.");
        }
        List<Object> rows = new ArrayList<>();
        for (String id : poll.uniqueIds.getOrDefault(login, List.of())) {
            List<Store.Ballot> cast = ballots(poll, login, id, true);
            rows.add(Json.object("unique_id", id, "username", login, "vote_timestamp",
                    cast.isEmpty() ? "" : cast.get(0).time, "voted", String.valueOf(!cast.isEmpty())));
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", Json.object("user_detail", rows));
        return answer;
    }
}
