/*
 * Holds one promoted item as string fields, filled by JsonUtil.parseJson from each taobaoke_item
 * entry. It also has a per-instance keyword and two static values, cid and sessionkey, which are
 * shared across the whole process. Price and commission stay as text exactly as received, so any
 * arithmetic needs parsing first.
 */
package omc.mmc.chaoman.entity;

import java.io.Serializable;

/**
 * 淘客商品实体类
 * 
 */
public class Subject implements Serializable {
	
	/**
	 * Static, so setCid changes the value that every caller of getCid sees. It stays null until
	 * set.
	 */
	private static Long cid;
	
	/**
	 * Likewise process-wide and null until setSessionkey runs. As a static field it is not part of
	 * any instance's serialized state.
	 */
	private static String sessionkey;
	
	/**
	 * Neither constructor sets keyword; only setKeyword fills it.
	 */
	private String keyword;
	
	public Subject() {}
	
	/**
	 *创建一个Subject实例
	 *@param imgurl
	 *@param price
	 *@param click_url
	 *@param title
	 *@param nick
	 *@param commission_num
	 *@param num_iid
	 */
	public Subject(String imgurl,String price,String click_url,String title,
			          String nick,String commission_num,String num_iid){
		
		// parseJson passes the JSON pic_url value here as imgurl.
		this.imgurl = imgurl;
		this.price = price;
		this.click_url = click_url;
		this.title = title;
		this.nick = nick;
		this.commission_num = commission_num;
		this.num_iid = num_iid;
		
	}
	
    /**
     * 商品的图片URL
     */
    private String imgurl;
    
    /**
     * 商品的价格
     */
    private String price;
    
    /**
     * 商品点击推广链接
     */
    private String click_url;
    
    /**
     * 商品名称
     */
    private String title;
    
    /**
     * 店主用户昵称
     */
    private String nick;
    
    /**
     * 商品佣金
     */
    private String commission_num;
	
    /**
     * 推广商品的ID
     */
    private String num_iid;
    
   public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public static Long getCid() {
		return cid;
	}

	public static void setCid(Long cid) {
		Subject.cid = cid;
	}

	public static String getSessionkey() {
		return sessionkey;
	}

	public static void setSessionkey(String sessionkey) {
		Subject.sessionkey = sessionkey;
	}

	public String getNum_iid() {
		return num_iid;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}
    
	public String getCommission_num() {
		return commission_num;
	}

	public void setCommission_num(String commission_num) {
		this.commission_num = commission_num;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}
}
