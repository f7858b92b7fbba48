/*
 * Describes a mock exam: subject, question count, duration, full mark and pass-list score as
 * strings, plus two nested holders for per-kind counts and per-question scores. The class and both
 * nested classes implement Serializable, so the whole object can travel as one Intent extra. Any
 * field type added here must be serializable as well, or writing the extra fails.
 */
package com.fenlevex.model;

import java.io.Serializable;

/**
 * 模拟考试信息：Exam.getMockInfo。作为 Intent 的 extra 传给答题页面。
 */
public class MockInfo implements Serializable {
	private String subject; // 科目名
	private String num; // 题数
	private String time; // 时长（分钟）
	private String score; // 满分
	private String min_score; // 上榜分数
	private TypeNum type_num; // 各题型的题数
	/**
	 * A kind's share of the full mark is its count from type_num times this score, e.g. 20
	 * multiple-choice questions at 2.0 each give 40.
	 */
	private TypeScore type_score; // 各题型每题的分数

	/**
	 * a1 单选, a2 多选, a3 判断
	 */
	public static class TypeNum implements Serializable {
		/**
		 * Plain ints that stay 0 for any kind that is never set.
		 */
		private int a1;
		private int a2;
		private int a3;

		public int getA1() {
			return a1;
		}

		public void setA1(int a1) {
			this.a1 = a1;
		}

		public int getA2() {
			return a2;
		}

		public void setA2(int a2) {
			this.a2 = a2;
		}

		public int getA3() {
			return a3;
		}

		public void setA3(int a3) {
			this.a3 = a3;
		}
	}

	/**
	 * a1 单选, a2 多选, a3 判断
	 */
	public static class TypeScore implements Serializable {
		/**
		 * Floats, so a question can be worth a fraction such as 0.5.
		 */
		private float a1;
		private float a2;
		private float a3;

		public float getA1() {
			return a1;
		}

		public void setA1(float a1) {
			this.a1 = a1;
		}

		public float getA2() {
			return a2;
		}

		public void setA2(float a2) {
			this.a2 = a2;
		}

		public float getA3() {
			return a3;
		}

		public void setA3(float a3) {
			this.a3 = a3;
		}
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMin_score() {
		return min_score;
	}

	public void setMin_score(String min_score) {
		this.min_score = min_score;
	}

	public TypeNum getType_num() {
		return type_num;
	}

	public void setType_num(TypeNum type_num) {
		this.type_num = type_num;
	}

	public TypeScore getType_score() {
		return type_score;
	}

	public void setType_score(TypeScore type_score) {
		this.type_score = type_score;
	}

}
