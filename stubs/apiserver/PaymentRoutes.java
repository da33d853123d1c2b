/*
 * Part of the API server stand-in (see ApiServer): payment links with their files, orders on a link, payment
 * credentials, the PayU hash and the order's payment update. State in stubs/data/payments.json; orders share
 * the order list of business.json with the catalogue's orders, so that one order id names one order.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Only links whose is_live is true are listed or found, so a link that is not live gives 404 like
 * a missing one. Orders go through BusinessRoutes.newOrder into the business order array and are
 * tagged with payment_link_id. The order list is read from the end and paged with PAGE_SIZE, so
 * page n covers indices (n-1)*PAGE_SIZE up to n*PAGE_SIZE. The salt is removed from the credential
 * copy and used only by the hash route. A payment counts as paid when Razorpay's response starts
 * with "pay_", or when PayU's response is JSON with status "success". /files decodes base64 or
 * sends the body as it is, and needs no sign-in.
 */
final class PaymentRoutes {
    private PaymentRoutes() {
    }

    static void register(ApiServer server) {
        JsonObject payments = server.seed("payments");
        JsonArray links = payments.getAsJsonArray("payment_links");
        JsonArray orders = server.seed("business").getAsJsonArray("orders");
        server.route("GET", "/api/v1/payment_links", r -> {
            if (r.user(server) == null) return ApiServer.status(401);
            JsonArray live = new JsonArray();
            for (JsonElement link : links) {
                if (link.getAsJsonObject().get("is_live").getAsBoolean()) live.add(link);
            }
            JsonObject answer = new JsonObject();
            answer.add("payment_links", live);
            return ApiServer.ok(answer);
        });
        server.route("GET", "/api/v1/payment_links/{id}", r -> {
            if (r.user(server) == null) return ApiServer.status(401);
            JsonObject link = findLink(links, r.var("id"));
            if (link == null) return ApiServer.status(404);
            JsonObject answer = new JsonObject();
            answer.add("payment_link", link);
            return ApiServer.ok(answer);
        });
        // A request or order on a link: priced as sent (0 when sent without a price), its comment the first of the
        // order's comments.
        server.route("POST", "/api/v1/payment_links/{id}/orders", r -> {
            String number = r.user(server);
            if (number == null) return ApiServer.status(401);
            JsonObject link = findLink(links, r.var("id"));
            if (link == null) return ApiServer.status(404);
            JsonObject sent = r.json().getAsJsonObject("payment_link_order");
            JsonObject order = BusinessRoutes.newOrder(orders, sent, number, sent.has("selling_price") ? sent.get("selling_price").getAsDouble() : 0, 1);
            order.add("payment_link_id", link.get("id"));
            return BusinessRoutes.created(orders, order);
        });
        // The user's orders of one type on the link, newest first, a page at a time.
        server.route("GET", "/api/v1/payment_links/{id}/orders", r -> {
            String number = r.user(server);
            if (number == null) return ApiServer.status(401);
            JsonArray mine = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                if (order.get("mobile_number").getAsString().equals(number) && order.has("payment_link_id")
                        && order.get("payment_link_id").getAsString().equals(r.var("id"))
                        && order.get("order_type").getAsString().equals(r.param("order_type"))) mine.add(order);
            }
            int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
            JsonArray onPage = new JsonArray();
            int size = BusinessRoutes.PAGE_SIZE;
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) onPage.add(mine.get(i));
            JsonObject pagination = new JsonObject();
            pagination.addProperty("current_page", page);
            pagination.addProperty("total_count", mine.size());
            JsonObject answer = new JsonObject();
            answer.add("orders", onPage);
            answer.add("pagination", pagination);
            return ApiServer.ok(answer);
        });
        server.route("GET", "/api/v1/payment_links/{payment_link_id}/orders/{id}", r -> {
            String number = r.user(server);
            if (number == null) return ApiServer.status(401);
            JsonObject order = findOrder(orders, r.var("id"), number);
            if (order == null || !order.has("payment_link_id")
                    || !order.get("payment_link_id").getAsString().equals(r.var("payment_link_id"))) return ApiServer.status(404);
            JsonObject answer = new JsonObject();
            answer.add("order", order);
            return ApiServer.ok(answer);
        });
        server.route("GET", "/api/v1/payment_credential", r -> {
            if (r.user(server) == null) return ApiServer.status(401);
            JsonObject credential = payments.getAsJsonObject("payment_credential").deepCopy();
            credential.remove("salt");
            JsonObject answer = new JsonObject();
            answer.add("payment_credential", credential);
            return ApiServer.ok(answer);
        });
        // PayU's hash: sha512 of the app's sequence followed by "|" and the merchant's salt, which stays on the server.
        server.route("POST", "/api/v1/payment_hash", r -> {
            if (r.user(server) == null) return ApiServer.status(401);
            String salt = payments.getAsJsonObject("payment_credential").get("salt").getAsString();
            JsonObject answer = new JsonObject();
            answer.addProperty("hashsequence", sha512(r.json().get("hashsequence").getAsString() + "|" + salt));
            return ApiServer.ok(answer);
        });
        // The gateway's answer is kept on the order; it is paid when Razorpay sent a payment id or PayU a success.
        server.route("PUT", "/api/v1/orders/{id}/payment", r -> {
            String number = r.user(server);
            if (number == null) return ApiServer.status(401);
            JsonObject order = findOrder(orders, r.var("id"), number);
            if (order == null) return ApiServer.status(404);
            JsonObject sent = r.json();
            String gateway = sent.get("gateway").getAsString();
            String response = sent.get("response_string").getAsString();
            order.addProperty("gateway", gateway);
            order.addProperty("payment_response", response);
            boolean paid = "razorpay".equals(gateway) ? response.startsWith("pay_")
                    : "payumoney".equals(gateway) && response.startsWith("{")
                    && "success".equals(JsonParser.parseString(response).getAsJsonObject().get("status").getAsString());
            order.addProperty("payment_status", paid);
            return ApiServer.ok(new JsonObject());
        });
        server.route("GET", "/files/{name}", r -> {
            JsonObject file = payments.getAsJsonObject("files").getAsJsonObject(r.var("name"));
            if (file == null) return ApiServer.status(404);
            ApiServer.Reply reply = file.has("base64")
                    ? new ApiServer.Reply(200, Base64.getDecoder().decode(file.get("base64").getAsString()))
                    : ApiServer.ok(file.get("body").getAsString());
            return reply.header("Content-Type", file.get("content_type").getAsString());
        });
    }

    private static JsonObject findLink(JsonArray links, String id) {
        for (JsonElement e : links) {
            JsonObject link = e.getAsJsonObject();
            if (link.get("id").getAsString().equals(id) && link.get("is_live").getAsBoolean()) return link;
        }
        return null;
    }

    private static JsonObject findOrder(JsonArray orders, String id, String number) {
        for (JsonElement e : orders) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("id").getAsString().equals(id) && order.get("mobile_number").getAsString().equals(number)) return order;
        }
        return null;
    }

    private static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
