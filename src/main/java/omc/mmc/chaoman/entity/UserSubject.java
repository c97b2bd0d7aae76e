/*
 * Keeps the signed-in nickname in one static field, shared by every caller in the process.
 */
package omc.mmc.chaoman.entity;

/**
 * 已登录用户：昵称为空表示未登录
 * 
 */
public class UserSubject {

	private static String nick;

	public static String getNick() {
		return nick;
	}

	public static void setNick(String nick) {
		UserSubject.nick = nick;
	}
}
