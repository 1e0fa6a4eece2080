/*
 * Exercises SecurityHelper under Robolectric: the signature check against configured SHA-256
 * hashes, the installer lookup, the text and HTML reports, the verification file and the Play
 * Store warning dialog. Shadowed package-manager data supplies the signing certificate and the
 * installer. SecurityHelper's static caches and the shared Configuration are cleared before each
 * test. A test that changes the installer part way through clears sFromPlayStore first, so the new
 * installer is read.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import candybar.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityHelperTest {
    /**
     * Used only as raw certificate bytes; configured hashes are compared with the SHA-256 of
     * exactly these bytes.
     */
    private static final byte[] CERTIFICATE = {0x30, (byte) 0x82, 0x01, 0x0A, 0x02, 0x01, (byte) 0xFF};
    private static final String PLAY_STORE = "com.android.vending";

    private Context context;

    @Before
    public void reset() {
        context = RuntimeEnvironment.getApplication();
        // Static caches outlive a test, so they are cleared to force a fresh lookup.
        SecurityHelper.sSignatureVerified = null;
        SecurityHelper.sFromPlayStore = null;
        SecurityHelper.sCachedSignatureSha256 = null;
        ConfigProvider.getConfiguration().setSignatureHashes().setSignatureCheckEnabled(false)
                .setPlayStoreCheckEnabled(false).setSizeFactor(8);
    }

    private void setCertificate(byte[] certificate) {
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(certificate)});
        // Puts the certificate into the package info that Robolectric reports for this app's own
        // package.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signingInfo = signingInfo;
    }

    private void setInstaller(String installer) {
        shadowOf(context.getPackageManager()).setInstallSourceInfo(context.getPackageName(), installer, installer);
    }

    /** The certificate's SHA-256 as hex bytes, in the given format, separated by the given text. */
    private static String certificateHash(String format, String separator) throws Exception {
        List<String> bytes = new ArrayList<>();
        // String.format on a Byte prints it as one unsigned byte, so -1 with %02x gives ff, not
        // ffffffff. %02x with an empty separator and %02X with colons give the two spellings the
        // tests use.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(CERTIFICATE)) {
            bytes.add(String.format(format, b));
        }
        return String.join(separator, bytes);
    }

    @Test
    public void signatureIsVerifiedWhenNoHashesAreConfigured() {
        // With no hashes configured the check passes, even though this test sets no certificate.
        assertTrue(SecurityHelper.isSignatureVerified(context));
    }

    @Test
    public void signatureIsVerifiedAgainstAColonSeparatedUpperCaseHash() throws Exception {
        setCertificate(CERTIFICATE);
        // The first entry matches nothing, so one matching entry is enough; the digest read back
        // is lower case with no separators.
        ConfigProvider.getConfiguration().setSignatureHashes("00:11", certificateHash("%02X", ":"));

        assertTrue(SecurityHelper.isSignatureVerified(context));
        assertEquals(certificateHash("%02x", ""), SecurityHelper.getSignatureSha256(context));
    }

    @Test
    public void signatureIsNotVerifiedOnAMismatch() {
        setCertificate(CERTIFICATE);
        // This is the hash of a different input, so it does not match the certificate.
        ConfigProvider.getConfiguration().setSignatureHashes(SecurityHelper.sha256Hex(new byte[]{1}));

        assertFalse(SecurityHelper.isSignatureVerified(context));
    }

    @Test
    public void signatureIsNotVerifiedWhenTheCertificateCannotBeRead() {
        // One entry makes the list non-empty, so the certificate must be read, and this test never
        // sets one.
        ConfigProvider.getConfiguration().setSignatureHashes("");

        assertFalse(SecurityHelper.isSignatureVerified(context));
    }

    @Test
    public void installSourceIsTheInstallerAndOnlyThePlayStoreCounts() {
        setInstaller(PLAY_STORE);
        assertEquals(PLAY_STORE, SecurityHelper.getInstallSource(context));
        assertTrue(SecurityHelper.isFromPlayStore(context));

        // Cleared so the next check reads the new installer instead of the cached true.
        SecurityHelper.sFromPlayStore = null;
        setInstaller("com.example.store");
        assertEquals("com.example.store", SecurityHelper.getInstallSource(context));
        assertFalse(SecurityHelper.isFromPlayStore(context));
    }

    @Test
    public void installSourceIsUnknownWithoutAnInstaller() {
        // With no installer set, the source reads as unknown and does not count as the Play Store.
        assertEquals("unknown", SecurityHelper.getInstallSource(context));
        assertFalse(SecurityHelper.isFromPlayStore(context));
    }

    @Test
    public void reportsCarryAPassingVerification() throws Exception {
        setCertificate(CERTIFICATE);
        setInstaller(PLAY_STORE);
        // A lower-case hash with no separators is accepted too.
        ConfigProvider.getConfiguration().setSignatureHashes(certificateHash("%02x", ""));

        // The plain report starts with two CRLF pairs and ends each line with CRLF.
        assertEquals("\r\n\r\n==============================\r\nSecurity Verification\r\n"
                + "==============================\r\nSignature: VERIFIED\r\n"
                + "Install Source: com.android.vending\r\nPlay Store: Yes\r\n", SecurityHelper.buildReport(context));
        String html = SecurityHelper.buildHtmlReport(context);
        // Passing values are shown in green (#2e7d32) and failing ones in red (#c62828), as the
        // next test checks.
        assertTrue(html.contains("color:#2e7d32;font-weight:600;\">VERIFIED</td>"));
        assertTrue(html.contains("<td style=\"padding:4px 0;\">com.android.vending</td>"));
        assertTrue(html.contains("color:#2e7d32;font-weight:600;\">Yes</td>"));
    }

    @Test
    public void reportsCarryAFailingVerification() {
        setCertificate(CERTIFICATE);
        setInstaller("com.example.store");
        ConfigProvider.getConfiguration().setSignatureHashes(SecurityHelper.sha256Hex(new byte[]{1}));

        String report = SecurityHelper.buildReport(context);
        assertTrue(report.contains("\r\nSignature: UNVERIFIED\r\nInstall Source: com.example.store\r\nPlay Store: No\r\n"));
        String html = SecurityHelper.buildHtmlReport(context);
        assertTrue(html.contains("color:#c62828;font-weight:600;\">UNVERIFIED</td>"));
        assertTrue(html.contains("<td style=\"padding:4px 0;\">com.example.store</td>"));
        assertTrue(html.contains("color:#c62828;font-weight:600;\">No</td>"));
    }

    @Test
    public void verificationFileLandsInTheCacheFolderAndIsReplaced() throws Exception {
        setCertificate(CERTIFICATE);
        setInstaller(PLAY_STORE);

        File file = SecurityHelper.writeVerificationFile(context);
        // The file sits in the cache folder under a fixed name.
        assertEquals(new File(context.getCacheDir(), "__verification.txt"), file);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("Signature Verified: true\nInstalled From Play Store: true\n"
                + "Installer: com.android.vending\nSignature SHA-256: " + certificateHash("%02x", "") + "\nTimestamp: "));

        // Cleared so the second write picks up the new installer.
        SecurityHelper.sFromPlayStore = null;
        setInstaller("com.example.store");
        SecurityHelper.writeVerificationFile(context);
        text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("Signature Verified: true\nInstalled From Play Store: false\n"
                + "Installer: com.example.store\n"));
        // Five lines in all means the second write replaced the file rather than adding to it.
        assertEquals(5, text.split("\n").length);
    }

    @Test
    public void playStoreWarningShowsAClosableDialogFromTheStrings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The check is on and no installer is set, so a warning is due.
        ConfigProvider.getConfiguration().setPlayStoreCheckEnabled(true);

        assertTrue(SecurityHelper.needsPlayStoreWarning(activity));
        SecurityHelper.showPlayStoreDialog(activity);
        // Runs pending main-thread work so the dialog has been shown before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.playstore_check), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.playstore_check_failed), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.close), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Neither back nor a touch outside may close it, only the button.
        assertFalse(((ShadowDialog) shadowOf(dialog)).isCancelable());
    }

    @Test
    public void noWarningAndNoLookupWithBothChecksOff() {
        setCertificate(CERTIFICATE);
        ConfigProvider.getConfiguration().setSignatureHashes(SecurityHelper.sha256Hex(new byte[]{1}));

        // With both checks off, no warning is due even on a mismatch, and neither cache is filled,
        // so no lookup ran.
        assertFalse(SecurityHelper.needsPlayStoreWarning(context));
        assertNull(SecurityHelper.sSignatureVerified);
        assertNull(SecurityHelper.sFromPlayStore);
    }

    @Test
    public void signatureMismatchWarnsWhenTheSignatureCheckIsOn() {
        setCertificate(CERTIFICATE);
        setInstaller(PLAY_STORE);
        ConfigProvider.getConfiguration().setSignatureHashes(SecurityHelper.sha256Hex(new byte[]{1}))
                .setSignatureCheckEnabled(true);

        // A signature mismatch alone triggers the warning, though the app came from the Play
        // Store.
        assertTrue(SecurityHelper.needsPlayStoreWarning(context));
    }
}
