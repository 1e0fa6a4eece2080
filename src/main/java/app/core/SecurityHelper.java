/*
 * Checks the app's signing certificate against SHA-256 hashes from ConfigProvider, and checks
 * whether the Play Store package installed the app. It reports the results as plain text, as HTML,
 * as a file in the cache directory, or as a decision to show a blocking dialog. The verification
 * result, the Play Store result and the successful certificate hash are memoized in static fields
 * for the life of the process, so configuration changed after the first check isn't seen.
 * isSignatureVerified builds on getSignatureSha256, which in turn uses sha256Hex; isFromPlayStore
 * builds on getInstallSource.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import candybar.lib.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Static utility for APK signature verification and install source checking.
 */
public abstract class SecurityHelper {
    /**
     * Null means not yet computed; this class never resets these fields once they are set.
     */
    public static Boolean sSignatureVerified;
    public static Boolean sFromPlayStore;
    /**
     * Only a successful hash is stored; a failed lookup returns an empty string and is tried again
     * on the next call.
     */
    public static String sCachedSignatureSha256 = null;

    /**
     * Build a plain-text verification report.
     */
    public static String buildReport(Context context) {
        boolean verified = isSignatureVerified(context);
        boolean fromPlayStore = isFromPlayStore(context);
        String installer = getInstallSource(context);

        // Starts with two empty CRLF lines and puts each field on its own CRLF-terminated line.
        return "\r\n" +
                "\r\n" +
                "==============================\r\n" +
                "Security Verification\r\n" +
                "==============================\r\n" +
                "Signature: " + (verified ? "VERIFIED" : "UNVERIFIED") + "\r\n" +
                "Install Source: " + installer + "\r\n" +
                "Play Store: " + (fromPlayStore ? "Yes" : "No") + "\r\n";
    }

    /**
     * Build an HTML-formatted verification report.
     */
    public static String buildHtmlReport(Context context) {
        boolean verified = isSignatureVerified(context);
        boolean fromPlayStore = isFromPlayStore(context);
        String installer = getInstallSource(context);

        return "<div style=\"margin-top:16px;padding:12px 16px;border:1px solid #e0e0e0;" +
                "border-radius:8px;background:#f7f7f7;\">" +
                "<div style=\"font-size:16px;font-weight:600;margin-bottom:8px;\">" +
                "Security Verification</div>" +
                "<table style=\"width:100%;border-collapse:collapse;font-size:13px;\">" +
                "<tr><td style=\"padding:4px 12px 4px 0;color:#555;\">Signature</td>" +
                "<td style=\"padding:4px 0;color:" + (verified ? "#2e7d32" : "#c62828") + ";font-weight:600;\">" +
                (verified ? "VERIFIED" : "UNVERIFIED") + "</td></tr>" +
                "<tr><td style=\"padding:4px 12px 4px 0;color:#555;\">Install Source</td>" +
                "<td style=\"padding:4px 0;\">" + installer + "</td></tr>" +
                "<tr><td style=\"padding:4px 12px 4px 0;color:#555;\">Play Store</td>" +
                "<td style=\"padding:4px 0;color:" + (fromPlayStore ? "#2e7d32" : "#c62828") + ";font-weight:600;\">" +
                (fromPlayStore ? "Yes" : "No") + "</td></tr>" +
                "</table></div>";
    }

