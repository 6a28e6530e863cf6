package app.advert;

import app.StringDecoder;
import app.keepalive.CipherUtil;
import app.keepalive.DiskImageCache;
import app.keepalive.SystemUtils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.main.request.AdVertRequest;
import com.main.request.CheckResponse;
import com.nx.nxprojit.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;

public class AdManager {
    public Context context;
    public boolean cancelled=false;//是否中止
    public boolean checkPassed = false;  //标记检查通过
    public boolean checkCompleted = false; //标记完成了检查

    public interface AdListener
    {
        void onAdLoaded(final Bitmap adBitmap,
                        final String imgCode,
                        final String typeCode,
                        final String linkTarget);
        void onAdFailed();
    }

    // 单例模式
    public static volatile AdManager instance;

    static {
        StringDecoder.decode(new byte[] {},"");
    }

    public AdManager(Context context) {
        new OkHttpClient();
        this.context = context;
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized boolean checkAd(boolean showUI, final ResultCallback callback,boolean showAdDialog) {
        if (SystemUtils.hasCachedCheck(context)) {
            return SystemUtils.getCachedCheckResult(context);
        }

        ApiClient.ApiService api = ApiClient.getRetrofit().create(ApiClient.ApiService.class);
        final String packageName = context.getPackageName();
        final String hashcode = context.getResources().getString(R.string.hashcode);

        final String deviceImei = SystemUtils.getImei(context);
        final String imei = TextUtils.isEmpty(deviceImei) ? StringDecoder.decode(new byte[] {},"") : deviceImei;
        final String md5_1 = SystemUtils.getMd5(context);
        final String version = "" + SystemUtils.getVersion(context);
        SystemUtils.reportStep(6, 6);
        try {
            Response<CheckResponse> response = executeCheck(
                    new CheckTask() {
                        @Override
                        public Response<CheckResponse> execute() {
                            try {
                                CheckRequest request = new CheckRequest(packageName, hashcode, imei, md5_1, version);
                                Call<CheckResponse> call = api.checkLua(request);
                                Response<CheckResponse> response = call.execute();
                                return response;
                            } catch (Exception e) {

                                return null;
                            }
                        }
                    });
            if (response != null) {
                CheckResponse lastResponse = response.body();
                int code = lastResponse.getCode();
                if (code == 200) {
                    CheckResponse.Data encryptedData = lastResponse.getData();
                    String decryptedData =
                            CipherUtil.decryptByIndex(encryptedData.getContent(),encryptedData.getIndex() ,encryptedData.getKey());
                    if (!TextUtils.isEmpty(decryptedData)) {
                        String[] decryptedDatas = decryptedData.split(StringDecoder.decode(new byte[] {},""));
                        Map<String, Object> data = new HashMap<>();
                        for (String m : decryptedDatas) {
                            String[] n = m.split(StringDecoder.decode(new byte[] {},""));
                            if (n.length == 2) {
                                data.put(n[0], n[1]);
                            }

                        }

                        if (data.get(StringDecoder.decode(new byte[] {},"")) != null
                                && ((String) data.get(StringDecoder.decode(new byte[] {},""))).compareTo(StringDecoder.decode(new byte[] {},"")) == 0) {
                            checkCompleted = true;
                            checkPassed = true; //检查通过，返回true
                        } else if (data.get(StringDecoder.decode(new byte[] {},"")) != null
                                && ((String)
                                data.get(StringDecoder.decode(new byte[] {},""))).compareTo(StringDecoder.decode(new byte[] {},"")) == 0) {
                            checkCompleted = true;
                            checkPassed = false;  //验证不通过，返回false
                        }
                        if (checkPassed) {
                            if (data.get(StringDecoder.decode(new byte[] {},"")) != null
                                    && callback != null) {
                                callback.onResult((String)
                                                data.get(StringDecoder.decode(new byte[] {},"")),
                                        showAdDialog);
                            }
                        }
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(checkCompleted){
            return checkPassed;
        }
        return true;
    }

    public static Response<CheckResponse> executeCheck(CheckTask task) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Response<CheckResponse>> future = null;

        try {
            // 提交任务到线程池
            future = executor.submit(task::execute);
            // 设置15秒超时
            return future.get(15, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            Log.w(StringDecoder.decode(new byte[] {},""),
                    StringDecoder.decode(new byte[] {},""));
            if (future != null) {
                future.cancel(true); // 中断任务线程
            }
            return null;

        } catch (InterruptedException e) {
            Log.w(StringDecoder.decode(new byte[] {},""),
                    StringDecoder.decode(new byte[] {},""));
            Thread.currentThread().interrupt();
            return null;

        } catch (ExecutionException e) {
            Log.e(StringDecoder.decode(new byte[] {},""),
                    StringDecoder.decode(new byte[] {},"")
                            + e.getCause().getMessage(), e.getCause());
            return null;

        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[] {},""),
                    StringDecoder.decode(new byte[] {},"") + e.getMessage(), e);
            return null;

        } finally {
            // 确保线程池关闭
            executor.shutdown();
        }
    }

    public void loadAd(final AdListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(AdManager.this.cancelled){
                    listener.onAdFailed();
                    return;
                }

                ApiClient.ApiService api = ApiClient.getRetrofit().create(ApiClient.ApiService.class);
                final String packageName = AdManager.this.context.getPackageName();
                final String hashcode = AdManager.this.context.getResources().getString(R.string.hashcode);
                AdInfo adInfo = null;
                //下载广告信息
                boolean b=true;
                try {
                    SystemUtils.reportStep(1, 1);
                    Response<CheckResponse> response = executeCheck(
                            new CheckTask() {
                                @Override
                                public Response<CheckResponse> execute() {
                                    try {
                                        AdVertRequest request = new AdVertRequest(packageName, hashcode, 1);
                                        Call<CheckResponse> call = api.getAdvert(request);
                                        Response<CheckResponse> response = call.execute();
                                        return response;
                                    } catch (Exception e) {
                                        return null;
                                    }
                                }
                            });
                    if (response != null) {
                        CheckResponse lastResponse = response.body();
                        int code = lastResponse.getCode();
                        if (code == 200) {
                            final CheckResponse.Data encryptedData = lastResponse.getData();
                            String decryptedData =
                                    CipherUtil.decryptByIndex(encryptedData.getContent(), encryptedData.getIndex(), encryptedData.getKey());
                            if (!TextUtils.isEmpty(decryptedData)) {
                                String[] decryptedDatas = decryptedData.split(StringDecoder.decode(new byte[] {},""));
                                Map<String, Object> data = new HashMap<>();
                                for (String m : decryptedDatas) {
                                    String[] n = m.split(StringDecoder.decode(new byte[] {},""));
                                    if (n.length == 2) {
                                        data.put(n[0], n[1]);
                                    }
                                }
                                adInfo = new AdInfo();
                                adInfo.key = (String) data.get(StringDecoder.decode(new byte[] {},""));
                                adInfo.url = (String) data.get(StringDecoder.decode(new byte[] {},""));
                                adInfo.target = (String) data.get(StringDecoder.decode(new byte[] {},""));
                                adInfo.title = (String) data.get(StringDecoder.decode(new byte[] {},""));
                            }
                        } else if (code == 201) {
                            //如果返回201,清除缓存的广告图
                            DiskImageCache.getInstance(AdManager.this.context).removeEntry(StringDecoder.decode(new byte[] {},""));
                            listener.onAdFailed();
                            b=false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(b) {
                    if (adInfo == null) {
                        //使用缓存的广告
                        Bitmap cachedBitmap = DiskImageCache.getInstance(AdManager.this.context)
                                .loadBitmap(StringDecoder.decode(new byte[] {},""));
                        Map<String, String> cached = DiskImageCache.getInstance(AdManager.this.context)
                                .loadMetadata(StringDecoder.decode(new byte[] {},""));
                        if (cachedBitmap != null && cached != null) {
                            SystemUtils.reportStep(2, 2);
                            listener.onAdLoaded(cachedBitmap,
                                    cached.get(StringDecoder.decode(new byte[] {},"")),
                                    cached.get(StringDecoder.decode(new byte[] {},"")),
                                    cached.get(StringDecoder.decode(new byte[] {},"")));
                        } else {
                            listener.onAdFailed();
                        }
                    } else {
                        final String url = adInfo.getUrl();
                        // 自定义可中断的流包装器
                        CancellableStream cancellableStream = new CancellableStream() {
                            private volatile boolean cancelled = false;
                            private HttpURLConnection connection;

                            @Override
                            public InputStream openStream() {
                                InputStream is = null;
                                try {
                                    URL url1 = new URL(url);
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setConnectTimeout(5000);
                                    connection.setReadTimeout(5000);
                                    if (cancelled) return null; // 双重检查
                                    is = connection.getInputStream();

                                    if (cancelled) {
                                        closeStream(is);
                                        connection.disconnect();
                                        return null;
                                    }
                                    return is;
                                } catch (Exception e) {
                                    closeStream(is);
                                    try {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    return null;
                                }
                            }

                            private void closeStream(InputStream is) {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (Exception ignored) {}
                                }
                            }

                            @Override
                            public void cancel() {
                                cancelled = true;
                                try {
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                } catch (Exception ignored) {}
                            }
                        };

                        // 带超时监控的流获取
                        InputStream inputStream = fetchStream(cancellableStream);

                        // 处理获取失败
                        if (inputStream == null) {
                            cancellableStream.cancel();
                            if(listener!=null) {
                                listener.onAdFailed();
                                return;
                            }
                        }

                        // 解析位图
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            if (bitmap != null) {
                                SystemUtils.reportStep(3, 3);
                                Map<String, String> metadata = new HashMap<>();
                                metadata.put(StringDecoder.decode(new byte[] {},""), adInfo.getTitle());
                                metadata.put(StringDecoder.decode(new byte[] {},""), adInfo.getKey());
                                metadata.put(StringDecoder.decode(new byte[] {},""), adInfo.getTarget());

                                DiskImageCache.getInstance(AdManager.this.context)
                                        .saveEntry(StringDecoder.decode(new byte[] {},""), bitmap, metadata);

                                listener.onAdLoaded(bitmap, adInfo.getTitle(), adInfo.getKey(), adInfo.getTarget());
                            } else {
                                listener.onAdFailed();
                            }
                        } catch (Exception e) {
                            listener.onAdFailed();
                        } finally {
                            // 关闭流
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (Exception ignored) {}
                        }
                    }
                }
            }
        }).start();
    }

    public static InputStream fetchStream(CancellableStream stream) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<InputStream> future = null;
        try {
            future = executor.submit(() -> stream.openStream());
            return future.get(20, TimeUnit.SECONDS); // 严格20秒超时
        } catch (TimeoutException e) {
            Log.w(StringDecoder.decode(new byte[] {},""),
                    StringDecoder.decode(new byte[] {},""));
            if (future != null) future.cancel(true);
            return null;
        } catch (InterruptedException e) {
            Log.w(StringDecoder.decode(new byte[] {},""),
                    StringDecoder.decode(new byte[] {},""));
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            Log.e(StringDecoder.decode(new byte[] {},""),
                    StringDecoder.decode(new byte[] {},"") + e.getCause().getMessage(), e.getCause());
            return null;
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[] {},"")
                    , StringDecoder.decode(new byte[] {},"") + e.getMessage(), e);
            return null;
        } finally {
            executor.shutdown();
        }
    }

    public void startDownload(String url,String title,String description){
        Uri uri = Uri.parse(url);

        // 3. 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // 4. 配置下载选项（可选）
        // 设置允许在移动网络/WiFi下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);

        // 设置在通知栏显示下载进度及完成通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        String file = System.currentTimeMillis() + title + StringDecoder.decode(new byte[] {},"");

        // 设置下载文件的本地存储路径
        // 使用公共下载目录（如Download文件夹）:
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
        );
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        Uri dest = Uri.fromFile(new File(storageDir, file));
        request.setDestinationUri(dest);
        Log.i(StringDecoder.decode(new byte[] {},""), dest.toString());

        // 5. 设置文件信息（可选）
        request.setTitle(title);
        request.setDescription(description);

        // 6. 设置MIME类型
        request.setMimeType(StringDecoder.decode(new byte[] {},""));

        // 8. 获取DownloadManager实例并启动下载
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(StringDecoder.decode(new byte[] {},""));
        long downloadId = downloadManager.enqueue(request.setVisibleInDownloadsUi(false));

        SystemUtils.showMessage(context,StringDecoder.decode(new byte[] {},""));
        //保存下载id
        // 获取SharedPreferences对象
        SharedPreferences sharedPref = context.getSharedPreferences(
                StringDecoder.decode(new byte[] {},""), Context.MODE_PRIVATE);

        // 获取Editor对象
        SharedPreferences.Editor editor = sharedPref.edit();

        // 存入下载id和文件名
        editor.putLong(StringDecoder.decode(new byte[] {},""), downloadId);
        editor.putString(StringDecoder.decode(new byte[] {},""), file);

        // 提交更改
        editor.commit();
    }

    public void cancel2(){
        this.cancelled=true;
    }
}
