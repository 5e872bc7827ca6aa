/*
 * Starts a Jersey application on a Grizzly HTTP server, driven by an XML configuration file, and
 * keeps it running until the stop file is updated. main unmarshals the Configuration, rejects
 * missing required fields, binds any database pools listed in a second XML file, then builds a
 * plain or a TLS server depending on sslProperties. After the server is created, the first
 * listener's worker pool is resized and the server is started, and main waits on WatchFile before
 * shutting down. determinePassword resolves the TLS store passwords and may decrypt them.
 */
package com.ixbenex.biblio.rest.server;

import com.ixbenex.biblio.utils.BiblioLib;
import com.ixbenex.biblio.utils.Encryption;
import com.ixbenex.biblio.utils.WatchFile;
import com.ixbenex.biblio.utils.database.DatabaseConnectionDefinition;
import com.ixbenex.biblio.utils.database.DatabaseConnectionDefinitions;

import jakarta.ws.rs.core.Application;
import jakarta.xml.bind.JAXB;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.net.URI;
import java.util.Base64;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.http.server.NetworkListener;
import org.glassfish.grizzly.ssl.SSLContextConfigurator;
import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.glassfish.grizzly.threadpool.GrizzlyExecutorService;
import org.glassfish.grizzly.threadpool.ThreadPoolConfig;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

public class GrizzlyServer {

	/**
	 * Returns null both when the name cannot be loaded and when the class is not an Application
	 * subtype, so callers treat null as invalid. The isAssignableFrom check backs the unchecked
	 * cast at the end.
	 */
	@SuppressWarnings("unchecked")
	private static Class<Application> getApplicationFromClassString(String classString) {
		Class<?> uncastedClass = null;
		try {
			uncastedClass = Class.forName(classString);
			if (!Application.class.isAssignableFrom(uncastedClass)) {
				return null;
			}
		} catch (Exception ex) {
			return null;
		}
		return (Class<Application>) uncastedClass;

	}

