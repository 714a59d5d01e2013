/*
 * Shows the wait label followed by the current clock time formatted with timeFormat. It is posted
 * on each poll while the thread waits for the start time.
 */
package cn.net.cylanix.autocamera;

class WaitTimeUpdater
    implements Runnable
{

    WaitTimeUpdater(RepeatCaptureThread owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.activity.currTimeView.setText(owner.activity.getString(R.string.wait) + owner.activity.timeFormat.format(System.currentTimeMillis()));
    }

    final RepeatCaptureThread owner;
}
