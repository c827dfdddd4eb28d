/*
 * Tests ESchemaService against the directory that DirectoryTest starts. The first test uses the
 * anonymous facade to read class and attribute definitions: parent chains, required attributes,
 * labels, precedence, offered filter operators and searches for attributes and subclasses. The
 * second test uses the root facade. It checks value lists before and after an entry changes, the
 * rejection of attributes the entry's classes lack, and the filter strings the operators build.
 */
package org.misatro.eschema;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import javax.naming.directory.*;

import org.junit.jupiter.api.Test;
import org.misatro.ldap.UnknownAttributeException;
import org.misatro.ldap.core.*;
import org.misatro.ldap.objects.*;

class ESchemaServiceTest extends DirectoryTest {

	@Test
	void classDefinition() throws Exception {
		ESchemaService service = new ESchemaService(factory.getAnonymousFacade());
		IESchemaClassDefinition inetOrgPerson = service.fetchClassDef("inetOrgPerson");
		// Two steps up the first-parent chain from inetOrgPerson reach person, whose first parent
		// is the abstract class top.
		IESchemaClassDefinition person = inetOrgPerson.getParents().get(0).getParents().get(0);
		assertEquals(List.of("Person", "top", IESchemaClassDefinition.ClassNature.ABSTRACT),
				List.of(person.getShortLabel(), person.getParents().get(0).toString(), person.getParents().get(0).getNature()));
		assertEquals(Set.of("cn", "sn", "objectClass"), inetOrgPerson.getRequiredAttributeNames());
		// The name is written in mixed case here and as employeeType in the other test, so lookup
		// is expected to ignore case.
		IESchemaAttributeDefinition type = inetOrgPerson.getAttributeDefinition("EmployeeType");
		IESchemaAttributeDefinition cn = inetOrgPerson.getAttributeDefinition("cn");
		assertEquals(List.of("Type", 1, true, "staff", 2), List.of(type.getShortLabel(), type.getPrecedence(), type.isChosenInList(),
				type.getDefaultValue().toString(), type.getPossibleValues().size()));
		assertEquals(List.of("cn", 0, false), List.of(cn.getShortLabel(), cn.getPrecedence(), cn.isChosenInList()));
		assertEquals("[contains, endsWith, equals, present, startsWith]", type.getOperators().toString());
		assertEquals("[present]", cn.getOperators().toString());
		assertThrows(EnhancedSchemaException.class, () -> service.fetchClassDef("noSuchClass"));
		// The fragment "MA" matches manager and mail, and the expected list keeps that order.
		assertEquals("[manager, mail]", service.searchAttributeDefinition(inetOrgPerson, "MA").toString());
		String under = service.getAllUnderClasses(person).toString();
		assertTrue(under.contains("inetOrgPerson") && !under.contains("top"));
		// assertSame needs the very instance reached by walking parents, so a definition fetched
		// once is reused.
		assertSame(person, service.findContainerClass(person.getAttributeDefinition("sn")));
	}

	@Test
	void valuesEntriesAndFilters() throws Exception {
		ILdapFacade root = factory.getRootFacade();
		ESchemaService service = new ESchemaService(root);
		IESchemaClassDefinition inetOrgPerson = service.fetchClassDef("inetOrgPerson");
		IESchemaAttributeDefinition type = inetOrgPerson.getAttributeDefinition("employeeType");
		assertEquals("[contractor, staff]", service.fetchValuesFor(type, inetOrgPerson, false).toString());
		String alice = "uid=alice,ou=people,dc=example,dc=com";
		root.modifyAttributes(alice, DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("employeeType", "intern"));
		// With false, the earlier list stays even though alice now holds intern; with true, the
		// values reflect the changed entry.
		assertEquals("[contractor, staff]", service.fetchValuesFor(type, inetOrgPerson, false).toString());
		assertEquals("[contractor, intern]", service.fetchValuesFor(type, inetOrgPerson, true).toString());

		IELdapEntry entry = root.lookup(alice);
		entry.setLdapClassDefinitions(Set.of(inetOrgPerson));
		IESchemaAttributeDefinition dc = service.fetchClassDef("domain").getAttributeDefinition("dc");
		// dc is defined by domain, not inetOrgPerson, so once the entry knows its classes it
		// refuses to create it.
		assertThrows(UnknownAttributeException.class, () -> entry.newAttribute(dc));

		List<ILdapOperator> operators = List.copyOf(type.getOperators());
		// Index 4 is startsWith in the sorted operator set. Each value gives one clause ORed
		// together, with "(", "*" and ")" escaped as \28, \2a and \29.
		String filter = operators.get(4).getResult("cn", new String[] { "Alice", "Bob (B*)" });
		assertEquals("(|(cn=Alice*)(cn=Bob \\28B\\2a\\29*))", filter);
		assertEquals(2, root.fetchSubTree(root.getBaseName(), filter).size());
		// Index 3 is present, which takes no values and yields (name=*).
		assertEquals("(mail=*)", operators.get(3).getResult("mail"));
	}
}
