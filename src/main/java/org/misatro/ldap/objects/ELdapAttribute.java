/*
 * Tracks one attribute's values together with a per-value state of UNCHANGED, ADD, MODIFY or
 * REMOVE, so values first read from the directory can be told apart from later edits. Values read
 * from a directory attribute start as UNCHANGED. The setters update the states, and read values
 * that are removed stay in the map as REMOVE while getValues hides them.
 */
package org.misatro.ldap.objects;

import static org.misatro.ldap.objects.IELdapAttribute.ValueState.*;

import java.util.*;

import javax.naming.*;
import javax.naming.directory.Attribute;

import org.misatro.eschema.IESchemaAttributeDefinition;

public class ELdapAttribute implements IELdapAttribute {

	private final String id;
	private IESchemaAttributeDefinition topDefinition;
	private IESchemaAttributeDefinition definition;
	private final Map<IByteString, ValueState> states = new LinkedHashMap<>();
	private boolean modified;

	public ELdapAttribute(Attribute attribute) throws NamingException {
		id = attribute.getID();
		for (NamingEnumeration<?> values = attribute.getAll(); values.hasMore();) {
			Object value = values.next();
			// byte[] values stay binary; anything else is kept as its string form.
			states.put(value instanceof byte[] ? new ByteString((byte[]) value) : new ByteString(value.toString()),
					UNCHANGED);
		}
	}

	public ELdapAttribute(IESchemaAttributeDefinition atd) {
		id = atd.getAttributeName();
		topDefinition = definition = atd;
	}

	public IESchemaAttributeDefinition getTopAttributeDefinition() {
		return topDefinition;
	}

	public IESchemaAttributeDefinition getAttributeDefinition() {
		return definition;
	}

	public void setAttributeDefinition(IESchemaAttributeDefinition atd) {
		definition = atd;
	}

	public String getId() {
		return id;
	}

	public IByteString getValue() {
		return isEmpty() ? null : getValues().iterator().next();
	}

	public void setValue(IByteString value) {
		// For example, {Roux: UNCHANGED} set to Rousseau becomes {Roux: REMOVE, Rousseau: MODIFY}.
		// With no prior values the new value stays ADD, and a value already present keeps its
		// state.
		boolean replaces = !isEmpty() && !getValues().contains(value);
		setValues(Collections.singleton(value));
		if (replaces)
			states.replace(value, ADD, MODIFY);
	}

	public Set<IByteString> getValues() {
		Set<IByteString> values = new LinkedHashSet<>();
		states.forEach((value, state) -> {
			if (state != REMOVE)
				values.add(value);
		});
		return values;
	}

	public void setValues(Set<IByteString> values) {
		// a value dropped is forgotten if it was never read, else kept as REMOVE
		states.entrySet().removeIf(e -> !values.contains(e.getKey()) && (e.getValue() == ADD || e.getValue() == MODIFY));
		states.replaceAll((value, state) -> values.contains(value) ? state : REMOVE);
		for (IByteString value : values)
			states.merge(value, ADD, (old, add) -> old == REMOVE ? UNCHANGED : old);
	}

	public boolean isModified() {
		// The flag is never cleared, so once setModified is called the attribute stays modified.
		return modified || states.values().stream().anyMatch(state -> state != UNCHANGED);
	}

	public void setModified() {
		modified = true;
	}

	public boolean isEmpty() {
		return getValues().isEmpty();
	}

	public Map<IByteString, ValueState> getModifications() {
		// The live state map, REMOVE entries included.
		return states;
	}

	@Override
	public String toString() {
		return id + getValues();
	}
}
