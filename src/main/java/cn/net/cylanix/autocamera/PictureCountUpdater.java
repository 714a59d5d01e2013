/*
 * After a picture is saved, refreshes the status view with the new shot count and the seconds left
 * in the current interval. Both values are read from the shared activity fields.
 */
package cn.net.cylanix.autocamera;

class PictureCountUpdater
    implements Runnable
{

    PictureCountUpdater(PictureSaver owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.activity.currTimeView.setText(owner.activity.shotCount + owner.activity.getString(R.string.pics) + owner.activity.getString(R.string.waiting) + (owner.activity.intervalMillis / 1000 - owner.activity.tickCount));
    }

    final PictureSaver owner;
}
