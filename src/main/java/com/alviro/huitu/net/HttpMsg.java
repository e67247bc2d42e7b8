package com.alviro.huitu.net;

public class HttpMsg {
	public final static int SUCCESS=0;//服务器获取执行成功
	public final static int FAIL=1;//获取过程失败
	public final static int START=2;//开始获取数据
	public int status=START;//数据获取过程的状态标志
	public int tries=1;//尝试次数
	public HttpType type;
}