    /**
     * Write a verification status file to the app cache directory.
     * The file is always created/overwritten with current verification data.
     *
     * @return the verification file, or null on failure
     */
    public static File writeVerificationFile(Context context) {
        // The file name is fixed, and FileOutputStream opens it without append, so each call
        // replaces the previous contents.
        File file = new File(context.getCacheDir(), "__verification.txt");
        // try-with-resources closes the writer whether or not writing succeeds; any exception,
        // including one from the checks, makes the method return null.
        try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            boolean verified = isSignatureVerified(context);
            boolean fromPlayStore = isFromPlayStore(context);
            String installer = getInstallSource(context);
            // This is an empty string when the certificate lookup failed.
            String signatureHash = getSignatureSha256(context);

            out.append("Signature Verified: ").append(String.valueOf(verified)).append("\n");
            out.append("Installed From Play Store: ").append(String.valueOf(fromPlayStore)).append("\n");
            out.append("Installer: ").append(installer).append("\n");
            out.append("Signature SHA-256: ").append(signatureHash).append("\n");
            // Milliseconds since the epoch at the time of writing.
            out.append("Timestamp: ").append(String.valueOf(System.currentTimeMillis())).append("\n");
            out.flush();
            return file;
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
            return null;
        }
    }

    public static String getInstallSource(Context context) {
        try {
            String installer;
            // API 30 (R) and later use getInstallSourceInfo; older releases fall back to
            // getInstallerPackageName, which is deprecated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
            // A null installer or any exception falls through to "unknown"; nothing is cached
            // here, so each call queries PackageManager again.
            if (installer != null) {
                return installer;
            }
        } catch (Exception ignored) {
        }
        return "unknown";
    }

    /**
     * Get the SHA-256 hash of the current app's signing certificate.
     */
    public static String getSignatureSha256(Context context) {
        if (sCachedSignatureSha256 != null) {
            return sCachedSignatureSha256;
        }
        try {
            Signature sig;
            // API 28 (P) and later read signingInfo; older releases read signatures. Either way
            // only the first signer is hashed, and an empty array throws, which returns "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                sig = info.signingInfo.getApkContentsSigners()[0];
            } else {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES);
                sig = info.signatures[0];
            }
            // The result is 64 lowercase hex characters for the 32-byte digest.
            sCachedSignatureSha256 = sha256Hex(sig.toByteArray());
            return sCachedSignatureSha256;
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
            return "";
        }
    }

    public static boolean isFromPlayStore(Context context) {
        if (sFromPlayStore != null) {
            return sFromPlayStore;
        }
        try {
            // Only an exact match of the installer with the Play Store package name counts;
            // "unknown" yields false, and that false is cached.
            sFromPlayStore = "com.android.vending".equals(getInstallSource(context));
            return sFromPlayStore;
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
            sFromPlayStore = false;
            return false;
        }
    }

    public static boolean isSignatureVerified(Context context) {
        if (sSignatureVerified != null) {
            return sSignatureVerified;
        }

        // No expected hash configured, assume verified
        String[] expectedHashes = ConfigProvider.getConfiguration().getSignatureHashes();
        if (expectedHashes == null || expectedHashes.length == 0) {
            sSignatureVerified = true;
            return true;
        }

        String currentHash = getSignatureSha256(context);
        // An empty hash means the certificate couldn't be read; false is cached here, so
        // verification is not retried even though the hash lookup would be.
        if (currentHash.isEmpty()) {
            sSignatureVerified = false;
            return false;
        }

        for (String expected : expectedHashes) {
            // Colon-separated fingerprints are normalized before comparison, so "AB:01:CD" becomes
            // "ab01cd" and can match the plain hex hash.
            expected = expected.replaceAll(":", "").toLowerCase(Locale.US);
            if (currentHash.equalsIgnoreCase(expected)) {
                sSignatureVerified = true;
                return true;
            }
        }

        // The actual hash is logged so it can be compared with the configured values.
        LogUtil.error("Security: Signature mismatch! Current: " + currentHash);
        sSignatureVerified = false;
        return false;
    }

    public static String sha256Hex(byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
            // Each byte becomes two hex digits, so byte 10 gives "0a" and byte -1 gives "ff"
            // (printed unsigned); a 32-byte digest gives 64 characters.
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception ignored) {
            LogUtil.error("SecurityHelper: SHA-256 computation failed");
            return "";
        }
    }

    public static boolean needsPlayStoreWarning(Context context) {
        ConfigProvider.Configuration config = ConfigProvider.getConfiguration();
        // Each check runs only when its own config flag is on; with the signature flag off,
        // isSignatureVerified is never called. Any enabled check that fails is enough to return
        // true.
        if (config.isSignatureCheckEnabled() && !isSignatureVerified(context)) {
            return true;
        }
        if (config.isPlayStoreCheckEnabled() && !isFromPlayStore(context)) {
            return true;
        }
        return false;
    }

    public static void showPlayStoreDialog(Context context) {
        // The dialog can't be dismissed by back or by tapping outside; it offers only a close
        // button with no callback attached.
        new MaterialDialog.Builder(context).typeface(TypefaceHelper.getMedium(context), TypefaceHelper.getRegular(context)).title(R.string.playstore_check).content(R.string.playstore_check_failed).positiveText(R.string.close).cancelable(false).show();
    }
}
