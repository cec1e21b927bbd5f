/*
 * Builds and sends the JSON POST requests behind the SDK's account, email and authorization calls,
 * and returns every outcome as a BaseResponse instead of throwing. setEnvironment picks the base
 * URLs. Each public method pairs one path constant with a request bean and a Gson type token and
 * hands them to post. post adds the stored sdk_token, runs the call synchronously on one shared
 * OkHttp client and maps failures to negative codes or the HTTP status. Account paths use
 * SERVER_URL and authorization paths use AUTH_SERVER_URL, so setEnvironment must run first, as
 * SASDKManager.init does.
 */
package com.star.selravex.sdk.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.star.selravex.sdk.SASDKManager;
import com.star.selravex.sdk.bean.BaseResponse;
import com.star.selravex.sdk.bean.GrantAuthRes;
import com.star.selravex.sdk.bean.GrantAuthorize;
import com.star.selravex.sdk.bean.LoginEmailReq;
import com.star.selravex.sdk.bean.LoginResponse;
import com.star.selravex.sdk.bean.RegisterEmailReq;
import com.star.selravex.sdk.bean.ReqAuthBean;
import com.star.selravex.sdk.bean.ReqAuthRes;
import com.star.selravex.sdk.bean.ThirdLoginRequest;
import com.star.selravex.sdk.bean.TouristLoginReq;
import com.star.selravex.sdk.bean.UpdatePwdRequest;
import com.star.selravex.sdk.http.interceptor.CommonRequestInterceptor;
import com.star.selravex.sdk.http.interceptor.RetryAndChangeUrlInterceptor;
import com.star.selravex.sdk.utils.Logger;
import com.star.selravex.sdk.utils.MConstant;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Stays null until setEnvironment is given "Release", "formal" or a gateway URL; any other
     * value leaves the previous URLs in place, and on first use a null here becomes the literal
     * text "null" in the request URL.
     */
    public static String SERVER_URL;
    /**
     * Base for REQUEST_AUTH and GRANT_AUTH; every branch of setEnvironment sets it together with
     * SERVER_URL.
     */
    public static String AUTH_SERVER_URL;
    /**
     * 用于在网络变化时，重新对请求域名进行变化时使用
     */
    public static String[] server_url;

    /**
     * Paths are relative and appended directly to a base URL, so a base must end with a slash;
     * each base set in setEnvironment does.
     */
    private final static String LOGIN_TOURIST = "selravex_base/account/login/tourist";
    private final static String LOGIN_THIRD_PATH = "selravex_base/account/login/third";
    private final static String REFRESH_TOKEN = "selravex_base/account/refresh_token";
    private final static String LOGOUT_ACCOUNT = "selravex_base/account/logout";
    private final static String REVOKE_ACCOUNT = "selravex_base/account/revoke";
    private final static String REQUEST_AUTH = "publish/account/auth/request";
    private final static String GRANT_AUTH = "publish/account/auth/grant";
    private final static String LOGIN_EMAIL = "selravex_base/account/login/email";
    private final static String REGISTER_EMAIL = "selravex_base/account/register/email";
    private final static String FORGET_PASSWORD_EMAIL_AUTH = "selravex_base/account/forget_password"; // 忘记密码
    private final static String RESET_PASSWORD = "selravex_base/account/reset_password"; // 更新密码
    private final static String AUTH_PASSWORD_LINK = "selravex_base/account/verify_forget_password_link"; // 忘记密码

    /**
     * Built once by getHttpClient and reused for every request.
     */
    private static volatile OkHttpClient client;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    public static String environment;

    /**
     * Comparisons are case-sensitive, so "release" matches neither named branch. A value starting
     * with http gets a trailing slash if it lacks one, so a value ending in ":8080" becomes
     * ":8080/", and appending LOGIN_TOURIST then yields a well-formed path.
     */
    public static void setEnvironment(String val) {
        Logger.d("环境为：" + val);
        environment = val;

        if ("Release".equals(environment)) {
            SERVER_URL = "https://gateway.release.example/";
            AUTH_SERVER_URL = "https://publish-gateway.release.example/";
        } else if ("formal".equals(environment)) {
            SERVER_URL = "https://gateway.api.example/";
            AUTH_SERVER_URL = "https://publish-gateway.api.example/";

        } else if (val != null && val.startsWith("http")) {
            // A gateway given by its URL (e.g. one on this machine) serves both sets of paths.
            SERVER_URL = val.endsWith("/") ? val : val + "/";
            AUTH_SERVER_URL = SERVER_URL;
        }
    }

    /**
     * 三方登录
     *
     * @param accessToken  三方平台Token
     * @param idToken      三方平台Id
     * @param thirdChannel 三方渠道标识
     * @param extend       三方平台拓展信息
     * @return BaseResponse
     */
    public static BaseResponse<LoginResponse> loginThird(String accessToken, String idToken, int thirdChannel, String extend, String session_id) {
        // The anonymous TypeToken subclass keeps the full generic type BaseResponse<LoginResponse>
        // so Gson can read the envelope; the session ID goes into ThirdLoginRequest unchanged.
        Logger.d("执行HttpUtils loginThird");
        ThirdLoginRequest body = new ThirdLoginRequest().create(accessToken, idToken, thirdChannel, extend, session_id);

        Logger.d("即将开始http请求");
        TypeToken<BaseResponse<LoginResponse>> typeToken = new TypeToken<BaseResponse<LoginResponse>>() {
        };
        return post(SERVER_URL + LOGIN_THIRD_PATH, body, LoginResponse.class, typeToken.getType());
    }

    /**
     * 游客登录
     */
    public static BaseResponse<LoginResponse> loginTourist() {
        TouristLoginReq loginReq = new TouristLoginReq().create();

        TypeToken<BaseResponse<LoginResponse>> typeToken = new TypeToken<BaseResponse<LoginResponse>>() {
        };
        return post(SERVER_URL + LOGIN_TOURIST, loginReq, LoginResponse.class, typeToken.getType());
    }

    /**
     * Refresh, logout and revoke send the same body as tourist login; the token they act on
     * travels as the sdk_token field that post adds.
     */
    public static BaseResponse<LoginResponse> refreshToken() {
        TouristLoginReq loginReq = new TouristLoginReq().create();

        TypeToken<BaseResponse<LoginResponse>> typeToken = new TypeToken<BaseResponse<LoginResponse>>() {
        };
        return post(SERVER_URL + REFRESH_TOKEN, loginReq, LoginResponse.class, typeToken.getType());
    }

    /**
     * 登出账号
     */
    public static BaseResponse<Object> logout() {
        TouristLoginReq loginReq = new TouristLoginReq().create();

        TypeToken<BaseResponse<Object>> typeToken = new TypeToken<BaseResponse<Object>>() {
        };
        return post(SERVER_URL + LOGOUT_ACCOUNT, loginReq, Object.class, typeToken.getType());
    }

    /**
     * 注销账号
     */
    public static BaseResponse<Object> revokeAccount() {
        TypeToken<BaseResponse<Object>> typeToken = new TypeToken<BaseResponse<Object>>() {
        };
        return post(SERVER_URL + REVOKE_ACCOUNT, new TouristLoginReq().create(), Object.class, typeToken.getType());
    }

    /**
     * 授权请求
     */
    public static BaseResponse<ReqAuthRes> requestAuth(String clientId, String redirectUri, String scope, String status) {
        TypeToken<BaseResponse<ReqAuthRes>> typeToken = new TypeToken<BaseResponse<ReqAuthRes>>() {
        };
        return post(AUTH_SERVER_URL + REQUEST_AUTH, new ReqAuthBean().create(clientId, redirectUri, scope, status), ReqAuthRes.class, typeToken.getType());
    }

    /**
     * 授权完成
     */
    public static BaseResponse<GrantAuthRes> grantAuthorize(String clientId, String authScope) {
        TypeToken<BaseResponse<GrantAuthRes>> typeToken = new TypeToken<BaseResponse<GrantAuthRes>>() {
        };
        return post(AUTH_SERVER_URL + GRANT_AUTH, new GrantAuthorize().create(clientId, authScope), GrantAuthRes.class, typeToken.getType());
    }

    /**
     * 邮箱登录
     */
    public static BaseResponse<LoginResponse> loginEmail(String emailAddress, String password, int en) {
        TypeToken<BaseResponse<LoginResponse>> typeToken = new TypeToken<BaseResponse<LoginResponse>>() {
        };
        // The session ID comes from the SASDKManager singleton, so the value set by
        // SASDKManager.loginEmail is the one sent.
        return post(SERVER_URL + LOGIN_EMAIL, new LoginEmailReq().create(emailAddress, password, en, SASDKManager.getInstance().session_id), LoginResponse.class, typeToken.getType());
    }

    public static BaseResponse<Object> registerEmail(String emailAddress, String password, String authCode) {
        TypeToken<BaseResponse<Object>> typeToken = new TypeToken<BaseResponse<Object>>() {
        };
        return post(SERVER_URL + REGISTER_EMAIL, new RegisterEmailReq().create(authCode, emailAddress, password), Object.class, typeToken.getType());
    }

    public static BaseResponse<Object> authEmail(String emailAddress) {
        TypeToken<BaseResponse<Object>> typeToken = new TypeToken<BaseResponse<Object>>() {
        };
        // Reuses the registration bean with an empty auth code and password, so only the email
        // carries a value.
        return post(SERVER_URL + FORGET_PASSWORD_EMAIL_AUTH, new RegisterEmailReq().create("", emailAddress, ""), Object.class, typeToken.getType());
    }

    public static BaseResponse<Object> updatePwdByEmail(String account, String password, int accountType) {
        TypeToken<BaseResponse<Object>> typeToken = new TypeToken<BaseResponse<Object>>() {
        };
        return post(SERVER_URL + RESET_PASSWORD, new UpdatePwdRequest().create(account, password, accountType), Object.class, typeToken.getType());
    }

    public static BaseResponse<Object> authPwdLink(String link) {
        TypeToken<BaseResponse<Object>> typeToken = new TypeToken<BaseResponse<Object>>() {
        };
        // The link travels in the account slot of UpdatePwdRequest, with an empty password and
        // account type 0.
        return post(SERVER_URL + AUTH_PASSWORD_LINK, new UpdatePwdRequest().create(link,"",0), Object.class, typeToken.getType());
    }


    /**
     * Result codes: -1 for an empty URL, -2 for unparsable JSON, -3 for any other exception with
     * its message, the HTTP status when it is not 200, and otherwise the server's own envelope. A
     * 200 with a missing or empty body returns the fresh BaseResponse unchanged. Blocks the
     * calling thread until the call finishes or times out.
     */
    private static <T> BaseResponse<T> post(String URL, Object body, Class<T> dataClass, Type typeToken) {
        BaseResponse<T> responseData = new BaseResponse<>();
        Logger.d("执行到了HttpUtils post");
        Response response = null;
        try {
            // 入参检查
            if (TextUtils.isEmpty(URL)) {
                responseData.setCode(-1);
                responseData.setMessage("URL cannot be empty");
                return responseData;
            }

            // 修改body添加sdk_token
            String modifiedBody = addSdkToken(new Gson().toJson(body));
            // 构造请求
            RequestBody requestBody = RequestBody.create(modifiedBody, JSON_MEDIA_TYPE);
            Logger.d("request: url:" + URL);
            Request request = new Request.Builder()
                    .url(URL)
                    .post(requestBody)
                    .build();

            // 同步执行请求并处理结果
            response = getHttpClient().newCall(request).execute();
            // Only 200 counts as success; another 2xx status such as 201 takes the error branch
            // and is reported with that status.
            if (response.code() == 200) {
                ResponseBody bodyRes = response.body();
                if (bodyRes != null) {
                    String result = bodyRes.string();
                    if (!TextUtils.isEmpty(result)) {
                        // 使用 Gson 将 JSON 字符串转换为 T 对象并赋值给 data 字段
                        BaseResponse<T> temporaryData = new Gson().fromJson(result, typeToken != null ? typeToken : BaseResponse.class);
                        if (temporaryData != null && temporaryData.getData() != null) {
                            String jsonString = new Gson().toJson(temporaryData.getData());
                            if (dataClass != null) {
                                T data = new Gson().fromJson(jsonString, dataClass);
                                temporaryData.setData(data);
                            }
                        }
                        responseData = temporaryData;
                        Logger.d("response: url:" + URL);
                    }
                }
            } else {
                // 处理HTTP错误状态码
                responseData.setCode(response.code());
                responseData.setMessage("HTTP error: " + response.message());
            }
        } catch (JsonSyntaxException e) {
            // 处理JSON解析错误
            Logger.e("JSON parsing error:" + e.getMessage());
            responseData.setCode(-2);
            responseData.setMessage("JSON parsing error");
        } catch (Exception e) {
            // 处理网络请求失败
            Logger.e("Network request failed:" + e.getMessage());
            // Covers connection failures and timeouts, and also a URL that OkHttp rejects when the
            // request is built, such as one formed from a null base.
            responseData.setCode(-3);
            responseData.setMessage(e.getMessage());
        } finally {
            // 确保资源正确释放
            if (response != null) {
                // Closing the response releases its connection; by this point any body has already
                // been read into a string.
                response.close();
            }
        }
        return responseData;
    }

    /**
     * Adds the stored token as a top-level sdk_token key and replaces any existing one. With no
     * token, an empty body, or a body that is not a JSON object, the text passes through
     * unchanged. Example: {"a":1} with token t becomes an object holding a=1 and sdk_token=t.
     */
    private static String addSdkToken(String body) {
        String sdkToken = MConstant.INSTANCE.getSdkToken();
        if (!TextUtils.isEmpty(sdkToken) && !TextUtils.isEmpty(body)) {
            try {
                // 解析现有body为JSONObject
                JSONObject jsonBody = new JSONObject(body);
                // 直接添加sdk_token字段
                jsonBody.put("sdk_token", sdkToken);
                // 转回字符串
                return jsonBody.toString();
            } catch (JSONException e) {
                Logger.e("Add sdk_token failed:" + e.getMessage());
                return body;
            }
        }
        return body;
    }

    // 获取OkHttpClient的工具方法
    private static synchronized OkHttpClient getHttpClient() {
        // synchronized ensures the client is built only once. Interceptors see each request in the
        // order they were added: CommonRequestInterceptor, then RetryAndChangeUrlInterceptor, then
        // logging. The retry interceptor receives the SERVER_URL and server_url values current at
        // the first build.
        if (client == null) {
            // 这里配置OkHttpClient（部分配置可根据需要调整）
            HttpLoggingInterceptor.Logger okHttpLogger = message -> {
                Logger.d("OkHttp: " + message);
            };
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(okHttpLogger);
            // Level NONE makes the logging interceptor emit nothing, so okHttpLogger is not
            // called.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);//不记录日志

            RetryAndChangeUrlInterceptor retryAndChangeUrlInterceptor = new RetryAndChangeUrlInterceptor(SERVER_URL, server_url);
            CommonRequestInterceptor requestInterceptor = new CommonRequestInterceptor();
            // Connect, read and write each give up after 15 seconds, and a timeout reaches post's
            // caller as code -3.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(requestInterceptor)
                    .addInterceptor(retryAndChangeUrlInterceptor)
                    .addInterceptor(logging)
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .writeTimeout(15L, TimeUnit.SECONDS);
            client = builder.build();
        }
        return client;
    }

}
