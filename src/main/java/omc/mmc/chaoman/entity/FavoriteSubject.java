/*
 * Holds one favourited item as three strings: item id, owner nickname and title.
 * JsonUtil.parseFavoriteJson reads these from each collect_item entry.
 */
package omc.mmc.chaoman.entity;

import java.io.Serializable;

/**
 * 指定用户收藏商品信息
 * 
 *
 */
public class FavoriteSubject implements Serializable {
	
	/**
	 * 推广商品的ID
	 */
	private String item_numid;
	
	/**
	 * 商品店主用户昵称
	 */
	private String item_owner_nick;
	
	/**
	 *商品名称
	 */
	private String title;
	
	/**
	 * Stores the arguments as given, nulls included, with no checks.
	 */
	public FavoriteSubject(String item_numid,String item_owner_nick,String title){
		
		this.item_numid = item_numid;
		this.item_owner_nick = item_owner_nick;
		this.title = title;
		
	}

	public String getItem_numid() {
		return item_numid;
	}

	public void setItem_numid(String item_numid) {
		this.item_numid = item_numid;
	}

	public String getItem_owner_nick() {
		return item_owner_nick;
	}

	public void setItem_owner_nick(String item_owner_nick) {
		this.item_owner_nick = item_owner_nick;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	

}
