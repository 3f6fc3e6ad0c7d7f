/*
 * Tests libmanager and analyze end to end against a local HTTP server from stocksite that serves
 * files from stubs/site. The server starts once, and the HTTP proxy properties send requests for
 * the site's host to it. Each test starts with no manager.txt and with System.out captured, so it
 * can check both the appended file and the console text; the original stream comes back after each
 * test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Both jobs against the stand-in stubs/stocksite.java, which serves stubs/site through the proxy
 * setting.
 */
class managerTest{

	static final String SITE = "http://boersen.manager-magazin.de/mm/";
	static String listing;
	final Path file = Path.of("manager.txt");
	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	final PrintStream stdout = System.out;

	@BeforeAll
	static void startSite() throws Exception{
		int port;
		// Port 0 lets the system pick a free port, and the socket is closed so the server can bind
		// to it.
		try(ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// main returns after starting the server, which keeps serving on its own threads for the
		// rest of the run.
		stocksite.main(new String[]{"stubs/site", "" + port});
		// With these proxy settings, a request for SITE + "alpha.html" reaches the local server,
		// which uses only the path and so serves stubs/site/alpha.html.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + port);
		listing = "http://localhost:" + port + "/list.html";
	}

	@BeforeEach
	void noFile() throws Exception{
		// The output file is appended to across calls, so deleting it makes written() show only
		// this test's output.
		Files.deleteIfExists(file);
		// Autoflush makes printed() see each line as soon as it is printed.
		System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	void restore() {
		System.setOut(stdout);
	}

	String written() throws Exception{
		return Files.readString(file, StandardCharsets.UTF_8);
	}

	String printed() {
		return console.toString(StandardCharsets.UTF_8);
	}

	@Test
	void crawlFollowsTheStockLinksAndCountsAcrossCalls() throws Exception{
		libmanager manager = new libmanager();
		manager.check(listing);
		String text = written();
		assertTrue(text.startsWith(SITE + "alpha.html\nName:\t\t\tAlpha AG\n"), text);
		assertTrue(text.contains("\n" + SITE + "beta.html\nName:\t\t\tBeta SE\n"), text);
		assertTrue(text.endsWith("3 Jahre --> -6,0 % / -1,20\n"), text);
		assertTrue(printed().startsWith(SITE + "alpha.html\n"), printed());
		assertTrue(printed().contains("\n" + SITE + "beta.html\n"), printed());
		assertFalse(printed().contains("skip.html"), printed());
		assertTrue(printed().endsWith("articles --> 1 find --> 2\r"), printed());
		// A second crawl on the same instance adds to its counters, so one article and two finds
		// become two and four.
		manager.check(listing);
		assertTrue(printed().endsWith("articles --> 2 find --> 4\r"), printed());
	}

	@Test
	void reportWritesTheSectionsAndSkipsCellsOutsideThem() throws Exception{
		String block = SITE + "alpha.html\n"
			+ "Name:\t\t\tAlpha AG\n"
			+ "\nKursdaten:\n"
			+ "Eröffnung:\t\t10,00\nHoch:\t\t\t11,00\nTief:\t\t\t9,00\n"
			+ "52 Wochen Hoch:\t15,00\n52 Wochen Tief:\t8,00\nTrend:\t\t\tsteigend\n"
			+ "Trades:\t\t\t120\nVolumen:\t\t3.400\nGesamtumsatz:\t\t34.000\n"
			+ "\nStammdaten:\n"
			+ "WKN:\t\t\tA1B2C3\nISIN:\t\t\tDE000A1B2C33\nSymbol:\t\t\tALP\nWährung:\t\tEUR\n"
			+ "\nPerformance:\n"
			+ "1 Woche --> +1,0 % / 0,10\n1 Monat --> +2,0 % / 0,20\n3 Monate --> +3,0 % / 0,30\n"
			+ "6 Monate --> +4,0 % / 0,40\n1 Jahr --> +5,0 % / 0,50\n3 Jahre --> +6,0 % / 0,60\n";
		new analyze().check(SITE + "alpha.html");
		// the cell before the heading, the tenth Kursdaten cell, the seventh row and the Differenz
		// are not in the file
		assertEquals(block, written());
		// The Differenz line is printed to the console but is not in the block written to the
		// file.
		assertTrue(printed().contains("Differenz zum Vortag:\t+1,50 %\n"), printed());
		assertFalse(printed().matches("(?s).*(vorher|zehnte|siebte).*"), printed());
		new analyze().check(SITE + "alpha.html");
		// A second analyze call appends the same block rather than overwriting it.
		assertEquals(block + block, written());
	}

	@Test
	void missingStockPageIsReportedAndTheNextLinkStillFollowed() throws Exception{
		// The listing is read through a file: URI, while its links still go through the proxy,
		// where missing.html gets a 404.
		Path page = Files.createTempFile("listing", ".html");
		Files.writeString(page, "<a href=\"" + SITE + "missing.html\">gone</a>\n"
			+ "<a href=\"" + SITE + "beta.html\">Beta SE</a>\n");
		new libmanager().check(page.toUri().toString());
		Files.delete(page);
		assertTrue(printed().startsWith(SITE + "missing.html\n" + SITE + "beta.html\n"), printed());
		// Both links count as finds, but only the page that was served counts as an article.
		assertTrue(printed().endsWith("articles --> 1 find --> 2\r"), printed());
		// the missing page leaves nothing in the file
		assertTrue(written().startsWith(SITE + "beta.html\nName:"), written());
	}
}
