/*
 * Part of the stand-in for the app's backend: the poll creation actions (create_poll, get_poll_questions,
 * create_poll_question, delete_poll_question, copy_questions_from_poll, send_poll_approval_feedback, delete_poll).
 */
package stub.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class CreateActions {

    /** create_poll's parameter → the key the lists answer with, and its value when the app sends none. */
    private static final String[][] SETTINGS = {
            {"polltags", "poll_tag", ""}, {"electiontypes", "poll_election_type", "GENERAL"},
            {"pollmultiplevotes", "poll_multiple_votes", "false"},
            {"poll_multi_votes_method", "poll_multi_votes_method", "unlimited"},
            {"pollallowvotechange", "poll_allow_vote_change", "no"}, {"pollskip", "poll_skip", "no"},
            {"pollallowverification", "poll_allow_verification", "no"},
            {"pollverificationmethod", "poll_verification_method", ""},
            {"pollvoterecord", "poll_vote_record", "no"}, {"pollvoterecordmethod", "poll_vote_record_method", ""},
            {"poll_vote_confirm_receipt", "poll_vote_confirm_receipt", "no"},
            {"resultafterpollclose", "result_after_poll_close", "false"}, {"pollgeotag", "poll_geotag", "no"},
            {"poll_terms_condition", "poll_terms_condition", "no"}, {"terms_heading", "terms_heading", ""},
            {"terms_text", "terms_text", ""}, {"poll_result_multikey_lock", "poll_result_multikey_lock", "no"},
            {"pollallownominations", "poll_allow_nominations", "no"},
            {"pollmaxnominations", "poll_max_nominations", "99"}, {"pollpublic", "poll_public", "false"},
            {"pollsecretballot", "poll_secret_ballot", "no"}, {"pollaudittrail", "poll_audit_trail", "no"},
            {"pollsavevoterimage", "poll_save_voter_image", "no"},
            {"pollvoteconfirmation", "poll_vote_confirmation", "no"},
            {"pollweightedvotes", "poll_weighted_votes", "no"}, {"pollgeofence", "poll_geofence", "no"},
            {"pollgeofencelocation", "poll_geofence_location", ""}, {"pollshareholder", "poll_shareholder", "no"},
            {"polladditionalroles", "poll_additional_roles", "false"}};

    private final Store store;

    private CreateActions(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        CreateActions actions = new CreateActions(store);
        store.on("create_poll", actions::createPoll);
        store.on("get_poll_questions", actions::questions);
        store.on("create_poll_question", actions::createQuestion);
        store.on("delete_poll_question", actions::deleteQuestion);
        store.on("copy_questions_from_poll", actions::copyQuestions);
        store.on("send_poll_approval_feedback", actions::approvalFeedback);
        store.on("delete_poll", actions::deletePoll);
    }

    private Map<String, Object> createPoll(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        String title = params.getOrDefault("pollname", "").trim();
        if (title.isEmpty()) {
            return Store.error("Please enter the poll title.");
        }
        Date start = Store.parse(params.get("pollopentime"));
        Date end = Store.parse(params.get("pollendtime"));
        if (start == null || end == null) {
            return Store.error("Please give the poll's start and end date and time.");
        }
        if (!end.after(start)) {
            return Store.error("The poll must end after it starts.");
        }
        Store.Poll poll;
        if (params.containsKey("pollid")) {
            poll = store.poll(params, "pollid");
            if (poll == null || !poll.author.equals(login)) {
                return Store.error("This poll can not be edited.");
            }
            if (!poll.status.equals("draft")) {
                return Store.error("A published poll can not be edited.");
            }
        } else {
            poll = new Store.Poll(store.nextId(), login);
            store.polls.put(poll.id, poll);
        }
        poll.settings.put("post_title", title);
        poll.settings.put("post_date", Store.format(start));
        poll.settings.put("poll_end_time", Store.format(end));
        List<String> categories = Store.list(params, "pollcategories");
        poll.settings.put("categories", categories.isEmpty() ? "General" : categories.get(0));
        for (String[] setting : SETTINGS) {
            poll.settings.put(setting[1], params.getOrDefault(setting[0], setting[2]));
        }
        String publish = params.getOrDefault("pollresulttorespondent", params.getOrDefault("pollpublishresult", "0"));
        poll.settings.put("poll_publish_result", String.valueOf(publish.equals("1") || publish.equals("true")));
        poll.settings.put("poll_checkers", Store.list(params, "pollcheckers"));
        poll.settings.put("poll_scrutinizers", Store.list(params, "pollscrutinizers"));
        poll.settings.put("poll_result_keys", Store.list(params, "poll_result_keys"));
        Map<String, Object> answer = Store.success(params.containsKey("pollid") ? "Poll updated." : "Poll created.");
        answer.put("data", String.valueOf(poll.id));
        return answer;
    }

    /** The poll's questions and its data for the asking user (the draft list, the edit form, the preview). */
    private Map<String, Object> questions(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        Store.Poll poll = store.poll(params, "pollid");
        if (poll == null) {
            return Store.error("This poll does not exist.");
        }
        if (params.containsKey("access_token") && store.session(login, params) == null) {
            return Store.invalidSession();
        }
        return questionList(poll, login, Store.success(""));
    }

    Map<String, Object> questionList(Store.Poll poll, String login, Map<String, Object> answer) {
        List<Object> data = new ArrayList<>();
        for (Store.Question question : poll.questions) {
            data.add(store.questionJson(poll, question));
        }
        answer.put("data", data);
        answer.put("poll_data", store.pollData(poll, login));
        return answer;
    }

    /** The draft poll that the signed-in author of the request may change, or null. */
    private Store.Poll ownDraft(Map<String, String> params) {
        Store.Poll poll = store.poll(params, "pollid");
        return poll != null && poll.author.equals(params.getOrDefault("username", "")) ? poll : null;
    }

    private Map<String, Object> createQuestion(Map<String, String> params) {
        if (store.session(params.getOrDefault("username", ""), params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = ownDraft(params);
        if (poll == null) {
            return Store.error("This poll can not be changed.");
        }
        String text = params.getOrDefault("question", "").trim();
        if (text.isEmpty()) {
            return Store.error("Please enter the question.");
        }
        boolean bid = "true".equals(params.get("bid"));
        boolean descriptive = "true".equals(params.get("descriptive"));
        List<String> options = Store.list(params, "optionlist");
        if (!bid && !descriptive && (options.size() < 2 || options.contains(""))) {
            return Store.error("Please enter at least two options.");
        }
        Store.Question question;
        if (params.containsKey("questionid")) {
            question = poll.question(params.get("questionid"));
            if (question == null) {
                return Store.error("This question does not exist.");
            }
        } else {
            question = new Store.Question(store.nextId());
            poll.questions.add(question);
        }
        question.title = text;
        question.order = Store.parseInt(params.get("order"), poll.questions.indexOf(question));
        Map<String, Object> flags = question.flags;
        flags.put("descriptive", String.valueOf(descriptive));
        flags.put("multiple", flag(params, "multiple"));
        flags.put("select", flag(params, "multiple"));
        flags.put("AGM", flag(params, "agm"));
        flags.put("ranking", flag(params, "ranking"));
        flags.put("STV", flag(params, "stv"));
        flags.put("team_election", flag(params, "teamelect"));
        flags.put("bid", String.valueOf(bid));
        String seats = params.getOrDefault("seats", "0");
        flags.put("stv_seats", seats);
        flags.put("stv_seats_selection_status", params.getOrDefault("stv_seats_selection_status", "No"));
        flags.put("max_selections", String.valueOf(Store.parseInt(params.getOrDefault("max_selections", seats), 0)));
        flags.put("max_selections_status", params.getOrDefault("max_selections_status", "No"));
        flags.putIfAbsent("question_pdf_url", "");
        flags.putIfAbsent("question_pdf_name", "");
        if (bid) {
            flags.put("bid_type", params.getOrDefault("bidtype", "Regular"));
            flags.put("starting_bid", params.getOrDefault("startingbid", "0"));
            flags.put("min_bid_difference", params.getOrDefault("minbiddiff", "0"));
            flags.put("allow_decimals", "yes".equalsIgnoreCase(params.get("allowdecimals")) ? "Yes" : "No");
            flags.put("bid_ccy", params.getOrDefault("bidccy", "INR"));
            flags.put("bid_unit", params.getOrDefault("unit", ""));
            flags.putIfAbsent("best_bid", "");
        }
        List<Store.Option> kept = new ArrayList<>(question.options);
        question.options.clear();
        List<String> images = Store.list(params, "image_text_pic");
        List<String> secondImages = Store.list(params, "image_text_image_pic");
        for (int i = 0; i < (descriptive || bid ? 0 : options.size()); i++) {
            Store.Option option = new Store.Option(options.get(i).trim());
            option.image = image(images, i, kept, true);
            option.image2 = image(secondImages, i, kept, false);
            question.options.add(option);
        }
        Map<String, Object> answer = Store.success("Question saved.");
        answer.put("data", String.valueOf(question.id));
        return answer;
    }

    /** The URL of an option's image: the one sent (stored now), else the one the option had before an edit. */
    private String image(List<String> sent, int index, List<Store.Option> before, boolean first) {
        if (index < sent.size() && !sent.get(index).trim().isEmpty()) {
            return store.saveUpload(sent.get(index), "jpg");
        }
        if (sent.isEmpty() || index >= before.size()) {
            return "";
        }
        return first ? before.get(index).image : before.get(index).image2;
    }

    private static String flag(Map<String, String> params, String key) {
        String value = params.getOrDefault(key, "0");
        return String.valueOf(value.equals("1") || value.equalsIgnoreCase("true"));
    }

    private Map<String, Object> deleteQuestion(Map<String, String> params) {
        if (store.session(params.getOrDefault("username", ""), params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = ownDraft(params);
        Store.Question question = poll == null ? null : poll.question(params.getOrDefault("questionid", ""));
        if (question == null) {
            return Store.error("This question can not be deleted.");
        }
        poll.questions.remove(question);
        return Store.success("Question deleted.");
    }

    /** Copies every question of an old poll of the author's into the new draft. */
    private Map<String, Object> copyQuestions(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        Store.Poll from = store.poll(params, "old_poll_id");
        Store.Poll to = store.poll(params, "new_poll_id");
        if (from == null || to == null || !to.author.equals(login) || !from.author.equals(login)) {
            Map<String, Object> answer = Store.error("The questions could not be copied.");
            answer.put("data", new ArrayList<>());
            answer.put("err_data", null);
            return answer;
        }
        for (Store.Question old : from.questions) {
            Store.Question copy = new Store.Question(store.nextId());
            copy.title = old.title;
            copy.order = old.order;
            copy.flags.putAll(old.flags);
            for (Store.Option option : old.options) {
                Store.Option copied = new Store.Option(option.text);
                copied.image = option.image;
                copied.image2 = option.image2;
                copy.options.add(copied);
            }
            to.questions.add(copy);
        }
        return questionList(to, login, Store.success("Questions copied."));
    }

    private Map<String, Object> approvalFeedback(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = store.poll(params, "pollid");
        if (poll == null || !poll.list("poll_checkers").contains(login)) {
            return Store.error("Only the poll's checker can approve it.");
        }
        if (!poll.approval.equals("SENT_FOR_APPROVAL")) {
            return Store.error("This poll has not been sent for approval.");
        }
        boolean approved = "yes".equals(params.get("approved"));
        poll.approval = approved ? "APPROVED" : "REJECTED";
        BackendServer.log("poll " + poll.id + " " + poll.approval + " by " + login);
        return Store.success(approved ? "The poll is approved." : "The poll is rejected.");
    }

    private Map<String, Object> deletePoll(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = store.poll(params, "pollid");
        if (poll == null || !poll.author.equals(login)) {
            return Store.error("This poll can not be deleted.");
        }
        store.polls.remove(poll.id);
        return Store.success("The poll has been deleted.");
    }
}
