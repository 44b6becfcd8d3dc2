package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's server (not part of the project), for the tests and a run by hand.
 * A small HTTP server on 127.0.0.1 and a free port:
 * - any .zip under /assets/dinoadventures/mexic/android/ or /english-green/android/ (GET or POST):
 *   the content pack, a zip of stubs/content/Drawables/ (system property dinoserver.content names
 *   another folder) made on request, plus the language's marker file;
 * - POST /api/register (form nom, cognom, email, password): 200 {"customerId":"..."}, 403 when
 *   the email is taken;
 * - POST /api/login (form email, password): 200 {"customerId":"..."}, 401 for a wrong pair.
 * Accounts are kept in memory. Anything else: 404.
 */
public class DinoServer {

	static final String ASSETS = "/assets/dinoadventures/";

	HttpServer server;
	File content = new File(System.getProperty("dinoserver.content", "stubs/content"));
	Map<String, String[]> comptes = new HashMap<String, String[]>(); // email -> {customerId, password}
	int nextCustomerId = 1001;

	public static DinoServer start() throws IOException {
		DinoServer dino = new DinoServer();
		dino.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		dino.server.createContext("/", dino.handler);
		dino.server.start();
		return dino;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	HttpHandler handler = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				String path = ex.getRequestURI().getPath();
				byte[] body = llegeix(ex.getRequestBody());
				if (path.startsWith(ASSETS) && path.endsWith(".zip")) {
					String marcador = null;
					if (path.startsWith(ASSETS + "mexic/android/")) {
						marcador = "idioma_standard.txt";
					} else if (path.startsWith(ASSETS + "english-green/android/")) {
						marcador = "idioma_ingles.txt";
					}
					if (marcador != null) {
						respon(ex, 200, "application/zip", pack(marcador));
						return;
					}
				} else if (path.equals("/api/register") && ex.getRequestMethod().equals("POST")) {
					Map<String, String> form = formulari(new String(body, "UTF-8"));
					String email = form.get("email");
					synchronized (comptes) {
						if (email == null || email.length() == 0 || comptes.containsKey(email)) {
							respon(ex, 403, "text/plain", "email taken".getBytes("UTF-8"));
						} else {
							String customerId = String.valueOf(nextCustomerId++);
							comptes.put(email, new String[] { customerId, form.get("password") });
							respon(ex, 200, "application/json", ("{\"customerId\":\"" + customerId + "\"}").getBytes("UTF-8"));
						}
					}
					return;
				} else if (path.equals("/api/login") && ex.getRequestMethod().equals("POST")) {
					Map<String, String> form = formulari(new String(body, "UTF-8"));
					String[] compte;
					synchronized (comptes) {
						compte = comptes.get(form.get("email"));
					}
					if (compte != null && compte[1] != null && compte[1].equals(form.get("password"))) {
						respon(ex, 200, "application/json", ("{\"customerId\":\"" + compte[0] + "\"}").getBytes("UTF-8"));
					} else {
						respon(ex, 401, "text/plain", "wrong email or password".getBytes("UTF-8"));
					}
					return;
				}
				respon(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			} finally {
				ex.close();
			}
		}
	};

	/** The content pack: every folder and file under content/Drawables/, then the marker. */
	byte[] pack(String marcador) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		afegeix(zip, new File(content, "Drawables"), "Drawables/");
		zip.putNextEntry(new ZipEntry("Drawables/" + marcador));
		zip.write(marcador.getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	void afegeix(ZipOutputStream zip, File dir, String nom) throws IOException {
		zip.putNextEntry(new ZipEntry(nom));
		zip.closeEntry();
		File[] fitxers = dir.listFiles();
		if (fitxers == null) {
			throw new IOException("no content in " + dir.getAbsolutePath());
		}
		Arrays.sort(fitxers);
		for (File f : fitxers) {
			if (f.isDirectory()) {
				afegeix(zip, f, nom + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(nom + f.getName()));
				InputStream in = new FileInputStream(f);
				zip.write(llegeix(in));
				zip.closeEntry();
			}
		}
	}

	static void respon(HttpExchange ex, int status, String tipus, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipus);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, String> formulari(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String parell : text.split("&")) {
			int i = parell.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(parell.substring(0, i), "UTF-8"), URLDecoder.decode(parell.substring(i + 1), "UTF-8"));
			}
		}
		return form;
	}

	static byte[] llegeix(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** Starts the server and prints its address, for a run by hand (stops with the process). */
	public static void main(String[] args) throws IOException {
		System.out.println(start().getUrl());
	}
}
