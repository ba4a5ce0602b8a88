/*
 * Shows the feedback form, with its layout and widgets looked up by name through ReflectResource,
 * and passes the form's work to FeedbackInputPresenter. The activity is handed to the presenter
 * twice, because it is both the Activity and the FeedbackInputView that exposes the title,
 * question and number fields. The presenter fills the grid and requests the questions. It also
 * receives grid item taps and confirm clicks.
 */
package com.sy.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.presenter.FeedbackInputPresenter;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.view.FeedbackInputView;

public class FeedbackInputActivity extends Activity implements FeedbackInputView,View.OnClickListener,AdapterView.OnItemClickListener{
	private EditText titleEt;
	private EditText questionEt;
	private EditText numEt;
	private GridView questionView;
	private Button   button;
	private ImageView  imageView;
	private RelativeLayout  relativeLayout;
	private ReflectResource resource;
	private FeedbackInputPresenter presenter;
	/**
	 * Must run after setContentView with the same inflated view, because every widget is found
	 * inside it; the presenter is set up only after all the fields are assigned.
	 */
	private void initView(View view){
		titleEt=(EditText) resource.getWidgetView(view, "id_input_feedback_titleEt");
		questionEt=(EditText) resource.getWidgetView(view, "id_input_feedback_edit");
		numEt=(EditText) resource.getWidgetView(view, "id_input_feedback_numEt");
		questionView=(GridView) resource.getWidgetView(view, "id_input_feedback_gridview");
		button=(Button) resource.getWidgetView(view, "id_input_feedback_confirm");
		imageView=(ImageView) resource.getWidgetView(view, "id_input_feedback_close");
		relativeLayout=(RelativeLayout) resource.getWidgetView(view,"id_input_feedback_contractLayout");
		// GONE removes the contact area from the layout rather than leaving an empty gap.
		relativeLayout.setVisibility(BTSDKConstants.isQuestionContractEnabled()?View.VISIBLE:View.GONE);
		presenter=new FeedbackInputPresenter(this, this);
		presenter.setAdapter(questionView);
		presenter.requestQuestions();
		button.setOnClickListener(this);
		questionView.setOnItemClickListener(this);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		presenter.comfirnQuestion();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource=ReflectResource.getInstance(getApplicationContext());
		View resView=resource.getLayoutView("activity_feedback_input");
		setContentView(resView);
		initView(resView);
	}
	@Override
	protected void onDestroy() {
		// Sets the orientation held in BTSDKConstants as this screen is destroyed.
		setRequestedOrientation(BTSDKConstants.getCONFIGURATION());
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the tapped position is forwarded; the presenter decides what the grid item means.
		presenter.onItemClick(position);
	}
	@Override
	public EditText titleEt() {
		return titleEt;
	}
	@Override
	public EditText questionEt() {
		return questionEt;
	}
	@Override
	public EditText numEt() {
		return numEt;
	}
}
