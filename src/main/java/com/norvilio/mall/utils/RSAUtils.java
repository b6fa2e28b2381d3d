/*
 * Wraps JCA RSA for this program, rebuilding the key from its Base64 string on every call.
 * Signatures use SHA-256. Encryption and decryption handle input longer than one RSA block by
 * cutting it into chunks and concatenating the per-chunk results.
 */
package com.norvilio.mall.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA签名、验签、加密、解密工具，密钥为Base64编码（公钥X.509，私钥PKCS#8）
 */
public class RSAUtils {

    private static final String KEY_ALGORITHM = "RSA";

    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * 用私钥对数据签名，返回Base64签名
     */
    public static String sign(byte[] data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(getPrivateKey(privateKey));
        signature.update(data);
        return Base64Utils.encode(signature.sign());
    }

    /**
     * 用公钥校验Base64签名
     */
    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(getPublicKey(publicKey));
        signature.update(data);
        return signature.verify(Base64Utils.decode(sign));
    }

    /**
     * With a 2048-bit key, each chunk holds up to 245 plain bytes and yields 256 cipher bytes, so
     * 300 bytes split into 245 plus 55 and encrypt to 512.
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        PublicKey key = getPublicKey(publicKey);
        // PKCS#1 v1.5 填充占11字节
        return doFinal(Cipher.ENCRYPT_MODE, key, data, blockSize(key) - 11);
    }

    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        PrivateKey key = getPrivateKey(privateKey);
        // Decryption chunks at the full block size because each cipher block is exactly one
        // modulus long; input whose length is not a multiple of it leaves a short last chunk that
        // fails to decrypt.
        return doFinal(Cipher.DECRYPT_MODE, key, data, blockSize(key));
    }

    /**
     * 超过一个RSA分组的数据分段处理
     */
    private static byte[] doFinal(int mode, Key key, byte[] data, int block) throws Exception {
        // "RSA" alone lets the provider pick its default mode and padding; one Cipher serves all
        // chunks, since each doFinal resets it for the next.
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static int blockSize(Key key) {
        // Gives the bytes needed for the modulus, rounded up: a 2048-bit modulus gives (2048 + 7)
        // / 8 = 256.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static PublicKey getPublicKey(String publicKey) throws Exception {
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
    }

    private static PrivateKey getPrivateKey(String privateKey) throws Exception {
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey)));
    }
}
