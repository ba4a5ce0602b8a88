/*
 * Backs the feedback form screen. It loads question types into a shared list shown by a GridView,
 * and onItemClick checks one type and unchecks the rest. It submits the title, the description,
 * the numEt text and the checked type id. Both requests report to onSuccess, type 1 for the type
 * list and type 0 for the submission, which then closes the hosting Activity.
 */
package com.sy.sdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.GridView;

import com.sy.sdk.able.QuestionCallback;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.adapter.QuestionAdapter;
import com.sy.sdk.biz.FeedbackInputBiz;
import com.sy.sdk.model.QuestionModel;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.view.FeedbackInputView;

import java.util.ArrayList;

public class FeedbackInputPresenter extends BasePrsenter implements QuestionCallback<QuestionModel>, RequestCallback {
    private FeedbackInputView inputView;
    private QuestionAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is updated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<QuestionModel> models = new ArrayList<>();
    private Context context;
    /**
     * Keeps its last value: if no model is checked at submit time, the previous id (0 at first) is
     * sent.
     */
    private int typeId = 0;
    private FeedbackInputBiz biz = new FeedbackInputBiz();

    public FeedbackInputPresenter(FeedbackInputView inputView, Context context) {
        this.inputView = inputView;
        this.context = context;
    }

    /**
     * 解析问题类型数据
     */
    private void construction(ResultItem result) {
        biz.construction(result, this);
    }

    private EditText titleEt() {
        return inputView.titleEt();
    }

    private EditText questionEt() {
        return inputView.questionEt();
    }

    private EditText numEt() {
        return inputView.numEt();
    }

    /**
     * Must run before onCall or onItemClick, since both call notifyDataSetChanged on this adapter.
     */
    public void setAdapter(GridView gridView) {
        adapter = new QuestionAdapter(context, models);
        gridView.setAdapter(adapter);
    }

    /**
     * 提交反馈
     */
    public void comfirnQuestion() {
        String title = titleEt().getText().toString();
        String question = questionEt().getText().toString();
        String num = numEt().getText().toString();
        // Title and description are required; the numEt text may be empty.
        if (TextUtils.isEmpty(title)) {
            super.showToast(context, "请填写反馈标题");
        } else if (TextUtils.isEmpty(question)) {
            super.showToast(context, "请填写问题描述");
        } else {
            for (QuestionModel model : models) {
                if (model.isChecked()) {
                    typeId = model.getId();
                    break;
                }
            }
            HttpManager.addQuestion(0, context, this, title, question, num, typeId);
        }
    }

    /**
     * 请求问题类型
     */
    public void requestQuestions() {
        HttpManager.getQuestionType(1, context, this);
    }

    @Override
    public void onCall(ArrayList<QuestionModel> list) {
        // Receives the parsed type list from biz, which is given this presenter as its callback.
        models.clear();
        models.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void onItemClick(int i) {
        // Checks only position i and clears the rest; with an index outside the list, every item
        // ends up unchecked.
        for (int j = 0; j < models.size(); j++) {
            models.get(j).setChecked(i == j ? true : false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int type, ResultItem result) {
        if (1 == result.getIntValue("status")) {
            switch (type) {
                case 0://提交成功
                    super.showToast(context, "反馈成功");
                    CallbackManager.sendOnDataChange();
                    ((Activity) context).finish();
                    break;
                case 1://请求问题类型
                    // The type list is only parsed when the response carries a data item.
                    if (null != result.getItem("data")) {
                        construction(result);
                    }
                    break;
            }
        } else {
            super.showToast(context, result.getString("msg"));
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        super.showToast(context, msg);
    }
}
