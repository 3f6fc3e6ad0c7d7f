// Stand-in for the stock web site that libmanager and analyze read, which can't be reached here.
// It serves the files of a folder by the request's path and answers 404 for a missing file.
// Start: java stubs/stocksite.java <folder> <port>
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class stocksite{

	public static void main(String[] args) throws Exception{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
		server.createContext("/", exchange -> {
			// A request sent through the proxy setting carries the full URL, so only its path picks the file.
			Path file = Path.of(args[0], exchange.getRequestURI().getPath());
			if(Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				try(OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}
}
