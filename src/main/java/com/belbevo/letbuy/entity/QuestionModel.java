/*
 * Pairs a question with its answer, filled by either constructor or by direct field writes.
 */
package com.belbevo.letbuy.entity;

public class QuestionModel {

	/**
	 * 问题
	 */
	public String quesetion;
	/**
	 * 答案
	 */
	public String answer;

	public QuestionModel() {
	}

	public QuestionModel(String quesetion, String answer) {
		super();
		this.quesetion = quesetion;
		this.answer = answer;
	}
}
