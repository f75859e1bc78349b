/*
 * Plain holder whose two fields are set and read through setters and getters, with no checks.
 */
package priretra.in.model;

/**
 * One question with its answer.
 */
public class FAQModel {
	private String question,answer;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
