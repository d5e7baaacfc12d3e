package shared.messaging.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a media file with AES before upload; a file sent without a key is copied as it is.
 */
public final class FileEncryptor {

    private FileEncryptor() {
    }

    public static void encrypt(File in, File out, String cipherKey) throws Exception {
        try (InputStream input = new FileInputStream(in); OutputStream raw = new FileOutputStream(out)) {
            OutputStream output = raw;
            if (cipherKey != null && !cipherKey.isEmpty()) {
                byte[] key = MessageDigest.getInstance("SHA-256").digest(cipherKey.getBytes("UTF-8"));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(new byte[16]));
                output = new CipherOutputStream(raw, cipher);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                output.write(buffer, 0, n);
            }
            output.close();
        }
    }
}
