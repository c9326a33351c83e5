/*
 * Sends requests through ServerInterface to local HTTP servers and checks two rules. A pairs list
 * handed to sendPost must not be altered, and Basic credentials from Settings must reach only the
 * host that was asked. Answers arrive through the shared user callback, which stores a null answer
 * as "none" so that it still counts. Because of this, each test waits with waitForAnswers before
 * asserting.
 */
package com.sytavan.modules.serverinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sytavan.kempf.App;
import com.sytavan.kempf.Market;
import com.sytavan.modules.utils.Settings;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ServerInterfaceTest {

	/** A request of the app's kind (markets, as MarketMap's lookup), sent through ServerInterface. */
	static class Request extends ServerInterface<ArrayList<Market>> {
		Request() {
			super(App.get());
		}

		@Override
		public String getBaseClassName() {
			return "Market";
		}
	}

	/**
	 * Answers are added while the main looper is being idled, which Robolectric does on the test
	 * thread, so a plain list is enough.
	 */
	private final List<Object> answers = new ArrayList<Object>();
	private final ServerInterfaceUser<ArrayList<Market>> user = o -> answers.add(o == null ? "none" : o);

	/** A caller's pairs list posted twice gives the same lookup twice and stays as it was. */
	@Test
	public void reusedPairsPostTheSameLookup() throws Exception {
		ServerStandIn.start();
		// Ten entries form five name/value pairs. The second post must see the same ten entries,
		// so sendPost must neither consume nor extend the list it is given.
		ArrayList<String> pairs = new ArrayList<String>(List.of("x1", "53.60", "y1", "9.90", "x2", "53.50", "y2", "10.05", "ean", "4001234500010"));
		Request request = new Request();
		request.sendPost(user, "/lookup", pairs);
		request.sendPost(user, "/lookup", pairs);
		waitForAnswers(2);
		assertEquals(10, pairs.size());
		for (Object markets : answers)
			assertEquals(2, markets instanceof List ? ((List<?>) markets).size() : -1);
	}

	/** Basic auth: the credentials answer the server asked, not one it redirects to. */
	@Test
	public void credentialsGoOnlyToTheRequestedServer() throws Exception {
		Map<String, String> heard = new ConcurrentHashMap<String, String>();
		// Two servers on different host names make the redirect cross to another host and port;
		// port 0 lets the system pick free ports.
		HttpServer own = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String away = "http://127.0.0.1:" + other.getAddress().getPort() + "/away";
		for (HttpServer server : List.of(own, other)) {
			server.createContext("/", ex -> {
				String auth = ex.getRequestHeaders().getFirst("Authorization");
				// String.valueOf turns a missing header into the text "null", which the last
				// assert compares against.
				heard.put(ex.getRequestURI().getPath(), String.valueOf(auth));
				if (ex.getRequestURI().getPath().equals("/redirect")) {
					ex.getResponseHeaders().add("Location", away);
					// Length -1 sends no body; the target of the redirect is carried only in the
					// Location header.
					ex.sendResponseHeaders(302, -1);
				} else if (auth == null) {
					ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"app\"");
					// Without credentials the server answers 401 with a Basic challenge, so the
					// own path succeeds only once credentials arrive, whether up front or after
					// the challenge.
					ex.sendResponseHeaders(401, -1);
				} else {
					// The length 2 matches the two bytes of the empty JSON array written next.
					ex.sendResponseHeaders(200, 2);
					ex.getResponseBody().write("[]".getBytes(StandardCharsets.UTF_8));
				}
				ex.close();
			});
			server.start();
		}
		// The Properties object held by the Settings singleton is changed in place, so the next
		// request reads these values.
		Properties settings = settings();
		settings.setProperty(ServerInterface.SERVERINTERFACE_BASIC_AUTH_ENABLE, "true");
		settings.setProperty(ServerInterface.SERVERINTERFACE_BASIC_AUTH_USERNAME, "kunde");
		settings.setProperty(ServerInterface.SERVERINTERFACE_BASIC_AUTH_PASSWORD, "geheim");
		try {
			String base = "http://localhost:" + own.getAddress().getPort();
			new Request().send(user, base, "/own");
			waitForAnswers(1);
			new Request().send(user, base, "/redirect");
			waitForAnswers(2);
		} finally {
			// Only the enable flag is removed, which turns Basic auth off for later tests; the
			// username and password stay set.
			settings.remove(ServerInterface.SERVERINTERFACE_BASIC_AUTH_ENABLE);
			own.stop(0);
			other.stop(0);
		}
		assertEquals("Basic " + Base64.getEncoder().encodeToString("kunde:geheim".getBytes(StandardCharsets.UTF_8)), heard.get("/own"));
		// The redirected request must reach the other server with no Authorization header at all.
		assertEquals("null", heard.get("/away"));
	}

	/**
	 * Reads Settings' private static instance and its private properties by reflection, returning
	 * the object held in the field itself.
	 */
	private static Properties settings() throws Exception {
		Field instance = Settings.class.getDeclaredField("instance");
		Field properties = Settings.class.getDeclaredField("properties");
		instance.setAccessible(true);
		properties.setAccessible(true);
		return (Properties) properties.get(instance.get(null));
	}

	/** Runs the main looper until that many answers came back (they come on AsyncTask threads). */
	private void waitForAnswers(int count) throws InterruptedException {
		// At most 2000 rounds of 10 ms, about 20 seconds in all. Each round idles the main looper
		// so that finished tasks can deliver their answers, and the loop ends early once count
		// answers are in.
		for (int i = 0; i < 2000 && answers.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(answers.size() >= count);
	}
}
