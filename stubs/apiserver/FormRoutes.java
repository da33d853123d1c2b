/*
 * Part of the API server stand-in (see ApiServer): forms, their fields and submissions,
 * state in stubs/data/forms.json.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each route answers 401 when r.user gives no number, and all of them share the mutable forms and
 * submissions arrays and the next_id counter of one seed object, so state lasts across requests.
 * Posting a submission takes next_id and stores next_id + 1, so a next_id of 7 yields id 7 and
 * reference "frm-00007". Routes that name a submission go through submission(), which needs both
 * the form id and the owner's number to match and otherwise gives 404, or 401 when signed out.
 * Attachments are read by splitting the ISO-8859-1 body on the boundary. The detail view puts a
 * comment field with id 0 first and drops end_message fields.
 */
final class FormRoutes {
    private FormRoutes() {
    }

    static void register(ApiServer server) {
        JsonObject data = server.seed("forms");
        JsonArray forms = data.getAsJsonArray("forms");
        JsonArray submissions = data.getAsJsonArray("submissions");
        // Forms as id and name; the fields of one form with its interlinks.
        server.route("GET", "/api/v1/prapatras", r -> {
            if (r.user(server) == null) return ApiServer.status(401);
            JsonArray list = new JsonArray();
            for (JsonElement e : forms) {
                JsonObject form = new JsonObject();
                form.add("id", e.getAsJsonObject().get("id"));
                form.add("name", e.getAsJsonObject().get("name"));
                list.add(form);
            }
            return ApiServer.ok(list);
        });
        server.route("GET", "/api/v1/prapatras/{id}", r -> {
            if (r.user(server) == null) return ApiServer.status(401);
            JsonObject form = find(forms, r.var("id"));
            if (form == null) return ApiServer.status(404);
            JsonObject answer = new JsonObject();
            answer.add("prapatra_list", form.get("prapatras"));
            answer.add("interlinks", form.get("interlinks"));
            return ApiServer.ok(answer);
        });
        // A submission keeps its answers by field id and gets a reference number.
        server.route("POST", "/api/v1/prapatras/{id}/submissions", r -> {
            String number = r.user(server);
            if (number == null) return ApiServer.status(401);
            if (find(forms, r.var("id")) == null) return ApiServer.status(404);
            int id = data.get("next_id").getAsInt();
            data.addProperty("next_id", id + 1);
            JsonObject submission = new JsonObject();
            submission.addProperty("id", id);
            submission.addProperty("prapatra_id", Integer.parseInt(r.var("id")));
            submission.addProperty("mobile_number", number);
            submission.addProperty("submitted_at",
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
            submission.addProperty("reference_number", String.format("frm-%05d", id));
            JsonObject body = r.json();
            submission.add("source", body.get("source"));
            submission.add("source_id", body.get("source_id"));
            JsonObject answers = new JsonObject();
            for (JsonElement e : body.getAsJsonArray("answers")) {
                answers.add(e.getAsJsonObject().get("prapatra_id").getAsString(), e.getAsJsonObject().get("answer"));
            }
            submission.add("answers", answers);
            submission.add("attachments", new JsonObject());
            submission.add("comments", new JsonArray());
            submissions.add(submission);
            return new ApiServer.Reply(201, summary(submission));
        });
        // A file for one field of a submission (multipart: "field_id" and "file"); its name
        // becomes the field's answer.
        server.route("POST", "/api/v1/prapatras/{id}/submissions/{data_id}/attachments", r -> {
            JsonObject submission = submission(server, submissions, r);
            if (submission == null) return ApiServer.status(r.user(server) == null ? 401 : 404);
            Matcher boundary = Pattern.compile("boundary=(.+)").matcher(r.header("Content-Type"));
            if (!boundary.find()) return ApiServer.status(400);
            String fieldId = null, fileName = null;
            int size = 0;
            for (String part : new String(r.rawBody, StandardCharsets.ISO_8859_1).split("--" + boundary.group(1))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    fileName = file.group(1);
                    size = content.length();
                } else if (head.contains("name=\"field_id\"")) {
                    fieldId = content.trim();
                }
            }
            if (fieldId == null || fileName == null) return ApiServer.status(422);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("name", fileName);
            attachment.addProperty("size", size);
            submission.getAsJsonObject("attachments").add(fieldId, attachment);
            submission.getAsJsonObject("answers").addProperty(fieldId, fileName);
            return new ApiServer.Reply(201, attachment);
        });
        // The user's submissions of a form, newest first.
        server.route("GET", "/api/v1/prapatras/{id}/submissions", r -> {
            String number = r.user(server);
            if (number == null) return ApiServer.status(401);
            JsonArray list = new JsonArray();
            for (JsonElement e : submissions) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("prapatra_id").getAsString().equals(r.var("id")) && s.get("mobile_number").getAsString().equals(number)) {
                    list.add(summary(s));
                }
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) newestFirst.add(list.get(i));
            return ApiServer.ok(newestFirst);
        });
        // One submission: the comments field first (its answer the comments as a JSON text), then
        // the form's fields with their answers; the reference number in a header.
        server.route("GET", "/api/v1/prapatras/{id}/submissions/{data_id}", r -> {
            JsonObject submission = submission(server, submissions, r);
            if (submission == null) return ApiServer.status(r.user(server) == null ? 401 : 404);
            JsonArray fields = new JsonArray();
            JsonObject comments = new JsonObject();
            comments.addProperty("id", 0);
            comments.addProperty("field_type", "comment");
            JsonArray commentList = submission.getAsJsonArray("comments");
            comments.addProperty("answer", commentList.size() == 0 ? "" : commentList.toString());
            fields.add(comments);
            for (JsonElement e : find(forms, r.var("id")).getAsJsonArray("prapatras")) {
                JsonObject field = e.getAsJsonObject().deepCopy();
                if (field.get("field_type").getAsString().equals("end_message")) continue;
                field.add("answer", submission.getAsJsonObject("answers").get(field.get("id").getAsString()));
                fields.add(field);
            }
            return ApiServer.ok(fields).header("reference_number", submission.get("reference_number").getAsString());
        });
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The submission named by the path when it is the signed-in user's, else null. */
    private static JsonObject submission(ApiServer server, JsonArray submissions, ApiServer.Request r) {
        String number = r.user(server);
        JsonObject submission = find(submissions, r.var("data_id"));
        return number == null || submission == null || !submission.get("prapatra_id").getAsString().equals(r.var("id"))
                || !submission.get("mobile_number").getAsString().equals(number) ? null : submission;
    }

    private static JsonObject summary(JsonObject submission) {
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"id", "submitted_at", "reference_number"}) summary.add(key, submission.get(key));
        return summary;
    }
}
