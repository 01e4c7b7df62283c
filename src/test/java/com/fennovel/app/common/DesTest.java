package com.fennovel.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DesTest {

    @Test
    public void encryptGivesUrlSafeHexThatDecryptsBack() {
        Des des = new Des("YOUR_DES_KEY");
        String cipher = des.encrypt("账号 user@example.com");
        assertTrue(cipher.matches("[0-9a-f]+"));
        assertEquals("账号 user@example.com", des.decrypt(cipher));
        // only the key's first 8 bytes count, and they differ here
        assertNotEquals(cipher, new Des("ANOTHER_KEY").encrypt("账号 user@example.com"));
    }
}
