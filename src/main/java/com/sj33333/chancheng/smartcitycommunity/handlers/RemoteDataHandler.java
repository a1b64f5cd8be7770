/*
 * Talks to a form-based HTTP API rooted at baseUrl, with the final path built from the m and a
 * parameters. postForm (Apache HttpClient, adds area_id plus version, token and device headers)
 * feeds requestJsonObject and requestObject. sendRequest (URLConnection, with one retry on a
 * custom host) feeds requestText, requestJson, requestBean and requestBeanList. httpGet appends
 * the type from setType and feeds fetchRows, which uses the keys from setKeys. Most failures are
 * printed and turned into "connect error", an empty string or null rather than thrown.
 */
package com.sj33333.chancheng.smartcitycommunity.handlers;

import android.content.Context;
import android.util.Log;

import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.GlobalValues;
import com.sj33333.chancheng.smartcitycommunity.utils.DataConvertUtils;
import com.sj33333.chancheng.smartcitycommunity.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteDataHandler extends DataHandler {
    /**
     * Logged by the context constructor.
     */
    String tag = RemoteDataHandler.class.getSimpleName();

    /**
     * Root every request URL starts from; m is appended to it directly, with no separator added
     * first.
     */
    private String baseUrl = null;
    /**
     * Field names fetchRows copies out of each JSON object.
     */
    private String[] keys = null;
    /**
     * Query value httpGet adds as ?type=; null or empty adds nothing.
     */
    private String type = null;
    /**
     * Null when the no-argument constructor is used; postForm and the retry in sendRequest read
     * settings through it.
     */
    private Context context;


    /**
     * Without a context the base URL is this fixed default rather than the one SJExApi stores.
     */
    public RemoteDataHandler() {
        this.setBaseUrl("https://community.example/Api/");
    }

    /**
     * 使用Map作为内容进行提交数据
     *
     * @param params 数据
     */
    @Override
    public Map<String, Object> requestObject(Map<String, String> params) {
        JSONObject json = null;
        try {
            json = this.requestJsonObject(params);
            // lastResult keeps this reply for later reads by anything holding the handler.
            lastResult = DataConvertUtils.jsonToMap(json, null);
            return lastResult;
        } catch (Exception e) {
            e.printStackTrace();
            // Reached with json still null when requestJsonObject threw, or with the same json
            // when the first conversion threw; lastResult is overwritten either way.
            lastResult = DataConvertUtils.jsonToMap(json, null);
            return lastResult;
        }
    }

    /**
     * 获得字段名
     */
    public String[] getKeys() {
        return keys;
    }

    /**
     * GETs the base URL (plus ?type= when type is set) and expects a JSON array of objects. Only
     * fields named in keys are copied, as trimmed strings with &ldquo; and &rdquo; turned into
     * plain quotes. With keys null every row is an empty map. A "[]" or empty body returns null,
     * and a parse error returns the rows built so far.
     */
    public List<Map<String, Object>> fetchRows() {
        String url = this.getBaseUrl();
        String[] fields = this.getKeys();
        String result = this.httpGet(url);
        // httpGet returns a trimmed builder string, so result is never null here; a failed GET
        // shows up as "" and returns null.
        if (result.equals("[]") || result.equals("") || result == null) {
            return null;
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try {
            JSONArray ja = new JSONArray(result);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                Map<String, Object> row = new HashMap<String, Object>();
                if (fields != null) {
                    for (int j = 0; j < fields.length; j++) {
                        // Missing fields are left out of the row, not stored as empty. For keys
                        // {"title"} and {"title":" &ldquo;Hi&rdquo; "}, trimming then replacing
                        // gives title = "Hi" wrapped in plain quotes.
                        if (jo.has(fields[j]))
                            row.put(fields[j], jo.getString(fields[j]).trim().replaceAll("&ldquo;", "\"").replaceAll("&rdquo;", "\""));
                    }
                }
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    @Override
    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    @Override
    public String requestText(String url) {
        // The argument is a parameter string, not a URL: stringToMap turns it into the map, and
        // the request goes to getBaseUrl() plus the m/a from that map.
        String result = sendRequest(getBaseUrl(), DataConvertUtils.stringToMap(url));
        // Network failures come back as "connect error" or "", so callers must check those strings
        // as well as emptiness.
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * 以json为内容，进行提交数据
     */
    public String requestJson(String params) {

        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // Null or blank params send an empty map, so the request goes to the bare base URL
            // with an empty body.
            if (params != null && !params.trim().equals("")) {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    //获得key

                    String key = it.next();
                    Log.d("smartcommunity", "key:" + key);
                    //获得value
                    Object value = jsonObject.get(key);
                    Log.d("smartcommunity", "value:" + value);
                    // Values keep their JSON types here; sendRequest later sends each as its
                    // trimmed toString() text.
                    map.put(key, value);
                }
            }
            //通过sendRequest去发送请求
            return sendRequest(getBaseUrl(), map);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("smartcommunity", "e:" + e.toString());
            // Null here mainly means params was not a JSON object; sendRequest reports its own
            // network failures as strings.
            return null;
        }


    }

    /**
     * 以json表单提交的方式发送
     *
     * @param params 请求参数
     */
    public JSONObject requestJsonObject(Map params) throws Exception {
        // postForm returns "connect error" for network or encoding failures and "" for non-200
        // replies; "" reaches new JSONObject("") and throws to the caller.
        String result = postForm(getBaseUrl(), params);
        if (result.equals("connect error")) {
            // A connection failure becomes an object with error "connect error" and status "0", so
            // callers read it like a normal reply.
            JSONObject error = new JSONObject("{\"error\":\"connect error\"}");
            error.put("status", "0");
            return error;

        } else {
            return new JSONObject(result);
        }
    }

    public List<Object> requestBeanList(Class cls, Map map) {
        String json = sendRequest(getBaseUrl(), map);
        List<Object> list;
        try {
            // The reply must be a JSON array; "", "connect error" or other text throws and the
            // method returns null.
            JSONArray array = new JSONArray(json);
            list = DataConvertUtils.jsonArrayToList(array, cls);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String httpGet(String url) {
        if (type != null && !type.equals("")) {
            // type is appended raw, without URL encoding; type "news" turns ".../Api/" into
            // ".../Api/?type=news".
            url = url + "?type=" + type;
        }
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        //设置连接时间和读取时间
        HttpParams httpParameters = client.getParams();
        // 3 s to connect and 5 s between reads; a timeout lands in the catch and the method
        // returns whatever was read, usually "".
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        BufferedReader reader = null;
        try {
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream is = entity.getContent();
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8192);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with \n; the final trim drops the trailing one.
                    builder.append(line + "\n");
                }
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new client is created and shut down per call, so no connection is reused between
            // calls.
            client.getConnectionManager().shutdown();
        }
        return builder.toString().trim();
    }

    public Object requestBean(Class cls, Map map) {
        String json = sendRequest(getBaseUrl(), map);
        Object obj = null;
        // Only "" skips parsing; "connect error" or other non-JSON text throws in the JSONObject
        // constructor and null is returned.
        if (json != null && !json.equals("")) {
            try {
                JSONObject jo = new JSONObject(json);
                obj = DataConvertUtils.jsonToBean(jo, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Takes its base URL from SJExApi for this context and keeps the context for postForm headers
     * and the retry in sendRequest.
     */
    public RemoteDataHandler(Context context) {
        this.context = context;
        this.setBaseUrl(SJExApi.getApiUrl(context));
        Logger.log(tag);
    }

    /**
     * 发送post请求
     */
    public String sendRequest(String url, Map params) {
        // m is appended directly to url, and a is appended after a "/". For example, base
        // ".../Api/" with m=User and a=login gives ".../Api/User/login". The body is key=value
        // pairs joined by "&", with values trimmed and URL-encoded as UTF-8. m and a are also sent
        // in the body. A null map or a null value ends in the generic catch and returns "". Only a
        // 5 s connect timeout is set.
        String result = "";
        OutputStreamWriter writer = null;
        BufferedReader reader = null;
        try {
            if (params.get("m") != null) {
                url += params.get("m");
            }
            if (params.get("a") != null) {
                url += "/";
                url += params.get("a");
            }
            URL requesturl = new URL(url);
            URLConnection connection = requesturl.openConnection();
            // With doOutput set, URLConnection issues a POST once the body is written.
            connection.setDoOutput(true);
            //设置请求服务器的超时时间
            connection.setConnectTimeout(5 * 1000);
            writer = new OutputStreamWriter(connection.getOutputStream());
            if (params != null) {
                int i = 0;
                StringBuilder buf = new StringBuilder();
                Set<String> keys = params.keySet();
                // Field order in the body follows the map's own iteration order.
                for (String key : keys) {
                    if (i > 0) {
                        buf.append("&" + key + "=" + URLEncoder.encode(params.get(key).toString().trim(), "UTF-8"));
                    } else {
                        buf.append(key + "=" + URLEncoder.encode(params.get(key).toString().trim(), "UTF-8"));
                    }
                    i++;
                }

                writer.write(buf.toString());
            }
            writer.flush();
            // getInputStream sends the request and waits; an HTTP error status throws here and
            // ends in the generic catch with "".
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            writer.close();
            reader.close();
            result = builder.toString();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return "connect error";
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return "connect error";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A blank reply is retried with getBaseUrl() rewritten from SJExApi's API URL to
        // GlobalValues.getCustomApiUrl(). The retry is skipped when the request URL already contains
        // the custom one, or when the rewrite does not produce it.
        if ((result == null || result.trim().equals("")) && url.indexOf(GlobalValues.getCustomApiUrl()) < 0) {
            String retryUrl = this.getBaseUrl().replace(SJExApi.getApiUrl(context), GlobalValues.getCustomApiUrl());
            //用随机分配的域名进行二次重试
            if (retryUrl.indexOf(GlobalValues.getCustomApiUrl()) >= 0) {
                // m and a are appended again to the new base, giving the same path on the custom
                // host; that URL then contains the custom one, so the nested call cannot retry
                // again.
                return sendRequest(retryUrl, params);
            }
        }
        return result;
    }


    private String postForm(String url, Map<String, String> params) {
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        // Writes area_id into the caller's own map, replacing any area_id already there, so the
        // caller sees the change afterwards.
        params.put("area_id", SJExApi.getValue(context, "current_id"));
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // m and a only choose the path, and a token in params is dropped because the TOKEN
            // header comes from the stored curToken instead.
            if (key.equals("m") || key.equals("a") || key.equals("token")) {
                continue;
            }
            // Null values are sent as empty fields.
            nvps.add(new BasicNameValuePair(key, params.get(key) != null ? params.get(key) : ""));
        }
        // With m=User and a=login the URL is the base plus "User/login"; a missing m adds "/Index"
        // and a missing a adds "/index" in their place.
        String tmp = url;
        if (params.get("m") != null) {
            tmp += params.get("m");
        } else {
            tmp += "/Index";
        }
        if (params.get("a") != null) {
            tmp += "/";
            tmp += params.get("a");
        }
        else
        {
            tmp += "/index";
        }
        HttpPost httppost = new HttpPost(tmp);
        httppost.addHeader("VERSION-NAME", "2.9.30");
        httppost.addHeader("TOKEN", SJExApi.getValue(context, "curToken"));
        httppost.addHeader("DEVICEID", DeviceUtils.getDeviceId(context));//设备id放入请求头中
        // Version, stored token and device id go on every post; IS-DEV is added only when the dev
        // flag equals "1".
        if(SJExApi.getDevFlag(context).equals("1"))
        {
            httppost.addHeader("IS-DEV", SJExApi.getDevFlag(context));
        }
        try {
            httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // An encoding failure is reported as "connect error" too, so callers cannot tell it
            // from a network failure.
            return "connect error";
        }
        //使用默认的client进行请求
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            // Execute HTTP Post Request
            HttpResponse response = client.execute(httppost);
            // Only status 200 returns the body; any other status drains the entity so the
            // connection can be released, then returns "".
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity());
            }
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "connect error";
        } finally {
            // The client is shut down after each post, even when the body was returned.
            client.getConnectionManager().shutdown();
        }
    }
}
