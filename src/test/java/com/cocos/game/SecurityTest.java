/*
 * Checks AppActivity's integrity report against values computed here: the SHA-256 of the signing
 * certificate, a hash over the APK's entries, and a value tied to the challenge. launchSigned
 * gives the package one known certificate, and installApk writes a zip and points sourceDir at it,
 * so every report is computed over files this test controls.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    /**
     * Arbitrary bytes standing as the certificate; only their SHA-256 is compared.
     */
    private static final byte[] CERTIFICATE = "test signing certificate".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @Before
    public void launchSigned() {
        activity = Launcher.launch().get();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // With signingInfo cleared, the signatures array set on the next line is the package's
        // only certificate.
        info.signingInfo = null;
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
    }

    @Test
    public void signatureIsTheCertificateSha256() throws Exception {
        assertEquals(sha256Hex(CERTIFICATE), AppActivity.getSignatureSha256());
    }

    @Test
    public void reportHashesTheApkEntriesAndSignsTheChallenge() throws Exception {
        installApk("classes.dex", "dex", "assets/game.js", "js");

        // The report is three fields joined by |: APK hash, signature hash, challenge value.
        String[] parts = AppActivity.getSecurityReport("abc").split("\\|");

        String entries = "assets/game.js|" + crc("js") + "|2\nclasses.dex|" + crc("dex") + "|3\n";
        assertEquals(sha256Hex(entries.getBytes(StandardCharsets.UTF_8)), parts[0]);
        assertEquals(AppActivity.getSignatureSha256(), parts[1]);
        // The third field is 64 lowercase hex digits and changes when a single character of the
        // challenge does.
        assertTrue(parts[2].matches("[0-9a-f]{64}"));
        assertNotEquals(parts[2], AppActivity.getSecurityReport("abd").split("\\|")[2]);
        // An empty or null challenge gives an empty report rather than three fields.
        assertEquals("", AppActivity.getSecurityReport(""));
        assertEquals("", AppActivity.getSecurityReport(null));
    }

    @Test
    public void apkHashSkipsSignatureFilesAndFoldersAndIgnoresEntryOrder() throws Exception {
        installApk("a.txt", "1", "b.txt", "2");
        String hash = apkHash();

        // The same two files, reordered and joined by a META-INF signature file and a folder
        // entry, must hash the same.
        installApk("b.txt", "2", "META-INF/CERT.SF", "signature", "assets/", "", "a.txt", "1");
        assertEquals(hash, apkHash());

        // Changing one entry's content changes its CRC and size line, and so the hash.
        installApk("a.txt", "1", "b.txt", "3");
        assertNotEquals(hash, apkHash());
    }

    /**
     * The first field doesn't depend on the challenge, so any challenge serves here.
     */
    private static String apkHash() {
        return AppActivity.getSecurityReport("abc").split("\\|")[0];
    }

    /** Writes an APK with the given name/content pairs, in order, at the application's sourceDir. */
    private void installApk(String... namesAndContents) throws IOException {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        // Pointing sourceDir at the new zip makes the next report read it.
        activity.getApplicationInfo().sourceDir = apk.getPath();
    }

    private static long crc(String content) {
        CRC32 crc = new CRC32();
        crc.update(content.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    private static String sha256Hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte item : MessageDigest.getInstance("SHA-256").digest(data)) {
            // %02x keeps leading zeros, so each of the 32 digest bytes gives two digits.
            hex.append(String.format("%02x", item));
        }
        return hex.toString();
    }
}
