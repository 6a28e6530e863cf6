/*
 * Resolves the script folders under the app's files directory: work, work/data for resources and
 * work/cache for cache files. Each getter creates its folder if it is missing. loadDrawable
 * resolves relative paths against the data folder, and applyBackground and applyTextColor use it
 * together with parseColor to style views from strings. The context comes from SystemUtils, so
 * SystemUtils.setContext must be called first.
 */
package screen.capture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.keepalive.SystemUtils;

import java.io.File;

/**
 * 脚本文件目录：工作目录、数据目录、缓存文件，以及按路径加载图片、按颜色值设置控件
 */
public class AppFileManager {
    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    public static final AppFileManager instance = new AppFileManager();

    public static AppFileManager getInstance() {
        return instance;
    }

    public final Context context() {
        return SystemUtils.getContext();
    }

    // 脚本的工作目录
    public File getWorkDir() {
        // Creates the folder if needed on each call, so callers never see a missing work folder.
        return ensureDir(new File(context().getFilesDir(), "work"));
    }

    // 脚本附带的资源目录（图片、网页）
    public File getDataDir() {
        return ensureDir(new File(getWorkDir(), "data"));
    }

    public File getCacheFile(String name) {
        // Only the cache folder is created; the file itself is not.
        return new File(ensureDir(new File(getWorkDir(), "cache")), name);
    }

    /**
     * 加载图片：相对路径在数据目录中找
     *
     * @return 图片，文件不存在或无法解码时返回 null
     */
    public Drawable loadDrawable(String path) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            // A relative "img/a.png" becomes files/work/data/img/a.png.
            file = new File(getDataDir(), path);
        }
        // A missing path or a folder answers null before any decoding is attempted.
        if (!file.isFile()) {
            return null;
        }
        return Drawable.createFromPath(file.getAbsolutePath());
    }

    /**
     * 设置背景：以 # 开头为颜色，否则为图片路径
     */
    public void applyBackground(View view, String value) {
        // A value starting with "#" is treated as a color; value must not be null.
        if (value.startsWith("#")) {
            view.setBackgroundColor(parseColor(value));
            return;
        }
        Drawable drawable = loadDrawable(value);
        // An image that cannot be loaded leaves the current background in place.
        if (drawable != null) {
            view.setBackground(drawable);
        }
    }

    public void applyTextColor(TextView textView, String value) {
        textView.setTextColor(parseColor(value));
    }

    /**
     * 解析颜色：#RRGGBB、#AARRGGBB 或颜色名
     */
    public int parseColor(String value) {
        // Surrounding spaces are trimmed first; Color.parseColor throws IllegalArgumentException
        // on text it cannot parse.
        return Color.parseColor(value.trim());
    }

    public static File ensureDir(File dir) {
        // mkdirs also creates missing parent folders; the same File is returned so calls can
        // chain.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
