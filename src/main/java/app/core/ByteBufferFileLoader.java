/*
 * Glide model loader that turns a File model into ByteBuffer data. The factory builds a stateless
 * loader. Glide asks it whether it handles a model, then calls buildLoadData, which pairs a cache
 * key derived from the File with a fetcher. The fetcher's loadData later delivers either a buffer
 * for the file or the IOException, through the callback.
 */
package app.core;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferFileLoader implements ModelLoader {
    private static final String TAG = "ByteBufferFileLoader";

    @Override
    public boolean handles(Object model) {
        // The model is cast to File, so a non-File model throws ClassCastException instead of
        // returning false.
        return canHandleFile((File) model);
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadDataForFile((File) model, width, height, options);
    }

    public static final class ByteBufferFileFetcher implements DataFetcher {
        public final File file;

        public ByteBufferFileFetcher(File file) {
            this.file = file;
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public void cleanup() {
            // Nothing to clean up
        }

        @Override
        public void cancel() {
            // Do nothing
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback callback) {
            try {
                // The buffer covers the whole file and is handed to the callback synchronously on
                // the calling thread.
                callback.onDataReady(ByteBufferUtil.fromFile(this.file));
            } catch (IOException e) {
                // Logging happens only when debug logging is enabled for this tag, but the failure
                // is always reported through onLoadFailed.
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Failed to obtain ByteBuffer for file", e);
                }
                callback.onLoadFailed(e);
            }
        }
    }

    public boolean canHandleFile(File file) {
        // Every File is accepted, even one that doesn't exist; a missing file surfaces only later
        // as an IOException in loadData.
        return true;
    }

    public ModelLoader.LoadData buildLoadDataForFile(File file, int width, int height, Options options) {
        // ObjectKey relies on File equality, so two File objects with the same path share a cache
        // key; width, height and options play no part.
        return new ModelLoader.LoadData(new ObjectKey(file), new ByteBufferFileFetcher(file));
    }

    public static class ByteBufferFileLoaderFactory implements ModelLoaderFactory {
        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new ByteBufferFileLoader();
        }

        @Override
        public void teardown() {
            // Nothing to tear down
        }
    }
}
