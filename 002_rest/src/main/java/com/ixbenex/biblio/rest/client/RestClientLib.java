/*
 * Builds JAX-RS clients whose TLS setup comes from JKS streams: each overload loads a trust store,
 * and optionally a key store, then hands them to ClientBuilder. Passwords arrive encrypted and go
 * through Encryption.decrypt, either in its one-argument form or with a secret byte array from the
 * caller. The checked KeyStoreException and NoSuchAlgorithmException are rethrown as
 * RuntimeException, while certificate, I/O and cipher exceptions propagate as declared.
 */
package com.ixbenex.biblio.rest.client;

import com.ixbenex.biblio.utils.Encryption;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RestClientLib {

	/**
	 * Builds a client with a trust store only: server certificates are checked against the store
	 * and no client certificate is offered. The decrypted password must open the stream as JKS, or
	 * load throws.
	 */
	public static Client buildSecuredClient(InputStream trustStoreStream,
			String trustStorePassword) throws CertificateException, IOException, BadPaddingException,
			IllegalBlockSizeException, InvalidKeyException, NoSuchPaddingException {
		try {
			KeyStore ts = KeyStore.getInstance("JKS"); // JKS
			ts.load(trustStoreStream, Encryption.decrypt(trustStorePassword).toCharArray());
			return ClientBuilder.newBuilder().trustStore(ts).build();
		} catch (KeyStoreException ex) {
			// Wrapped as unchecked so these two store-setup failures do not widen the throws
			// clause.
			throw new RuntimeException(ex);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Builds a client for mutual TLS. The key store password is decrypted twice, once to load the
	 * store and once as the key password for ClientBuilder.keyStore, so the private keys must
	 * share the store's password.
	 */
	public static Client buildSecuredClient(InputStream keyStoreStream,
			String keyStorePassword,
			InputStream trustStoreStream,
			String trustStorePassword) throws CertificateException, IOException, BadPaddingException,
			IllegalBlockSizeException, InvalidKeyException, NoSuchPaddingException {
		try {
			KeyStore ks = KeyStore.getInstance("JKS"); // JKS
			ks.load(keyStoreStream, Encryption.decrypt(keyStorePassword).toCharArray());
			KeyStore ts = KeyStore.getInstance("JKS"); // JKS
			ts.load(trustStoreStream, Encryption.decrypt(trustStorePassword).toCharArray());
			return ClientBuilder.newBuilder().keyStore(ks, Encryption.decrypt(keyStorePassword)).trustStore(ts).build();
		} catch (KeyStoreException ex) {
			throw new RuntimeException(ex);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		}
	}


	// This method does not recieve the decrypted password, but instead the key
	// and secret
	// that was used to encrypt the password
	public static Client buildSecuredClient(InputStream trustStoreStream,
			String trustStorePassword,
			byte[] trustStoreSecret)
			throws CertificateException, IOException, BadPaddingException,
			IllegalBlockSizeException, InvalidKeyException, NoSuchPaddingException {
		try {
			// Perform this on the trust store
			KeyStore ts = KeyStore.getInstance("JKS"); // JKS
			// Here decrypt receives the secret along with the encrypted password, and the caller
			// keeps ownership of that byte array.
			ts.load(trustStoreStream, Encryption.decrypt(trustStorePassword, trustStoreSecret).toCharArray());
			return ClientBuilder.newBuilder().trustStore(ts).build();
		} catch (KeyStoreException ex) {
			throw new RuntimeException(ex);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		}
	}

	// This method does not recieve the decrypted password, but instead the key
	// and secret
	// that was used to encrypt the password
	public static Client buildSecuredClient(InputStream keyStoreStream,
			String keyStorePassword,
			byte[] keyStoreSecret,
			InputStream trustStoreStream,
			String trustStorePassword,
			byte[] trustStoreSecret)
			throws CertificateException, IOException, BadPaddingException,
			IllegalBlockSizeException, InvalidKeyException, NoSuchPaddingException {
		try {
			// Perform this on the key store
			KeyStore ks = KeyStore.getInstance("JKS"); // JKS
			ks.load(keyStoreStream, Encryption.decrypt(keyStorePassword, keyStoreSecret).toCharArray());
			// Perform this on the trust store
			KeyStore ts = KeyStore.getInstance("JKS"); // JKS
			ts.load(trustStoreStream,
					Encryption.decrypt(trustStorePassword, trustStoreSecret).toCharArray());
			// As in the four-argument overload, the same password and secret pair is decrypted
			// again to supply the private key password, so key entries must use the store
			// password.
			return ClientBuilder.newBuilder().keyStore(ks, Encryption.decrypt(keyStorePassword, keyStoreSecret))
					.trustStore(ts).build();
		} catch (KeyStoreException ex) {
			throw new RuntimeException(ex);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		}
	}


}
