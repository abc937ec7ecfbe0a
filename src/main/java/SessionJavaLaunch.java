/*
 * Browser applet that connects page JavaScript to the native VPN library held by NativeJNI. init
 * creates NativeJNI, which loads the library, then initializes it, reads the vs_* applet
 * parameters and starts session detection; destroy uninitializes it. Each public method is meant
 * for page script and forwards to the matching native method only when g_isDLLInit is true.
 * Otherwise it logs and returns a default of 0 or an empty string. Exceptions from native calls
 * are printed and swallowed, so callers get the default value instead of an error.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

//从Applet继承
public class SessionJavaLaunch extends Applet {
	public static final String ComDLL = "SessionJavaLaunch.dll";
	public static final int VPN_FLAG_CLIENT_ACTIVEX_IE = 0;
	public static final int VPN_FLAG_CLIENT_JAVA_IE = 1;
	public static final int VPN_FLAG_CLIENT_JAVA_FIREFOX = 2;
	
	public static final int VPN_STATUS_CONNECTED = 2;
	
	public NativeJNI nativeJNI;
	/**
	 * Set only in init from DLLInitialize's result; it guards every forwarding method, and
	 * CheckInit reports it to script as 1 or 0.
	 */
	boolean g_isDLLInit = false;

	private JSObject jsobj = null;
	
	private String	m_strVSAddr = null;
	private int		m_iVSPort = 0;
	private String  m_strSession = null;
	/**
	 * These defaults are replaced in init only when DLLInitialize succeeds and the parameters
	 * parse.
	 */
	private int		m_ibrowsertype_Flag = VPN_FLAG_CLIENT_JAVA_FIREFOX;
	private int		m_iRefreshInterval = 0;
	private int 	m_iExtensionValue = 0;
		
	public void init() {
		try {
			System.out.println("init()");
			// Constructing NativeJNI runs its static initializer on first use, which extracts and
			// loads the native library.
			nativeJNI = new NativeJNI();			 								
			jsobj = JSObject.getWindow(this);	
			
			// The window object is handed over before native init, so NotifyWebJS has a target.
			nativeJNI.jsobj = jsobj;
									
			g_isDLLInit = nativeJNI.DLLInitialize();
			if(g_isDLLInit) {
				System.out.println("native dll init() success");
				
				// A missing parameter gives null, and Integer.parseInt throws
				// NumberFormatException on null or non-numeric text; the catch below then skips
				// DetectSession and leaves the remaining fields at their defaults, while
				// g_isDLLInit stays true.
				m_strVSAddr = getParameter("vs_addr");
				String strVSPort = getParameter("vs_port");
				m_iVSPort = Integer.parseInt(strVSPort);	
				
				m_strSession = getParameter("vs_session");	
				
				String strbrowsertype = getParameter("vs_browsertype");
				m_ibrowsertype_Flag = Integer.parseInt(strbrowsertype);
				
				String strRefreshInterval = getParameter("vs_detectinterval");
				m_iRefreshInterval = Integer.parseInt(strRefreshInterval);
				
				String strExtensionValue = getParameter("vs_extensionvalue");
				m_iExtensionValue = Integer.parseInt(strExtensionValue);
				
				DetectSession(m_strVSAddr, m_iVSPort, m_strSession, m_ibrowsertype_Flag, m_iRefreshInterval, m_iExtensionValue);
			}
			else {
				System.out.println("native dll init() failed");
			}
				
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	// 当Applet被启动时，会调用这个方法。
	public void start() {
		System.out.println("start()");// 将结果打印到浏览器的java运行控制台中
	}

	// 当浏览器退出或者刷新页面的时候，Applet被要求停止，此时会调用stop方法
	public void stop() {
		System.out.println("stop()");// 将结果打印到浏览器的java运行控制台中
	}

	// 当浏览器退出的时候，Applet的实例被摧毁前，会调用destroy方法
	public void destroy() {
		try {
			System.out.println("destroy()");// 将结果打印到浏览器的java运行控制台中
			// If init threw before nativeJNI was assigned, the NullPointerException from this call
			// is caught below as well.
			nativeJNI.DLLUninitialize();
			System.gc();			
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("static-access")
	public void DetectFFProxySetting(int iFiBrowserTypeFlag, String strVSAddr)
	{		 
		System.out.println("Start to DetectFFProxySetting");
		// Returns the snapshot taken when NativeJNI was first loaded, not a fresh read of the
		// Firefox profile; it is empty if no profile was parsed.
		String strFFProxySetting = nativeJNI.GetFireFoxProxySetting();
		System.out.println("Firefox proxy setting: " + strFFProxySetting);
		try
		{
			nativeJNI.SaveFFProxySetting(iFiBrowserTypeFlag, strFFProxySetting, strVSAddr);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("static-access")
	public void StartVPN(String strVSAddr, int iVSPort, String strSession, String strUsername, String strResources, long lVPNModeFlag) {
		System.out.println("applet StartVPN()");// 将结果打印到浏览器的java运行控制台中
		if (g_isDLLInit) {
			try {	
				nativeJNI.StartVPN(strVSAddr, iVSPort, strSession, strUsername, strResources, lVPNModeFlag);
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
		else {
			System.out.println("Failed to init before StartVPN");
		}	
	}
	
	@SuppressWarnings("static-access")
	public void DetectSession(String strVSAddr, int iVSPort, String strSession, int iFiBrowserTypeFlag, int iRefreshInterval, int iExtensionValue) {
		System.out.println("applet DetectAndInstall(), iFiBrowserTypeFlag:" + iFiBrowserTypeFlag);// 将结果打印到浏览器的java运行控制台中
		if (g_isDLLInit) {
			// Only flag 2 (Firefox) saves the proxy setting first; for example, flag 1 goes
			// straight to native detection. Proxy saving always happens before detection starts.
			if(iFiBrowserTypeFlag == VPN_FLAG_CLIENT_JAVA_FIREFOX) {
				System.out.println("applet start to detect firefox");
				try {
					DetectFFProxySetting(iFiBrowserTypeFlag, strVSAddr);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			try {	
				nativeJNI.DetectSession(strVSAddr, iVSPort, strSession, iFiBrowserTypeFlag, iRefreshInterval, iExtensionValue);
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
		else {
			System.out.println("Failed to init before DetectAndInstall");
		}	
	}	
	
	@SuppressWarnings("static-access")
	public long GetVPNStatus() {
		// Stays 0 when the library is not initialized or the native call throws; a connected
		// session reports VPN_STATUS_CONNECTED, which is 2.
		long lVPNStatus = 0;
		if (g_isDLLInit) {
			try {	
				lVPNStatus = nativeJNI.GetVPNStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("Failed to init before GetVPNStatus");
		}		
		return lVPNStatus;
	}
	
	@SuppressWarnings("static-access")
	public String GetVPNStatusString(int iStatus) {
		System.out.println("applet GetVPNStatusString() iStatus is " + iStatus);// 将结果打印到浏览器的java运行控制台中
		// Returned as the empty string when the library is not initialized or the native call
		// throws.
		String status  = "";
		if (g_isDLLInit) {
			try {	
				status = nativeJNI.GetVPNStatusString(iStatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("Failed to init before GetVPNStatusString");
		}
		System.out.println("status is "+ status);
		return status;
	}
	
	@SuppressWarnings("static-access")
	public String GetUILanguage(String Section, String Key)	{
		System.out.println("applet GetUILanguage()");// 将结果打印到浏览器的java运行控制台中
		System.out.println("applet GetUILanguage() section is "+Section +" key is " + Key);// 将结果打印到浏览器的java运行控制台中
		// Like GetVPNStatusString, the empty string is the fallback when the native call is
		// skipped or fails.
		String status  = "";
		if (g_isDLLInit) {
			try {	
				status = nativeJNI.GetUILanguage(Section, Key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("Failed to init before GetUILanguage");
		}
		System.out.println("status is "+ status);
		return status;
	}
	
	@SuppressWarnings("static-access")
	public void StopVPN() {
		System.out.println("applet StopVPN()");// 将结果打印到浏览器的java运行控制台中
		if (g_isDLLInit) {
			try {	
				nativeJNI.StopVPN();
			} catch (Exception e) {
				e.printStackTrace();
			}				
		} else {
			System.out.println("Failed to init before StopVPN");
		}	
	}
	
	@SuppressWarnings("static-access")
	public void BrowserExitNotify(int iFiBrowserTypeFlag) {
			System.out.println("applet BrowserExitNotify()");// 将结果打印到浏览器的java运行控制台中
			if (g_isDLLInit) {
				try{
					nativeJNI.BrowserExitNotify(iFiBrowserTypeFlag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("Failed to init before BrowserExitNotify");
			}
	}
	
	/**
	 * Returns an int rather than the boolean so page script gets 1 when initialized and 0
	 * otherwise.
	 */
	@SuppressWarnings("static-access")
	public int CheckInit() {		
		if (g_isDLLInit)
			return 1;
		else
			return 0;
	}	
}
