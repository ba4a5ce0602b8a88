package com.sy.sdk.able;

import java.util.ArrayList;

/**
 * Question types built
 */
public interface QuestionCallback<T> {

	void onCall(ArrayList<T> list);
}
