/*
 * Runs ByteBufferFileLoader inside Glide under Robolectric. Each test prepends the loader's
 * factory to Glide's registry, takes the first File loader back, builds LoadData and drives its
 * fetcher with a callback that records the outcome. A present file must come back byte for byte as
 * a LOCAL ByteBuffer keyed only by the file, and a missing one must fail with an IOException.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.signature.ObjectKey;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ByteBufferFileLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Keeps whatever the fetcher last delivered; the tests read it straight after loadData
     * returns, so they expect the callback before that call ends.
     */
    private static final class Callback implements DataFetcher.DataCallback<Object> {
        Object data;
        Exception error;

        @Override
        public void onDataReady(Object data) {
            this.data = data;
        }

        @Override
        public void onLoadFailed(Exception e) {
            error = e;
        }
    }

    @After
    public void tearDownGlide() {
        // Glide.get keeps one instance; tearing it down drops the prepended factory so the next
        // test builds a fresh registry.
        Glide.tearDown();
    }

    /** Registers the factory with Glide and takes the loader back from Glide's registry. */
    private static ModelLoader<File, ?> registeredLoader(File file) {
        Registry registry = Glide.get(RuntimeEnvironment.getApplication()).getRegistry();
        registry.prepend(File.class, ByteBuffer.class, new ByteBufferFileLoader.ByteBufferFileLoaderFactory());
        // prepend puts the factory ahead of Glide's own File loaders, so index 0 is expected to be
        // this loader, which the instanceof check confirms.
        ModelLoader<File, ?> loader = registry.getModelLoaders(file).get(0);
        assertTrue(loader instanceof ByteBufferFileLoader);
        assertTrue(loader.handles(file));
        return loader;
    }

    private static Callback load(ModelLoader.LoadData<?> loadData) {
        Callback callback = new Callback();
        ((DataFetcher) loadData.fetcher).loadData(Priority.NORMAL, callback);
        return callback;
    }

    @Test
    public void loadsTheWholeFileAsAByteBufferKeyedByTheFile() throws IOException {
        File file = folder.newFile("image.bin");
        // (byte) 0xFF is -1, so the bytes include one with the high bit set, which must come back
        // unchanged.
        byte[] bytes = {1, 2, 3, 4, 5, (byte) 0xFF};
        Files.write(file.toPath(), bytes);
        ModelLoader<File, ?> loader = registeredLoader(file);

        ModelLoader.LoadData<?> loadData = loader.buildLoadData(file, 100, 200, new Options());
        Callback callback = load(loadData);

        ByteBuffer buffer = (ByteBuffer) callback.data;
        byte[] read = new byte[buffer.remaining()];
        buffer.get(read);
        assertArrayEquals(bytes, read);
        assertNull(callback.error);
        assertEquals(DataSource.LOCAL, loadData.fetcher.getDataSource());
        Options other = new Options().set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565);
        assertEquals(new ObjectKey(file), loadData.sourceKey);
        // Other sizes (7 by 9) and another decode format give the same key, so the key depends
        // only on the file.
        assertEquals(loadData.sourceKey, loader.buildLoadData(file, 7, 9, other).sourceKey);
    }

    @Test
    public void missingFileFailsWithIOException() {
        // Never created, so the loader meets a path with nothing behind it.
        File file = new File(folder.getRoot(), "missing.bin");
        ModelLoader<File, ?> loader = registeredLoader(file);

        Callback callback = load(loader.buildLoadData(file, 100, 200, new Options()));

        assertTrue(callback.error instanceof IOException);
        assertNull(callback.data);
    }
}
