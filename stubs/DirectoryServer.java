// The stand-in for a directory server (UnboundID's in-memory one); it does not dereference aliases.
package stubs;

import static com.unboundid.ldap.sdk.OperationType.*;

import java.net.InetAddress;

import com.unboundid.ldap.listener.*;
import com.unboundid.ldap.sdk.schema.Schema;

public class DirectoryServer {

	public static InMemoryDirectoryServer start(int port) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=admin", "secret");
		config.setAuthenticationRequiredOperationTypes(ADD, MODIFY, DELETE, MODIFY_DN);
		config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), Schema.getSchema("stubs/eschema.ldif")));
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, "stubs/directory.ldif");
		server.startListening();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(10389);
		System.out.println("Directory stand-in listening on ldap://localhost:10389, base dc=example,dc=com");
	}
}
