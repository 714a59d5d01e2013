/*
 * Collects feedback from a free-text field, a contact field and five feature checkboxes. Cancel
 * closes the screen, and OK starts a FeedbackTask only after checking that there is something to
 * send.
 */
package cn.net.cylanix.autocamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class FeedbackActivity extends Activity implements View.OnClickListener {

	EditText contactInput;
	EditText feedbackInput;
	private TextView cancelView;
	private TextView okView;
	ProgressDialog progressDialog;
	CheckBox func1Check;
	CheckBox func2Check;
	CheckBox func3Check;
	CheckBox func4Check;
	CheckBox func5Check;
	private String draftText = "";
	FeedbackHelper helper = new FeedbackHelper();

	@Override
	public void onClick(View v) {
		if (v == cancelView) {
			finish();
		} else if (v == okView) {
			// Feedback
			if (feedbackInput.getText().toString().trim().length() == 0
					&& !func1Check.isChecked() && !func2Check.isChecked()
					&& !func3Check.isChecked() && !func4Check.isChecked()
					&& !func5Check.isChecked()) {
				// Reached only when the text is blank after trimming and no checkbox is ticked.
				// For example, spaces alone with every box clear show this toast and send nothing.
				Toast.makeText(this, getString(R.string.empty_story),
						Toast.LENGTH_SHORT).show();
			} else {
				// Any non-blank text or a single ticked box is enough to start the task, which
				// gets an empty argument array.
				new FeedbackTask(this).execute(new String[0]);
			}
		}
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		cancelView = (TextView) findViewById(R.id.textViewCancel);
		okView = (TextView) findViewById(R.id.textViewOk);
		contactInput = (EditText) findViewById(R.id.textContact);
		feedbackInput = (EditText) findViewById(R.id.textFeedback);

		cancelView.setOnClickListener(this);
		okView.setOnClickListener(this);

		// The checkboxes get no listener; their state is read only when OK is pressed.
		func1Check = (CheckBox) findViewById(R.id.func1);
		func2Check = (CheckBox) findViewById(R.id.func2);
		func3Check = (CheckBox) findViewById(R.id.func3);
		func4Check = (CheckBox) findViewById(R.id.func4);
		func5Check = (CheckBox) findViewById(R.id.func5);
	}

	
}
