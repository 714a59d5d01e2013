package cn.net.cylanix.autocamera;

class PictureCountUpdater
    implements Runnable
{

    PictureCountUpdater(PictureSaver picturesaver)
    {
        super();
        owner = picturesaver;
    }

    public void run()
    {
        owner.activity.currTimeView.setText((new StringBuilder(String.valueOf(owner.activity.shotCount))).append(owner.activity.getString(R.string.pics)).append(owner.activity.getString(R.string.waiting)).append(owner.activity.intervalMillis / 1000 - owner.activity.tickCount * 1).toString());
    }

    final PictureSaver owner;
}
