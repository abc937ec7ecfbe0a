/*
 * Drives SessionJavaLaunch as a browser page would, through BrowserPage.startApplet with the vs_*
 * parameters in PARAMS, and checks what its page-facing methods return. The StartVPN test also
 * captures standard output, where the JSObject window prints each JavaScript call as
 * window.Name[args], to check what the page would be shown.
 */
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SessionJavaLaunchTest {
	/**
	 * startApplet splits each entry at its first '=' into a parameter name and value.
	 */
	private static final String[] PARAMS = { "vs_addr=vpn.example", "vs_port=443", "vs_session=s1",
		"vs_browsertype=1", "vs_detectinterval=30", "vs_extensionvalue=0" };

	@Test
	void initWithParametersInitializesTheNativeClient() {
		assertEquals(1, BrowserPage.startApplet(PARAMS).CheckInit());
	}

	@Test
	void startVPNConnectsAndShowsTheInformationInThePage() {
		SessionJavaLaunch applet = BrowserPage.startApplet(PARAMS);
		PrintStream console = System.out;
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		// Autoflush puts each printed line in the buffer at once; the finally block restores the
		// console even if StartVPN throws.
		System.setOut(new PrintStream(page, true));
		try {
			applet.StartVPN("vpn.example", 443, "s1", "alice", "res", 0);
		} finally {
			System.setOut(console);
		}
		assertEquals(SessionJavaLaunch.VPN_STATUS_CONNECTED, applet.GetVPNStatus());
		// The captured output is the failure message, so a mismatch shows what was printed.
		assertTrue(page.toString().contains("window.ShowInformation[Connected, alice@vpn.example:443]"), page.toString());
	}

	@Test
	void stopVPNDisconnects() {
		SessionJavaLaunch applet = BrowserPage.startApplet(PARAMS);
		applet.StartVPN("vpn.example", 443, "s1", "alice", "res", 0);
		applet.StopVPN();
		assertEquals(0, applet.GetVPNStatus());
	}

	@Test
	void getVPNStatusStringAndGetUILanguageAnswerFromTheNativeClient() {
		SessionJavaLaunch applet = BrowserPage.startApplet(PARAMS);
		assertEquals("Connected", applet.GetVPNStatusString(SessionJavaLaunch.VPN_STATUS_CONNECTED));
		assertEquals("Status.Title", applet.GetUILanguage("Status", "Title"));
	}

	@Test
	void callsBeforeASuccessfulInitAnswerTheFallbacks() {
		// Built directly, with no stub and no init, so every call here must give 0 or an empty
		// string.
		SessionJavaLaunch applet = new SessionJavaLaunch();
		assertEquals(0, applet.CheckInit());
		assertEquals(0, applet.GetVPNStatus());
		assertEquals("", applet.GetVPNStatusString(SessionJavaLaunch.VPN_STATUS_CONNECTED));
		assertEquals("", applet.GetUILanguage("Status", "Title"));
	}

	@Test
	void anEmptyPortDoesNotMakeInitThrow() {
		// vs_port has an empty value and the other vs_ parameters are absent, so getParameter
		// answers null for them.
		assertDoesNotThrow(() -> BrowserPage.startApplet("vs_addr=vpn.example", "vs_port=", "vs_session=s1"));
	}
}
