package com.sun.net.ssl.internal.ssl;

/**
 * Stand-in for the old JSSE provider class, which Java 17 no longer has. The JDK's own SSL
 * provider is installed already under the same name, so adding this one changes nothing.
 */
public final class Provider extends java.security.Provider {

	private static final long serialVersionUID = 1L;

	public Provider() {
		super("SunJSSE", "17", "Stand-in for the JDK's SSL provider");
	}
}
