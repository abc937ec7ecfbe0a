// Stand-in for the browser's LiveConnect window (netscape.javascript.JSObject of the Java Plug-in):
// only what the project calls. The window prints each JavaScript call that it receives.
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

public abstract class JSObject {
	public abstract Object call(String methodName, Object... args);

	public static JSObject getWindow(Applet applet) {
		return new JSObject() {
			public Object call(String methodName, Object... args) {
				System.out.println("window." + methodName + Arrays.toString(args));
				return null;
			}
		};
	}
}
