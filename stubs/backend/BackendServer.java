package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's backend, which we don't have: a small HTTP server on loopback that
 * answers from a data folder. kv/NAME.json holds the value of key NAME, last updated when the file
 * was last modified; tables/NAME.json holds the rows of table NAME as a JSON array.
 *
 * GET kv/get/key::time::key::time... lists each key asked: MODIFIED with the value and its
 * lastUpdated when the value is newer than the given time (-1: never fetched), NOT_MODIFIED
 * without a value when not, NOT_FOUND without a value when it holds no value for the key.
 * GET sync/NAME answers {"tables":[{"name":NAME,"rows":[...]}]}.
 *
 * Run: java -cp target/classes:GSON_JAR backend.BackendServer DATA_FOLDER PORT
 */
public class BackendServer implements HttpHandler {
	private final File mDataDir;
	private HttpServer mServer;

	public BackendServer(File dataDir) {
		mDataDir = dataDir;
	}

	/**
	 * Starts on the loopback address; port 0 takes a free one. Returns the base URL, ending in /.
	 */
	public String start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
		String body = null;
		if (path.startsWith("/kv/get/")) {
			body = keyValues(path.substring("/kv/get/".length()));
		} else if (path.startsWith("/sync/")) {
			body = table(path.substring("/sync/".length()));
		}
		byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private String keyValues(String query) throws IOException {
		String[] parts = query.split("::");
		JsonArray list = new JsonArray();
		for (int i = 0; i + 1 < parts.length; i += 2) {
			File f = new File(mDataDir, "kv/" + new File(parts[i]).getName() + ".json");
			JsonObject entry = new JsonObject();
			entry.addProperty("key", parts[i]);
			long lastUpdated = f.lastModified();
			if (!f.isFile()) {
				entry.addProperty("status", "NOT_FOUND");
			} else if (lastUpdated > Long.parseLong(parts[i + 1])) {
				entry.addProperty("status", "MODIFIED");
				entry.addProperty("value", read(f).trim());
				entry.addProperty("lastUpdated", lastUpdated);
			} else {
				entry.addProperty("status", "NOT_MODIFIED");
			}
			list.add(entry);
		}
		JsonObject root = new JsonObject();
		root.add("list", list);
		return root.toString();
	}

	private String table(String name) throws IOException {
		File f = new File(mDataDir, "tables/" + new File(name).getName() + ".json");
		if (!f.isFile()) {
			return null;
		}
		JsonObject table = new JsonObject();
		table.addProperty("name", name);
		table.add("rows", JsonParser.parseString(read(f)));
		JsonArray tables = new JsonArray();
		tables.add(table);
		JsonObject root = new JsonObject();
		root.add("tables", tables);
		return root.toString();
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		String url = new BackendServer(new File(args[0])).start(Integer.parseInt(args[1]));
		System.out.println("Backend stand-in at " + url);
	}
}
