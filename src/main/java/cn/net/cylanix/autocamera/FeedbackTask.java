package cn.net.cylanix.autocamera;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class FeedbackTask extends AsyncTask
{

    protected Object doInBackground(Object aobj[])
    {
        return sendFeedback((String[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        showFeedbackResult((String)obj);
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

    protected String sendFeedback(String as[])
    {
        String s = activity.contactInput.getText().toString();
        StringBuffer stringbuffer = new StringBuffer();
        if(activity.func1Check.isChecked())
            stringbuffer.append(activity.func1Check.getText().toString()).append(",");
        if(activity.func2Check.isChecked())
            stringbuffer.append(activity.func2Check.getText().toString()).append(",");
        if(activity.func3Check.isChecked())
            stringbuffer.append(activity.func3Check.getText().toString()).append(",");
        if(activity.func4Check.isChecked())
            stringbuffer.append(activity.func4Check.getText().toString()).append(",");
        if(activity.func5Check.isChecked())
            stringbuffer.append(activity.func5Check.getText().toString()).append(",");
        StringBuffer stringbuffer1 = stringbuffer.append("other sugest:").append(activity.feedbackInput.getText().toString());
        ArrayList arraylist = new ArrayList();
        arraylist.add(new BasicNameValuePair("contact", s));
        arraylist.add(new BasicNameValuePair("feedback", stringbuffer1.toString()));
        String s1;
        try
        {
            JSONObject jsonobject = activity.helper.post("http://www.camera-app.example/feedback.php", "POST", arraylist);
            s1 = "2";
            if(jsonobject != null)
                s1 = jsonobject.getString("sucess");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            s1 = "2";
        }
        return s1;
    }

    protected void showFeedbackResult(String s)
    {
        activity.progressDialog.dismiss();
        String s1 = activity.getString(R.string.feedback_sucess);
        if(s.equalsIgnoreCase("0"))
            s1 = activity.getString(R.string.empty_story);
        else
        if(s.equalsIgnoreCase("2"))
            s1 = activity.getString(R.string.feedback_failed);
        Toast.makeText(activity, s1, 0).show();
        if(s.equalsIgnoreCase("1"))
            activity.finish();
    }

    FeedbackTask(FeedbackActivity feedbackactivity)
    {
        super();
        activity = feedbackactivity;
    }

    final FeedbackActivity activity;
}
