/*
 * Part of the API server stand-in (see ApiServer): catalogue and request orders,
 * state in stubs/data/business.json.
 */
package apiserver;

final class BusinessRoutes {
    private BusinessRoutes() {
    }

    static void register(ApiServer server) {
    }
}