	public static void main(String[] args) throws Exception {
		// Assigned once, in either the plain or the TLS branch; the TLS branch may return before
		// assigning it.
		final HttpServer server;

        // Retrieve configuration file
        // Should have 1 argument, the configuration file
        if (args.length != 1) {
            System.err.println("Required one argument: configuration file");
            return;
        }


        // Required elements are not enforced while unmarshalling, so missing ones arrive as null.
        // The checks below report them, and each one ends main before anything is started.
        Configuration config = JAXB.unmarshal(new BufferedInputStream(new FileInputStream(args[0])),Configuration.class);

        if (config.getProtocol() == null) {
        	System.err.println("Configuration provided must include protocol");
        	return;
        }

        if (config.getHostname() == null) {
        	System.err.println("Configuration provided must include hostname");
        	return;
        }

        if (config.getPort() == null) {
        	System.err.println("Configuration provided must include port");
        	return;
        }

        if (config.getStopFile() == null) {
        	System.err.println("Configuration provided must include stopFile");
        	return;
        }

        if (config.getApplicationClass() == null) {
        	System.err.println("Configuration provided must include applicationClass");
        	return;
        }

        // The class is resolved here only as a check; it is resolved again below for the
        // ResourceConfig.
        if (getApplicationFromClassString(config.getApplicationClass()) == null) {
        	System.err.println("Application class provided is not valid");
        	return;
        }

        // Setup any databases provided within a file
        if (config.getDatabaseConnectionsFile() != null) {

            DatabaseConnectionDefinitions dcds = JAXB.unmarshal(new BufferedInputStream(new FileInputStream(config.getDatabaseConnectionsFile())),DatabaseConnectionDefinitions.class);

            System.out.println("Setting connections: ");
            System.out.println("Size = " + dcds.getDatabaseConnectionDefinition().size());
            System.out.println("dcds = " + dcds);
            for (DatabaseConnectionDefinition dcd : dcds.getDatabaseConnectionDefinition()) {
                System.out.println("Binding data pool : " + dcd.getDbName() + " " + dcd.getDriver().getClassName());
                // Pools are bound before the ResourceConfig and the server are created.
                BiblioLib.bindDataPool(dcd);
            }
        }

        // Create the resourceConfig let any exceptions be thrown
        final ResourceConfig rc = 
                ResourceConfig.forApplicationClass(getApplicationFromClassString(config.getApplicationClass()));

        final String uri  = config.getProtocol() + config.getHostname() + ":" + config.getPort();

        if (config.getSslProperties() == null) {

        	server = GrizzlyHttpServerFactory.createHttpServer(URI.create(uri), rc);

        } else {

        	// At least one store must be given, and each store that is given needs both a location
        	// and a password.
        	if (config.getSslProperties().getKeyStore() == null && config.getSslProperties().getTrustStore() == null) {
        		System.err.println("Configuration specifies ssl but no keyStore or trustStore was provided.");
        		return;
        	}
        	SSLContextConfigurator sslCon = new SSLContextConfigurator();
        	if (config.getSslProperties().getKeyStore() != null) {
        		if (config.getSslProperties().getKeyStore().getLocation() == null || config.getSslProperties().getKeyStore().getPassword() == null) {
        			System.err.println("Configuration specifies a keyStore but does not provide a location or password");
        			return;
        		}
        		sslCon.setKeyStoreFile(config.getSslProperties().getKeyStore().getLocation());
        		sslCon.setKeyStorePass(determinePassword(config.getSslProperties().getKeyStore()));
        	}
        	if (config.getSslProperties().getTrustStore() != null) {
        		if (config.getSslProperties().getTrustStore().getLocation() == null || config.getSslProperties().getTrustStore().getPassword() == null) {
        			System.err.println("Configuration specifies a trustStore but does not provide a location or password");
        			return;
        		}
        		sslCon.setTrustStoreFile(config.getSslProperties().getTrustStore().getLocation());
        		sslCon.setTrustStorePass(determinePassword(config.getSslProperties().getTrustStore()));
        	}

        	// Client certificates are demanded only when requireClientAuthorization is YES.
        	// Writing the comparison as YES == value also treats an absent element (null) as no.
        	server = GrizzlyHttpServerFactory.createHttpServer(URI.create(uri), rc, true,
					new SSLEngineConfigurator(sslCon).setClientMode(false).setNeedClientAuth(
							RequireClientAuthorizationType.YES == config.getSslProperties().getRequireClientAuthorization()));

        }

        // Determine thread pool size
        int threadPoolSize = config.getThreadPoolSize() == null ? 20 : config.getThreadPoolSize().intValue();
        // The defaults are 20 core and 50 maximum threads when the elements are absent.
        // BigInteger.intValue keeps only the low 32 bits of larger values.
        int threadPoolSizeMax = config.getThreadPoolSizeMax() == null ? 50 : config.getThreadPoolSizeMax().intValue();

		// Define the threadPool
		final ThreadPoolConfig workerConfig = ThreadPoolConfig.defaultConfig()
				.setCorePoolSize(threadPoolSize)
				.setMaxPoolSize(threadPoolSizeMax)
				.setPoolName("custom-worker-pool");

		// Apply the custom worker thread pool configuration to the listener
		NetworkListener listener = server.getListeners().iterator().next();

		// Only the first listener is reconfigured, and the cast assumes that its transport's
		// worker pool is a GrizzlyExecutorService.
		GrizzlyExecutorService workerPool =
                (GrizzlyExecutorService) listener.getTransport().getWorkerThreadPool();

		workerPool.reconfigure(workerConfig);

		server.start();

		
		System.out.println("App started with WADL available at " + uri + "/application.wadl");

        // Watch for the watch file
        WatchFile watchFile = new WatchFile(config.getStopFile());

        System.out.println("Waiting for update of " + watchFile.getStopFilePathAbsolute());

        // main stays here until waitForUpdate returns, then shuts the server down.
        watchFile.waitForUpdate();
		
		server.shutdown();
				
	}
	
	/**
	 * Only the exact string "Yes" in encrypted triggers decryption. A non-empty secret is
	 * Base64-decoded and passed to the two-argument decrypt; otherwise the one-argument form is
	 * used. Any other value of encrypted, including null, returns the password as written.
	 */
	private static String determinePassword(Store store) throws Exception {

		if ("Yes".equals(store.getEncrypted())) {

			if (store.getSecret() != null && !store.getSecret().isEmpty()) {
				return Encryption.decrypt(store.getPassword(), Base64.getDecoder().decode(store.getSecret()));
			} else {
				return  Encryption.decrypt(store.getPassword());
			}
		} 

		return store.getPassword();
	}

}
