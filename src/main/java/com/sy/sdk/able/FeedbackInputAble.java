/*
 * Turns one server reply item into feedback question types and delivers them through a
 * QuestionCallback.
 */
package com.sy.sdk.able;

import com.sy.sdk.model.QuestionModel;
import com.sy.sdk.model.ResultItem;

/**
 * Builds the question types
 */
public interface FeedbackInputAble {

	void construction(ResultItem item, QuestionCallback<QuestionModel> callback);
}
