package cn.net.cylanix.autocamera;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class DownloadReportTask extends AsyncTask
{

    protected Object doInBackground(Object aobj[])
    {
        return sendDownloadReport((String[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        onReportResult((String)obj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    protected void onReportResult(String s)
    {
    }

    protected String sendDownloadReport(String as[])
    {
        StringBuffer stringbuffer = new StringBuffer("download camera-app from auto camera");
        ArrayList arraylist = new ArrayList();
        arraylist.add(new BasicNameValuePair("contact", ""));
        arraylist.add(new BasicNameValuePair("feedback", stringbuffer.toString()));
        String s1;
        try
        {
            JSONObject jsonobject = (new FeedbackHelper()).post("http://www.camera-app.example/feedback.php", "POST", arraylist);
            s1 = "2";
            if(jsonobject != null)
                s1 = jsonobject.getString("sucess");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            s1 = activity.getString(R.string.feedback_failed);
        }
        return s1;
    }

    DownloadReportTask(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    final MainActivity activity;
}
