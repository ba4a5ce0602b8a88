package com.sy.sdk.model;

import java.io.Serializable;

/**
 * Feedback question type (question_type: id, name) and whether it is the chosen one
 */
public class QuestionModel implements Serializable {

	private static final long serialVersionUID = 8831933674475462913L;

	private int id;
	private String name;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
