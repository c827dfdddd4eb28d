/*
 * Wraps one JNDI LdapContext bound as root, anonymous or a user, and turns directory reads into
 * lists of ELdapEntry. Every search goes through one private method that opens a short-lived
 * context with its own alias and referral settings, while writes and single lookups use the shared
 * context. setConfigProperties must run first, since it sets the base and the bind name and makes
 * the connection. For methods that declare no NamingException, call and run turn it into
 * IllegalStateException.
 */
package org.misatro.ldap.core;

import static javax.naming.directory.SearchControls.*;

import java.util.*;

import javax.naming.*;
import javax.naming.directory.*;
import javax.naming.ldap.*;

import org.misatro.ldap.core.ILdapFacadeFactory.FacadeTypes;
import org.misatro.ldap.objects.*;

public class LdapFacade implements ILdapFacade {

	/**
	 * Matches every entry; used as the filter when only scope or attributes matter.
	 */
	private static final String ALL = "(objectClass=*)";

	private Properties config;
	private FacadeTypes type;
	private LdapName base;
	private Name authDn;
	/**
	 * Created by connect and replaced by rebind; every method other than the searches works on
	 * this context.
	 */
	private LdapContext context;

	private interface NamingCall<T> {
		T run() throws NamingException;
	}

	// for the methods that declare no NamingException
	private static <T> T call(NamingCall<T> call) {
		try {
			return call.run();
		} catch (NamingException e) {
			throw new IllegalStateException(e);
		}
	}

	private interface NamingRun {
		void run() throws NamingException;
	}

	/**
	 * Adapts a void call to call by returning null.
	 */
	private static void run(NamingRun run) {
		call(() -> {
			run.run();
			return null;
		});
	}

	private static LdapName name(String dn) {
		return call(() -> new LdapName(dn));
	}

	private void connect() throws NamingException {
		// Copying the config leaves the caller's Properties unchanged. The Sun LDAP factory is
		// used only if no factory was configured.
		Hashtable<Object, Object> env = new Hashtable<>(config);
		env.putIfAbsent(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// Aliases are never dereferenced and referrals are ignored on the shared context; search
		// overrides both per call.
		env.put("java.naming.ldap.derefAliases", "never");
		env.put(Context.REFERRAL, "ignore");
		// Anonymous facades set authentication to none. The others bind with authDn as principal
		// and whatever credentials the config holds.
		if (isAnonymousFacade())
			env.put(Context.SECURITY_AUTHENTICATION, "none");
		else
			env.put(Context.SECURITY_PRINCIPAL, authDn.toString());
		context = new InitialLdapContext(env, null);
	}

	public Name getAuthDn() {
		return authDn;
	}

	public Name getBaseName() {
		return base;
	}

	public boolean rebind() {
		// Returns false if closing or reconnecting throws a NamingException. A name set through
		// setAuthDn takes effect only through this reconnect.
		try {
			context.close();
			connect();
			return true;
		} catch (NamingException e) {
			return false;
		}
	}

	public boolean testWrite(String subContext, String value) {
		try {
			// Cloning keeps base intact. Each non-empty part is appended as a more specific RDN,
			// so base dc=example,dc=com with "ou=people" and "uid=alice" gives
			// uid=alice,ou=people,dc=example,dc=com.
			LdapName dn = (LdapName) base.clone();
			for (String rdn : new String[] { subContext, value })
				if (!rdn.isEmpty())
					dn.add(rdn);
			if (dn.isEmpty())
				return false;
			// Writing objectClass back with its current values changes nothing, so success only
			// shows that the bound identity may write there. Any NamingException, including a
			// missing entry, yields false.
			context.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE,
					context.getAttributes(dn, new String[] { "objectClass" }));
			return true;
		} catch (NamingException e) {
			return false;
		}
	}

	public boolean isRootFacade() {
		return type == FacadeTypes.FACADE_ROOT;
	}

	public boolean isAnonymousFacade() {
		return type == FacadeTypes.FACADE_ANONYMOUS;
	}

	public FacadeTypes getType() {
		return type;
	}

