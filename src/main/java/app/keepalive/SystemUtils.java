/*
 * Static helpers built around one process-wide application Context: display metrics, main-thread
 * posting, file writes, toasts, device and package info, cached check results and native library
 * install. setContext must be called first, because getContext, getPackageName and getLibDirPath
 * read the stored context field directly. Native libraries follow a fixed path. installLibrary
 * uses extract to copy lib/abi/libname.so out of the package zip into a private folder, then loads
 * it with System.load. loadLibraryFiles chains this for a main library and a companion library and
 * records a handle when both succeed.
 */
package app.keepalive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import app.advert.AdManager;
import base.io.file.util.FileCopier;
import screen.capture.AppFileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 应用级工具：应用上下文、尺寸与颜色、主线程、设备与版本信息、缓存的校验结果、本地库的安装与加载
 */
public class SystemUtils {
    public static final String TAG = "SystemUtils";

    /**
     * Set by setContext and null until then, so the helpers that read it throw
     * NullPointerException if called earlier.
     */
    public static Context context;
    // 已加载本地库的句柄，没有时为 null
    public static Object loadedHandle;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    // dp转成像素值
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Scales by densityDpi over 160. For example, 10 dp at 480 dpi gives 10 * 3.0 = 30 px, and
        // the cast drops any fraction.
        return (int) (dp * (dm.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int parseColor(String color) {
        return AppFileManager.getInstance().parseColor(color);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs inline and finishes before this returns; on other
        // threads it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static boolean writeFile(String content, String path) {
        try {
            // FileCopier creates any missing parent folders before it writes.
            FileCopier.writeString(new File(path), content);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write " + path, e);
            return false;
        }
    }

    public static void showMessage(final Context context, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted through runOnUiThread because a Toast has to be created on a looper
                // thread.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void reportStep(int step, int total) {
        Log.i(TAG, "step " + step + "/" + total);
    }

    // 悬浮窗口已加入窗口管理器
    public static void onWindowAdded() {
        Log.i(TAG, "window added");
    }

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        // Returns the per-device Settings.Secure ANDROID_ID value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 签名证书的 MD5（小写十六进制），取不到时返回空串
     */
    @SuppressWarnings("deprecation")
    public static String getMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first certificate is hashed. Each digest byte becomes two lowercase hex
            // digits, giving a 32-character string.
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersion(Context context) {
        try {
            // Returns 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // 本次运行中校验本身已完成时才有结果
    public static boolean hasCachedCheck(Context context) {
        // Both cached-check getters only read fields on the AdManager instance and never run the
        // check themselves.
        return AdManager.getInstance(context).checkCompleted;
    }

    public static boolean getCachedCheckResult(Context context) {
        return AdManager.getInstance(context).checkPassed;
    }

    public static Object getLoadedHandle() {
        return loadedHandle;
    }

    public static String getLibDirPath() {
        return context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static String getLibAbi() {
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI, for example arm64-v8a,
        // and it is used as the folder name under lib/.
        return Build.SUPPORTED_ABIS[0];
    }

    /**
     * 从安装包 packagePath 中取出 lib/abi/lib{name}.so 放到 libDir（已存在且不覆盖时跳过），需要时加载
     *
     * @param overwrite      已存在时也重新取出
     * @param load           取出后加载
     * @param cleanOnFailure 加载失败时删掉取出的文件，下次重新取出
     * @return 成功返回true
     */
    public static boolean installLibrary(String packagePath, File libDir, String name, String abi,
                                         boolean overwrite, boolean load, boolean cleanOnFailure) {
        // For example, the name core gives libcore.so, which is extracted from the entry
        // lib/abi/libcore.so.
        File target = new File(libDir, "lib" + name + ".so");
        try {
            // Without overwrite, an existing file is reused as it is, even if an older package put
            // it there.
            if (overwrite || !target.exists()) {
                extract(packagePath, "lib/" + abi + "/" + target.getName(), target);
            }
            if (load) {
                // System.load needs an absolute path. A wrong ABI or a broken file throws
                // UnsatisfiedLinkError, which is caught below.
                System.load(target.getAbsolutePath());
            }
            return true;
        } catch (IOException | UnsatisfiedLinkError e) {
            Log.w(TAG, "install " + target, e);
            if (cleanOnFailure) {
                // Deleting the file makes the next call extract a fresh copy instead of reusing
                // the bad one.
                target.delete();
            }
            return false;
        }
    }

    /**
     * 安装并加载 name 以及随它一起的 companion 库；handle 不为空时记为已加载的句柄
     */
    public static boolean loadLibraryFiles(String packagePath, File libDir, String name, String abi,
                                           boolean overwrite, boolean load, boolean cleanOnFailure,
                                           String companion, Object handle) {
        // The companion is installed only after the main library succeeds, and with the same
        // flags.
        boolean ok = installLibrary(packagePath, libDir, name, abi, overwrite, load, cleanOnFailure);
        if (ok && !TextUtils.isEmpty(companion)) {
            ok = installLibrary(packagePath, libDir, companion, abi, overwrite, load, cleanOnFailure);
        }
        // loadedHandle keeps its earlier value when any step fails or when handle is null.
        if (ok && handle != null) {
            loadedHandle = handle;
        }
        return ok;
    }

    public static void extract(String packagePath, String entryName, File target) throws IOException {
        try (ZipFile zip = new ZipFile(packagePath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                // A missing entry becomes an IOException, so installLibrary handles it like a read
                // error.
                throw new IOException(entryName + " not in " + packagePath);
            }
            // Creates libDir if needed. REPLACE_EXISTING lets an overwrite replace the old copy.
            Files.createDirectories(target.toPath().getParent());
            try (InputStream in = zip.getInputStream(entry)) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
