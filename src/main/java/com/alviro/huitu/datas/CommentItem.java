/*
 * Serializable record for one review: which spot it belongs to (sid, typeid, scenic_name), who
 * wrote it (username, headpic), the rank, the text and the time. Every field is a string that
 * starts empty.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 点评: praise_rank "0" 差评, "1" 中评, "2" 好评
 */
public class CommentItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sid = "";
	private String typeid = "";
	private String scenic_name = "";
	private String username = "";
	/**
	 * Address of the reviewer's avatar picture; stays "" when none was set.
	 */
	private String headpic = "";
	/**
	 * The default "" is not one of the three ranks, so a review whose rank was never set fits no
	 * category.
	 */
	private String praise_rank = "";
	private String contents = "";
	/**
	 * Stored as text in whatever form it was set; nothing here parses it.
	 */
	private String time = "";

	public void set_sid(String sid) {
		this.sid = sid;
	}

	public String get_sid() {
		return this.sid;
	}

	public void set_typeid(String typeid) {
		this.typeid = typeid;
	}

	public String get_typeid() {
		return this.typeid;
	}

	public void set_scenic_name(String scenic_name) {
		this.scenic_name = scenic_name;
	}

	public String get_scenic_name() {
		return this.scenic_name;
	}

	public void set_username(String username) {
		this.username = username;
	}

	public String get_username() {
		return this.username;
	}

	public void set_headpic(String headpic) {
		this.headpic = headpic;
	}

	public String get_headpic() {
		return this.headpic;
	}

	public void set_praise_rank(String praise_rank) {
		this.praise_rank = praise_rank;
	}

	public String get_praise_rank() {
		return this.praise_rank;
	}

	public void set_contents(String contents) {
		this.contents = contents;
	}

	public String get_contents() {
		return this.contents;
	}

	public void set_time(String time) {
		this.time = time;
	}

	public String get_time() {
		return this.time;
	}
}
