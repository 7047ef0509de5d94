/*
 * A process-wide singleton whose init must run before any other method, because every store call
 * goes through mHelper. The device list is loaded lazily from the table in rowid order and then
 * kept in step with it. Each add, update or delete writes the database first, then the list, and
 * then calls the listener. close drops the list, so the next lookup reloads it.
 */
package common.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;

/** The stored devices: one SQLite table, kept in a list in the order they were added. */
public class EyeDeviceManager {
	public interface DeviceManagerCallBack {
		void updataDeviceList();
	}

	private static final EyeDeviceManager mInstance = new EyeDeviceManager();
	private SQLiteOpenHelper mHelper;
	private LinkedList<EyeDeviceInfo> mDevices;
	private DeviceManagerCallBack mListener;

	public static EyeDeviceManager getInstance() {
		return mInstance;
	}

	public void init(Context context) {
		mDevices = null;
		// The application context keeps this long-lived helper from holding on to an activity.
		mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "devices.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// name is the primary key, and column order matches the indices 0 to 4 read back
				// in loadStoreAll.
				db.execSQL("CREATE TABLE device (name TEXT PRIMARY KEY, id TEXT, user TEXT, password TEXT, channels INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public boolean isLoaded() {
		return mDevices != null;
	}

	public void loadStoreAll() {
		LinkedList<EyeDeviceInfo> devices = new LinkedList<EyeDeviceInfo>();
		// Ordering by rowid gives insertion order. update keeps a row's rowid, so an edited device
		// keeps its place after a reload.
		Cursor c = mHelper.getReadableDatabase().query("device", null, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			devices.add(new EyeDeviceInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)));
		}
		c.close();
		mDevices = devices;
	}

	/** Loads the store again after close(). */
	public LinkedList<EyeDeviceInfo> findAllAtList() {
		if (!isLoaded()) {
			loadStoreAll();
		}
		return mDevices;
	}

	public EyeDeviceInfo getDeviceInfo(String name) {
		for (EyeDeviceInfo info : findAllAtList()) {
			if (info.getDeviceName().equals(name)) {
				return info;
			}
		}
		return null;
	}

	/** false when the name is taken */
	public boolean add(EyeDeviceInfo info) {
		// The name is checked against the list rather than relying on the primary key, so a
		// duplicate changes neither the database nor the list.
		if (getDeviceInfo(info.getDeviceName()) != null) {
			return false;
		}
		mHelper.getWritableDatabase().insert("device", null, values(info));
		mDevices.add(info);
		changed();
		return true;
	}

	/** false when oldName is not stored or the new name belongs to another device */
	public boolean update(String oldName, EyeDeviceInfo info) {
		EyeDeviceInfo old = getDeviceInfo(oldName);
		EyeDeviceInfo other = getDeviceInfo(info.getDeviceName());
		// other == old allows keeping the same name. For example, updating "A" as "A" passes,
		// while renaming "A" to an existing "B" fails.
		if (old == null || (other != null && other != old)) {
			return false;
		}
		mHelper.getWritableDatabase().update("device", values(info), "name = ?", new String[] { oldName });
		// Replaces the entry in place, so the list order still matches the table's rowid order.
		mDevices.set(mDevices.indexOf(old), info);
		changed();
		return true;
	}

	public void delete(String name) {
		EyeDeviceInfo old = getDeviceInfo(name);
		if (old != null) {
			mHelper.getWritableDatabase().delete("device", "name = ?", new String[] { name });
			mDevices.remove(old);
			changed();
		}
	}

	public void setListener(DeviceManagerCallBack listener) {
		mListener = listener;
	}

	public void close() {
		mHelper.close();
		// Clearing the list makes isLoaded false, so the next findAllAtList reopens the store
		// through the helper.
		mDevices = null;
	}

	private ContentValues values(EyeDeviceInfo info) {
		ContentValues values = new ContentValues();
		values.put("name", info.getDeviceName());
		values.put("id", info.getDeviceId());
		values.put("user", info.getUser());
		values.put("password", info.getPassword());
		values.put("channels", info.getChannelNum());
		return values;
	}

	private void changed() {
		if (mListener != null) {
			mListener.updataDeviceList();
		}
	}
}
