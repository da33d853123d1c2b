/*
 * Part of the API server stand-in (see ApiServer): catalogue and request orders,
 * state in stubs/data/business.json.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class BusinessRoutes {
    /** Orders a page in the payment links' order lists (the catalogue's come all on one page). */
    static final int PAGE_SIZE = 10;

    private BusinessRoutes() {
    }

    static void register(ApiServer server) {
        JsonObject business = server.seed("business");
        JsonArray categories = business.getAsJsonArray("product_categories");
        JsonArray orders = business.getAsJsonArray("orders");
        server.route("GET", "/api/v1/product_categories", r -> {
            if (r.user(server) == null) return ApiServer.status(401);
            JsonObject answer = new JsonObject();
            answer.add("product_categories", categories);
            return ApiServer.ok(answer);
        });
        // An order is stored with its items priced as sent, its total and the comment as the first of its comments.
        server.route("POST", "/api/v1/orders", r -> {
            String number = r.user(server);
            if (number == null) return ApiServer.status(401);
            JsonObject sent = r.json().getAsJsonObject("product_order");
            JsonArray items = new JsonArray();
            double total = 0;
            for (JsonElement e : sent.getAsJsonArray("product_order_items")) {
                JsonObject line = e.getAsJsonObject();
                Object[] found = findProduct(categories, line.get("product_id").getAsInt());
                int quantity = line.get("quantity").getAsInt();
                if (found == null || quantity < 1) return ApiServer.status(422);
                JsonObject product = (JsonObject) found[1];
                JsonObject item = new JsonObject();
                item.add("id", product.get("id"));
                item.add("name", product.get("name"));
                item.add("category_name", ((JsonObject) found[0]).get("name"));
                JsonElement price = line.get("selling_price");
                item.add("price", price);
                item.addProperty("quantity", quantity);
                items.add(item);
                if (price != null && !price.isJsonNull()) total += quantity * price.getAsDouble();
            }
            JsonObject order = newOrder(orders, sent, number, total, items.size());
            order.add("product_order_items", items);
            return created(orders, order);
        });
        // The user's catalogue orders of one type (not those on a payment link), newest first, all on one page
        // whatever page the app asks.
        server.route("GET", "/api/v1/orders", r -> {
            String number = r.user(server);
            if (number == null) return ApiServer.status(401);
            JsonArray mine = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                if (order.get("mobile_number").getAsString().equals(number) && !order.has("payment_link_id")
                        && order.get("order_type").getAsString().equals(r.param("order_type"))) mine.add(order);
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("current_page", 1);
            pagination.addProperty("total_count", mine.size());
            JsonObject answer = new JsonObject();
            answer.add("orders", mine);
            answer.add("pagination", pagination);
            return ApiServer.ok(answer);
        });
        server.route("GET", "/api/v1/orders/{id}", r -> {
            String number = r.user(server);
            if (number == null) return ApiServer.status(401);
            for (JsonElement e : orders) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("id").getAsString().equals(r.var("id")) && order.get("mobile_number").getAsString().equals(number)
                        && (r.header("Display-Id") == null || order.get("display_id").getAsString().equals(r.header("Display-Id")))) {
                    JsonObject answer = new JsonObject();
                    answer.add("order", order);
                    return ApiServer.ok(answer);
                }
            }
            return ApiServer.status(404);
        });
    }

    /** The category and the product with this id, or null. */
    private static Object[] findProduct(JsonArray categories, int productId) {
        for (JsonElement c : categories) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products")) {
                if (p.getAsJsonObject().get("id").getAsInt() == productId) return new Object[]{c, p};
            }
        }
        return null;
    }

    /** A new order of the signed-in user, as sent: its type, total, billing address and the comment as its first comment. */
    static JsonObject newOrder(JsonArray orders, JsonObject sent, String number, double total, int products) {
        int id = orders.size() + 1;
        String type = sent.get("order_type").getAsString();
        String createdAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
        JsonArray comments = new JsonArray();
        String comment = sent.has("appuser_comment") ? sent.get("appuser_comment").getAsString() : "";
        if (!comment.isEmpty()) {
            JsonObject c = new JsonObject();
            c.addProperty("text", comment);
            c.addProperty("date", createdAt);
            comments.add(c);
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("display_id", ("request".equals(type) ? "REQ" : "ORD") + String.format("%04d", id));
        order.addProperty("mobile_number", number);
        order.addProperty("order_type", type);
        order.addProperty("created_at", createdAt);
        order.addProperty("status", "pending");
        order.addProperty("payment_status", false);
        order.addProperty("total_amount", total);
        order.addProperty("number_of_products", products);
        order.addProperty("number_of_comments", comments.size());
        order.addProperty("comments", comments.toString());
        order.add("billing_address", sent.get("billing_address"));
        return order;
    }

    /** Stores the order and answers its status, as the app reads it. */
    static ApiServer.Reply created(JsonArray orders, JsonObject order) {
        orders.add(order);
        JsonObject status = new JsonObject();
        status.add("id", order.get("id"));
        status.add("display_id", order.get("display_id"));
        JsonObject answer = new JsonObject();
        answer.add("order_status", status);
        return new ApiServer.Reply(201, answer);
    }
}
