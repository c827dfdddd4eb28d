package org.misatro.eschema;

import java.util.Collection;
import java.util.List;

/**
 * Schema lookups that may reach the directory declare EnhancedSchemaException.
 */
public interface IESchemaService {

    public IESchemaClassDefinition fetchClassDef(String className) throws EnhancedSchemaException;

    /**
     * Declares no checked exception, unlike the fetch methods, so callers need no try block.
     */
    public List<IESchemaAttributeDefinition> searchAttributeDefinition(IESchemaClassDefinition classDef, String input);

    /**
     * isResetCache is passed with every call.
     */
    public Collection<String> fetchValuesFor(IESchemaAttributeDefinition attribute, IESchemaClassDefinition classDef, boolean isResetCache) throws EnhancedSchemaException;

    public Collection<IESchemaClassDefinition> getAllUnderClasses(IESchemaClassDefinition classDef) throws EnhancedSchemaException;

    /**
	 * This method is used to match the root structural class(es) from where
	 * the attribute is defined.
	 * @param attributeDef
	 */
	public IESchemaClassDefinition findContainerClass(IESchemaAttributeDefinition attributeDef);
}
