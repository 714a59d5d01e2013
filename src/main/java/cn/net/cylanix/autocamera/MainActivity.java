/*
 * Runs timed captures. The start button turns the day, hour, minute and second fields into
 * intervalMillis, takes a partial wake lock and starts a RepeatCaptureThread. The stop button
 * clears running, interrupts that thread and frees the lock. The interval fields persist in the
 * AutoCamera preferences between launches. Other taps open the pending photo list, the feedback
 * screen, settings, a share chooser or a time picker, or start an APK download. As a media scanner
 * client, the activity scans scanPath once connected and opens the result in a viewer.
 */
package cn.net.cylanix.autocamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends Activity implements
		MediaScannerConnection.MediaScannerConnectionClient, SurfaceHolder.Callback, View.OnClickListener {
	Button startButton;
	Button stopButton;
	Button setButton;
	Button showButton;
	Button downloadButton;
	EditText daysInput;
	EditText hoursInput;
	EditText minutesInput;
	EditText secondsInput;
	TextView startTimeView;
	TextView currTimeView;
	/**
	 * 24-hour hours and minutes, such as 07:05 or 19:30.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	String saveDir;
	TextView exitView;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	private PowerManager.WakeLock wakeLock = null;
	LinearLayout mainLayout;
	private LinearLayout recommendLayout;
	private LinearLayout moreLayout;
	private LinearLayout setLayout;
	/**
	 * Private mode keeps the AutoCamera preferences readable by this app only.
	 */
	private static int prefsMode = Activity.MODE_PRIVATE;
	Calendar calendar = Calendar.getInstance();
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);
	boolean running = true;
	int captureDelay = 1000;
	int shotCount = 0;
	Camera camera;
	long intervalMillis;
	int tickCount = 0;
	boolean autoFocus = false;
	int focusRetries = 0;
	RepeatCaptureThread captureThread;
	Camera.AutoFocusCallback focusCallback = new FocusCallback(this);
	private MediaScannerConnection scanner;
	private String scanPath;

	String lastPhotoPath = null;

	Camera.PictureCallback pictureCallback = new PictureSaver(this);

	Handler uiHandler = new MainHandler(this);

	final void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			System.out.println("camera release");
		}
	}

	public void releaseWakeLock() {
		// The isHeld check skips a lock that is no longer held. Nulling the field lets the next
		// acquireWakeLock create a fresh lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public void acquireWakeLock(Context context) {
		// A lock is created only when none exists, so a second start does not take an extra lock.
		// A partial wake lock keeps the CPU running with the screen off.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"autoCamera");
			wakeLock.acquire();
		}
	}

	 
	/**
	 * Same flow as the about screen but with ApkDownloadThread: the dialog is shown first and then
	 * passed to the thread.
	 */
	protected void startDownload() {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.donwloading));
		pd.show();
		ApkDownloadThread d = new ApkDownloadThread(this,pd);
		d.start();
	}

	@Override
	public void onClick(View v) {
		if (v == startButton) {
			// Each blank field counts as 0, so the user can fill in only the units they need.
			String daysStr = daysInput.getText().toString().trim();
			if (daysStr.length() == 0) {
				daysStr = "0";
			}
			String hoursStr = hoursInput.getText().toString().trim();
			if (hoursStr.length() == 0) {
				hoursStr = "0";
			}
			String minutesStr = minutesInput.getText().toString().trim();
			if (minutesStr.length() == 0) {
				minutesStr = "0";
			}
			String secondsStr = secondsInput.getText().toString().trim();
			if (secondsStr.length() == 0) {
				secondsStr = "0";
			}

			// Sums the fields as seconds using long arithmetic, then converts to milliseconds. For
			// example, 0 days, 1 hour, 2 minutes and 5 seconds gives 3600 + 120 + 5 = 3725 s,
			// which becomes 3725000 ms.
			intervalMillis = Integer.parseInt(daysStr) * 24L * 60 * 60
					+ Integer.parseInt(hoursStr) * 60L * 60
					+ Integer.parseInt(minutesStr) * 60L
					+ Integer.parseInt(secondsStr);

			intervalMillis *= 1000;
			// A total of zero or less, such as all fields blank, only shows the invalid-interval
			// toast and starts nothing.
			if (intervalMillis > 0) {
				captureThread = new RepeatCaptureThread(this);
				// The buttons flip so that only stop is usable during a run, and the wake lock is
				// taken before the thread starts.
				stopButton.setEnabled(true);
				startButton.setEnabled(false);
				running = true;
				this.acquireWakeLock(this);
				captureThread.start();
			} else {
				Toast.makeText(this, this.getString(R.string.invalid_interval),
						Toast.LENGTH_SHORT).show();
			}

			// The four strings are saved whether or not the interval was valid, and onCreate reads
			// them back on the next launch.
			SharedPreferences.Editor editSettings = getSharedPreferences(
					"AutoCamera", prefsMode).edit();
			editSettings.putString("daysStr", daysStr);
			editSettings.putString("hoursStr", hoursStr);
			editSettings.putString("minutesStr", minutesStr);
			editSettings.putString("secondsStr", secondsStr);
			editSettings.commit();
		} else if (v == setButton) {
			// The picker opens at the time held in calendar, in 24-hour mode, and reports the
			// choice to timeSetListener.
			TimePickerDialog t = new TimePickerDialog(this, timeSetListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			t.show();
		} else if (v == showButton) {

			Intent intent = new Intent();
			intent.setClass(this, PendingPhotoListActivity.class);
			startActivity(intent);
		} else if (v == stopButton) {
			// Stop is enabled only after a valid start, so captureThread is set here. The flag is
			// cleared and the thread interrupted before the wake lock is released.
			running = false;
			captureThread.interrupt();
			stopButton.setEnabled(false);
			startButton.setEnabled(true);
			releaseWakeLock();
		} else if (v == exitView) {
			// captureThread is null if start was never pressed, hence the check. System.exit then
			// ends the whole process after finish.
			running = false;
			if (captureThread != null)
				captureThread.interrupt();
			finish();
			System.exit(0);
		} else if (v == moreLayout) {
			Intent intent = new Intent();
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
		} else if (v == recommendLayout) {
			// Builds a plain-text share intent and lets the user pick the target app through a
			// chooser.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.recommond_title));
			intent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.recommond_string));
			intent.putExtra(Intent.EXTRA_TITLE,
					getString(R.string.recommond_title));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent,
					getString(R.string.pls_choose)));
		} else if (v == setLayout) {
			Intent intent = new Intent();
			intent.setClass(this, PrefsActivity.class);
			startActivity(intent);
		} else if (v == downloadButton) {
			// One click starts both the APK download thread and a DownloadReportTask.
			startDownload();
			DownloadReportTask task = new DownloadReportTask(this);
			task.execute(new String[0]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		startButton = (Button) findViewById(R.id.startBtn);
		stopButton = (Button) findViewById(R.id.stopBtn);
		setButton = (Button) findViewById(R.id.setBtn);
		showButton = (Button) findViewById(R.id.showBtn);
		downloadButton = (Button) findViewById(R.id.downloadBtn);
		moreLayout = (LinearLayout) findViewById(R.id.layoutMore);
		recommendLayout = (LinearLayout) findViewById(R.id.layoutRecommend);
		setLayout = (LinearLayout) findViewById(R.id.layoutSet);
		daysInput = (EditText) findViewById(R.id.days);
		hoursInput = (EditText) findViewById(R.id.hours);
		minutesInput = (EditText) findViewById(R.id.minutes);
		secondsInput = (EditText) findViewById(R.id.seconds);
		startTimeView = (TextView) findViewById(R.id.startTime);
		currTimeView = (TextView) findViewById(R.id.currTime);
		exitView = (TextView) findViewById(R.id.textExit);
		mainLayout = (LinearLayout) findViewById(R.id.main);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		exitView.setOnClickListener(this);
		startButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		showButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);

		// Alpha 220 out of 255 makes these backgrounds slightly see-through.
		startButton.getBackground().setAlpha(220);
		setButton.getBackground().setAlpha(220);
		stopButton.getBackground().setAlpha(220);
		showButton.getBackground().setAlpha(220);
		downloadButton.getBackground().setAlpha(220);
		daysInput.getBackground().setAlpha(220);
		hoursInput.getBackground().setAlpha(220);
		minutesInput.getBackground().setAlpha(220);
		secondsInput.getBackground().setAlpha(220);
		setLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);

		stopButton.setEnabled(false);
		// A folder named autoCamera on external storage. PhotoQueryThread lists images whose path
		// contains /autoCamera.
		saveDir = Environment.getExternalStorageDirectory() + "/autoCamera";
		SharedPreferences settings = getSharedPreferences("AutoCamera",
				prefsMode);
		// With nothing saved yet, the fields show 0 days, 0 hours, 0 minutes and 10 seconds, which
		// is a 10000 ms interval.
		daysInput.setText(settings.getString("daysStr", "0"));
		hoursInput.setText(settings.getString("hoursStr", "0"));
		minutesInput.setText(settings.getString("minutesStr", "0"));
		secondsInput.setText(settings.getString("secondsStr", "10"));
	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public void onMediaScannerConnected() {
		// scanPath must be set before the scanner connects; the file is scanned with an image MIME
		// type.
		scanner.scanFile(scanPath, "image/*");
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		try {
			System.out.println("onScanCompleted success" + scanner);
			System.out.println("URI " + uri);
			// A content URI from the scan opens the image in a viewer; a null URI opens nothing.
			if (uri != null) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}

		} finally {
			// The finally block disconnects and drops the scanner even if starting the viewer
			// throws, so a later scan needs a new connection.
			scanner.disconnect();
			scanner = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfaceDestroyed");
	}

}
