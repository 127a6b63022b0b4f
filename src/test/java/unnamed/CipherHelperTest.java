package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import javax.crypto.BadPaddingException;

import org.junit.Test;

public class CipherHelperTest {
    @Test
    public void textIsEncryptedToHexAndBackOnlyWithTheSameKey() throws Exception {
        CipherHelper.radix = 16;
        CipherHelper.transformation = "DES";
        String hex = new CipherHelper("secret-key").encrypt("hello, world");
        assertTrue(hex, hex.matches("[0-9a-f]{32}"));
        assertEquals("hello, world", new CipherHelper("secret-key").decrypt(hex));
        assertThrows(BadPaddingException.class, () -> new CipherHelper("other-key").decrypt(hex));
    }
}
