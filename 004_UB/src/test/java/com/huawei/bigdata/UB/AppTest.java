/*
 * Runs App once for the whole test class on a fixed local port and drives it over real HTTP.
 * startApp sets the ub.* system properties, fills an H2 table and creates the folders, then runApp
 * launches App in a background thread, so every test shares one server and its static state.
 * doneQuery runs one full query lazily and caches its code for the tests that need finished result
 * files. The two paging tests skip the query entirely by writing data files and a PageIndex into
 * GuavaQueue's cache by hand. Tests that lock codes in DatabasePool release them in finally so
 * later tests find the pool free.
 */
package com.huawei.bigdata.UB;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts App on an in-memory H2 table of 250 calls and calls each endpoint over HTTP.
 */
class AppTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive for the life of the JVM, so App,
	 * connecting with the same URL, sees the table created here.
	 */
	private static final String URL = "jdbc:h2:mem:ub;DB_CLOSE_DELAY=-1";
	/**
	 * The tests assume App listens on this port, and runApp polls it to know when App is up.
	 */
	private static final String BASE = "http://127.0.0.1:7788/";
	private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
	/**
	 * Opened before the table is created and never closed, so the in-memory database has a live
	 * connection from the start.
	 */
	private static Connection keepAlive;
	/**
	 * Zero means the shared query has not run yet; doneQuery sets it once.
	 */
	private static int doneCode;

	@BeforeAll
	static void startApp() throws Exception {
		// These are set before runApp, so they are already in place when App.main runs, and App is
		// started only once per class.
		System.setProperty("ub.connection", "direct");
		System.setProperty("ub.jdbc.driver", "org.h2.Driver");
		System.setProperty("ub.jdbc.url", URL);
		keepAlive = DriverManager.getConnection(URL);
		try (Statement st = keepAlive.createStatement()) {
			st.execute("create table calls(id int primary key, caller varchar(20), minutes int, page_helper int)");
			// minutes is x * 13 mod 60. Because 13 and 60 share no factor, each run of 60 ids
			// takes every minute value once, so 30 of each 60 reach 30 or more. That gives 4 × 30
			// for ids 1 to 240, plus 5 among ids 241 to 250 (39, 52, 31, 44, 57): the 125 that
			// firstcall expects.
			st.execute("insert into calls select x, 'u' || x, mod(x * 13, 60), x from system_range(1, 250)");
		}
		// The tests look for <code>.zip under download, and the paging tests write <hash>_<n>.csv
		// files under data.
		for (String dir : new String[] {"data", "schema", "download"}) {
			Files.createDirectories(Paths.get(dir));
		}
		// 100 tries at 200 ms give App about 20 seconds to answer.
		runApp(100);
	}

	/** Runs App's main in a daemon thread and waits (tries times 200 ms) until its status answers. */
	static void runApp(int tries) throws Exception {
		// Exceptions from main are only printed, so an App that fails to start shows up as the
		// timeout below.
		Thread app = new Thread(() -> {
			try {
				App.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// A daemon thread lets the test JVM exit while App's server is still running.
		app.setDaemon(true);
		app.start();
		for (int i = 0; i < tries; i++) {
			try {
				// A refused connection raises IOException and a non-200 status falls through; in
				// both cases the loop waits and retries.
				if (get("status").statusCode() == 200) {
					return;
				}
			} catch (java.io.IOException e) {
				// not listening yet
			}
			Thread.sleep(200);
		}
		throw new IllegalStateException("App did not start");
	}

	private static HttpResponse<String> get(String path) throws Exception {
		return HTTP.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<byte[]> postRaw(String path, String body) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return HTTP.send(request, HttpResponse.BodyHandlers.ofByteArray());
	}

	private static JSONObject post(String path, String body) throws Exception {
		return new JSONObject(new String(postRaw(path, body).body(), StandardCharsets.UTF_8));
	}

	/**
	 * Builds a firstcall body over the calls table, with bIsNeedCount fixed at 1 and an empty
	 * union list. The strings are inserted as they are, so they must not hold a double quote.
	 */
	private static String query(String fields, String conditions, int rows, String format, String desc) {
		return "{\"bFields\":\"" + fields + "\",\"bTables\":\"calls\",\"bConditions\":\"" + conditions
				+ "\",\"bUnions\":\"[]\",\"bRows\":" + rows + ",\"bResultFormat\":\"" + format
				+ "\",\"bIsNeedCount\":1,\"bFieldsDesc\":\"" + desc + "\"}";
	}

	/**
	 * Polls progress every 100 ms, up to 100 times (about 10 seconds), until percent is 100, and
	 * returns the code so callers can chain it.
	 */
	private static int waitDone(int code) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (new JSONObject(get("progress?queryCode=" + code).body()).getInt("percent") == 100) {
				return code;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("query " + code + " did not finish");
	}

	/** The query of id, caller and minutes over all 250 calls, run once and waited for. */
	private static synchronized int doneQuery() throws Exception {
		// synchronized plus the zero check makes the two tests that need finished files share one
		// query, whichever of them runs first.
		if (doneCode == 0) {
			// With no conditions and 5 rows the first page is small, but the background files hold
			// all 250 rows.
			JSONObject first = post("firstcall", query("id,caller,minutes", "", 5, "CSV", ""));
			doneCode = waitDone(first.getInt("queryCode"));
		}
		return doneCode;
	}

	@Test
	void statusSaysRunningWithCorsHeaders() throws Exception {
		HttpResponse<String> response = get("status");
		assertEquals(HelloWorldResource.CLICHED_MESSAGE, response.body());
		assertEquals("*", response.headers().firstValue("Access-Control-Allow-Origin").orElse(""));
	}

	@Test
	void firstcallReturnsFirstPageAndWritesFilesInTheBackground() throws Exception {
		// The first ids with minutes of 30 or more are 3 (39), 4 (52) and 7 (31). A CSV page ends
		// each field with a comma and each row with a bar.
		JSONObject csv = post("firstcall", query("id,caller", "minutes >= 30", 3, "CSV", "no,who"));
		assertEquals(0, csv.getInt("status"));
		assertEquals("3,u3,|4,u4,|7,u7,|", csv.getString("dataSet"));
		assertEquals(125, csv.getLong("realTotalCount"));
		int code = waitDone(csv.getInt("queryCode"));
		Map<String, String> zipped = new LinkedHashMap<>();
		// The finished query leaves download/<code>.zip, which holds <code>_1.csv for this result.
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get("download", code + ".zip")))) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				zipped.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		String[] lines = zipped.get(code + "_1.csv").split("\n");
		// The 126 lines are the header plus the 125 matching rows. The header starts with a UTF-8
		// byte order mark and uses the bFieldsDesc names, and every value is quoted.
		assertEquals(126, lines.length);
		assertEquals("\uFEFF\"no\",\"who\"", lines[0]);
		assertEquals("\"3\",\"u3\"", lines[1]);

		// id > 247 matches ids 248 to 250, and bRows 2 keeps the first two. The JSON keys are the
		// column names as H2 reports them, in upper case.
		JSONObject json = post("firstcall", query("id,caller", "id > 247", 2, "JSON", ""));
		JSONArray rows = new JSONArray(json.getString("dataSet"));
		assertEquals(2, rows.length());
		assertEquals("248", rows.getJSONObject(0).getString("ID"));
		assertEquals("u249", rows.getJSONObject(1).getString("CALLER"));
	}

	@Test
	void asyncallServesPagesAndRejectsOthers() throws Exception {
		int code = doneQuery();
		// Page 3 of 100 rows starts at row 201, and only 250 rows exist, so it holds 50. Row 201
		// has 201 × 13 mod 60 = 33 minutes and row 202 has 46.
		JSONObject last = post("asyncall", "{\"queryCode\":" + code + ",\"bPageNo\":3,\"bRows\":100,\"bResultFormat\":\"CSV\"}");
		assertEquals(50, last.getInt("pageRows"));
		assertTrue(last.getString("dataSet").startsWith("201,u201,33,|202,u202,46,|"));
		// Page 2 of 2 rows holds rows 3 and 4, so its second row is u4.
		JSONObject json = post("asyncall", "{\"queryCode\":" + code + ",\"bPageNo\":2,\"bRows\":2,\"bResultFormat\":\"JSON\"}");
		assertEquals("u4", new JSONArray(json.getString("dataSet")).getJSONObject(1).getString("CALLER"));

		// Page 4 would start at row 301, past the 250 rows; 12345 names a code no query produced;
		// a code set to lock status 2 is expected to give 94.
		assertEquals(88, post("asyncall", "{\"queryCode\":" + code + ",\"bPageNo\":4,\"bRows\":100,\"bResultFormat\":\"CSV\"}").getInt("status"));
		assertEquals(96, post("asyncall", "{\"queryCode\":12345,\"bPageNo\":1,\"bRows\":10,\"bResultFormat\":\"CSV\"}").getInt("status"));
		// The lock lives in DatabasePool's static state, which App shares, so it is released in
		// finally.
		DatabasePool.setSemaphoreLockStatus(54321, 2);
		try {
			assertEquals(94, post("asyncall", "{\"queryCode\":54321,\"bPageNo\":1,\"bRows\":10,\"bResultFormat\":\"CSV\"}").getInt("status"));
		} finally {
			DatabasePool.unlockSemaphore(54321);
		}
	}

	@Test
	void pagesRunAcrossTwoDataFiles() throws Exception {
		int hash = 424242;
		StringBuilder[] files = {new StringBuilder("\"ID\"\n"), new StringBuilder("\"ID\"\n")};
		for (int row = 1; row <= 300; row++) {
			files[row <= 150 ? 0 : 1].append('"').append(row).append("\"\n");
		}
		Map<Integer, Integer> perFileRows = new LinkedHashMap<>();
		for (int n = 1; n <= 2; n++) {
			Files.write(Paths.get("data", hash + "_" + n + ".csv"), files[n - 1].toString().getBytes(StandardCharsets.UTF_8));
			perFileRows.put(n, 150);
		}
		PageIndex index = new PageIndex(0, "sucess", 300, 300, perFileRows);
		GuavaQueue.insertCache(hash, index);
		// Called directly, not over HTTP, so only the cache entry and the files decide the page.
		String page = new AsyncallResource().fetchPageResult(hash, 2, 100);
		// Each record ends with a comma, and split drops the empty piece after the last bar, so
		// exactly 100 records remain.
		String[] records = page.split("\\|");
		assertEquals(100, records.length);
		assertEquals("101,", records[0]);
		assertEquals("200,", records[99]);
		assertEquals("201,", new AsyncallResource().fetchPageResult(hash, 3, 100).split("\\|")[0]);
	}

	@Test
	void pagesKeepAFieldWithAComma() throws Exception {
		int hash = 515151;
		// The NAME value holds a comma inside its quotes, and setSchama gives the column names
		// that the JSON page uses as keys.
		Files.write(Paths.get("data", hash + "_1.csv"), "\"NAME\",\"MINUTES\"\n\"Smith, J\",\"5\"\n".getBytes(StandardCharsets.UTF_8));
		Map<Integer, Integer> perFileRows = new LinkedHashMap<>();
		perFileRows.put(1, 1);
		PageIndex index = new PageIndex(0, "sucess", 1, 1, perFileRows);
		index.setSchama("NAME,MINUTES");
		GuavaQueue.insertCache(hash, index);
		String page = "{\"queryCode\":" + hash + ",\"bPageNo\":1,\"bRows\":1,\"bResultFormat\":\"";
		// In CSV the comma-holding field stays quoted while 5 loses its quotes.
		assertEquals("\"Smith, J\",5,|", post("asyncall", page + "CSV\"}").getString("dataSet"));
		JSONObject row = new JSONArray(post("asyncall", page + "JSON\"}").getString("dataSet")).getJSONObject(0);
		assertEquals("Smith, J", row.getString("NAME"));
		assertEquals(5, row.getInt("MINUTES"));
		// and so does the first page, straight from the query
		JSONObject first = post("firstcall", query("id,caller || char(44) || minutes who", "id = 1", 1, "CSV", ""));
		assertEquals("1,\"u1,13\",|", first.getString("dataSet"));
	}

	@Test
	void downloadStreamsTheZipAndProgressReportsIt() throws Exception {
		int code = doneQuery();
		// The body must match the zip on disk byte for byte.
		HttpResponse<byte[]> zip = postRaw("download", "{\"queryCode\":" + code + "}");
		assertEquals(200, zip.statusCode());
		assertArrayEquals(Files.readAllBytes(Paths.get("download", code + ".zip")), zip.body());
		JSONObject progress = new JSONObject(get("progress?queryCode=" + code).body());
		assertEquals(250, progress.getLong("realTotalCount"));
		// 777 is a code no query produced, so progress is expected to report status 85 for it.
		assertEquals(85, new JSONObject(get("progress?queryCode=777").body()).getInt("status"));

		// download rejects the unknown code with HTTP 400 and status 83 in its JSON body.
		HttpResponse<byte[]> missing = postRaw("download", "{\"queryCode\":777}");
		assertEquals(400, missing.statusCode());
		assertEquals(83, new JSONObject(new String(missing.body(), StandardCharsets.UTF_8)).getInt("status"));
	}

	@Test
	void badInputGetsItsCode() throws Exception {
		// id plus 300 aliased copies makes 301 fields, which is expected to give 89.
		StringBuilder fields = new StringBuilder("id");
		for (int i = 1; i <= 300; i++) {
			fields.append(",id c").append(i);
		}
		assertEquals(89, post("firstcall", query(fields.toString(), "", 5, "CSV", "")).getInt("status"));
		// 201 rows in JSON is expected to give 90, two fields with a one-name description 82, and
		// a body that is not JSON 92.
		assertEquals(90, post("firstcall", query("id", "", 201, "JSON", "")).getInt("status"));
		assertEquals(82, post("firstcall", query("id,caller", "", 5, "CSV", "only one")).getInt("status"));
		assertEquals(92, post("firstcall", "{not json").getInt("status"));
		// With codes -1 to -5 held at lock status 2, a new firstcall is expected to get 91. They
		// are unlocked in finally because all the tests share the pool.
		for (int hash = 1; hash <= 5; hash++) {
			DatabasePool.setSemaphoreLockStatus(-hash, 2);
		}
		try {
			assertEquals(91, post("firstcall", query("id", "", 5, "CSV", "")).getInt("status"));
		} finally {
			for (int hash = 1; hash <= 5; hash++) {
				DatabasePool.unlockSemaphore(-hash);
			}
		}
	}
}
