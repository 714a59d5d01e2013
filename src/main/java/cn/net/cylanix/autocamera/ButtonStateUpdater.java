/*
 * Runs on the UI thread once the repeat loop ends, disabling the stop button and enabling start
 * again.
 */
package cn.net.cylanix.autocamera;

class ButtonStateUpdater
    implements Runnable
{

    ButtonStateUpdater(RepeatCaptureThread owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.activity.stopButton.setEnabled(false);
        owner.activity.startButton.setEnabled(true);
    }

    final RepeatCaptureThread owner;
}
