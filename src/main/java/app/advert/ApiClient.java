package app.advert;

import com.main.request.AdVertRequest;
import com.main.request.CheckResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import app.StringDecoder;

public class ApiClient {
    public static final String BASE_URL= StringDecoder.decode(new byte[] {},"");
    public static Retrofit retrofit = null;
    // 获取Retrofit实例
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)  // 连接超时5秒
                    .readTimeout(5, TimeUnit.SECONDS)     // 读取超时5秒
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    // 定义API接口
    public interface ApiService {
        @Headers("Cache-Control: no-cache") // 添加no-cache头部
        @POST("checklua_enc")
        Call<CheckResponse> checkLua(@Body CheckRequest request);

        @Headers("Cache-Control: no-cache") // 添加no-cache头部
        @POST("getadvert_enc")
        Call<CheckResponse> getAdvert(@Body AdVertRequest request);
    }
}
