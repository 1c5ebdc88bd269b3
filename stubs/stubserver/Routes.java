// Replacement backend (stub server): the route table; each area of the API registers its endpoints here.
package stubserver;

/**
 * Paths are those of URLs.java after its host. To add an endpoint, write a static method
 * `Reply name(Call call)` in the area's class and register it there with
 * `server.route("/ws/...", AreaEndpoints::name)`.
 */
final class Routes {

    private Routes() {
    }

    static void registerAll(StubServer server) {
        ImEndpoints.register(server);
        LogStore.register(server);
        ImServer.register(server);
        AccountEndpoints.register(server);
        ChatEndpoints.register(server);
        HomeEndpoints.register(server);
        AppEndpoints.register(server);
        OrderEndpoints.register(server);
        ClockEndpoints.register(server);
        PayEndpoints.register(server);
        TrainingEndpoints.register(server);
        H5Endpoints.register(server);
    }
}
