/*
 * Tests how Result turns a payment result string into text: a known status code maps to its own
 * message, otherwise the memo is shown.
 */
package com.alviro.alixplay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultTest {

	@Test
	public void successReadsAsOperationDoneWithoutParsingFirst() {
		// TPOrderDetail reloads the order only on "操作成功", calling getResult() alone
		Result result = new Result("resultStatus={9000};memo={};result={partner=\"p\"&success=\"true\"}");
		assertEquals("操作成功", result.getResult());
	}

	@Test
	public void statusTextComesFromTheCodeElseFromTheMemo() {
		// Code 6001 has its own text. The memo is empty and is not used.
		Result cancelled = new Result("resultStatus={6001};memo={};result={}");
		cancelled.parseResult();
		assertEquals("用户中途取消", cancelled.getResultStatus());
		// Code 4001 gets no text of its own here, so the memo is shown as it was given.
		Result other = new Result("resultStatus={4001};memo={数据格式不正确;请重试};result={}");
		other.parseResult();
		assertEquals("数据格式不正确;请重试", other.getResultStatus());
	}
}
