/*
 * Checks, without a server, how ELdapEntry and its attributes record changes against the values
 * first read. It also checks that ByteString compares by content whatever its source.
 */
package org.misatro.ldap.objects;

import static javax.naming.directory.DirContext.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.misatro.ldap.objects.IELdapAttribute.ValueState.*;

import java.util.*;

import javax.naming.directory.*;
import javax.naming.ldap.LdapName;

import org.junit.jupiter.api.Test;

class ELdapEntryTest {

	@Test
	void changesAreTracked() throws Exception {
		BasicAttributes read = new BasicAttributes("objectClass", "person");
		read.put("sn", "Martin");
		read.put("mail", "a");
		read.get("mail").add("b");
		ELdapEntry entry = new ELdapEntry(new LdapName("uid=al,dc=example"), read);
		assertEquals("uid=al", entry.getRdn().toString());
		assertEquals(Set.of("person"), entry.getLdapClassNames());
		// Lookup ignores case. Compared with the read set {a, b}, a is removed, b is unchanged and
		// c is added.
		entry.getAttribute("MAIL").setValues(Set.of(new ByteString("b"), new ByteString("c")));
		assertEquals(Map.of(new ByteString("a"), REMOVE, new ByteString("b"), UNCHANGED, new ByteString("c"), ADD),
				entry.getAttribute("mail").getModifications());
		IELdapAttribute sn = entry.getAttribute("sn");
		sn.setValue(new ByteString("Dupont"));
		// Replacing a single value marks the old one REMOVE and the new one MODIFY.
		assertEquals(Map.of(new ByteString("Martin"), REMOVE, new ByteString("Dupont"), MODIFY), sn.getModifications());
		sn.setValue(new ByteString("Martin"));
		// Setting the original value back clears the change.
		assertFalse(sn.isModified());
		entry.removeAttribute("sn");
		entry.setAttribute(new ELdapAttribute(new BasicAttribute("objectClass", "person")));
		entry.setAttribute(new ELdapAttribute(new BasicAttribute("cn", "Al")));
		// Keys are lower-cased. mail changed and objectClass was set again, so both are REPLACE.
		// sn was read and then removed, so it is REMOVE. cn is new, so it is ADD.
		assertEquals(Map.of("mail", REPLACE_ATTRIBUTE, "objectclass", REPLACE_ATTRIBUTE, "sn", REMOVE_ATTRIBUTE, "cn",
				ADD_ATTRIBUTE), entry.getModifications());

		ByteString bytes = new ByteString("\u00e9".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		// UTF-8 bytes and the same text given as a string make equal ByteStrings.
		assertEquals(Set.of(new ByteString("\u00e9")), Set.of(bytes));
	}
}
