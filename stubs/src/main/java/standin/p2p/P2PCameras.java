package standin.p2p;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the P2P library and the cameras behind it: a table of cameras (ID or ip:port ->
 * login, channels) that answer logins, stream JPEG frames drawn with their ID, channel, frame
 * number and last PTZ command, take PTZ, lock, audio and talk commands, and raise alarms.
 */
public class P2PCameras {
	public interface AlarmListener {
		void onAlarm(String id, int channel);
	}

	private static class Camera {
		String user, password, lockPassword;
		int channels, ptz;
		boolean talking;
		long talkBytes;
	}

	private static class Stream {
		Camera camera;
		String id;
		int channel, frame;
		boolean closed, dropped, audio, talk;
	}

	private static final Map<String, Camera> mCameras = new TreeMap<String, Camera>();
	private static final Map<Integer, Stream> mStreams = new HashMap<Integer, Stream>();
	private static int mNextHandle = 1;
	private static volatile boolean mServerReachable = true;
	private static volatile AlarmListener mAlarmListener;

	static {
		addCamera("GL0001", "admin", "1234", 4);
		addCamera("GL0002", "admin", "", 1);
	}

	public static synchronized void addCamera(String id, String user, String password, int channels) {
		Camera camera = new Camera();
		camera.user = user;
		camera.password = password;
		camera.channels = channels;
		mCameras.put(id, camera);
	}

	public static void setServerReachable(boolean reachable) {
		mServerReachable = reachable;
	}

	public static boolean serverReachable() {
		return mServerReachable;
	}

	/** channels; 0 offline or unknown; -1 wrong user or password */
	public static synchronized int login(String id, String user, String password) {
		Camera camera = mCameras.get(id);
		if (camera == null || !mServerReachable) {
			return 0;
		}
		return camera.user.equals(user) && camera.password.equals(password) ? camera.channels : -1;
	}

	/** a handle, -1 when there is no such camera or channel */
	public static synchronized int open(String id, int channel) {
		Camera camera = mCameras.get(id);
		if (camera == null || channel < 0 || channel >= camera.channels) {
			return -1;
		}
		Stream stream = new Stream();
		stream.camera = camera;
		stream.id = id;
		stream.channel = channel;
		mStreams.put(mNextHandle, stream);
		return mNextHandle++;
	}

	private static synchronized Stream stream(int handle) {
		Stream stream = mStreams.get(handle);
		return stream == null || stream.closed || stream.dropped ? null : stream;
	}

	/** Waits about 100 ms for the next frame; null when the stream is closed or dropped. */
	public static byte[] readFrame(int handle) {
		sleep();
		Stream s = stream(handle);
		if (s == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(20, 60 + 40 * s.channel, 90));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		canvas.drawText(s.id + "  CH " + (s.channel + 1), 16, 40, paint);
		canvas.drawText("#" + (++s.frame), 16, 80, paint);
		canvas.drawText("PTZ " + s.camera.ptz, 16, 120, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	public static synchronized void close(int handle) {
		Stream s = mStreams.remove(handle);
		if (s != null) {
			s.closed = true;
			if (s.talk) {
				s.camera.talking = false;
			}
		}
	}

	/** Drops every stream of a camera, as a lost link would. */
	public static synchronized void drop(String id) {
		for (Stream s : mStreams.values()) {
			s.dropped |= s.id.equals(id);
		}
	}

	/** start: the command runs until a stop (start false) */
	public static synchronized boolean ptz(int handle, int command, boolean start) {
		Stream s = stream(handle);
		if (s != null) {
			s.camera.ptz = start ? command : 0;
		}
		return s != null;
	}

	public static synchronized int lastPtz(String id) {
		return mCameras.get(id).ptz;
	}

	/** Locking sets the lock's password; unlocking needs the same one. */
	public static synchronized boolean lock(int handle, String password, boolean lock) {
		Stream s = stream(handle);
		if (s == null || (lock ? s.camera.lockPassword != null : !password.equals(s.camera.lockPassword))) {
			return false;
		}
		s.camera.lockPassword = lock ? password : null;
		return true;
	}

	public static synchronized boolean audio(int handle, boolean on) {
		Stream s = stream(handle);
		if (s != null) {
			s.audio = on;
		}
		return s != null;
	}

	/** About 100 ms of a 440 Hz tone, 8 kHz 16-bit mono; null when audio is off. */
	public static byte[] readAudio(int handle) {
		sleep();
		Stream s = stream(handle);
		if (s == null || !s.audio) {
			return null;
		}
		byte[] pcm = new byte[1600];
		for (int i = 0; i < 800; i++) {
			short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		return pcm;
	}

	/** A camera has one speaker: talk is refused while another stream of it talks. */
	public static synchronized boolean talk(int handle, boolean on) {
		Stream s = stream(handle);
		if (s == null || (on && s.camera.talking && !s.talk)) {
			return false;
		}
		s.talk = on;
		s.camera.talking = on;
		return true;
	}

	/** Takes 8 kHz 16-bit PCM at the pace it plays. */
	public static boolean sendTalk(int handle, byte[] pcm, int length) {
		synchronized (P2PCameras.class) {
			Stream s = stream(handle);
			if (s == null || !s.talk) {
				return false;
			}
			s.camera.talkBytes += length;
		}
		try {
			Thread.sleep(length / 16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	public static synchronized long talkBytes(String id) {
		return mCameras.get(id).talkBytes;
	}

	/** IDs of the cameras that answer on the LAN (not those added by ip:port) */
	public static List<String> searchLan() {
		sleep();
		List<String> ids = new ArrayList<String>();
		synchronized (P2PCameras.class) {
			for (String id : mCameras.keySet()) {
				if (!id.contains(":")) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	public static void setAlarmListener(AlarmListener listener) {
		mAlarmListener = listener;
	}

	public static void raiseAlarm(String id, int channel) {
		AlarmListener listener = mAlarmListener;
		if (listener != null) {
			listener.onAlarm(id, channel);
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
