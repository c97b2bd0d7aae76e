/*
 * Holds one click URL string. JsonUtil.parseShoucangItemJson builds it with the empty constructor
 * and fills it from an item's detail_url.
 */
package omc.mmc.chaoman.entity;

import java.io.Serializable;

/**
 * 淘客商品收藏实体类
 * 
 *
 */
public class ShouItemSubject implements Serializable {
	
	public ShouItemSubject(){}
	
	public ShouItemSubject(String click_url){
		
		this.click_url = click_url;
		
	}
	
	/**
	 *淘客商品点击推广链接
	 */
	private String click_url;
	
	
	public String getClick_url() {
		
		return click_url;
		
	}

	public void setClick_url(String click_url){
		
		this.click_url = click_url;
		
	}

}
