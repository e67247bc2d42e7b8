/*
 * Serializable user profile holding ten string fields, from userid and mobile through
 * personalized, each with a getter and setter that store and return the value unchanged.
 */
package com.alviro.huitu.datas;

import java.io.Serializable;

/**
 * 用户的信息模型
 */
public class UserInfo implements Serializable{
    
    /**
     * Fixed serialization version; a stored profile reads back only while this value and the field
     * layout stay compatible.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * All fields start as empty strings, so a profile whose setters were never called returns ""
     * from every getter instead of null.
     */
    private String userid = "";
    private String mobile = "";
    private String headpic = "";
    private String nickname = "";
    /**
     * sex and regtime are kept as text; nothing here maps them to other types, so callers decide
     * how to interpret and validate them.
     */
    private String sex = "";
    private String realname = "";
    private String email = "";
    private String city = "";
    private String regtime = "";
    private String personalized="";//个性签名

    public void set_sex(String sex) {
		this.sex = sex;
	}

	public String get_sex() {
		return sex;
	}

	public void set_realname(String realname) {
		this.realname = realname;
	}

	public String get_realname() {
		return realname;
	}

	public void set_email(String email) {
		this.email = email;
	}

	public String get_email() {
		return email;
	}

	public void set_city(String city) {
		this.city = city;
	}

	public String get_city() {
		return city;
	}

	public void set_regtime(String regtime) {
		this.regtime = regtime;
	}

	public String get_regtime() {
		return regtime;
	}

	public void set_userid(String userid) {
		this.userid = userid;
	}

	public String get_userid() {
		return userid;
	}

	public void set_mobile(String mobile) {
		this.mobile = mobile;
	}

	public String get_mobile() {
		return mobile;
	}

	public void set_headpic(String headpic) {
		this.headpic = headpic;
	}

	public String get_headpic() {
		return headpic;
	}

	public void set_nickname(String nickname) {
		this.nickname = nickname;
	}

	public String get_nickname() {
		return nickname;
	}

	public void set_personalized(String personalized) {
		this.personalized = personalized;
	}

	public String get_personalized() {
		return personalized;
	}

}
