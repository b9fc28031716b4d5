// Stand-in for the club's web API, which can't be reached from here: answers GET /api/config with the
// club's data from stubs/club.json, read anew on each request, on 127.0.0.1 at the port given.
// Start from the project folder: java stubs/ClubApi.java 8099
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ClubApi {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/config", exchange -> {
            byte[] body = Files.readAllBytes(Path.of("stubs/club.json"));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
