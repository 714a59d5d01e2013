/*
 * Blanks the status text view; it is posted when the interval is too short for a countdown.
 */
package cn.net.cylanix.autocamera;

class ClearStatusRunnable
    implements Runnable
{

    ClearStatusRunnable(RepeatCaptureThread owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.activity.currTimeView.setText("");
    }

    final RepeatCaptureThread owner;
}
