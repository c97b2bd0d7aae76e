/*
 * Builds request URLs for the REST gateway and fetches them. Each query method only picks an API
 * method name and its name/value parameters and hands them to buildUrl, which adds the shared
 * system parameters. getResult then performs the GET and returns the body as text, or null on any
 * failure. ParametersName reads the nickname out of a sign-in callback, and the category methods
 * give fixed display names.
 */
package omc.mmc.chaoman.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import omc.mmc.chaoman.entity.AsyncImageLoad;

import android.util.Base64;

/**
 * 淘宝开放平台(TOP) REST 请求工具类
 */
public class NetUtil {

	/**
	 * TOP REST 入口
	 */
	private static final String URL = "http://gw.api.taobao.com/router/rest";

	private static final String APP_KEY = "YOUR_APP_KEY";

	/**
	 * 各列表共用的图片异步加载器
	 */
	public static AsyncImageLoad asyncload = new AsyncImageLoad();

	/**
	 * 拼接请求地址：系统参数在前，业务参数（名、值成对）在后，值为空的参数不发送
	 */
	private static String buildUrl(String method, Object... params) {
		// Method and timestamp are URL-encoded; the app key and the fixed format and version
		// values are appended as they are. The timestamp uses the device's default time zone, to
		// the second.
		StringBuilder url = new StringBuilder(URL);
		url.append("?method=").append(encode(method));
		url.append("&app_key=").append(APP_KEY);
		url.append("&format=json&v=2.0&timestamp=").append(
				encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		// Params must alternate name and value; an odd count reads past the end and throws. Only
		// values are encoded, and a null value drops its name too, e.g. ("cid", 5L, "keyword",
		// null) adds just &cid=5.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				url.append('&').append(params[i]).append('=').append(encode(params[i + 1].toString()));
			}
		}
		return url.toString();
	}

	/**
	 * Any exception leaves the value unencoded instead of failing the whole URL.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * 按类目获取淘客商品
	 */
	public static String testContentGetByAll(String fields, Long cid, String method) {
		return buildUrl(method, "fields", fields, "cid", cid);
	}

	/**
	 * 按类目和关键字获取淘客商品
	 */
	public static String testContentGetBySearch(String fields, Long cid, String keyword) {
		return buildUrl("taobao.taobaoke.items.get", "fields", fields, "cid", cid, "keyword", keyword);
	}

	/**
	 * 精选商品
	 */
	public static String testContentGetByJingXuan(String fields, Long cid, String keyword) {
		return testContentGetBySearch(fields, cid, keyword);
	}

	/**
	 * 热门商品：按佣金量从高到低
	 */
	public static String testContentGetByHot(String fields, Long cid) {
		// Passes a null keyword, so the sorted request carries no keyword parameter at all.
		return testContentGetByHotKeyword(fields, cid, null);
	}

	public static String testContentGetByHotKeyword(String fields, Long cid, String keyword) {
		return buildUrl("taobao.taobaoke.items.get", "fields", fields, "cid", cid, "keyword", keyword,
				"sort", "commissionNum_desc");
	}

	/**
	 * 搜索商品
	 */
	public static String testContentGetBySearchItem(String fields, String text, Long cid) {
		// Takes text before cid but sends the same request as testContentGetBySearch, with text as
		// the keyword.
		return testContentGetBySearch(fields, cid, text);
	}

	/**
	 * 用户收藏的商品
	 */
	public static String testContentGetByShou(String sessionkey, String nick) {
		return buildUrl("taobao.favorite.search", "collect_type", "ITEM", "user_nick", nick,
				"session", sessionkey);
	}

	/**
	 * 淘客商品详情
	 */
	public static String testContentGetByShou(String fields, String num_iid, String nick) {
		return buildUrl("taobao.taobaoke.items.detail.get", "fields", fields, "num_iids", num_iid,
				"nick", nick);
	}

	/**
	 * 商品信息
	 */
	public static String testContentGetAllItem(String fields, String num_iid) {
		return buildUrl("taobao.items.list.get", "fields", fields, "num_iids", num_iid);
	}

	/**
	 * 添加收藏
	 */
	public static String testContentSetByAdd(String num_iid, String imgurl, String title,
			String price, String sessionkey) {
		return buildUrl("taobao.favorite.add", "item_numid", num_iid, "collect_type", "ITEM",
				"session", sessionkey);
	}

	/**
	 * 发送GET请求，返回响应内容；请求失败返回null
	 */
	public static String getResult(String url) {
		// conn is declared outside the try so finally can disconnect it on every path, the early
		// non-200 return included.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits at most 10 s to connect and 20 s for each read; a timeout is an exception and
			// so ends in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// Copies the body in 1 KB chunks until read returns -1, then decodes all bytes as
			// UTF-8 at once, so a multi-byte character split across two chunks stays intact.
			while ((length = is.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 从登录回调的top_parameters(Base64)中取出用户昵称visitor_nick
	 */
	public static String ParametersName(String top_parameters) {
		// The value arrives as URL-encoded Base64: it is URL-decoded, then Base64-decoded to a
		// UTF-8 query string such as a=1&visitor_nick=x, and the visitor_nick value is URL-decoded
		// once more. Returns null when that key is absent or any step throws.
		try {
			String parameters = new String(Base64.decode(URLDecoder.decode(top_parameters, "UTF-8"),
					Base64.DEFAULT), "UTF-8");
			for (String pair : parameters.split("&")) {
				if (pair.startsWith("visitor_nick=")) {
					return URLDecoder.decode(pair.substring("visitor_nick=".length()), "UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 分类大类名称
	 */
	public static List<String> getBigCidName() {
		// Each category method returns a new modifiable list, so a caller may change it without
		// affecting later calls.
		return new ArrayList<String>(Arrays.asList("商务正装", "休闲潮流", "运动娱乐"));
	}

	public static List<String> getMinCidName1() {
		return new ArrayList<String>(Arrays.asList("衬衫", "西服套装", "西服", "西裤", "休闲裤", "皮鞋"));
	}

	public static List<String> getMinCidName2() {
		return new ArrayList<String>(Arrays.asList("休闲裤", "牛仔裤", "T恤", "鞋子", "魅力配件"));
	}

	public static List<String> getMinCidName3() {
		return new ArrayList<String>(Arrays.asList("休闲衣", "娱乐"));
	}
}
