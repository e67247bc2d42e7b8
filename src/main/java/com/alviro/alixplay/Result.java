/*
 * Parses a raw payment result string on demand. getResultStatus fills resultStatus and memo
 * through getValue on first use, then maps the status to a message, falling back to memo and then
 * to a generic error. getValue returns "" for a missing key, so after parsing neither field is
 * null.
 */
package com.alviro.alixplay;

/**
 * 支付宝支付结果，格式: resultStatus={9000};memo={...};result={...}，取其中的状态和备注.
 */
public class Result {

	private String rawResult;
	private String resultStatus;
	private String memo;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		resultStatus = getValue("resultStatus");
		memo = getValue("memo");
	}

	/**
	 * 支付状态说明.
	 */
	public String getResultStatus() {
		// Parses lazily, so a caller does not need to call parseResult first.
		if (resultStatus == null) {
			parseResult();
		}
		if ("9000".equals(resultStatus)) {
			return "操作成功";
		} else if ("8000".equals(resultStatus)) {
			return "正在处理中";
		} else if ("4000".equals(resultStatus)) {
			return "订单支付失败";
		} else if ("5000".equals(resultStatus)) {
			return "重复请求";
		} else if ("6001".equals(resultStatus)) {
			return "用户中途取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		} else if (memo.length() > 0) {
			return memo;
		}
		return "其它支付错误";
	}

	/**
	 * 支付结果，显示给用户；支付成功时为"操作成功".
	 */
	public String getResult() {
		return getResultStatus();
	}

	private String getValue(String key) {
		// For "resultStatus={9000};memo={};", the prefix "resultStatus={" is found, the value
		// starts after it and ends at the next "};", giving "9000". For memo the same steps give
		// "".
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			// Without a "};" after the value, the last "}" ends it. If that brace comes before the
			// value, the rest of the string is returned.
			end = rawResult.lastIndexOf("}");
		}
		return end < start ? rawResult.substring(start) : rawResult.substring(start, end);
	}
}
