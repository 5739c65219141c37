/*
 * Tests at208sNetData's periodic send task and its conversion and receive helpers, driven through
 * ChoiceActivity's static fields. The send tests launch the app with Start, tap the mixer, let
 * StandInMixer accept the link, and read back the frames it was written.
 */
package com.galretro.compactui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothStatusCodes;

import com.galretro.work_md82.ChoiceActivity;
import com.galretro.work_md82.Start;
import com.galretro.work_md82.StandInMixer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class at208sNetDataTest {

	private final StandInMixer mixer = new StandInMixer("Mixer", "00:11:22:33:44:55", StandInMixer.SERVICE);

	@Test
	public void sendTaskHoldsTheFlagUntilLinkServiceAndModelAllHold()
	{
		// Each block below breaks one of the three send conditions (link, service, model 23), and
		// the flag must survive each time.
		ChoiceActivity.mConnected = false;
		ChoiceActivity.correctService = true;
		ChoiceActivity.model = 23;
		at208sNetData.sendDataMark[0][1] = 1;
		at208sNetData.task.run();
		assertEquals(1, at208sNetData.sendDataMark[0][1]);
		ChoiceActivity.correctService = false;
		ChoiceActivity.mConnected = true;
		at208sNetData.task.run();
		assertEquals(1, at208sNetData.sendDataMark[0][1]);
		ChoiceActivity.model = 22;
		ChoiceActivity.correctService = true;
		at208sNetData.task.run();
		assertEquals(1, at208sNetData.sendDataMark[0][1]);
		//发送时抛出异常，标志留待下次
		ChoiceActivity.model = 23;
		// All conditions hold now, so only the write itself fails.
		ChoiceActivity.characteristic = null;
		at208sNetData.task.run();
		assertEquals(1, at208sNetData.sendDataMark[0][1]);
	}

	@Test
	public void sendTaskSendsTheLowestPendingFrameOnePerTickAfterTurningNotificationOff() throws Exception
	{
		ChoiceActivity activity = Start.launch(mixer);
		at208sNetData.master_volume = 64;
		at208sNetData.master_eq_mode = 3;
		at208sNetData.sendDataMark[0][4] = 1;
		// Two marks are pending, and the frame for [0][2] arrives first while [0][4] stays
		// pending.
		at208sNetData.sendDataMark[0][2] = 1;
		shadowOf(activity.getListView()).performItemClick(0);
		//蓝牙栈忙时拒绝写入，帧留到下次再发
		shadowOf(mixer.gatt()).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
		mixer.accept();
		// While writes are refused, several ticks pass and the [0][2] frame must still be pending
		// afterwards.
		Thread.sleep(1000);
		shadowOf(mixer.gatt()).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
		// The 40 byte is master_volume 64.
		assertEquals("FE0D01010040000000FF", mixer.awaitFrame());
		assertEquals(0, at208sNetData.sendDataMark[0][2]);
		assertEquals(1, at208sNetData.sendDataMark[0][4]);
		// After the first send, notification is off, so the following notify stores nothing.
		assertNull(ChoiceActivity.mNotifyCharacteristic);
		mixer.notify((byte) 1);
		assertEquals(0, ChoiceActivity.dataIndex);
		assertEquals("FE0D01020003000000FF", mixer.awaitFrame());
	}

	@Test
	public void framesOfTheCurrentChannelTheirOwnChannelAndFixedOnes() throws Exception
	{
		ChoiceActivity activity = Start.launch(mixer);
		shadowOf(activity.getListView()).performItemClick(0);
		mixer.accept();
		at208sNetData.channel = 4;
		at208sNetData.md82hpf[4] = 5;
		at208sNetData.sendDataMark[1][6] = 1;
		// Row 1 frames carry the current channel, here 04.
		assertEquals("FE0D04060019000000FF", mixer.awaitFrame());
		at208sNetData.md82volume[7] = 9;
		at208sNetData.sendDataMark[2][7] = 1;
		// Row 2 frames carry their column as the channel, here 07 with md82volume[7] 9 as 09.
		assertEquals("FE0D07000009000000FF", mixer.awaitFrame());
		at208sNetData.sendDataMark[3][5] = 1;
		// Row 3 frames carry the column 05 with zero data.
		assertEquals("FE0D05000000000000FF", mixer.awaitFrame());
	}

	@Test
	public void conversions()
	{
		assertArrayEquals(new byte[] {(byte) 0xFE, 0x0A}, at208sNetData.hexStringToBytes("fe0a"));
		// An empty string gives null, not an empty array.
		assertNull(at208sNetData.hexStringToBytes(""));
		assertEquals("0A", at208sNetData.inttoHexString(10));
		assertEquals("FF", at208sNetData.inttoHexString(255));
		assertArrayEquals(new int[] {254, 1}, at208sNetData.bytetoint(new byte[] {-2, 1}));
		// Low byte first: 0x1234 gives 34 12.
		assertArrayEquals(new byte[] {0x34, 0x12}, at208sNetData.int2Byte(0x1234));
	}

	@Test
	public void receiveHelpers()
	{
		assertEquals(3, at208sNetData.addisright(new int[] {0, 0, 0, 50, 50, 50, 50, 67, 0, 0}, 10));
		assertEquals(0, at208sNetData.addisright(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, 10));
		// Gives 1 when every element of the second array, of the given length, occurs in the
		// first.
		assertEquals(1, at208sNetData.isSubset(new int[] {1, 2, 3}, new int[] {3, 1}, 3, 2));
		assertEquals(0, at208sNetData.isSubset(new int[] {1, 2, 3}, new int[] {4}, 3, 1));
		ChoiceActivity.intData[0] = 1;
		ChoiceActivity.intData[1] = 2;
		ChoiceActivity.intData[2] = 3;
		ChoiceActivity.dataIndex = 3;
		// Drops the two oldest entries and shifts the rest down, so dataIndex goes from 3 to 1.
		at208sNetData.dellt(2);
		assertEquals(3, ChoiceActivity.intData[0]);
		assertEquals(1, ChoiceActivity.dataIndex);
	}

	@Test
	public void gettheintAndWanghongLevels()
	{
		// Keeps only digits and dots, and gives an empty string when there are none.
		assertEquals("1.25", at208sNetData.gettheint("v1.25x"));
		assertEquals("12", at208sNetData.gettheint("ab12cd"));
		assertEquals("", at208sNetData.gettheint("abc"));
		assertEquals(20, at208sNetData.Mic_wanghong_level1(10));
		assertEquals(50, at208sNetData.Mic_wanghong_level2(25));
		// In these cases both levels double their input.
		assertEquals(52, at208sNetData.Mic_wanghong_level2(26));
	}
}
