// Stand-in for the game's servers (the maps server and the scenes asset server, a game's servers,
// not rebuilt): a small HTTP file server that answers a request with the file at its path under a
// data folder, and 404 for anything else. The program reaches it as its HTTP proxy
// (http.proxyHost, http.proxyPort), so the request URI is absolute and only its path is used.
//
// Start: java stubs/maps-server/mapsserver/MapsServer.java [port] [data folder]
package mapsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MapsServer {
	public static HttpServer start(int port, final Path root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(root) && Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path root = Paths.get(args.length > 1 ? args[1] : "stubs/maps-server/data").toAbsolutePath().normalize();
		start(port, root);
		System.out.println("Maps server on 127.0.0.1:" + port + " serving " + root);
	}
}
