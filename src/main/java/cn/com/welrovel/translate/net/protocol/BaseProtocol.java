/*
 * Base for request classes that call a remote service over HTTP and turn the JSON reply into a
 * typed object T. A subclass calls putParameters and putParametersMethod in its constructor to
 * store values and their keys by index. It also supplies the method path, the base URLs, the post
 * title and parseJson. isCallOK is the entry point: it sends either a GET with URL-encoded query
 * parameters through execute and HttpResult, or a POST with a JSON body, then hands the reply text
 * to readJson, which calls parseJson. State is shared through fields: isPost selects the path,
 * httpResult or postResult holds the reply, and t and errorMessage hold the outcome for the
 * caller.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.net.HttpClientFactory;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.LogUtils;
import cn.com.welrovel.translate.util.UIUtils;

import com.alibaba.fastjson.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * HttpGet协議基类
 * <p/>
 * 创建一个实现BaseProtocol类
 * <p/>
 * 1,实现抽象方法:parseJson(String json) 与 getMethod()
 * 2,创建一个有参构造
 * 3,构造内调用父类方法putParameters() 与 putParametersMethod()
 * 4,完成任务
 *
 * @param <T>
 */
@SuppressWarnings("SameParameterValue")
public abstract class BaseProtocol<T> {
    private static final int ACCESS = 200;
    private static final int ERROR = 201;
    /**
     * Set by putParameters; false makes isCallOK send a GET and readJson read httpResult, while
     * true sends a POST and makes readJson read postResult.
     */
    protected boolean isPost = false;
    /**
     * Filled in isCallOK on the GET path just before readJson, so it is available while the reply
     * is parsed; it stays null on the POST path.
     */
    protected SharedPreferences sp;
    /**
     * Set only by the GET path of isCallOK; getErrorStr and readJson read its body.
     */
    protected HttpResult httpResult;
    /**
     * Values paired by index with methodParameters, so parameters[i] is sent under the key
     * methodParameters[i].
     */
    protected Object[] parameters;
    protected String[] methodParameters;
    protected String errorMessage;
    /**
     * Parsed result; parseJson implementations store it with setT, so getT returns it after
     * isCallOK.
     */
    protected T t;
    /**
     * Raw POST reply body, or, on a non-200 status, the status code as text, for example "500".
     */
    private String postResult;

    /**
     * 设置错误消息
     *
     * @param errorMessage
     */
    protected void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 获取消息
     *
     * @return 错误消息
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 设置解析类
     *
     * @param t
     */
    protected void setT(T t) {
        this.t = t;
    }

    /**
     * 获取解析过的实体类
     *
     * @return T
     */
    @SuppressWarnings("unused")
    public T getT() {
        return t;
    }

    public String getPostResult() {
        return postResult;
    }

    public void setPostResult(String postResult) {
        this.postResult = postResult;
    }

    /**
     * 最初的网络访问结果集,可以通过getString,getCode,getInputStream方法获取结果
     *
     * @return HttpResult
     */
    public HttpResult getHttpResult() {
        return httpResult;
    }

    /**
     * 参数放入网络请求类中
     *
     * @param parameters 参数数组
     */
    protected void putParameters(boolean isPost, Object... parameters) {
        this.parameters = parameters;
        this.isPost = isPost;
    }

    /**
     * 方法参数注意,请不要改变请求参数key信息(请原样复制)
     * <p/>
     * 注意:请按参数顺序放入index=0放入第一个参数的key,依次类推
     *
     * @param methodParameters
     */
    protected void putParametersMethod(String... methodParameters) {
        this.methodParameters = methodParameters;
    }

    /**
     * 获取请求参数的个数
     *
     * @return methodParameters.length 请求参数数组的长度
     */
    private int getMethodParametersSize() {
        return methodParameters.length;
    }

    /**
     * 获取实际携带参数的个数
     *
     * @return parameters.length 携带参数数组的长度
     */
    public int getParametersSize() {
        return parameters.length;
    }

