/*
 * Base for directory tests: once per JVM it starts the stub server on port 10389 and builds the
 * static factory that subclasses share.
 */
package org.misatro.ldap.core;

import java.util.Properties;

import org.junit.jupiter.api.*;

import stubs.DirectoryServer;

public abstract class DirectoryTest {

	protected static LdapFacadeFactory factory;

	// one stand-in for all the classes
	@BeforeAll
	static void startDirectory() throws Exception {
		// A set factory means another test class already started the server on this port.
		if (factory != null)
			return;
		DirectoryServer.start(10389);
		Properties config = new Properties();
		config.setProperty("java.naming.provider.url", "ldap://localhost:10389");
		config.setProperty("java.naming.security.principal", "cn=admin");
		config.setProperty("java.naming.security.credentials", "secret");
		config.setProperty("ldap.base", "dc=example,dc=com");
		factory = new LdapFacadeFactory(config);
	}
}
