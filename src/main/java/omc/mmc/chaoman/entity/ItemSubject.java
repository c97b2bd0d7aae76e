/*
 * Holds one listed item with every value, the price included, kept as text, so nothing is parsed
 * or checked when it is filled. Being Serializable, a whole item can travel in an Intent or Bundle
 * extra.
 */
package omc.mmc.chaoman.entity;

import java.io.Serializable;

/**
 * 淘宝商品实体类
 * 
 */
public class ItemSubject implements Serializable {

	/**
	 * 商品ID
	 */
	private String num_iid;

	/**
	 * 商品名称
	 */
	private String title;

	/**
	 * 商品图片URL
	 */
	private String pic_url;

	/**
	 * 商品价格
	 */
	private String price;

	/**
	 * 商品积分
	 */
	private String score;

	/**
	 * 卖家昵称
	 */
	private String nick;

	public String getNum_iid() {
		return num_iid;
	}

	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
