/* Stand-in for SessionLaunch.dll of the VPN client: NativeJNI only extracts it beside the JNI library, and nothing calls it. */
