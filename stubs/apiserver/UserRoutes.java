/*
 * Part of the API server stand-in (see ApiServer): sign-up, OTP, access requests, profile,
 * state in stubs/data/users.json.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

final class UserRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserRoutes() {
    }

    static void register(ApiServer server) {
        JsonObject users = server.seed("users");
        JsonObject appusers = users.getAsJsonObject("appusers");
        // A registered number is sent a four-digit OTP (kept in "otps", as the SMS would carry it).
        server.route("POST", "/api/v1/appusers/sign_up", r -> {
            String number = r.json().getAsJsonObject("appuser").get("mobile_number").getAsString();
            if (!appusers.has(number)) return ApiServer.status(401);
            users.getAsJsonObject("otps").addProperty(number, String.valueOf(1000 + RANDOM.nextInt(9000)));
            return ApiServer.ok(answer(appusers, number, null));
        });
        // The OTP sent at sign-up signs the number in: a token is issued. A wrong code is 412.
        server.route("POST", "/api/v1/appusers/verify_otp", r -> {
            JsonObject sent = r.json().getAsJsonObject("appuser");
            String number = sent.get("mobile_number").getAsString();
            JsonElement otp = users.getAsJsonObject("otps").get(number);
            if (otp == null) return ApiServer.status(401);
            if (!sent.has("code") || sent.get("code").getAsInt() != otp.getAsInt()) return ApiServer.status(412);
            users.getAsJsonObject("otps").remove(number);
            String token = UUID.randomUUID().toString();
            users.getAsJsonObject("tokens").addProperty(token, number);
            return ApiServer.ok(answer(appusers, number, token));
        });
        // One request per number: a second one is 422.
        server.route("POST", "/api/v1/access_requests", r -> {
            JsonObject request = r.json();
            JsonArray requests = users.getAsJsonArray("access_requests");
            for (JsonElement e : requests) {
                if (e.getAsJsonObject().get("mobile_number").equals(request.get("mobile_number"))) {
                    return ApiServer.status(422);
                }
            }
            requests.add(request);
            return new ApiServer.Reply(201, request);
        });
        // The saved profile (getAppuser/updateAppuser), read and saved by onboarding and the profile module.
        server.route("GET", "/api/v1/appusers/profile", r -> {
            String number = r.user(server);
            return number == null ? ApiServer.status(401) : ApiServer.ok(answer(appusers, number, null));
        });
        server.route("PUT", "/api/v1/appusers/profile", r -> {
            String number = r.user(server);
            if (number == null) return ApiServer.status(401);
            JsonObject sent = r.json().getAsJsonObject("appuser");
            JsonObject saved = appusers.getAsJsonObject(number);
            if (sent.has("name")) saved.add("name", sent.get("name"));
            copy(sent.getAsJsonArray("custom_fields"), saved.getAsJsonArray("custom_fields"), "value");
            copy(sent.getAsJsonArray("preferences"), saved.getAsJsonArray("preferences"), "flag");
            saved.addProperty("is_first_time", false);
            return ApiServer.ok(answer(appusers, number, null));
        });
    }

    /** {"appuser": the saved profile with its mobile number and, when given, the token}. */
    private static JsonObject answer(JsonObject appusers, String number, String token) {
        JsonObject appuser = appusers.getAsJsonObject(number).deepCopy();
        appuser.addProperty("mobile_number", number);
        if (token != null) appuser.addProperty("token", token);
        JsonObject answer = new JsonObject();
        answer.add("appuser", appuser);
        return answer;
    }

    /** Copies the member NAME of each sent item onto the saved item of the same id. */
    private static void copy(JsonArray sent, JsonArray saved, String name) {
        if (sent == null) return;
        for (JsonElement s : sent) {
            for (JsonElement t : saved) {
                if (s.getAsJsonObject().has(name) && t.getAsJsonObject().get("id").equals(s.getAsJsonObject().get("id"))) {
                    t.getAsJsonObject().add(name, s.getAsJsonObject().get(name));
                }
            }
        }
    }
}
