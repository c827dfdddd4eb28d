/*
 * Tests LdapFacadeFactory and the facades it hands out against the shared test directory. The
 * tests cover which identity each facade binds as, the caching of user facades, failed binds and
 * write checks. They also cover search scopes and referral-following searches, and a full create,
 * modify, rename and delete cycle on one entry.
 */
package org.misatro.ldap.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import javax.naming.*;
import javax.naming.directory.*;
import javax.naming.ldap.LdapName;

import org.junit.jupiter.api.Test;
import org.misatro.ldap.objects.*;

class LdapFacadeTest extends DirectoryTest {

	private static final String ALICE = "uid=alice,ou=people,dc=example,dc=com";

	/**
	 * Sorts the RDN strings so assertions do not depend on the order in which the server returns
	 * results.
	 */
	private static String rdns(List<IELdapEntry> entries) {
		return entries.stream().map(entry -> entry.getRdn().toString()).sorted().toList().toString();
	}

	@Test
	void facadeKindsAndRights() throws Exception {
		// The root facade is cached, and a proxy root facade binds as the configured principal.
		// The anonymous facade has an empty bind name.
		assertSame(factory.getRootFacade(), factory.getRootFacade());
		assertEquals(new LdapName("cn=admin"), factory.createProxyRootFacade().getAuthDn());
		assertTrue(factory.getAnonymousFacade().getAuthDn().isEmpty());
		ILdapFacade alice = factory.createProxyFacade(ALICE, "alice-pw");
		// Creating a proxy facade registers it, so getUserFacade returns that same object for the
		// DN.
		assertSame(alice, factory.getUserFacade(ALICE));
		assertEquals("Martin", alice.lookup(ALICE).getAttribute("sn").getValue().toString());
		// A wrong password comes back as IllegalStateException, with the JNDI
		// AuthenticationException as its cause.
		Exception refused = assertThrows(IllegalStateException.class, () -> factory.createProxyFacade(ALICE, "wrong"));
		assertInstanceOf(AuthenticationException.class, refused.getCause());

		assertTrue(factory.getRootFacade().testWrite("ou=people", "uid=alice"));
		// The stub server demands a bind for writes, so only the root facade passes the write
		// check.
		assertFalse(factory.getAnonymousFacade().testWrite("ou=people", "uid=alice"));
		Properties noBase = (Properties) factory.getRootFacade().getConfigProperties().clone();
		noBase.remove("ldap.base");
		// Without ldap.base, the write check fails even for the root facade.
		assertFalse(new LdapFacadeFactory(noBase).getRootFacade().testWrite("", ""));
	}

	@Test
	void scopesFiltersAndReferrals() throws Exception {
		ILdapFacade facade = factory.getAnonymousFacade();
		Name base = facade.getBaseName();
		assertEquals("[ou=people, ou=remote, ou=staff]", rdns(facade.fetchChildren(base)));
		assertEquals("[uid=alice]", rdns(facade.fetchSubTree(base, "(uid={0})", new Object[] { "alice" })));
		Name remote = new LdapName("ou=remote,dc=example,dc=com");
		// A plain subtree search under ou=remote finds no uid entries, while the alias and
		// referral search reaches alice and bob.
		assertEquals("[]", rdns(facade.fetchSubTree(remote, "(uid=*)")));
		assertEquals("[uid=alice, uid=bob]", rdns(facade.searchThroughAliasesAndReferrals(remote, "(uid=*)")));
	}

	@Test
	void writeCycle() throws Exception {
		ILdapFacade facade = factory.getRootFacade();
		LdapName dn = new LdapName("uid=carol,ou=people,dc=example,dc=com");
		ELdapEntry carol = new ELdapEntry(dn);
		for (String value : new String[] { "objectClass=inetOrgPerson", "uid=carol", "cn=Carol", "sn=Petit" })
			carol.setAttribute(new ELdapAttribute(new BasicAttribute(value.split("=")[0], value.split("=")[1])));
		facade.createSubcontext(carol);
		IELdapEntry read = facade.lookup(dn);
		read.getAttribute("sn").setValue(new ByteString("Grand"));
		// Each tracked change pairs an attribute name with a DirContext operation code. It becomes
		// a ModificationItem carrying the attribute's current value.
		facade.modifyAttributes(dn, read.getModifications().entrySet().stream().map(change -> new ModificationItem(
				change.getValue(), new BasicAttribute(change.getKey(), read.getAttribute(change.getKey()).getValue().toString())))
				.toArray(ModificationItem[]::new));
		LdapName renamed = new LdapName("uid=carole,ou=people,dc=example,dc=com");
		facade.rename(dn, renamed);
		assertEquals("Grand", facade.lookup(renamed).getAttribute("sn").getValue().toString());
		facade.destroySubcontext(renamed);
		// Looking up a deleted entry raises IllegalStateException rather than a NamingException.
		assertThrows(IllegalStateException.class, () -> facade.lookup(renamed));
	}
}
