/*
 * Keeps one mutable Configuration in a static field, created when the class is first initialised,
 * and hands that same object to every caller of getConfiguration. Each setter changes it in place
 * and returns it, so calls chain. Whatever one caller sets is what every later reader sees until
 * something sets it again.
 */
package app.core;

/**
 * Holds the one Configuration that the app sets up, for example
 * ConfigProvider.getConfiguration().setSignatureHashes("AB:CD:...").setSignatureCheckEnabled(true).
 */
public abstract class ConfigProvider {
    private static final Configuration sConfiguration = new Configuration();

    public static Configuration getConfiguration() {
        return sConfiguration;
    }

    /**
     * Defaults: size factor 8, no signature hashes, both checks off.
     */
    public static final class Configuration {
        private int mSizeFactor = 8;
        /**
         * An empty array rather than null, the same value that a no-argument setSignatureHashes()
         * call stores.
         */
        private String[] mSignatureHashes = new String[0];
        private boolean mSignatureCheckEnabled;
        private boolean mPlayStoreCheckEnabled;

        public int getSizeFactor() {
            return mSizeFactor;
        }

        public Configuration setSizeFactor(int sizeFactor) {
            mSizeFactor = sizeFactor;
            return this;
        }

        /**
         * SHA-256 hashes of the accepted signing certificates, hex, colons and case allowed.
         */
        public String[] getSignatureHashes() {
            return mSignatureHashes;
        }

        public Configuration setSignatureHashes(String... signatureHashes) {
            // Keeps the array it is given, so when a caller passes an array instead of separate
            // values, later changes to that array show here.
            mSignatureHashes = signatureHashes;
            return this;
        }

        public boolean isSignatureCheckEnabled() {
            return mSignatureCheckEnabled;
        }

        public Configuration setSignatureCheckEnabled(boolean signatureCheckEnabled) {
            mSignatureCheckEnabled = signatureCheckEnabled;
            return this;
        }

        public boolean isPlayStoreCheckEnabled() {
            return mPlayStoreCheckEnabled;
        }

        public Configuration setPlayStoreCheckEnabled(boolean playStoreCheckEnabled) {
            mPlayStoreCheckEnabled = playStoreCheckEnabled;
            return this;
        }
    }
}
