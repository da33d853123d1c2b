/*
 * Part of the API server stand-in (see ApiServer): forms, their fields and submissions,
 * state in stubs/data/forms.json.
 */
package apiserver;

final class FormRoutes {
    private FormRoutes() {
    }

    static void register(ApiServer server) {
    }
}
