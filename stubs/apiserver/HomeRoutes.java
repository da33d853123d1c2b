/*
 * Part of the API server stand-in (see ApiServer): home layout, banners, ads,
 * state in stubs/data/home.json.
 */
package apiserver;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(ApiServer server) {
    }
}
