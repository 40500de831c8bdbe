// Stands in for the app's backend: the HTTP server that serves every prefix of the client's base URLs from one host.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One server on 127.0.0.1. Routes are registered by path, one class a job area; each answer is computed
 * from the {@link State} and the {@link Request}. Paths are the full request paths, built from the prefixes
 * below (BaseModel.getBaseUrl = host + B, getNewUrl = host + N, the door-lock services = host + DL + service).
 */
public final class StandInServer {
    public static final String B = "/imapi";
    public static final String N = "/newapi";
    public static final String DL = "/xsinterface/dl/";

    /** A job area: registers its routes with the server. New areas are added to {@link #AREAS}. */
    public interface Area {
        void register(StandInServer server);
    }

    /** One route. It may throw {@link Rules.Failure} to answer a business error. */
    public interface Route {
        Reply answer(Request req) throws Exception;
    }

    private static final Area[] AREAS = {new AccountRoutes(), new HomeRoutes(), new PageRoutes(), new UserRoutes(), new PackageRoutes(), new OrderRoutes(), new ServiceOrderRoutes(), new DispatchRoutes(), new RepairReportRoutes(), new VisitorRoutes(), new DoorLockRoutes(), new MessageRoutes(), new OtherVersionRoutes()};

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Route> prefixRoutes = new HashMap<String, Route>();
    private volatile State state;

    private StandInServer(int port, State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in backend");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    /** Starts the stand-in on the port given (0 = a free port), its state seeded from seed.json. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port, State.seed());
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** host:port, the form of the app's server setting. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public State state() {
        return state;
    }

    /** Puts the state back to the seed. */
    public void reset() {
        state = State.seed();
    }

    /** Answers exactly this path. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Answers every path under this prefix that has no route of its own (the longest prefix wins). */
    public void routePrefix(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    private Route find(String path) {
        Route route = routes.get(path);
        String best = null;
        if (route == null) {
            for (String prefix : prefixRoutes.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            route = best == null ? null : prefixRoutes.get(best);
        }
        return route;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            State current = state;
            Request req = Request.parse(exchange, current);
            Route route = find(req.path);
            if (route == null) {
                reply = Reply.notFound(req.path);
            } else {
                synchronized (current) {
                    reply = route.answer(req);
                }
            }
        } catch (Rules.Failure failure) {
            reply = failure.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.serverError(e);
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }
}
