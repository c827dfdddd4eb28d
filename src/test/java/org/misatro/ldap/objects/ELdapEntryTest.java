package org.misatro.ldap.objects;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapName;

import org.junit.jupiter.api.Test;
import org.misatro.ldap.objects.IELdapAttribute.ValueState;

class ELdapEntryTest {

	private static ELdapEntry readEntry() throws Exception {
		BasicAttributes attrs = new BasicAttributes(true);
		attrs.put("objectClass", "inetOrgPerson");
		attrs.put("sn", "Martin");
		attrs.put("mail", "a@example.com");
		attrs.get("mail").add("b@example.com");
		return new ELdapEntry(new LdapName("uid=alice,ou=people,dc=example,dc=com"), attrs);
	}

	@Test
	void valueStates() throws Exception {
		IELdapAttribute mail = readEntry().getAttribute("MAIL");
		assertFalse(mail.isModified());
		mail.setValues(Set.of(new ByteString("b@example.com"), new ByteString("c@example.com")));
		assertEquals(Map.of(new ByteString("a@example.com"), ValueState.REMOVE, new ByteString("b@example.com"),
				ValueState.UNCHANGED, new ByteString("c@example.com"), ValueState.ADD), mail.getModifications());
		assertEquals(Set.of(new ByteString("b@example.com"), new ByteString("c@example.com")), mail.getValues());
		assertTrue(mail.isModified());

		IELdapAttribute sn = readEntry().getAttribute("sn");
		sn.setValue(new ByteString("Dupont"));
		assertEquals(Map.of(new ByteString("Martin"), ValueState.REMOVE, new ByteString("Dupont"), ValueState.MODIFY),
				sn.getModifications());
		assertEquals("Dupont", sn.getValue().stringValue());
		// the value read, set back, is unchanged again
		sn.setValue(new ByteString("Martin"));
		assertEquals(Map.of(new ByteString("Martin"), ValueState.UNCHANGED), sn.getModifications());
	}

	@Test
	void entryModifications() throws Exception {
		ELdapEntry entry = readEntry();
		assertEquals(Set.of("inetOrgPerson"), entry.getLdapClassNames());
		assertEquals("uid=alice", entry.getRdn().toString());
		assertEquals(Map.of(), entry.getModifications());
		BasicAttributes cn = new BasicAttributes("cn", "Alice");
		entry.setAttribute(new ELdapAttribute(cn.get("cn")));
		entry.getAttribute("sn").setValue(new ByteString("Dupont"));
		entry.removeAttribute("mail");
		assertEquals(Map.of("cn", DirContext.ADD_ATTRIBUTE, "sn", DirContext.REPLACE_ATTRIBUTE, "mail",
				DirContext.REMOVE_ATTRIBUTE), entry.getModifications());
	}

	@Test
	void byteStringsCompareByBytes() {
		ByteString text = new ByteString("é");
		ByteString bytes = new ByteString("é".getBytes(StandardCharsets.UTF_8));
		assertEquals(text, bytes);
		assertEquals(text.hashCode(), bytes.hashCode());
		assertEquals("é", bytes.stringValue());
		assertFalse(bytes.isString());
	}
}
