/*
 * Builds Firefox-like directory trees in a JUnit temporary folder and checks which profile
 * getProxySettings picks and what it returns. Each test writes a profiles.ini and prefs.js files
 * with write, then compares the map's toString from proxySettings.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetworkDirectFFProxySettingsTest {
	@TempDir
	Path dir;

	private void write(Path file, String... lines) throws IOException {
		// Creates folders such as Profiles/main first, since Files.write does not.
		Files.createDirectories(file.getParent());
		Files.write(file, Arrays.asList(lines));
	}

	private String proxySettings(Path firefoxPath) throws IOException {
		return new NetworkDirectFFProxySettings(firefoxPath.toString(), "profiles.ini").getProxySettings().toString();
	}

	@Test
	void readsTheProxyPrefsOfTheDefaultProfile() throws IOException {
		// Profile1 comes second but carries Default=1, so the prefs under Profiles/main must be
		// read and not those of Profile0.
		write(dir.resolve("profiles.ini"), "[General]", "StartWithLastProfile=1", "",
			"[Profile0]", "Name=other", "IsRelative=1", "Path=Profiles/other", "",
			"[Profile1]", "Name=default", "IsRelative=1", "Path=Profiles/main", "Default=1");
		write(dir.resolve("Profiles/other/prefs.js"), "user_pref(\"network.proxy.type\", 0);");
		// The browser.startup.page line does not match the network.proxy pattern and must be left
		// out.
		write(dir.resolve("Profiles/main/prefs.js"), "user_pref(\"browser.startup.page\", 3);",
			"user_pref(\"network.proxy.type\", 1);", "user_pref(\"network.proxy.http\", \"proxy.example\");",
			"user_pref(\"network.proxy.http_port\", 8080);");
		// The expected order is the prefs.js order, and the quotes around proxy.example are gone.
		assertEquals("{network.proxy.type=1, network.proxy.http=proxy.example, network.proxy.http_port=8080}",
			proxySettings(dir));
	}

	@Test
	void takesTheFirstProfileAndAnAbsolutePathAsItStands() throws IOException {
		Path profile = dir.resolve("elsewhere");
		// No section has Default=1, so the first profile is taken; IsRelative=0 makes its absolute
		// Path used as it stands, not under the Firefox folder.
		write(dir.resolve("Firefox/profiles.ini"), "[Profile0]", "IsRelative=0", "Path=" + profile,
			"[Profile1]", "IsRelative=1", "Path=Profiles/other");
		write(profile.resolve("prefs.js"), "user_pref(\"network.proxy.socks\", \"socks.example\");");
		assertEquals("{network.proxy.socks=socks.example}", proxySettings(dir.resolve("Firefox")));
	}

	@Test
	void aMissingProfilesListThrowsItsIOException() {
		// The empty temp directory has no profiles.ini, so reading it fails before any prefs.js is
		// opened.
		assertThrows(IOException.class, () -> proxySettings(dir));
	}
}
