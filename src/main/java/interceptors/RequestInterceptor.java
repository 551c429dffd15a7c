package interceptors;

import com.linklib.utils.MLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The image client's interceptor (MainActivity builds that client): passes each request on and logs
 * it with the answer's status, or with the failure.
 */
public final class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            MLog.d("RequestInterceptor", request.method() + " " + request.url() + " -> " + response.code());
            return response;
        } catch (IOException e) {
            MLog.e("RequestInterceptor", request.method() + " " + request.url() + ": " + e);
            throw e;
        }
    }
}
