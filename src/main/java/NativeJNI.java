/*
 * Extracts two native libraries bundled as class resources into the temp directory, loads one of
 * them with System.load, and exposes its native methods to the applet. The static initializer runs
 * once, when the class is first used, so the applet's first new NativeJNI() does the Firefox proxy
 * snapshot, the extraction and the load before any native call. Failures in that initializer are
 * printed, not rethrown, so a failed load only shows up later as an UnsatisfiedLinkError from a
 * native method.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import netscape.javascript.JSObject;

//NativeJNI为本地类，它会加载SessionJavaLaunch.dll，SessionLaunch.dll与上述java源文件同目录。
public class NativeJNI {
	private static final String JNIDLL = "SessionJavaLaunch.dll";
	private static final String ComDLL = "SessionLaunch.dll";
	/**
	 * Assigned by the applet right after construction; NotifyWebJS needs it to be non-null.
	 */
	public JSObject jsobj = null;
	private static String strStatus = "";
	private static String strInfo = "";
	
	/**
	 * Filled at most once, by the static initializer; it stays empty when profiles.ini is absent
	 * or parsing throws, and being static it is shared by every instance.
	 */
	public static String m_strFireFoxProxySetting = "";

	// Reads the Firefox proxy settings, extracts both DLLs to the temp directory and loads the JNI one
	static {
		try
		{
			System.out.println("NativeJNI static init");
			String tmpDir = System.getProperty("java.io.tmpdir");
			
			// A null or empty temp directory throws here; the outer catch only prints it, so
			// nothing is extracted or loaded.
			if (tmpDir == null || tmpDir.length() == 0) {
				System.out.println("java.io.tmpdir is null");
				throw new RuntimeException("java.io.tmpdir is null");
			}
			else {
				new File(tmpDir).mkdirs();
			}
			
			String firefoxPath = System.getProperty("user.home") + "\\Application Data\\Mozilla\\Firefox";
			System.out.println("Firefox path: " + firefoxPath) ;
			try {
				// The parser runs only when profiles.ini exists under the user's roaming Firefox
				// folder.
				if (new File(firefoxPath + "\\profiles.ini").exists()) {
					System.out.println(firefoxPath + " exist");
					m_strFireFoxProxySetting = new NetworkDirectFFProxySettings(firefoxPath, "profiles.ini").getProxySettings().toString();
				}
				else {
					System.out.println(firefoxPath + " not exist");
				}
			} catch(Exception e) {
				 e.printStackTrace();
			}
			
			// Resources are looked up relative to SessionJavaLaunch's class, and each target path
			// is the tmpdir string with the DLL name appended directly.
			InputStream isDLL = SessionJavaLaunch.class.getResource(ComDLL).openStream();
			File comDLLFile = new File(tmpDir + ComDLL);
			System.out.println(tmpDir + ComDLL);
			int readed = -1;
			// Any earlier copy is deleted first, so the stream below writes a fresh file.
			if(comDLLFile.exists())
			{				
				System.out.println("NativeJNI delete existing file");
				comDLLFile.delete();
			}
			
			FileOutputStream out = new FileOutputStream(comDLLFile);
			// One 8192-byte buffer serves both copies, and each write uses only the count the read
			// returned.
			byte buf[] = new byte[8192];
			readed = isDLL.read(buf);
			while(readed != -1)
			{				
				out.write(buf, 0, readed);
				readed = isDLL.read(buf);				
			}		
			
			out.close();
			isDLL.close();
			
			InputStream ifc = SessionJavaLaunch.class.getResource(JNIDLL).openStream();
			File JNIDLLFile = new File(tmpDir + JNIDLL);			
			
			if(JNIDLLFile.exists())
			{				
				System.out.println("NativeJNI delete existing file");
				JNIDLLFile.delete();
			}
			out = new FileOutputStream(JNIDLLFile);
			
			readed = ifc.read(buf);
			while(readed != -1)
			{				
				out.write(buf, 0, readed);
				readed = ifc.read(buf);				
			}		
			
			out.close();
			ifc.close();
			
			
			// The JNI library is loaded only after both files are written; a failed load is caught
			// here, so the class still initializes but its native methods will throw.
			try {
				System.load(JNIDLLFile.getPath());
			}
			catch(Exception | UnsatisfiedLinkError e) {
				System.out.println("Load dll failed");
			}		 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public native boolean DLLInitialize();
	public native void DLLUninitialize();
	public native void DetectSession(String strVSAddr, int iVSPort, String strSession, int iFiBrowserTypeFlag, int iRefreshInterval, int iExtensionValue);
	public native void UninstallVPN();
	public native void StartVPN(String strVSAddr, int iVSPort, String strSession, String strUsername, String strResources, long lVPNFlag);
	public native void StopVPN();
	public native long GetVPNStatus();
	public native String GetVPNStatusString(int iStatus);
	public native String GetUILanguage(String section, String key);
	public native void BrowserExitNotify(int iFiBrowserTypeFlag);
	
	public native void SaveFFProxySetting(int iFiBrowserTypeFlag, String strFFProxySetting, String strVSAddr);
    
	//如果本地程序dll需要反向调用js回调，应增加一个函数NotifyWebJS：
	//此处为函数的例子，意为调用web端jsfunction参函数参数Status,并将Info 做为参数，发回给应用端。
	private void NotifyWebJS()
	{
		// Calls the page's ShowInformation function with the current status and info strings.
		jsobj.call("ShowInformation", strStatus, strInfo);
	}
	
	public String GetFireFoxProxySetting() {
		return m_strFireFoxProxySetting;
	}
}
