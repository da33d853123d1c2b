/*
 * Part of the API server stand-in (see ApiServer): the home layout in the asked language with the
 * user's profile flag, the banners and the ad unit, state in stubs/data/home.json.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(ApiServer server) {
        server.route("GET", "/api/v1/home_layout", r -> {
            String user = r.user(server);
            if (user == null) return ApiServer.status(401);
            JsonObject model = server.seed("home").getAsJsonObject("home_layout").deepCopy();
            JsonObject data = model.getAsJsonObject("data");
            String language = data.has(r.param("language")) ? r.param("language") : "en";
            model.add("data", data.get(language));
            JsonObject appuser = server.seed("users").getAsJsonObject("appusers").getAsJsonObject(user);
            model.addProperty("is_profile_complete", isComplete(appuser));
            return ApiServer.ok(model);
        });
        server.route("GET", "/api/v1/banners", r -> {
            if (r.user(server) == null) return ApiServer.status(401);
            JsonObject banner = new JsonObject();
            banner.add("banner", server.seed("home").get("banner"));
            return ApiServer.ok(banner);
        });
        server.route("GET", "/api/v1/admob", r ->
                r.user(server) == null ? ApiServer.status(401) : ApiServer.ok(server.seed("home").get("admob")));
    }

    /** A profile is complete when it has a name and a value for every mandatory custom field. */
    private static boolean isComplete(JsonObject appuser) {
        if (!filled(appuser.get("name"))) return false;
        for (JsonElement field : appuser.getAsJsonArray("custom_fields")) {
            JsonObject f = field.getAsJsonObject();
            if (f.has("is_mandatory") && f.get("is_mandatory").getAsBoolean() && !filled(f.get("value"))) return false;
        }
        return true;
    }

    private static boolean filled(JsonElement value) {
        return value != null && !value.isJsonNull() && !value.getAsString().isEmpty();
    }
}
