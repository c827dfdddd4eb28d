/*
 * Hands out facades built from one shared configuration. The root and anonymous facades are made
 * lazily and reused across calls, while each createProxyFacade call makes a new user facade,
 * remembered by DN. Every facade connects when created, so a failed bind surfaces right away as
 * IllegalStateException.
 */
package org.misatro.ldap.core;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.*;

public class LdapFacadeFactory implements ILdapFacadeFactory {

	private final Properties config;
	/**
	 * The last facade created for a DN replaces any earlier one.
	 */
	private final Map<String, ILdapFacade> userFacades = new ConcurrentHashMap<>();
	private ILdapFacade anonymousFacade;
	private ILdapFacade rootFacade;

	public LdapFacadeFactory(Properties config) {
		this.config = config;
	}

	private static ILdapFacade create(Properties config, FacadeTypes type) {
		ILdapFacade facade = new LdapFacade();
		try {
			facade.setConfigProperties(config, type);
		} catch (AuthenticationException e) {
			throw new IllegalStateException(e);
		}
		return facade;
	}

	public synchronized ILdapFacade getAnonymousFacade() {
		if (anonymousFacade == null)
			anonymousFacade = create(config, FacadeTypes.FACADE_ANONYMOUS);
		return anonymousFacade;
	}

	public ILdapFacade createProxyFacade(String dn, String pwd) {
		// The clone gets this user's principal and credentials, so the shared config keeps the
		// root identity. A facade is registered only when the bind succeeded.
		Properties userConfig = (Properties) config.clone();
		userConfig.setProperty(Context.SECURITY_PRINCIPAL, dn);
		userConfig.setProperty(Context.SECURITY_CREDENTIALS, pwd);
		ILdapFacade facade = create(userConfig, FacadeTypes.FACADE_USER);
		userFacades.put(dn, facade);
		return facade;
	}

	public ILdapFacade getUserFacade(String cn) {
		return userFacades.get(cn);
	}

	public ILdapFacade createProxyRootFacade() {
		// Each call makes a new connection, whereas getRootFacade reuses one.
		return create(config, FacadeTypes.FACADE_ROOT);
	}

	public synchronized ILdapFacade getRootFacade() {
		if (rootFacade == null)
			rootFacade = createProxyRootFacade();
		return rootFacade;
	}

	public boolean isUseAACL() {
		// An absent property parses as false.
		return Boolean.parseBoolean(config.getProperty("ldap.useAACL"));
	}
}