    /**
     * 完好的访问路径:{基路径}{getMethod()}?{getUrlParameters()}
     *
     * @return 完整的请求字符串
     */
    protected String getHttpGetUrlString() throws IllegalAccessException, UnsupportedEncodingException {
        // Example: when the subclass base is null or empty, with method M and pairs tokenring=t
        // and id=5, the URL is the serverurl resource followed by
        // ":20006/PlatformVisitorService/AjaxVisitor/M?tokenring=t&id=5". A non-empty subclass
        // base replaces everything before M.
        String baseUrl = getHttpGetBaseUrl();
        String wholeUrl;
        if (TextUtils.isEmpty(baseUrl)) {
            wholeUrl = UIUtils.getContext().getString(R.string.serverurl) + ":20006/PlatformVisitorService/AjaxVisitor/" + getMethod() + "?" + getUrlParameters();
        } else {
            wholeUrl = baseUrl + getMethod() + "?" + getUrlParameters();
        }
        return wholeUrl;
    }

    /**
     * 完好的访问路径:{基路径}{getMethod()}
     *
     * @return 完整的请求字符串
     */
    private String getHttpPostUrlString() throws IllegalAccessException {
        // A null or empty subclass base falls back to the serverurl resource on port 20013. No
        // query string is added, because POST sends its values as JSON.
        String baseUrl = getHttpPostBaseUrl();
        String wholeUrl;
        if (TextUtils.isEmpty(baseUrl)) {
            wholeUrl = UIUtils.getContext().getString(R.string.serverurl) + ":20013/TranslationService/" + getMethod();
        } else {
            wholeUrl = baseUrl + getMethod();
        }
        return wholeUrl;
    }

    /**
     * 远程服务参数获取,参数值按UTF-8做URL编码
     *
     * @return 参数字符串
     */
    private String getUrlParameters() throws IllegalAccessException, UnsupportedEncodingException {
        // Both arrays must be set. A pair of empty arrays yields an empty string, leaving the URL
        // ending in "?".
        if (parameters == null || methodParameters == null) {
            throw new IllegalArgumentException("参数异常,请尝试调用putParameters(String...parameters)或者putParametersMethod(String ...methodParameters),如果参数为空请调用两个方法时传入\"\"");
        }
        //判断参数个数是否一致,携带的个数必须等于请求的字段个数
        if (getMethodParametersSize() != getParametersSize()) {
            throw new IllegalArgumentException("参数异常,请确保参数保持个数一致,空值请传入\"\"");
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getParametersSize(); i++) {
            // Only the value is encoded, after String.valueOf, so a null value is sent as "null".
            // For keys {tokenring, id} and values {"a b", 7} the result is tokenring=a+b&id=7.
            builder.append(methodParameters[i]).append("=").append(URLEncoder.encode(String.valueOf(parameters[i]), "UTF-8"));
            // No '&' follows the last pair.
            if (i != getParametersSize() - 1) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /**
     * get请求方式
     *
     * @return HttpResult
     */
    public HttpResult get() throws IllegalAccessException, NetworkErrorException, UnsupportedEncodingException {
        // The URL string is built again for execute, which uses it for logging and to pick the
        // client by its scheme.
        HttpGet get = new HttpGet(getHttpGetUrlString());
        return execute(getHttpGetUrlString(), get);
    }

    /**
     * post请求方式
     *
     * @return HttpResponse
     */
    public HttpResponse post(String postTitle) throws IllegalAccessException, NetworkErrorException, IOException, JSONException {
        // Every value is turned into text by concatenation, so null becomes "null" and 7 becomes
        // "7". Then the title, keys and values are handed to JSONUtils.createJSON.
        String[] p_value = new String[parameters.length];
        LogUtils.i("params 这个长度是" + parameters.length);
        for (int i = 0; i < parameters.length; i++) {
            p_value[i] = parameters[i] + "";
        }
        String json = JSONUtils.createJSON(postTitle, methodParameters, p_value);
        LogUtils.i("发送POST请求JSON:" + json);
        LogUtils.i("发送POST请求JSON长度:" + json.length());
        HttpPost httpPost = new HttpPost(getHttpPostUrlString());
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Content-type", "application/json");
        StringEntity s = new StringEntity(json, "UTF-8");
        httpPost.setEntity(s);
        // This path creates its own DefaultHttpClient with 30-second connect and read timeouts
        // instead of going through execute and HttpClientFactory. The caller must read the entity
        // from the returned response.
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000); //连接超时时间设置
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000); //请求超时时间设置
        return client.execute(httpPost);
    }

