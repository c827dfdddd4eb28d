/*
 * Declares one LDAP attribute as seen through the schema: its attribute definitions, an id, a
 * single value or a set of byte-string values, a modified flag, and a per-value change map.
 */
package org.misatro.ldap.objects;

import java.util.Map;
import java.util.Set;

import org.misatro.eschema.IESchemaAttributeDefinition;

public interface IELdapAttribute {
    /**
     * Each value in the getModifications map is tagged with one of these states, so a value can be
     * listed there even when UNCHANGED.
     */
    public static enum ValueState {
	ADD, MODIFY, REMOVE, UNCHANGED;

    }

    public IESchemaAttributeDefinition getTopAttributeDefinition();

    public IESchemaAttributeDefinition getAttributeDefinition();

    public void setAttributeDefinition(IESchemaAttributeDefinition atd);

    public String getId();

    public IByteString getValue();

    public void setValue(IByteString value);

    public Set<IByteString> getValues();

    public void setValues(Set<IByteString> values);

    public boolean isModified();

    public void setModified();

    public boolean isEmpty();

    public Map<IByteString, ValueState> getModifications();

    @Override
    public boolean equals(Object o);

    @Override
    public String toString();

}
