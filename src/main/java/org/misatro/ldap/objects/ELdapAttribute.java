package org.misatro.ldap.objects;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import org.misatro.eschema.IESchemaAttributeDefinition;

public class ELdapAttribute implements IELdapAttribute {

	private final String id;
	private final IESchemaAttributeDefinition topDefinition;
	private IESchemaAttributeDefinition definition;
	private final Map<IByteString, ValueState> states = new LinkedHashMap<>();
	private boolean modified;

	public ELdapAttribute(Attribute attribute) throws NamingException {
		this(attribute.getID(), null);
		for (NamingEnumeration<?> values = attribute.getAll(); values.hasMore();) {
			Object value = values.next();
			states.put(value instanceof byte[] ? new ByteString((byte[]) value) : new ByteString(value.toString()),
					ValueState.UNCHANGED);
		}
	}

	public ELdapAttribute(IESchemaAttributeDefinition atd) {
		this(atd.getAttributeName(), atd);
	}

	private ELdapAttribute(String id, IESchemaAttributeDefinition atd) {
		this.id = id;
		topDefinition = atd;
		definition = atd;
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
		boolean replaces = !isEmpty() && !getValues().contains(value);
		setValues(Collections.singleton(value));
		if (replaces)
			states.replace(value, ValueState.ADD, ValueState.MODIFY);
	}

	public Set<IByteString> getValues() {
		Set<IByteString> values = new LinkedHashSet<>();
		states.forEach((value, state) -> {
			if (state != ValueState.REMOVE)
				values.add(value);
		});
		return values;
	}

	public void setValues(Set<IByteString> values) {
		for (Iterator<Map.Entry<IByteString, ValueState>> it = states.entrySet().iterator(); it.hasNext();) {
			Map.Entry<IByteString, ValueState> e = it.next();
			if (values.contains(e.getKey()))
				continue;
			// a value never read is simply forgotten; a read one is kept as REMOVE
			if (e.getValue() == ValueState.ADD || e.getValue() == ValueState.MODIFY)
				it.remove();
			else
				e.setValue(ValueState.REMOVE);
		}
		for (IByteString value : values)
			states.merge(value, ValueState.ADD, (old, add) -> old == ValueState.REMOVE ? ValueState.UNCHANGED : old);
	}

	public boolean isModified() {
		return modified || states.values().stream().anyMatch(state -> state != ValueState.UNCHANGED);
	}

	public void setModified() {
		modified = true;
	}

	public boolean isEmpty() {
		return getValues().isEmpty();
	}

	public Map<IByteString, ValueState> getModifications() {
		return states;
	}

	@Override
	public String toString() {
		return id + getValues();
	}
}
