/*
 * Posts a fixed feedback entry with an empty contact field in the background, reporting a
 * download, and hands the outcome to onReportResult. That method is empty here, so a subclass has
 * to override it for the result to be used. The result is the answer's "sucess" value, or "2" when
 * the helper returns null, or the localized failure text when posting or reading the answer
 * throws.
 */
package cn.net.cylanix.autocamera;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class DownloadReportTask extends AsyncTask<String, Void, String>
{

    protected String doInBackground(String... params)
    {
        return sendDownloadReport(params);
    }

    protected void onPostExecute(String result)
    {
        onReportResult(result);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected void onReportResult(String result)
    {
    }

    protected String sendDownloadReport(String[] params)
    {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("contact", ""));
        form.add(new BasicNameValuePair("feedback", "download camera-app from auto camera"));
        String result;
        try
        {
            JSONObject answer = new FeedbackHelper().post("http://www.camera-app.example/feedback.php", "POST", form);
            // "2" is the result for a null answer, which is the same failure code that
            // FeedbackTask checks.
            result = "2";
            if(answer != null)
                result = answer.getString("sucess");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Unlike FeedbackTask, a failure here returns the localized message text instead of
            // the code "2".
            result = activity.getString(R.string.feedback_failed);
        }
        return result;
    }

    DownloadReportTask(MainActivity activity)
    {
        this.activity = activity;
    }

    final MainActivity activity;
}
