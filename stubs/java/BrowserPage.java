// Example host page: does what the browser's Java Plug-in and the page's JavaScript do with the applet.
// Arguments are the applet's parameters as name=value; each line of standard input is a call such as
// "StartVPN vpn.example 443 s1 alice res 0" or "nativeJNI.UninstallVPN", and what it returns is printed.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BrowserPage {
	public static SessionJavaLaunch startApplet(String... params) {
		final Map<String, String> parameters = new HashMap<String, String>();
		for (String param : params)
			parameters.put(param.substring(0, param.indexOf('=')), param.substring(param.indexOf('=') + 1));
		SessionJavaLaunch applet = new SessionJavaLaunch();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return parameters.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		applet.init();
		applet.start();
		return applet;
	}

	public static void main(String[] args) throws Exception {
		SessionJavaLaunch applet = startApplet(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty())
				continue;
			Object target = applet;
			String name = words[0];
			if (name.contains(".")) {
				target = applet.getClass().getField(name.substring(0, name.indexOf('.'))).get(applet);
				name = name.substring(name.indexOf('.') + 1);
			}
			for (Method method : target.getClass().getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == words.length - 1) {
					Object[] values = new Object[words.length - 1];
					for (int i = 0; i < values.length; i++) {
						Class<?> type = method.getParameterTypes()[i];
						values[i] = type == int.class ? Integer.valueOf(words[i + 1])
							: type == long.class ? Long.valueOf(words[i + 1]) : words[i + 1];
					}
					Object result = method.invoke(target, values);
					if (method.getReturnType() != void.class)
						System.out.println(name + " returned " + result);
				}
			}
		}
		applet.stop();
		applet.destroy();
	}
}
