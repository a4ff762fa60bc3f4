package aicare.net.cn.aicareutils;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Stand-in for the scale maker's AicareUtils (closed SDK, not served). It holds no list of genuine
 * scale addresses and no key, so the genuineness check stays in force and never passes here:
 * compareAddress/compareVersion answer false, encrypt makes no answer (empty), and compareBytes
 * never matches an empty expected answer.
 */
public class AicareUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** No list of the maker's addresses is known: no address is in it. */
    public static boolean compareAddress(String address) {
        return false;
    }

    /** No list of the maker's firmware versions is known: no version is in it. */
    public static boolean compareVersion(String upgrade, String local) {
        return false;
    }

    /** A 20-byte challenge: the answer header (AD 01) followed by 18 random bytes. */
    public static byte[] initRandomByteArr() {
        byte[] b = new byte[20];
        RANDOM.nextBytes(b);
        b[0] = (byte) 0xAD;
        b[1] = (byte) 0x01;
        return b;
    }

    /** The maker's key is not known: no expected answer can be made. */
    public static byte[] encrypt(byte[] content) {
        return new byte[0];
    }

    /** The scale's answer (after its 2-byte header) must equal the expected, non-empty answer. */
    public static boolean compareBytes(byte[] targetContent, byte[] sourceContent) {
        if (targetContent == null || sourceContent == null || sourceContent.length == 0
                || targetContent.length < 2) {
            return false;
        }
        return Arrays.equals(Arrays.copyOfRange(targetContent, 2, targetContent.length), sourceContent);
    }
}
