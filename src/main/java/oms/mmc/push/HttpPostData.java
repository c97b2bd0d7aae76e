/*
 * Sends form-encoded POST requests to one endpoint and returns the response body as a string.
 * getData rewrites the first two parameters before sending. The first becomes an MD5Encryption.MD5
 * hash of its value joined to a fixed suffix, and the second becomes UtilsTools.encode of its
 * bytes; the rest pass unchanged. It returns null on a non-200 status or any exception.
 */
package oms.mmc.push;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Http请求操作工具类
 * 
 */
public class HttpPostData {
    private String mURL = "";
    private String language = "1";

    /**
     * URL
     * @param url
     */
    public HttpPostData(String url) {
        mURL = url;
    }

    public HttpPostData() {
        this("http://push.example/api/androidPush.php");
    }

    /**
     * @param lg
     */
    public void setLanguage(String lg) {
        language = lg;
    }

    /**
     * 发送POST请求并返回结果
     * 
     * @param bnvps
     * @return String
     */
    public String getData(BasicNameValuePair... bnvps) {
        String resultData = null;

        HttpPost httpRequest = new HttpPost(mURL);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < bnvps.length; i++) {
            BasicNameValuePair tmpV = bnvps[i];

            if (i == 0) {// 第一个参数加盐后取MD5
                // Only the value changes and the name is kept, so callers must put the value to
                // hash first.
                tmpV = new BasicNameValuePair(tmpV.getName(), MD5Encryption.MD5(bnvps[0].getValue() + "PUSH_SALT_PLACEHOLDER"));
            } else if (i == 1) {
                // getBytes() uses the platform default charset.
                tmpV = new BasicNameValuePair(tmpV.getName(), UtilsTools.encode(bnvps[1].getValue().getBytes()));
            }

            params.add(tmpV);
        }

        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // A new client is made per call, and execute blocks the calling thread until the
            // response arrives.
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
            // Any other status leaves resultData null, the same as a thrown exception.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                resultData = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultData;
    }

}
