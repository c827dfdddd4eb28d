/*
 * Wraps one schema attribute type and turns its schema keywords and X- extensions into typed
 * answers: labels and flags with defaults, possible values, and the filter operators its matching
 * rules allow. Whether it is mandatory is not read from the definition; ESchemaService passes it
 * in after working it out from the class and its parents.
 */
package org.misatro.eschema;

import java.util.*;
import java.util.stream.Collectors;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.misatro.ldap.objects.*;

public class ESchemaAttributeDefinition extends ESchemaDefinition implements IESchemaAttributeDefinition {

	private final boolean mandatory;

	ESchemaAttributeDefinition(Attributes schema, boolean mandatory) throws NamingException {
		super(schema);
		this.mandatory = mandatory;
	}

	public String getAttributeName() {
		return getName();
	}

	public IByteString getDefaultValue() {
		String value = value("X-DEFAULT-VALUE", null);
		return value == null ? null : new ByteString(value);
	}

	public boolean isChosenInList() {
		return Boolean.parseBoolean(value("X-CHOSEN-IN-LIST", "false"));
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isMultiValued() {
		// An attribute counts as multi-valued unless SINGLE-VALUE appears in its definition.
		return values("SINGLE-VALUE").isEmpty();
	}

	public boolean isVisible() {
		return Boolean.parseBoolean(value("X-VISIBLE", "true"));
	}

	public int getPrecedence() {
		// A non-numeric X-PRECEDENCE makes parseInt throw NumberFormatException.
		return Integer.parseInt(value("X-PRECEDENCE", "0"));
	}

	public String getType() {
		return value("SYNTAX", null);
	}

	public Set<IByteString> getPossibleValues() {
		return values("X-POSSIBLE-VALUES").stream().map(ByteString::new).collect(Collectors.toSet());
	}

	/**
	 * present is offered for every attribute; the others depend on EQUALITY, SUBSTR and ORDERING
	 * rules being declared. The TreeSet orders the operators by name through
	 * LdapOperator.compareTo.
	 */
	public Set<ILdapOperator> getOperators() {
		Set<ILdapOperator> operators = new TreeSet<>();
		operators.add(new LdapOperator("present", "is present", "(%s=*)"));
		if (!values("EQUALITY").isEmpty())
			operators.add(new LdapOperator("equals", "equals", "(%s=%s)"));
		if (!values("SUBSTR").isEmpty()) {
			operators.add(new LdapOperator("contains", "contains", "(%s=*%s*)"));
			operators.add(new LdapOperator("startsWith", "starts with", "(%s=%s*)"));
			operators.add(new LdapOperator("endsWith", "ends with", "(%s=*%s)"));
		}
		if (!values("ORDERING").isEmpty()) {
			operators.add(new LdapOperator("greaterOrEqual", "greater or equal", "(%s>=%s)"));
			operators.add(new LdapOperator("lessOrEqual", "less or equal", "(%s<=%s)"));
		}
		return operators;
	}
}
