/*
 * Sends the feedback form of a FeedbackActivity and reports the outcome. On the UI thread,
 * onPreExecute shows a cancelable progress dialog and stores it in the activity's progressDialog
 * field. doInBackground builds the form and posts it through the activity's helper. onPostExecute
 * then dismisses that same dialog and shows a toast. Results are string codes: "1" means success
 * and closes the activity, "0" shows the R.string.empty_story message, and "2" shows the failure
 * message. Any other value shows the success message but leaves the activity open.
 */
package cn.net.cylanix.autocamera;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class FeedbackTask extends AsyncTask<String, Void, String>
{

    protected String doInBackground(String... params)
    {
        return sendFeedback(params);
    }

    protected void onPostExecute(String result)
    {
        showFeedbackResult(result);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getString(R.string.feedbacking));
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
    }

    protected String sendFeedback(String[] params)
    {
        // The contact text is sent in its own form field, separate from the feedback text.
        String contact = activity.contactInput.getText().toString();
        // Appends each checked option's label followed by a comma, then the free-text suggestion.
        // For example, options 1 and 3 checked with text "x" gives "label1,label3,other sugest:x".
        StringBuffer feedback = new StringBuffer();
        if(activity.func1Check.isChecked())
            feedback.append(activity.func1Check.getText().toString()).append(",");
        if(activity.func2Check.isChecked())
            feedback.append(activity.func2Check.getText().toString()).append(",");
        if(activity.func3Check.isChecked())
            feedback.append(activity.func3Check.getText().toString()).append(",");
        if(activity.func4Check.isChecked())
            feedback.append(activity.func4Check.getText().toString()).append(",");
        if(activity.func5Check.isChecked())
            feedback.append(activity.func5Check.getText().toString()).append(",");
        feedback.append("other sugest:").append(activity.feedbackInput.getText().toString());
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("contact", contact));
        form.add(new BasicNameValuePair("feedback", feedback.toString()));
        String result;
        try
        {
            JSONObject answer = activity.helper.post("http://www.camera-app.example/feedback.php", "POST", form);
            // A null answer counts as failure "2"; otherwise the server's "sucess" field is passed
            // through unchanged.
            result = "2";
            if(answer != null)
                result = answer.getString("sucess");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any exception, including a missing "sucess" key in the answer, also maps to "2".
            result = "2";
        }
        return result;
    }

    protected void showFeedbackResult(String result)
    {
        activity.progressDialog.dismiss();
        String message = activity.getString(R.string.feedback_sucess);
        if(result.equalsIgnoreCase("0"))
            message = activity.getString(R.string.empty_story);
        else
        if(result.equalsIgnoreCase("2"))
            message = activity.getString(R.string.feedback_failed);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // Only code "1" closes the activity; "0", "2" and unknown codes leave the form open for
        // another attempt.
        if(result.equalsIgnoreCase("1"))
            activity.finish();
    }

    FeedbackTask(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    final FeedbackActivity activity;
}
