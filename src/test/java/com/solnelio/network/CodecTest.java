/*
 * Checks MyScret's text codec, its Base64 and its 3DES, and ZipUtils' gzip and zip helpers, mostly
 * by round trips and against JDK references. MyScret output must decode back to the input, and its
 * Base64 must match java.util.Base64 once spaces are removed. ZipUtils must gzip and ungzip text
 * and bytes, answer null or the input itself on bad input, and unpack an archive into a target
 * folder while refusing an entry that climbs out of it.
 */
package com.solnelio.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MyScret (3DES and its Base64) and ZipUtils.
 */
public class CodecTest {
    /**
     * Gives each test a fresh directory, deleted afterwards, so archives and extraction targets
     * from different tests never meet.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void myScret_roundTripsAndBase64MatchesStandard() throws Exception {
        // The JSON mixes ASCII with multi-byte UTF-8 characters and is long enough for the encoded
        // form to pass 60 characters, which the space check below needs.
        String text = "{\"uid\":\"u10001\",\"type\":\"提现\",\"time\":\"1600000000\",\"pad\":\"0123456789abcdef\"}";
        String encoded = MyScret.encode(text);
        assertTrue("a space after every 60 chars", encoded.contains(" "));
        assertEquals(text, MyScret.decode(encoded));

        // Lengths 0 to 69 cover every remainder mod 3, so each Base64 padding case is exercised,
        // and lengths past 45 bytes give more than 60 characters and so get a space.
        for (int n = 0; n < 70; n++) {
            byte[] data = new byte[n];
            for (int i = 0; i < n; i++) {
                // i * 37 wraps when cast to byte, so negative bytes are included as well; for
                // example, i = 4 gives 148, stored as -108.
                data[i] = (byte) (i * 37);
            }
            String mine = MyScret.Base64.encode(data);
            // MyScret inserts spaces and the JDK encoder does not, so the spaces are stripped
            // before comparing, while decode is given the spaced form as it is.
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), mine.replace(" ", ""));
            assertArrayEquals(data, MyScret.Base64.decode(mine));
        }

        // 24 bytes, the length of a three-key DESede key.
        byte[] key = "0123456789abcdefghijklmn".getBytes(StandardCharsets.UTF_8);
        byte[] plain = "韭菜".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = MyScret.des3EncodeECB(key, plain);
        // The two characters are 6 UTF-8 bytes, which seal to one 8-byte block, and decoding gives
        // back exactly those 6 bytes.
        assertEquals(8, sealed.length);
        assertArrayEquals(plain, MyScret.des3DecodeECB(key, sealed));

        // Pads to the next multiple of 8 bytes and adds a whole block when the input is already
        // aligned, so 7 bytes become 8 and 8 bytes become 16.
        assertEquals(8, MyScret.padding("1234567").getBytes(StandardCharsets.UTF_8).length);
        assertEquals(16, MyScret.padding("12345678").getBytes(StandardCharsets.UTF_8).length);
    }

    @Test
    public void zipUtils_gzipRules() {
        // A round trip of mixed Chinese and ASCII text, using the same charset name both ways.
        byte[] zipped = ZipUtils.compressToByteByZip("消消乐 gzip", "UTF-8");
        assertEquals("消消乐 gzip", ZipUtils.decompressZipToString(zipped, "UTF-8"));
        // An unknown charset name gives null rather than an exception.
        assertNull(ZipUtils.compressToByteByZip("x", "no-such-charset"));
        // In the String variant, bytes without a gzip header and an empty array both decode to
        // null.
        assertNull(ZipUtils.decompressZipToString("plain".getBytes(), "UTF-8"));
        assertNull(ZipUtils.decompressZipToString(new byte[0], "UTF-8"));

        byte[] raw = "abc".getBytes();
        assertArrayEquals(raw, ZipUtils.decompressZipToByte(ZipUtils.compressToByteByZip(raw)));
        // The byte variant hands input without a gzip header back as the very same array, while a
        // one-byte array and null give null.
        assertSame("not gzip: handed back as is", raw, ZipUtils.decompressZipToByte(raw));
        assertNull(ZipUtils.decompressZipToByte(new byte[]{1}));
        assertNull(ZipUtils.decompressZipToByte(null));
    }

    @Test
    public void zipUtils_unZipFiles_extractsAndRefusesEntriesOutsideTarget() throws IOException {
        // The arguments are name and content pairs, and a null content makes a bare directory
        // entry. The '*' in b*c.txt must come out as a directory separator, as the b/c.txt check
        // shows.
        File ok = zip("ok.zip", "dir/", null, "dir/a.txt", "A", "b*c.txt", "B");
        File out = tmp.newFolder("out");
        // Counting /proc/self/fd entries needs a Linux host. The count must not grow across
        // extraction, which shows that the archive and entry streams were closed.
        int openFiles = new File("/proc/self/fd").list().length;
        ZipUtils.unZipFiles(ok, out.getPath() + File.separator);
        // the archive and every entry's streams are closed again
        assertTrue(new File("/proc/self/fd").list().length <= openFiles);
        assertEquals("A", new String(Files.readAllBytes(new File(out, "dir/a.txt").toPath())));
        assertEquals("B", new String(Files.readAllBytes(new File(out, "b/c.txt").toPath())));

        // ../evil.txt would resolve to the temporary root, outside target, so the call must throw
        // IOException before anything is written there.
        File evil = zip("evil.zip", "../evil.txt", "E");
        File target = tmp.newFolder("target");
        try {
            ZipUtils.unZipFiles(evil, target.getPath() + File.separator);
            fail("an entry outside the target must be refused");
        } catch (IOException expected) {
            assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        }
    }

    /**
     * Builds a zip from alternating name and content arguments, so it expects an even count.
     */
    private File zip(String name, String... entries) throws IOException {
        File file = tmp.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                if (entries[i + 1] != null) {
                    zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return file;
    }
}
