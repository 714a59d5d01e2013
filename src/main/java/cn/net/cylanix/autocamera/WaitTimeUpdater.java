package cn.net.cylanix.autocamera;

class WaitTimeUpdater
    implements Runnable
{

    WaitTimeUpdater(RepeatCaptureThread repeatcapturethread)
    {
        super();
        owner = repeatcapturethread;
    }

    public void run()
    {
        owner.activity.currTimeView.setText((new StringBuilder(String.valueOf(owner.activity.getString(R.string.wait)))).append(owner.activity.timeFormat.format(Long.valueOf(System.currentTimeMillis()))).toString());
    }

    final RepeatCaptureThread owner;
}
