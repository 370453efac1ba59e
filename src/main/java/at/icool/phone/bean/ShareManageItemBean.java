/*
 * Holds a friend-sharing reply: command, paging and result strings, plus a list of share entries
 * naming the shared account, the share type and both user names.
 */
package at.icool.phone.bean;

import java.util.List;

/**
 * 管理好友的实体类
 */
public class ShareManageItemBean {

	public String cmd;
	public String offset;
	public String mode;

	public String result;
	public String token;
	public String pid;
	public String vid;
	public String total;

	public List<Share> share;

	public class Share {
		public String share_username;
		public String share_type;
		public String share_friend_name;
		public String to_username;
		public String from_username;
	}
}
