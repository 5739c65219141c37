/*
 * Holds the app's device settings as public static fields, plus a periodic timer task that turns
 * pending flags in sendDataMark into ten-byte frames and writes them to a Bluetooth LE
 * characteristic owned by ChoiceActivity. Once goTheTimer starts the task, each 400 ms tick scans
 * the flag grid in row-major order, clears the first cell set to 1, builds that cell's frame from
 * the current field values with hexStringToBytes and inttoHexString, and writes it. If the write
 * fails, the cell is flagged again. The other static helpers convert between hex strings, bytes
 * and ints, search and trim ChoiceActivity's receive buffer (intData and dataIndex), extract a
 * number from text, and scale a level value.
 */
package com.galretro.compactui;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.galretro.work_md82.ChoiceActivity;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class at208sNetData {

    public static int tcMode=1;
	public static int Refresh=0;
	public static int goondo = 0;
	public static int power = 0;//电源

	public static int version = 0;

	public static int aux_musiclownumber = 0;
	public static int aux_musicbignumber = 1;
	public static int aux_musichighnumber = 0;
	public static int aux_volume = 0;//音乐音量
	public static int aux_disappear_data = 0;
	
	public static int aux_changesound_data = 0;
	public static int aux_bass_data = 0;
	public static int aux_middle_data = 0;			
	public static int aux_high_data = 0;
	public static int aux_eq_switch = 0;
	
	public static int auxdata_oneorall = 0;
	public static int auxdata_record = 0;
	public static int auxdata_stoporplay = 0;

	public static int headphone = 0;
	public static int bluetooth_state = 0;

	public static int channel=0;
	public static int master_volume = 0;
	public static int wanghong_voice = 0;
	public static int wanghong_level = 0;
	
	public static int echo_level_switch = 0;
	public static int echo_time_data = 0;
	public static int echo_fb_data = 0;
	public static int echo_level_data = 0;
	
	public static int reverb_level_switch = 0;		
	public static int reverb_time_data = 0;		
	public static int reverb_tone = 0;
	public static int reverb_level_data = 0;
	public static int reverb_type = 0;	
	
	public static int chorus_level_switch = 0;
	public static int chorus_rate_data = 0;	
	public static int chorus_depth_data = 0;
	public static int chorus_tone = 0;	
	public static int chorus_time_data = 0;
	public static int chorus_level_data = 0;
	
	public static int effect_level = 0;
	public static int effect_time_data = 0;
		
	public static int bass_boost = 0;
	public static int master_eq_mode = 0;
	
	public static int mic_mode = 0;
	public static int mic_first_data = 0;
	public static int mic_changesound_data = 0;
	public static int mic_bass_data = 0;			
	public static int mic_middle_data = 0;
	public static int mic_high_data = 0;
	public static int mic_eq_switch = 0;
	

	
	public static int mic_feedback_data = 0;			
	public static int mic_reverb_data = 0;
	
	public static int mic_effect_level = 0;
	public static int mic_soundratiolevel_data = 0;
	public static int mic_soundratio_data = 0;	
	public static int mic_wanghong_level = 0;		
	public static int mic_volume = 0;//话筒音量	
	public static int mic_echo_data = 0;			
	public static int mic_echo_switch = 0;		
	public static int mic_reverb_switch = 0;
	public static int mic_chorus_data = 0;
	public static int mic_chorus_switch = 0;

	public static int mic2_mode = 0;
	public static int mic2_first_data = 0;
	public static int mic2_changesound_data = 0;

	public static int mic2_harmony_switch = 0;
	public static int mic2_harmony_level = 0;
	public static int mic2_harmony_data = 0;
	public static int mic2_wanghong_level = 0 ;
	
	public static int mic2_bass_data = 0;			
	public static int mic2_middle_data = 0;
	public static int mic2_high_data = 0;
	public static int mic2_eq_switch = 0;
	public static int mic2_feedback_data = 0;
	public static int mic2_reverb_data = 0;
	public static int mic2_reverb_switch = 0;
	public static int mic2_volume = 0;//话筒音量	
	public static int mic2_echo_data = 0;			
	public static int mic2_echo_switch = 0;	
	public static int mic2_chorus_data = 0;
	public static int mic2_chorus_switch = 0;
	public static int mic2_effect_level = 0;
	public static int mic2_soundratio_data = 0;

	public static int guitar_gain = 0;
	public static int guitar_mode = 0 ;
	public static int guitar_distortion_mode = 0 ;
	
	public static int guitar_bass_data = 0;			
	public static int guitar_middle_data = 0;
	public static int guitar_high_data = 0;
	public static int guitar_eq_switch = 0;
	
	public static int guitar_volume = 0;//吉他音量
	public static int guitar_noisedoor_data = 0;
	

	
	public static int guitar_effect_level = 0;

	public static int guitar_reverb_data = 0;
	public static int guitar_reverb_switch = 0;
	public static int guitar_echo_data = 0;
	public static int guitar_echo_switch = 0;
	
	public static int guitar_chorus_data = 0;
	public static int guitar_chorus_switch = 0;

	public static int noisedoor_data = 0;
	
	public static int nosignaloff = 0;

	public static int hc50different = 0;
	
	public static int oldinformation = 0;


	public static int activitypage = 0;

	public static int charge = 0;
	
	public static int effect_mode_data = 1;
	public static int gofang_volume_data = 0;
	public static int jiangting_volume_data = 0;
	
	public static int md82solo=0;
	/**
	 * Nine entries per array, indexed by channel in row 1 of the timer task and by the fixed
	 * indices 0 to 8 in row 2, so a channel outside 0..8 makes those frame builds throw.
	 */
	public static int []md82mute=new int[9];
	public static int []md82volume=new int[9];
	public static int []md82high=new int[9];
	public static int []md82mid=new int[9];
	public static int []md82low=new int[9];
	public static int []md82gain=new int[9];
	public static int []md82thresholds=new int[9];
	public static int []md82hpf=new int[9];
	public static int []md82lpf=new int[9];
	public static int []md82hpfmute=new int[9];
	public static int []md82lpfmute=new int[9];
	public static int []md82feedback=new int[9];
	
	/**
	 * Equalizer fields in this and the following groups start at 10, while most other settings
	 * start at 0.
	 */
	public static int master_eq1 = 10;
	public static int master_eq2 = 10;
	public static int master_eq3 = 10;
	public static int master_eq4 = 10;
	public static int master_eq5 = 10;
	public static int master_eq6 = 10;
	public static int master_eq7 = 10;
	
	public static int mic_eq1_data = 10;
	public static int mic_eq2_data = 10;
	public static int mic_eq3_data = 10;
	public static int mic_eq4_data = 10;
	public static int mic_eq5_data = 10;
	public static int mic_eq6_data = 10;
	public static int mic_eq7_data = 10;
	
	public static int mic2_eq1_data = 10;
	public static int mic2_eq2_data = 10;
	public static int mic2_eq3_data = 10;
	public static int mic2_eq4_data = 10;
	public static int mic2_eq5_data = 10;
	public static int mic2_eq6_data = 10;
	public static int mic2_eq7_data = 10;
	
	public static int guitar_a_amplifier = 0;
	public static int guitar_b_modulation = 0;
	public static int guitar_eq1_data = 10;
	public static int guitar_eq2_data = 10;
	public static int guitar_eq3_data = 10;
	public static int guitar_eq4_data = 10;
	public static int guitar_eq5_data = 10;
	public static int guitar_eq6_data = 10;
	public static int guitar_eq7_data = 10;
	
	public static int aux_eq1_data = 10;
	public static int aux_eq2_data = 10;
	public static int aux_eq3_data = 10;
	public static int aux_eq4_data = 10;
	public static int aux_eq5_data = 10;
	public static int aux_eq6_data = 10;
	public static int aux_eq7_data = 10;
	public static int aux_channel_data = 1;
	public static int information = 1;
	
	public static int live_mode=0;
	public static int live_volume = 0;//live音量
	/**
	 * Pending-send flags: the timer task sends a frame only for a cell holding 1, and the frame's
	 * layout depends on the cell's row and column; only rows 0 to 3 have frame branches.
	 */
	public static int[][] sendDataMark = new int[20][20];
/**
Timer类
*/
	public static Timer timer1 = new Timer(); 
    public static boolean timeronoff=false;
 
	/**
	 * Sends at most one frame per run, because of the return after the first flagged cell, so with
	 * the 400 ms period five flagged cells need about two seconds to drain.
	 */
	public  static TimerTask task = new TimerTask()
			 {
				 
					public void run() 
					{

						// Does nothing unless the connection flag and the service flag are both
						// set and the model equals 23; flags stay set until a run where all three
						// hold.
						if(ChoiceActivity.mConnected&&ChoiceActivity.correctService&&ChoiceActivity.model==23)
						{
							int jj,kk;
							// Row-major scan: a lower row, or a lower column in the same row, is
							// always sent before a higher one set at the same time.
							for (jj=0;jj<20;jj++) 
							{
								for (kk=0;kk<20;kk++)
								{
									if(sendDataMark[jj][kk]==1)
									{
										// The flag is cleared before the frame is built and sent.
										// A send that throws or is refused below sets it again, so
										// a later tick retries it.
										sendDataMark[jj][kk]=0;
										// Cell (0,0) and any flagged cell without a branch leave
										// WriteBytes unchanged, so the bytes written are whatever
										// was last assigned to it.
										if (jj==0&&kk==0) 
										{
										
											
										}
										else if (jj==0&&kk==1) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FEAA00000000000000FF");
											
										}
										else if (jj==0&&kk==2) 
										{
											// Each frame literal plus one two-character value
											// comes to twenty hex characters, i.e. ten bytes. With
											// master_volume 30, the value part is "1E" and the
											// sixth byte is 0x1E.
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D010100"+inttoHexString(master_volume)+"000000FF");
										}
										else if (jj==0&&kk==3) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D01060000000000FF");
										}
										else if (jj==0&&kk==4) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D010200"+inttoHexString(master_eq_mode)+"000000FF");
										}

										
										
										
										
										
										
										
										else if (jj==0&&kk==5) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D01030000000000FF");
										}
										else if (jj==0&&kk==6) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FEBB99010000000000FF");
											
										}
										else if (jj==0&&kk==7) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FEBB99020000000000FF");
											
										}
										else if (jj==0&&kk==8) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FEBB99030000000000FF");
											
										}
										else if (jj==0&&kk==9) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FEAA99010000000000FF");
											
										}
										else if (jj==0&&kk==10) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FEAA99020000000000FF");
											
										}
										else if (jj==0&&kk==11) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FEAA99030000000000FF");
											

										}
										else if (jj==0&&kk==12) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D010307"+inttoHexString(master_eq7)+"000000FF");
											
										}
										else if (jj==0&&kk==13) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D010400"+inttoHexString(bass_boost)+"000000FF");
	
											
										}
																			
										
										
										
										
										
										
										
										
										else if (jj==0&&kk==14) 
										{
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D050700"+inttoHexString(aux_changesound_data)+"000000FF");
										}
										else if (jj==0&&kk==15) 
										{									
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D000900"+inttoHexString(md82solo)+"000000FF");
										}
										
										
										
										
										else if (jj==1&&kk==0) 
										{

											// Row 1 frames carry the current channel as the third
											// byte, the column number as the fourth byte and that
											// channel's setting from the matching md82 array as
											// the sixth byte. With channel 2 and md82volume[2] of
											// 100, the frame is FE 0D 02 00 00 64 00 00 00 FF.
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"00"+"00"+inttoHexString(md82volume[channel])+"000000FF");

										}
										
										
										
										
										else if (jj==1&&kk==1) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"01"+"00"+inttoHexString(md82high[channel])+"000000FF");

										}
										
										else if (jj==1&&kk==2) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"02"+"00"+inttoHexString(md82mid[channel])+"000000FF");

										}
										else if (jj==1&&kk==3) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"03"+"00"+inttoHexString(md82low[channel])+"000000FF");

										}
										else if (jj==1&&kk==4) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"04"+"00"+inttoHexString(md82gain[channel])+"000000FF");

										}
										else if (jj==1&&kk==5) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"05"+"00"+inttoHexString(md82thresholds[channel])+"000000FF");

										}
										else if (jj==1&&kk==6) 
										{

											// The stored value is offset by 20 before encoding:
											// md82hpf[channel] of 5 is sent as 25, i.e. "19".
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"06"+"00"+inttoHexString(md82hpf[channel]+20)+"000000FF");

										}
										else if (jj==1&&kk==7) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"07"+"00"+inttoHexString(md82lpf[channel])+"000000FF");

										}
										else if (jj==1&&kk==8) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"08"+"00"+inttoHexString(md82feedback[channel])+"000000FF");

										}
										
										
										
										
										else if (jj==2&&kk==0) 
										{

											// Row 2 sends the volume of a fixed channel equal to
											// the column number, independent of the channel field.
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+"00"+"00"+"00"+inttoHexString(md82volume[0])+"000000FF");

										}
										
										
										
										else if (jj==2&&kk==1) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+"01"+"00"+"00"+inttoHexString(md82volume[1])+"000000FF");

										}
										
										else if (jj==2&&kk==2) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+"02"+"00"+"00"+inttoHexString(md82volume[2])+"000000FF");

										}
										else if (jj==2&&kk==3) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+"03"+"00"+"00"+inttoHexString(md82volume[3])+"000000FF");

										}
										else if (jj==2&&kk==4) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+"04"+"00"+"00"+inttoHexString(md82volume[4])+"000000FF");

										}
										else if (jj==2&&kk==5) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+"05"+"00"+"00"+inttoHexString(md82volume[5])+"000000FF");

										}
										else if (jj==2&&kk==6) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+"06"+"00"+"00"+inttoHexString(md82volume[6])+"000000FF");

										}
										else if (jj==2&&kk==7) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+"07"+"00"+"00"+inttoHexString(md82volume[7])+"000000FF");

										}
										else if (jj==2&&kk==8) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+"08"+"00"+"00"+inttoHexString(md82volume[8])+"000000FF");

										}
										
										
										
										
										
										
										else if (jj==3&&kk==0) 
										{

											// Row 3 columns 0 to 8 send constant frames whose
											// third byte is the column number and whose remaining
											// middle bytes are zero.
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D00000000000000FF");

										}
										else if (jj==3&&kk==1) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D01000000000000FF");

										}
										else if (jj==3&&kk==2) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D02000000000000FF");

										}
										else if (jj==3&&kk==3) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D03000000000000FF");

										}
										else if (jj==3&&kk==4) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D04000000000000FF");

										}
										else if (jj==3&&kk==5) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D05000000000000FF");

										}
										else if (jj==3&&kk==6) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D06000000000000FF");

										}
										else if (jj==3&&kk==7) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D07000000000000FF");

										}
										else if (jj==3&&kk==8) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D08000000000000FF");

										}
										else if (jj==3&&kk==9) 
										{

											// Columns 9 and 10 of row 3 use the current channel
											// and a fixed fourth byte with constant data.
											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"060014000000FF");

										}
										else if (jj==3&&kk==10) 
										{

											ChoiceActivity.WriteBytes = hexStringToBytes("FE0D"+inttoHexString(channel)+"070000000000FF");

										}


										
										
										
									
										
										
										
										
										// bytetoint turns the signed bytes into 0..255 values, so
										// the log shows 254 rather than -2 for 0xFE.
										final int[] sentData=bytetoint(ChoiceActivity.WriteBytes);
																				
										// Logs the cell and the third through sixth bytes. It runs
										// before the try block, so a WriteBytes shorter than six
										// bytes throws here instead of re-flagging the cell.
										Log.i("tag","senddata:"+jj+","+kk+",data:"+sentData[2]+","+sentData[3]+","+sentData[4]+",value:"+sentData[5]);

										try
										{														
											int charaProp = ChoiceActivity.characteristic.getProperties();
											//仅当属性无效且未连接时不发送
											if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0 || ChoiceActivity.mConnected)
											{
												if (ChoiceActivity.mNotifyCharacteristic != null) 
												{
													// Notifications on the stored notify characteristic
													// are switched off and the reference cleared before
													// writing, so this happens once until something
													// assigns mNotifyCharacteristic again.
													ChoiceActivity.mBluetoothLeService.setCharacteristicNotification(ChoiceActivity.mNotifyCharacteristic, false);
													ChoiceActivity.mNotifyCharacteristic=null;
												}
												// The value is staged on the shared characteristic
												// object and then handed to the service. A false
												// return re-flags the cell, so a later tick retries
												// the same cell with the field values current at
												// that time.
												ChoiceActivity.characteristic.setValue(ChoiceActivity.WriteBytes);
												if (!ChoiceActivity.mBluetoothLeService.writeCharacteristic(ChoiceActivity.characteristic))
												{
													sendDataMark[jj][kk]=1;
												}
											}
										}catch(Exception e){sendDataMark[jj][kk]=1;}
										return;
									}
								}
							}
						}
					}
		        };
	/**
	 * Starts the send loop after a 100 ms delay with a 400 ms period. A second call makes
	 * Timer.schedule throw IllegalStateException because the task is already scheduled, and the
	 * empty catch swallows it, so repeated calls leave one running loop.
	 */
	public static  void goTheTimer()
	{
		try 
		{
			timer1.schedule(task,100, 400);	
		} 
		catch (Exception e) 
		{

		}


	}
		
		
		
		//将字符串转换为byte[]
		public static byte[] hexStringToBytes(String hexString) 
		{
			if (hexString == null || hexString.equals("")) 
			{
				return null;
			}
			// Upper-casing is needed because charToByte looks characters up only among upper-case
			// digits.
			hexString = hexString.toUpperCase();
			int length = hexString.length() / 2;
			char[] hexChars = hexString.toCharArray();
			byte[] d = new byte[length];
			for (int i = 0; i < length; i++) 
			{
				int pos = i * 2;
				d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
			}
			return d;
		}
		//用于主函数hexStringToBytes，将一个字符转换为byte类型
		public static byte charToByte(char c) 
		{  
			return (byte) "0123456789ABCDEF".indexOf(c);  
	    }   

		//把int转为16进制字符串，不够补零

		public static String inttoHexString(int in)
		{
			String Data = Integer.toHexString(in).toUpperCase();

			if (Data.length()==1) 
			{
				Data = "0" + Data;//十六进制不够补零
			}

			return Data;

		}
		
		//将byte[]转换为int[]
		public static int[] bytetoint(byte[] bytes)
		{
			int[] data = new int[bytes.length];
			for (int i = 0; i < bytes.length; i++) 
			{
				ByteArrayInputStream bain = new ByteArrayInputStream( new byte[] {bytes[i]});
				data[i] = bain.read( );
			}
			return data;
		}
		
		//判断数组B是否是数组A的子集，是则返回1
		public static int isSubset(int A[], int B[], int m, int n) 
		{ 
		int i = 0, j = 0; 
		for (i = 0; i < n; i++) 
		{ 
		for (j = 0; j < m; j++) 
		{ 
		if(B[i] == A[j]) 
		break; 
		} 
		// The inner loop reaches m only when no match broke out early, which means B[i] is absent
		// from A.
		if (j == m) 
		return 0; 
		} 
		return 1; 
		}
		
		
		//查找连续五个数之和为267的起始位置，找不到返回0
		public static int addisright(int B[], int n) 
		{ 
		int i = 0; 
		// Start positions run from 0 to n-7, so the last two five-value windows are not checked,
		// and for n of 6 or less the loop does not run and 0 is returned.
		for (i = 0; i < (n-6); i++) 
		{ 
		if(B[i]+B[i+1]+B[i+2]+B[i+3]+B[i+4]==267) 
		return i; 
		} 
		return 0; 
		}
		
		//删除接收缓冲区前delno个数据
		public static void dellt(int delno)
		{
			int i;
			for (i = 0; i < (ChoiceActivity.dataIndex-delno); i++)
			{
				ChoiceActivity.intData[i] = ChoiceActivity.intData[i+delno];
			}
			ChoiceActivity.dataIndex -= delno;
		}
		
		//某int型转换成双字节byte
		public static byte[] int2Byte(int value)
		{
			return new byte[] {
					 (byte) (value&0x000000ff),
				      (byte) ((value >> 8) & 0x000000ff)
				};
		}

		//返回一个字符串中的int型（有小数时则返回小数）
		public static String gettheint(String amount)
		{
			// A decimal number is tried first so that "3.5 dB" yields "3.5" rather than "3"; only
			// if none is found is the first run of digits returned, so "ch12" gives "12".
			String patternStr = "(\\d+\\.\\d+)";

			Pattern pattern_d=Pattern.compile(patternStr);

			Matcher matcher_d = pattern_d.matcher(amount);
			String mStr = "";
			if (matcher_d.find() ) 
			{
				mStr = matcher_d.group(1) != null ? matcher_d.group(1) :"";
				return mStr;

			}

			patternStr = "(\\d+)";

			Pattern pattern_i=Pattern.compile(patternStr);

			Matcher matcher_i = pattern_i.matcher(amount);

			if (matcher_i.find() ) 
			{
				mStr = matcher_i.group(1) != null ? matcher_i.group(1) :"";
				return mStr;
			}

			// Reached only when the text has no digit at all, in which case the empty string is
			// returned.
			return mStr;
		}

		
/**
 * Linear scaling: level 10 gives 20 and level 40 gives 80.
 */
public static int Mic_wanghong_level1(int level)
{
	return level*2;
}


/**
 * Piecewise mapping that meets at level 25: 0 gives 25 and 25 gives 50 through the first branch,
 * while 26 gives 52 and 40 gives 80 through doubling.
 */
public static int Mic_wanghong_level2(int level)
{
	int result;
	if (level <= 25) 
	{
		result=level+25;
	}
	else
	{
		result=level*2;
	}
	return result;
}
}
