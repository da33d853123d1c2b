/*
 * Part of the API server stand-in (see ApiServer): payment links, their orders, payment credentials, hash and order update,
 * state in stubs/data/payments.json.
 */
package apiserver;

final class PaymentRoutes {
    private PaymentRoutes() {
    }

    static void register(ApiServer server) {
    }
}
