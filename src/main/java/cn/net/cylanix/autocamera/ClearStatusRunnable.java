package cn.net.cylanix.autocamera;

class ClearStatusRunnable
    implements Runnable
{

    ClearStatusRunnable(RepeatCaptureThread repeatcapturethread)
    {
        super();
        owner = repeatcapturethread;
    }

    public void run()
    {
        owner.activity.currTimeView.setText("");
    }

    final RepeatCaptureThread owner;
}