	public void setConfigProperties(Properties config, String baseDns, FacadeTypes type) throws AuthenticationException {
		this.config = config;
		this.type = type;
		try {
			base = new LdapName(baseDns);
			// An anonymous facade gets an empty name; the others get the principal from the
			// config, or an empty name when it is unset.
			authDn = new LdapName(isAnonymousFacade() ? "" : config.getProperty(Context.SECURITY_PRINCIPAL, ""));
			connect();
		} catch (AuthenticationException e) {
			throw e;
		} catch (NamingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setConfigProperties(Properties config, FacadeTypes type) throws AuthenticationException {
		// The base comes from ldap.base, and is empty if the property is missing.
		setConfigProperties(config, config.getProperty("ldap.base", ""), type);
	}

	public Properties getConfigProperties() {
		return config;
	}

	public void destroy() {
		run(() -> context.close());
	}

	public DirContext getContext() {
		return context;
	}

	public DirContext getSchema(String base) {
		// An empty name asks for the schema root of the server, under which ClassDefinition and
		// AttributeDefinition live.
		return call(() -> context.getSchema(base));
	}

	public DirContext getSchema(Name name) {
		return call(() -> context.getSchema(name));
	}

	public DirContext getSchemaClassDefinition(String className) {
		return call(() -> (DirContext) context.getSchema("").lookup("ClassDefinition/" + className));
	}

	public DirContext getSchemaClassDefinition(Name name) {
		return call(() -> context.getSchemaClassDefinition(name));
	}

	public IELdapEntry lookup(String dn) throws InvalidNameException {
		return lookup(new LdapName(dn));
	}

	public IELdapEntry lookup(Name dn) {
		// The DN is copied through its string form into an LdapName, so any Name implementation is
		// accepted.
		return call(() -> new ELdapEntry(new LdapName(dn.toString()), context.getAttributes(dn)));
	}

	public List<IELdapEntry> lookup(String dn, String filterExpr) {
		return lookup(dn, filterExpr, null);
	}

	public List<IELdapEntry> lookup(String dn, String filterExpr, Object[] filterArgs) {
		// Object scope tests only the entry itself, so the list holds that entry when it matches
		// the filter and is empty otherwise.
		return search(name(dn), filterExpr, filterArgs, scope(null, OBJECT_SCOPE, null), "never", "ignore");
	}

	public List<IELdapEntry> lookup(String dn, Object[] attrs) {
		return searchBaseLevel(name(dn), attrs);
	}

	public List<IELdapEntry> lookup(String dn, String[] attrs) {
		return searchBaseLevel(name(dn), attrs);
	}

	public List<IELdapEntry> search(Name name, String filter, SearchControls controls) {
		return search(name, filter, null, controls, "never", "ignore");
	}

	public List<IELdapEntry> fetchChildren(Name nDn) {
		return fetchChildren(nDn, ALL);
	}

	public List<IELdapEntry> fetchChildren(Name base, String filterExpr) {
		return searchOneLevelScope(base, filterExpr);
	}

	public List<IELdapEntry> fetchChildrenAndAliases(Name nDn) {
		return searchThroughAliases(nDn, ALL, scope(null, ONELEVEL_SCOPE, null));
	}

	public List<IELdapEntry> searchBaseLevel(Name base, Object[] attrs) {
		// A null array is passed on as null, which asks for all attributes.
		return searchBaseLevel(base, attrs == null ? null : Arrays.stream(attrs).map(Object::toString).toArray(String[]::new));
	}

	public List<IELdapEntry> searchBaseLevel(Name base, String[] attrs) {
		return search(base, ALL, scope(null, OBJECT_SCOPE, attrs));
	}

	public List<IELdapEntry> searchOneLevelScope(Name base, String filterExpr) {
		return searchOneLevelScope(base, filterExpr, (String[]) null);
	}

	public List<IELdapEntry> searchOneLevelScope(Name base, String filterExpr, Object[] filterArgs) {
		return search(base, filterExpr, filterArgs, scope(null, ONELEVEL_SCOPE, null), "never", "ignore");
	}

	public List<IELdapEntry> searchOneLevelScope(Name base, String filterExpr, String[] returningAttrs) {
		return searchOneLevelScope(base, filterExpr, returningAttrs, null);
	}

	public List<IELdapEntry> searchOneLevelScope(Name base, String filterExpr, String[] returningAttrs, SearchControls sc) {
		return search(base, filterExpr, scope(sc, ONELEVEL_SCOPE, returningAttrs));
	}

	public List<IELdapEntry> searchThroughAliasesAndReferrals(Name name, String filter) {
		return searchThroughAliasesAndReferrals(name, filter, null);
	}

	public List<IELdapEntry> searchThroughAliasesAndReferrals(Name name, String filter, String[] returningAttrs) {
		return searchThroughAliasesAndReferrals(name, filter, returningAttrs, scope(null, SUBTREE_SCOPE, null));
	}

	public List<IELdapEntry> searchThroughAliasesAndReferrals(Name name, String filter, String[] returningAttrs,
			SearchControls sc) {
		// Keeps the scope already set in the controls, but always dereferences aliases and follows
		// referrals.
		return search(name, filter, null, scope(sc, sc.getSearchScope(), returningAttrs), "always", "follow");
	}

	public List<IELdapEntry> searchThroughAliases(Name name, String filter) {
		return searchThroughAliases(name, filter, scope(null, SUBTREE_SCOPE, null));
	}

	public List<IELdapEntry> searchThroughAliases(Name base, String filter, SearchControls controls) {
		return search(base, filter, null, controls, "always", "ignore");
	}

	public List<IELdapEntry> searchOneLevelScopeThroughReferrals(Name base, String filterExpr, String[] returningAttributes,
			SearchControls sc) {
		return search(base, filterExpr, null, scope(sc, ONELEVEL_SCOPE, returningAttributes), "never", "follow");
	}

	public List<IELdapEntry> fetchSubTree(Name base, String filterExpr) {
		return fetchSubTree(base, filterExpr, (String[]) null);
	}

	public List<IELdapEntry> fetchSubTree(Name base, String filterExpr, Object[] filterArgs) {
		return search(base, filterExpr, filterArgs, scope(null, SUBTREE_SCOPE, null), "never", "ignore");
	}

	public List<IELdapEntry> fetchSubTree(Name base, String filterExpr, String[] returningAttributes) {
		return fetchSubTree(base, filterExpr, returningAttributes, null);
	}

	public List<IELdapEntry> fetchSubTree(Name base, String filterExpr, String[] returningAttributes, SearchControls sc) {
		return search(base, filterExpr, scope(sc, SUBTREE_SCOPE, returningAttributes));
	}

	private static SearchControls scope(SearchControls controls, int scope, String[] returningAttributes) {
		// The caller's controls are changed in place and returned; a null attribute list means all
		// attributes.
		SearchControls sc = controls == null ? new SearchControls() : controls;
		sc.setSearchScope(scope);
		sc.setReturningAttributes(returningAttributes);
		return sc;
	}

	private List<IELdapEntry> search(Name base, String filter, Object[] filterArgs, SearchControls sc, String derefAliases,
			String referral) {
		return call(() -> {
			// The new instance carries its own environment, so the alias and referral settings
			// below do not leak into the shared context. It is closed in finally even when the
			// search fails.
			LdapContext ctx = context.newInstance(null);
			try {
				ctx.addToEnvironment("java.naming.ldap.derefAliases", derefAliases);
				ctx.addToEnvironment(Context.REFERRAL, referral);
				List<IELdapEntry> entries = new ArrayList<>();
				// filterArgs fill {0}-style placeholders in the filter and are escaped by JNDI;
				// null means the filter is used as is.
				NamingEnumeration<SearchResult> results = ctx.search(base, filter, filterArgs, sc);
				while (results.hasMore()) {
					SearchResult result = results.next();
					// getNameInNamespace gives the full DN, not one relative to base.
					entries.add(new ELdapEntry(new LdapName(result.getNameInNamespace()), result.getAttributes()));
				}
				return entries;
			} finally {
				ctx.close();
			}
		});
	}

	public void createSubcontext(Name dn, Attributes attrs) {
		// The returned context is closed at once, since only the entry creation matters.
		run(() -> context.createSubcontext(dn, attrs).close());
	}

	public void createSubcontext(IELdapEntry elEntry) {
		// Attribute IDs are case-insensitive. Text values are sent as String and binary ones as
		// byte[], and values marked REMOVE are left out because getValues skips them.
		Attributes attrs = new BasicAttributes(true);
		for (IELdapAttribute attribute : elEntry.getAttributes()) {
			BasicAttribute values = new BasicAttribute(attribute.getId());
			attribute.getValues().forEach(value -> values.add(value.isString() ? value.stringValue() : value.value()));
			attrs.put(values);
		}
		createSubcontext(elEntry.getDn(), attrs);
	}

	public void destroySubcontext(Name dn) {
		run(() -> context.destroySubcontext(dn));
	}

	public void rename(Name oldDn, Name newDn) {
		run(() -> context.rename(oldDn, newDn));
	}

	public void modifyAttributes(Name dn, int mod_op, Attributes attrs) {
		run(() -> context.modifyAttributes(dn, mod_op, attrs));
	}

	public void modifyAttributes(String dn, int mod_op, Attributes attrs) throws InvalidNameException {
		modifyAttributes(new LdapName(dn), mod_op, attrs);
	}

	public void modifyAttributes(Name dn, ModificationItem[] modItems) {
		run(() -> context.modifyAttributes(dn, modItems));
	}

	public void setAuthDn(Name authDn) {
		// Only the stored name changes; the connection keeps its old identity until rebind or the
		// next connect.
		this.authDn = authDn;
	}

	public void modifyAttributes(String name, ModificationItem[] modItems) {
		modifyAttributes(name(name), modItems);
	}

	public Attributes getAttributes(Name name) {
		return getAttributes(name, null);
	}

	public Attributes getAttributes(String dn) throws InvalidNameException {
		return getAttributes(new LdapName(dn));
	}

	public Attributes getAttributes(Name name, String[] attrIDs) {
		// A null attrIDs array reads all attributes.
		return call(() -> context.getAttributes(name, attrIDs));
	}

	public Attributes getAttributes(String name, String[] attrIDs) throws InvalidNameException {
		return getAttributes(new LdapName(name), attrIDs);
	}
}
