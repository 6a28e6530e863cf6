package app.advert;

import com.main.request.CheckResponse;

import retrofit2.Response;

// 定义接口来封装请求，便于在线程中执行
public interface CheckTask {
    Response<CheckResponse> execute();
}
