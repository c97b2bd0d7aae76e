package oms.mmc.push;

import java.io.Serializable;

/**
 * 推送属性
 *
 */
public class NotificationData implements Serializable {
	
	// 用于检测Serializable类是否兼容
	private static final long serialVersionUID = 1L;
	
	/**
	 * 上次获取数据的时间
	 */
	private long lastGetDataTime;
	
	/**
	 * 最后一次通知的时间
	 */
	private long lastNotificationTime;

	/**
	 * 通知内容
	 */
	private String notificationContent;

	/**
	 * 插件ID
	 */
	private String pluginId;
	
	private String title;
	
	private String action;
	
	private String actioncontent;
	
	private int sound;
	
	private long sendtime;
	
	/**
	 * Starts true so a new record counts as first use until set otherwise.
	 */
	private boolean firstUse = true;
	
	/**
	 * Zero until a lock time is set.
	 */
	private long lockTime = 0;

	/**
	 * getLastGetDataTime
	 * @return
	 */
	public long getLastGetDataTime() {
		return lastGetDataTime;
	}

	/**
	 * 设置上次获取数据的时间
	 * @param lastGetDataTime
	 */
	public void setLastGetDataTime(long lastGetDataTime) {
		this.lastGetDataTime = lastGetDataTime;
	}

	/**
	 * 获取最后一次通知的时间
	 * @return
	 */
	public long getLastNotificationTime() {
		return lastNotificationTime;
	}

	/**
	 * @param lastNotificationTime
	 */
	public void setLastNotificationTime(long lastNotificationTime) {
		this.lastNotificationTime = lastNotificationTime;
	}

	/**
	 * 获取通知内容
	 * @return
	 */
	public String getNotificationContent() {
		return notificationContent;
	}

	/**
	 * 设置通知内容
	 * @param notificationContent
	 */
	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	/**
	 * 获取插件ID
	 * @return
	 */
	public String getPluginId() {
		return pluginId;
	}

	/**
	 * 设置插件ID
	 * @param pluginId
	 */
	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	/**
	 * 获取本地保存标题
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置本地保存标题
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取本地保存操作类型
	 * @return
	 */
	public String getAction() {
		return action;
	}

	/**
	 * 设置本地保存操作类型
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 获取本地保存操作主体
	 * @return
	 */
	public String getActioncontent() {
		return actioncontent;
	}

	/**
	 * 设置本地保存操作主体
	 * @param actioncontent
	 */
	public void setActioncontent(String actioncontent) {
		this.actioncontent = actioncontent;
	}

	/**
	 * 获取本地保存铃声
	 * @return
	 */
	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}
	/**
	 * isFirstUse
	 * @return
	 */
	public boolean isFirstUse() {
		return firstUse;
	}
	
	/**
	 * @param firstUse
	 */
	public void setFirstUse(boolean firstUse) {
		this.firstUse = firstUse;
	}

	/**
	 * getSendtime
	 * @return
	 */
	public long getSendtime() {
		return sendtime;
	}

	/**
	 * 设置发送时间
	 * @param sendtime
	 */
	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}

	/**
	 * lockTime锁屏时间
	 * @return
	 */
	public long getLockTime() {
		return lockTime;
	}

	/**
	 * 设置锁屏时间
	 * @param lockTime
	 */
	public void setLockTime(long lockTime) {
		this.lockTime = lockTime;
	}
	
}
