// The library as a caller uses it, against the directory stand-in.
import java.util.*;

import javax.naming.directory.*;
import javax.naming.ldap.LdapName;

import org.misatro.eschema.*;
import org.misatro.ldap.core.*;
import org.misatro.ldap.objects.*;

public class Example {

	public static void main(String[] args) throws Exception {
		Properties config = new Properties();
		config.setProperty("java.naming.provider.url", "ldap://localhost:10389");
		config.setProperty("java.naming.security.principal", "cn=admin");
		config.setProperty("java.naming.security.credentials", "secret");
		config.setProperty("ldap.base", "dc=example,dc=com");
		// The factory keeps this one Properties object. The root facade connects at once with the
		// principal and credentials set above, and it takes its base from ldap.base.
		LdapFacadeFactory factory = new LdapFacadeFactory(config);
		ILdapFacade root = factory.getRootFacade();
		System.out.println("People: " + root.fetchChildren(new LdapName("ou=people,dc=example,dc=com")));

		LdapName dn = new LdapName("uid=dave,ou=people,dc=example,dc=com");
		ELdapEntry dave = new ELdapEntry(dn);
		// Each "name=value" pair is split at the equals sign into an attribute id and a value. No
		// class definitions are set on the entry, so setAttribute accepts any id.
		for (String value : new String[] { "objectClass=inetOrgPerson", "uid=dave", "cn=Dave", "sn=Roux" })
			dave.setAttribute(new ELdapAttribute(new BasicAttribute(value.split("=")[0], value.split("=")[1])));
		root.createSubcontext(dave);
		// Reading the entry back gives one that remembers its attributes as read, which is what
		// lets getModifications report changes later.
		IELdapEntry read = root.lookup(dn);
		// Replacing Roux marks Roux as REMOVE and Rousseau as MODIFY, so the entry reports {sn=2},
		// the REPLACE_ATTRIBUTE code.
		read.getAttribute("sn").setValue(new ByteString("Rousseau"));
		System.out.println("Changes: " + read.getModifications());
		// Each changed id becomes one ModificationItem carrying its operation code and only the
		// first current value, as text.
		root.modifyAttributes(dn, read.getModifications().entrySet().stream().map(change -> new ModificationItem(
				change.getValue(), new BasicAttribute(change.getKey(), read.getAttribute(change.getKey()).getValue().toString())))
				.toArray(ModificationItem[]::new));
		LdapName renamed = new LdapName("uid=david,ou=people,dc=example,dc=com");
		root.rename(dn, renamed);
		System.out.println("Saved: " + root.lookup(renamed));
		root.destroySubcontext(renamed);
		// testWrite rewrites uid=alice,ou=people under the base with its own objectClass values
		// and reports whether the bound identity was allowed to do so.
		System.out.println("testWrite as root: " + root.testWrite("ou=people", "uid=alice") + ", anonymous: "
				+ factory.getAnonymousFacade().testWrite("ou=people", "uid=alice"));
		String alice = "uid=alice,ou=people,dc=example,dc=com";
		System.out.println("Bound as " + factory.createProxyFacade(alice, "alice-pw").getAuthDn());
		try {
			// The bind fails inside the factory, which wraps the AuthenticationException in an
			// IllegalStateException; getCause shows the original exception.
			factory.createProxyFacade(alice, "wrong");
		} catch (IllegalStateException e) {
			System.out.println("Wrong password: " + e.getCause());
		}

		ESchemaService schema = new ESchemaService(root);
		IESchemaClassDefinition inetOrgPerson = schema.fetchClassDef("inetOrgPerson");
		IESchemaAttributeDefinition type = inetOrgPerson.getAttributeDefinition("employeeType");
		// Passing false reuses any cached result; the first call scans the subtree for
		// inetOrgPerson entries.
		System.out.println("inetOrgPerson: parents " + inetOrgPerson.getParents() + ", required "
				+ inetOrgPerson.getRequiredAttributeNames() + "; employeeType: " + type.getShortLabel() + ", mandatory "
				+ type.isMandatory() + ", " + type.getOperators() + ", values " + schema.fetchValuesFor(type, inetOrgPerson, false));
		// contains, endsWith, equals, present, startsWith
		String filter = List.copyOf(type.getOperators()).get(2).getResult("employeeType", new String[] { "staff", "x" });
		// Index 2 of the name-sorted operators is equals, and two words give
		// "(|(employeeType=staff)(employeeType=x))". Only cn comes back for each match.
		System.out.println(filter + ": " + root.fetchSubTree(root.getBaseName(), filter, new String[] { "cn" }));
	}
}