    /**
     * 统一执行HttpClient下载下来的对象
     *
     * @param url         下载路径
     * @param requestBase httpgget httppost
     * @return HttpResult实例
     * @throws NetworkErrorException
     */
    private static HttpResult execute(String url, HttpRequestBase requestBase) throws NetworkErrorException {
        // 只记录路径部分,查询参数中含有tokenring
        LogUtils.e("url == " + url.split("\\?")[0]);
        // The scheme decides which client HttpClientFactory creates.
        boolean isHttps = url.startsWith("https://");
        AbstractHttpClient httpClient = HttpClientFactory.create(isHttps);
        HttpContext localContext = new SyncBasicHttpContext(new BasicHttpContext());
        httpClient.getHttpRequestRetryHandler();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);//连接超时
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);//读超时
        boolean retry = true;
        HttpResult result = null;
        // A null response sends the loop round again with the same request. Any exception ends it
        // at once as a NetworkErrorException, so the original cause only reaches the log.
        while (retry) {//响应为空时重新请求
            try {
                HttpResponse response = httpClient.execute(requestBase, localContext);
                if (response == null) {
                    continue;
                }
                // The result keeps the client and request so that HttpResult.close can abort the
                // request and release connections once the body has been read.
                result = new HttpResult(response, httpClient, requestBase);
                break;
            } catch (Exception e) {
                LogUtils.e(e);
                throw new NetworkErrorException("没有网络");
            }
        }
        return result;
    }


    /**
     * 判断访问网络是否成功
     *
     * @return boolean
     */
    protected boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
        // Starts true and turns false on any failure this method notices. It reports only whether
        // a reply was fetched and read; subclasses judge the parsed content.
        boolean flag = true;
        try {
            if (!isPost) {
                HttpResult result = get();
                LogUtils.i("");
                httpResult = result;
                if (result != null) {
                    try {
                        // Loaded before readJson so it is ready during parsing. The parsed value
                        // is kept by parseJson through setT, not by this method.
                        sp = UIUtils.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                        readJson();//读取json
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                        flag = false;
                        setErrorMessage("JSON解析异常");
                        throw new JSONException("JSON解析异常");
                    }
                } else {
                    flag = false;
                    setErrorMessage("访问失败");
                }
            } else {
                HttpResponse httpResponse = post(getPostTitle());
                // Only status 200 counts. The body is read as UTF-8 and stored so that readJson,
                // which picks postResult while isPost is true, can parse it.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String resultJson = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    if (!TextUtils.isEmpty(resultJson)) {
                        setPostResult(resultJson);
                        readJson();
                    } else {
                        setPostResult(resultJson);
                        readJson();
                    }
                } else {
                    // On any other status the code itself is stored as postResult. For example, a
                    // 404 reply leaves "404" there and an error message naming that code.
                    setPostResult(httpResponse.getStatusLine().getStatusCode() + "");
                    setErrorMessage("访问失败,失败码:" + httpResponse.getStatusLine().getStatusCode());
                    flag = false;
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
            flag = false;
            setErrorMessage("参数错误");
        }
        return flag;
    }


    /**
     * 获取io异常
     *
     * @return
     */
    public String getErrorStr() {
        // POST requests never set httpResult, so this returns null for them. After a GET it
        // returns the body, cached by HttpResult after the first read.
        if (httpResult == null) {
            return null;
        } else {
            return httpResult.getString();
        }
    }

    /**
     * 获取服务器json并解析
     *
     * @return T
     */
    public T readJson() throws NetworkErrorException {
        // A null source is reported as a NetworkErrorException instead of being passed to
        // parseJson. HttpResult.getString returns null for a status of 300 or more, or when the
        // read fails.
        String readSourceJson = isPost ? getPostResult() : httpResult.getString();
        if (readSourceJson == null) {
            throw new NetworkErrorException("网络异常...请重新检查网络");
        }
        return parseJson(readSourceJson);
    }


    /**
     * 解析json
     *
     * @return T
     */
    protected abstract T parseJson(String sourceJosn);


    /**
     * 强制实现访问的基路径
     *
     * @return String
     */
    protected abstract String getHttpGetBaseUrl();

    /**
     * A null or empty return makes getHttpPostUrlString use the default TranslationService base.
     */
    protected abstract String getHttpPostBaseUrl();

    /**
     * 强制实现访问的路径
     *
     * @return String
     */
    protected abstract String getMethod();

    /**
     * 获取post请求参数的title
     *
     * @return String title
     */
    protected abstract String getPostTitle();

    /**
     * Wraps one GET response together with the client and request that produced it. The body can
     * be read once, as a stream or as text, and the text is cached after the first read.
     */
    public static class HttpResult {
        private HttpResponse mResponse;
        private HttpClient mHttpClient;
        private HttpRequestBase mRequestBase;
        private InputStream mIn;
        private String mStr;

        public HttpResult(HttpResponse response, HttpClient httpClient, HttpRequestBase httpRequestBase) {
            this.mResponse = response;
            this.mHttpClient = httpClient;
            this.mRequestBase = httpRequestBase;
        }

        public int getCode() {
            StatusLine statusLine = mResponse.getStatusLine();
            return statusLine.getStatusCode();
        }

        /**
         * Reads the whole stream in 4096-byte chunks and decodes it as UTF-8. The finally block
         * closes the stream and aborts the request, so later calls rely on the cached text. Only
         * non-empty text counts as cached.
         */
        public String getString() {
            if (!TextUtils.isEmpty(mStr)) {
                return mStr;
            }
            InputStream in = getInputStream();
            if (in != null) {
                ByteArrayOutputStream out = null;
                try {
                    out = new ByteArrayOutputStream();
                    byte[] reuseBuf = new byte[4096];
                    while (true) {
                        int len = in.read(reuseBuf);
                        if (len == -1) {
                            break;
                        }
                        out.write(reuseBuf, 0, len);
                    }
                    byte[] data = out.toByteArray();
                    mStr = new String(data, "utf-8");
                } catch (Exception e) {
                    // 读取失败时返回null,不缓存
                    return null;
                } finally {
                    IOUtils.close(out);
                    close();
                }
            }
            LogUtils.e("mStr == " + mStr);
            return mStr;
        }

        public InputStream getInputStream() {
            // Statuses of 300 and above never open the entity, so getString returns null for them.
            // For example, a 404 reply ends as a NetworkErrorException in readJson.
            if (null == mIn && getCode() < 300) {// 流只能读取一次
                HttpEntity httpEntity = mResponse.getEntity();
                try {
                    mIn = httpEntity.getContent();
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), e.toString());
                }
            }
            return mIn;
        }

        /**
         * Aborting the request releases its connection, and closing expired connections trims the
         * client's pool. getString calls this after every read.
         */
        public void close() {
            if (mRequestBase != null) {
                mRequestBase.abort();
            }
            IOUtils.close(mIn);
            if (mHttpClient != null) {
                mHttpClient.getConnectionManager().closeExpiredConnections();
            }
        }
    }
}
