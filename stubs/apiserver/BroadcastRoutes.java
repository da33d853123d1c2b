/*
 * Part of the API server stand-in (see ApiServer): broadcasts and device registration,
 * state in stubs/data/broadcasts.json.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

final class BroadcastRoutes {
    private BroadcastRoutes() {
    }

    static void register(ApiServer server) {
        // One page of the broadcasts, newest first, with the pagination the list screen pages by.
        server.route("GET", "/api/v1/broadcasts", r -> {
            if (r.user(server) == null) return ApiServer.status(401);
            JsonObject data = server.seed("broadcasts");
            JsonArray all = data.getAsJsonArray("broadcasts");
            int perPage = data.get("per_page").getAsInt();
            int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(all.size(), page * perPage); i++) {
                items.add(all.get(i));
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("current_page", page);
            pagination.addProperty("per_page", perPage);
            pagination.addProperty("total_count", all.size());
            JsonObject body = new JsonObject();
            body.add("broadcast_list", items);
            body.add("pagination", pagination);
            return ApiServer.ok(body);
        });
        // Registers a device for push messages under the signed-in number; a token already
        // registered is refused.
        server.route("POST", "/api/v1/devices", r -> {
            String mobile = r.user(server);
            if (mobile == null) return ApiServer.status(401);
            JsonObject device = r.json();
            JsonArray devices = server.seed("broadcasts").getAsJsonArray("devices");
            for (JsonElement d : devices) {
                if (Objects.equals(d.getAsJsonObject().get("registration_id"), device.get("registration_id"))) {
                    return new ApiServer.Reply(422, "{\"error\":\"already registered\"}");
                }
            }
            device.addProperty("mobile_number", mobile);
            devices.add(device);
            return new ApiServer.Reply(201, device);
        });
    }
}
