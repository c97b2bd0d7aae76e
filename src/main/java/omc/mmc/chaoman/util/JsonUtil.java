/*
 * Turns API response strings into entity objects. Every method starts from an empty result and
 * skips parsing when the input is null or the literal text "null". It then follows a fixed chain
 * of nested keys down to an array and reads string fields from its elements. Any parsing error is
 * printed and the method returns what it had built so far, so callers get a partial or empty
 * result, never null or an exception.
 */
package omc.mmc.chaoman.util;

import java.util.ArrayList;
import java.util.List;

import omc.mmc.chaoman.entity.FavoriteSubject;
import omc.mmc.chaoman.entity.ItemSubject;
import omc.mmc.chaoman.entity.ShouItemSubject;
import omc.mmc.chaoman.entity.Subject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json解析工具类
 * 
 * 
 */
public class JsonUtil {
	
	public JsonUtil(){}

	/**
	 * 解析淘宝商品搜索后的Json格式返回字符串
	 * 
	 *@param jsonresult
	 *
	 * @return
	 */
	public List<Subject> parseJson(String jsonresult) {

		List<Subject> sub = new ArrayList<Subject>();
		// A list is always returned. For input such as {} the first getJSONObject throws and the
		// list stays empty.
		if (jsonresult != null && !jsonresult.equals("null")) {
			try {
				
			JSONArray jsonarray = new JSONObject(jsonresult).getJSONObject(
	    			"taobaoke_items_get_response").getJSONObject("taobaoke_items")
			        .getJSONArray("taobaoke_item");
			
			// getString throws when a key is missing, which ends the loop. Items added before the
			// failing element stay in the list; later ones are lost.
			for (int i = 0; i < jsonarray.length(); i++) {

				// The element is cast directly, so an element that is not an object throws
				// ClassCastException, which is caught below.
				JSONObject json = (JSONObject) jsonarray.opt(i);
				Subject subject = new Subject(json.getString("pic_url"),json.getString("price"),
						 json.getString("click_url"),json.getString("title"),
						 json.getString("nick"),json.getString("commission_num"),
						 json.getString("num_iid")
						);
                sub.add(subject); 
			}
			
			} catch (Exception e) {

				e.printStackTrace();

			}

		}

	return sub;

	}
	
	/**
	 * 解析淘宝所有收藏商品的Json格式返回字符串
	 * 
	 * @param jsonresult
	 * 
	 * @return
	 */
	public List<FavoriteSubject> parseFavoriteJson(String jsonresult){
		
		List<FavoriteSubject> sub = new ArrayList<FavoriteSubject>();
		if (jsonresult != null && !jsonresult.equals("null")) {
			try {
				
			JSONArray jsonarray = new JSONObject(jsonresult).getJSONObject(
	    			"favorite_search_response").getJSONObject("collect_items")
			        .getJSONArray("collect_item");
			
			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject json = (JSONObject) jsonarray.opt(i);
				
				FavoriteSubject subject = new FavoriteSubject(json.getString("item_numid"),
						json.getString("item_owner_nick"),json.getString("title"));
				
                sub.add(subject); 
			}
			
			} catch (Exception e) {

				e.printStackTrace();

			}

		}

	return sub;
		
	}
	
	/**
	 * 解析指定淘宝商品的Json格式返回字符串
	 * 
	 * @param jsonresult
	 * 
	 * @return
	 */
	public ItemSubject parseItemJson(String jsonresult){
		
		// Each array element writes to the same ItemSubject, so with two items only the second
		// one's fields remain. With an empty array the object keeps its defaults.
		ItemSubject sub = new ItemSubject();
		if (jsonresult != null && !jsonresult.equals("null")) {
			try {
				
				JSONArray jsonarray = new JSONObject(jsonresult).getJSONObject(
		    			"items_list_get_response").getJSONObject("items")
				        .getJSONArray("item");
				
				for (int i = 0; i < jsonarray.length(); i++) {
	
					JSONObject json = (JSONObject) jsonarray.opt(i);
					
					sub.setNum_iid(json.getString("num_iid"));
					sub.setTitle(json.getString("title"));
					sub.setPic_url(json.getString("pic_url"));
					sub.setPrice(json.getString("price"));
					sub.setScore(json.getString("score"));
					sub.setNick(json.getString("nick"));
					
				}
				
			} catch (Exception e) {
	
					e.printStackTrace();
			
			}
			  
		}
		
		return sub;
		
	}
	
	/**
	 * 解析收藏的淘宝商品的Json格式返回字符串
	 * 
	 * @param jsonresult
	 * 
	 * @return
	 */
	public ShouItemSubject parseShoucangItemJson(String jsonresult){
		
	    ShouItemSubject shousub = new ShouItemSubject();
	    if (jsonresult != null && !jsonresult.equals("null")) {
			try {
				
				JSONArray jsonarray = new JSONObject(jsonresult).getJSONObject(
				"taobaoke_items_detail_get_response").getJSONObject("taobaoke_item_details")
				.getJSONArray("taobaoke_item_detail");
				
				for (int i = 0; i < jsonarray.length(); i++) {
	
					JSONObject json = (JSONObject) jsonarray.opt(i);
					// opt returns null when "item" is absent, so getString then throws and the
					// loop stops. As above, the detail_url of the last element wins.
					shousub.setClick_url(((JSONObject) json.opt("item")).getString("detail_url"));
							
				}
				  
			} catch (Exception e) {
	
				e.printStackTrace();
				
			}
	    	
	    }
	
	    return shousub;
		
	}
	
}
