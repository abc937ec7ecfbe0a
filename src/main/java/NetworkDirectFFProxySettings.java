/*
 * Locates a Firefox profile through the profiles.ini file under the given directory, then collects
 * that profile's network.proxy.* preferences from its prefs.js, in file order. The constructor
 * only stores the two path parts, so each getProxySettings call reads both files again.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Reads the network.proxy.* prefs from prefs.js of Firefox's default profile
public class NetworkDirectFFProxySettings {
	/**
	 * Group 1 is the pref name; group 2 is the value with any surrounding quotes dropped, so
	 * "proxy.example" yields proxy.example and 8080 stays 8080.
	 */
	private static final Pattern PROXY_PREF = Pattern.compile("user_pref\\(\"(network\\.proxy\\.[^\"]*)\",\\s*\"?(.*?)\"?\\);");

	private String m_strFirefoxPath;
	private String m_strProfilesIni;

	public NetworkDirectFFProxySettings(String firefoxPath, String profilesIni) {
		m_strFirefoxPath = firefoxPath;
		m_strProfilesIni = profilesIni;
	}

	// The profile marked Default=1, else the first one
	public Map<String, String> getProxySettings() throws IOException {
		Map<String, String> profile = null;
		Map<String, String> section = null;
		for (String line : Files.readAllLines(new File(m_strFirefoxPath, m_strProfilesIni).toPath())) {
			line = line.trim();
			if (line.startsWith("[")) {
				// Non-profile sections such as [General] set section to null, so their keys are
				// skipped; the first [Profile...] section becomes the fallback.
				section = line.startsWith("[Profile") ? new HashMap<String, String>() : null;
				if (profile == null)
					profile = section;
			}
			else if (section != null && line.contains("=")) {
				section.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
				if (line.equals("Default=1"))
					profile = section;
			}
		}
		// With no [Profile...] section at all, profile is still null here and this throws
		// NullPointerException.
		String path = profile.get("Path");
		File profileDir = "1".equals(profile.get("IsRelative")) ? new File(m_strFirefoxPath, path) : new File(path);
		// LinkedHashMap keeps the prefs.js order, which the map's toString shows.
		Map<String, String> settings = new LinkedHashMap<String, String>();
		for (String line : Files.readAllLines(new File(profileDir, "prefs.js").toPath())) {
			Matcher m = PROXY_PREF.matcher(line.trim());
			if (m.matches())
				settings.put(m.group(1), m.group(2));
		}
		return settings;
	}
}
