/*
 * Stores one PNG image and one JSON metadata file for each key in an images folder under the app
 * cache directory, through a lazily created shared instance. The save, load and remove methods are
 * synchronized on that instance, so the two files of an entry are handled together. Each file name
 * is the key plus .png or .json, so a key must be a valid file name.
 */
package app.keepalive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import base.io.file.util.FileCopier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 磁盘图片缓存：每个 key 存一张图片（PNG）和它的元数据（JSON）
 */
public class DiskImageCache {
    public static volatile DiskImageCache instance;

    public final File dir;

    public DiskImageCache(Context context) {
        // This only builds the path; the directory is created on the first save.
        dir = new File(context.getCacheDir(), "images");
    }

    public static DiskImageCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DiskImageCache.class) {
                if (instance == null) {
                    instance = new DiskImageCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized boolean saveEntry(String key, Bitmap bitmap, Map<String, String> metadata) {
        // Returns false when the folder is missing and cannot be made.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(imageFile(key))) {
            // PNG is lossless, so the quality value of 100 is ignored by the encoder.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
            // Metadata is written only after the image has compressed. If this write throws, the
            // image file stays behind without its JSON.
            FileCopier.writeString(metadataFile(key), new JSONObject(metadata).toString());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized Bitmap loadBitmap(String key) {
        File file = imageFile(key);
        // decodeFile itself returns null for an image it cannot read.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public synchronized Map<String, String> loadMetadata(String key) {
        File file = metadataFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(FileCopier.readString(file));
            Map<String, String> metadata = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                // JSON null values come back as Java null, and other values become strings through
                // getString; for example, the number 3 becomes "3".
                metadata.put(name, json.isNull(name) ? null : json.getString(name));
            }
            return metadata;
        } catch (Exception e) {
            // Malformed JSON or a read error returns null, the same as a missing entry.
            return null;
        }
    }

    public synchronized void removeEntry(String key) {
        // The delete results are ignored, so a missing file is not an error.
        imageFile(key).delete();
        metadataFile(key).delete();
    }

    public final File imageFile(String key) {
        return new File(dir, key + ".png");
    }

    public final File metadataFile(String key) {
        return new File(dir, key + ".json");
    }
}
