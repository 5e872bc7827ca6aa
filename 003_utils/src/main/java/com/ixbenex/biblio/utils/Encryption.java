/*
 * Encrypts and decrypts strings and byte arrays with a symmetric key, and creates such keys. For
 * AES, the default, each result is a fresh 12-byte IV followed by the GCM ciphertext and its
 * 16-byte tag. Decryption reads that layout and, when the tag check fails on input made of whole
 * AES blocks, retries with the plain AES cipher. Overloads without a secret load the key from the
 * default.conf resource, and overloads taking a byte secret fold it to 32 bytes first, while the
 * three-argument forms use the secret as given. String forms add Base64 on top of the byte forms.
 */
package com.ixbenex.biblio.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    private static final String DEFAULT_ALGORITHM = "AES";
    private static final int DEFAULT_KEYSIZE = 256;
    // The default algorithm alone would mean ECB: it is used in GCM, with a random IV before the ciphertext
    private static final String DEFAULT_TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Number of IV bytes written in front of each GCM ciphertext, read back from offset 0 when
     * decrypting.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * Tag length in bits; GCM appends 128 / 8 = 16 bytes of tag to the ciphertext.
     */
    private static final int GCM_TAG_BITS = 128;

    /**
     * Main method to allow easy secret creation and encryption / decryption of passwords to string or file locations.
     *
     * @param args The main args (see below)
     * @throws Exception Exception thrown by file I/O.
     */
    public static void main(String[] args) throws Exception {
        final String secretString = "secret";
        final String encryptString = "encrypt";
        final String decryptString = "decrypt";
        final String usage = "Usage: ";

        // "secret" writes a new 32-byte AES key as raw bytes to the named file. "encrypt" and
        // "decrypt" take the text and either a key file, whose bytes are folded to 32, or nothing,
        // in which case the default.conf key is used. Results go to standard output, Base64 for
        // encrypt.
        if (args.length != 0 && secretString.equals(args[0])) {
            if (args.length >= 2) {
                byte[] bytes = getNewSecretKey();
                Files.write(Paths.get(args[1]), bytes);
            } else {
                System.out.println(usage + secretString + " secret_file");
            }
        } else if (args.length != 0 && encryptString.equals(args[0])) {
            if (args.length >= 3) {
                System.out.println(encrypt(args[1], Files.readAllBytes(Paths.get(args[2]))));
            } else if (args.length == 2) {
                System.out.println(encrypt(args[1]));
            } else {
                System.out.println(
                        usage + encryptString + " unencrypted_password encrypt_file");
            }
        } else if (args.length != 0 && decryptString.equals(args[0])) {
            if (args.length >= 3) {
                System.out.println(
                        decrypt(args[1], Files.readAllBytes(Paths.get(args[2]))));
            } else if (args.length == 2) {
                System.out.println(decrypt(args[1]));
            } else {
                System.out.println(
                        usage + decryptString + " unencrypted_password decrypt_file");
            }
        } else {
            System.out.println(usage + secretString + "|" + encryptString + "|"
                    + decryptString);
        }
    }

    public static byte[] getNewSecretKey() throws NoSuchAlgorithmException {
        return getNewSecretKey(DEFAULT_ALGORITHM, DEFAULT_KEYSIZE);
    }

    public static byte[] getNewSecretKey(String algorithm, int keysize)
            throws NoSuchAlgorithmException {
        // For AES with 256 bits the encoded key is 32 bytes, the same length reduceByteArray
        // produces.
        KeyGenerator keygenerator = KeyGenerator.getInstance(algorithm);
        keygenerator.init(keysize);
        SecretKey secretkey = keygenerator.generateKey();
        return secretkey.getEncoded();
    }

    public static void writeNewSecretKey(OutputStream outputStream)
            throws IOException, NoSuchAlgorithmException {
        writeNewSecretKey(outputStream, DEFAULT_ALGORITHM, DEFAULT_KEYSIZE);
    }

    /**
     * Closes the stream after writing, so the caller cannot write anything further to it.
     */
    public static void writeNewSecretKey(OutputStream outputStream, String algorithm, int keysize)
            throws IOException, NoSuchAlgorithmException {
        outputStream.write(getNewSecretKey(algorithm, keysize));
        outputStream.flush();
        outputStream.close();
    }

    public static String encrypt(String unencrypted)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, IOException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        return encrypt(unencrypted, getDefaultSecret());
    }

    public static String encrypt(String unencrypted, byte[] secret)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        return encrypt(unencrypted, DEFAULT_ALGORITHM, reduceByteArray(secret));
    }

    public static String encrypt(String unencrypted, String algorithm, byte[] secret)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        // getBytes here and new String in decrypt both use the platform default charset, so text
        // round-trips when both run under the same default.
        byte[] encrypted = encryptBytes(unencrypted.getBytes(), algorithm, secret);
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public static byte[] encryptBytes(byte[] unencrypted)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, IOException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        return encryptBytes(unencrypted, getDefaultSecret());
    }

    public static byte[] encryptBytes(byte[] unencrypted, byte[] secret)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        return encryptBytes(unencrypted, DEFAULT_ALGORITHM, reduceByteArray(secret));
    }

    public static byte[] encryptBytes(byte[] unencrypted, String algorithm, byte[] secret)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(secret, algorithm);

        // Only the exact name "AES" takes the GCM path; any other algorithm name goes straight to
        // Cipher.getInstance with that name and no IV handling.
        if (DEFAULT_ALGORITHM.equals(algorithm)) {
            Cipher cipher = Cipher.getInstance(DEFAULT_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key); // the provider makes a new random IV
            byte[] encrypted = cipher.doFinal(unencrypted);
            // The layout is IV, then ciphertext with tag. Example: a 5-byte plaintext gives 5 + 16
            // = 21 bytes from doFinal and 33 bytes in all, which Base64 turns into 44 characters.
            return ByteBuffer.allocate(GCM_IV_LENGTH + encrypted.length).put(cipher.getIV()).put(encrypted).array();
        }

        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(unencrypted);
    }

    public static String decrypt(String encrypted)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, IOException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        return decrypt(encrypted, getDefaultSecret());
    }

    public static String decrypt(String encrypted, byte[] secret)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        return decrypt(encrypted, DEFAULT_ALGORITHM, reduceByteArray(secret));
    }

    public static String decrypt(String encrypted, String algorithm, byte[] secret)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] encryptedBytes = Base64.getDecoder().decode(encrypted);
        byte[] decryptedBytes = decryptBytes(encryptedBytes, algorithm, secret);
        return new String(decryptedBytes);
    }

    public static byte[] decryptBytes(byte[] encrypted)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, IOException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        return decryptBytes(encrypted, getDefaultSecret());
    }

    public static byte[] decryptBytes(byte[] encrypted, byte[] secret)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        return decryptBytes(encrypted, DEFAULT_ALGORITHM, reduceByteArray(secret));
    }

    public static byte[] decryptBytes(byte[] encrypted, String algorithm, byte[] secret)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(secret, algorithm);


        // 28 bytes, IV plus tag, is the shortest input a GCM result can have; AES input shorter
        // than that skips straight to the plain cipher below.
        if (DEFAULT_ALGORITHM.equals(algorithm) && encrypted.length >= GCM_IV_LENGTH + GCM_TAG_BITS / 8) {
            Cipher cipher = Cipher.getInstance(DEFAULT_TRANSFORMATION);
            try {
                // The IV is taken from the first 12 bytes of the input, and the rest, ciphertext
                // plus tag, is decrypted and authenticated.
                cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_BITS, encrypted, 0, GCM_IV_LENGTH));
                return cipher.doFinal(encrypted, GCM_IV_LENGTH, encrypted.length - GCM_IV_LENGTH);
            } catch (InvalidAlgorithmParameterException ex) {
                // InvalidAlgorithmParameterException is not in this method's throws list, so it is
                // rethrown unchecked.
                throw new RuntimeException(ex);
            } catch (AEADBadTagException ex) {
                // Not GCM: ciphertexts written before in ECB, whole blocks, are still read below
                if (encrypted.length % cipher.getBlockSize() != 0) {
                    throw ex;
                }
            }
        }

        // Reached for non-AES names, for AES input under 28 bytes, and for the whole-block case
        // above. A new Cipher is needed because the GCM one was set up for a different
        // transformation.
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }

    /**
     * Reads the whole default.conf resource located next to this class, copies it into a byte
     * array and folds it to 32 bytes. Callers then pass it through the two-argument overloads,
     * which fold it again; folding 32 bytes to 32 leaves them unchanged because i % 32 equals i.
     */
    private static byte[] getDefaultSecret() throws IOException {
        try (InputStream is = Encryption.class.getResourceAsStream("default.conf")) {
            ArrayList<Byte> bytes = new ArrayList<>();
            byte[] buffer = new byte[1024];

            int read;
            while ((read = is.read(buffer)) != -1) {
                for (int i = 0; i < read; i++) {
                    bytes.add(buffer[i]);
                }
            }
            buffer = new byte[bytes.size()];
            for (int i = 0; i < bytes.size(); i++) {
                buffer[i] = bytes.get(i);
            }
            return reduceByteArray(buffer);
        }
    }

    /**
     * Reduce the bytes by bits, set to -1 or less to get an empty list.
     * <p>
     * This would be used to ensure that a byte array is of an appropriate size before being used as a secret key. because key may be larger than expected.
     *
     * @param input The byte array to reduce.
     * @param bits  The number to reduce by (index of output).
     * @return The reduced byte array.
     */
    public static byte[] reduceByteArray(byte[] input, int bits) {
        byte[] output;

        if (bits >= 0) {
            output = new byte[bits];
            // Each input byte is added into position i % bits, with byte arithmetic wrapping
            // modulo 256. Example: folding a 40-byte input to 32 sums bytes 32 to 39 into
            // positions 0 to 7, while a 16-byte input leaves positions 16 to 31 at zero.
            for (int i = 0; i < input.length; i++) {
                output[i % bits] += input[i];
            }
        } else {
            output = new byte[0];
        }

        return output;
    }

    /**
     * Reduce the bytes by bits to size 32 usable for AES 256-bit keys.
     *
     * @param input The byte array to reduce.
     * @return The reduced byte array.
     */
    public static byte[] reduceByteArray(byte[] input) {
        return reduceByteArray(input, 32);
    }
}
