/*
 * Keeps one GATT link and turns what happens on it into broadcasts, which clients receive after
 * binding through LocalBinder. connect opens the link, and the callback starts service discovery
 * once the link is up. Each event becomes a broadcast: connection, disconnection, services
 * discovered, and changed characteristic bytes, which go in EXTRA_DATA. getGattService,
 * writeCharacteristic and setCharacteristicNotification use mBluetoothGatt directly, so they need
 * connect first and must not follow close. Unbinding closes the link.
 */
package com.galretro.work_md82;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * Holds the GATT link to one device and reports what happens on it to ChoiceActivity by broadcast.
 */
public class BluetoothLeService extends Service {

	/**
	 * These four actions are all that ChoiceActivity's receiver filters for.
	 */
	public static final String ACTION_GATT_CONNECTED = "com.galretro.work_md82.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.galretro.work_md82.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.galretro.work_md82.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.galretro.work_md82.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.galretro.work_md82.EXTRA_DATA";
	//客户端特征配置描述符
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Null before connect and after close, and set by each connect.
	 */
	private BluetoothGatt mBluetoothGatt;
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder
	{
		public BluetoothLeService getService()
		{
			return BluetoothLeService.this;
		}
	}

	/**
	 * The status arguments are not read, so the broadcasts go out whatever result the stack
	 * reports.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
	{
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			if (newState == BluetoothProfile.STATE_CONNECTED)
			{
				sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
				// Discovery is started here, so SERVICES_DISCOVERED always follows a CONNECTED
				// broadcast and is the point at which getGattService can find anything.
				gatt.discoverServices();
			}
			else if (newState == BluetoothProfile.STATE_DISCONNECTED)
			{
				// Connecting and disconnecting states send nothing.
				sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
		}

		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
		{
			// The raw signed bytes are sent, and the receiver converts them to 0..255 ints.
			sendBroadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, characteristic.getValue()));
		}
	};

	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	public boolean onUnbind(Intent intent)
	{
		// Closing here releases the link once the last client unbinds, and super returns false by
		// default.
		close();
		return super.onUnbind(intent);
	}

	public void connect(String address)
	{
		// With autoConnect false, this makes one direct attempt, and its outcome arrives only
		// through mGattCallback.
		mBluetoothGatt = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter()
				.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
	}

	public void disconnect()
	{
		if (mBluetoothGatt != null)
		{
			// This keeps the GATT object, so close is still needed afterwards.
			mBluetoothGatt.disconnect();
		}
	}

	public void close()
	{
		if (mBluetoothGatt != null)
		{
			mBluetoothGatt.close();
			// Setting it to null makes repeated close and disconnect calls do nothing.
			mBluetoothGatt = null;
		}
	}

	public BluetoothGattService getGattService(UUID uuid)
	{
		// Gives null when discovery has not finished or the device lacks the service.
		return mBluetoothGatt.getService(uuid);
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic)
	{
		// True only means the write was started, not that the device received it.
		return mBluetoothGatt.writeCharacteristic(characteristic);
	}

	//开关通知，并写入0x2902描述符让设备开始或停止通知
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled)
	{
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		// Without the descriptor, only local routing changes and the device is not told.
		if (descriptor != null)
		{
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}
}
