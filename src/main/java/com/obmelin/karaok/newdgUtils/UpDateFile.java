/*
 * Finds a firmware image for a USB dongle or remote, loads it whole into memory, checks and parses
 * its 60-byte header, and builds the fixed-layout command packets that push the image to a device.
 * LoadUsbDongleUpdateFile or LoadUsbRemoteUpdateFile must succeed first, because they fill
 * mFileBuf and the FileHeadOne_* fields. GetDataBufDownloadAppInfo, GetDataAppUpdateFile and
 * GetAppUpdatePercent then read those fields. Every packet builder clears and rewrites the single
 * shared OnePacketBuf and, when it returns a packet, returns that same array, so each call
 * overwrites the packet from the previous call. All packets share one layout: byte 4 is the class,
 * byte 5 the length, bytes 6 and 7 the destination and source, byte 8 the subclass, the payload
 * starts at byte 9, and the checksum sits at index length + 3.
 */
package com.obmelin.karaok.newdgUtils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.karaok.olddgUtils.HidOldOrNewSend;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class UpDateFile {	
	public static final String USB_DONGLE_UPDATE = "USB_DONGLE_UPDATE";
	
	//设备一次通讯的最大包
	protected static final int ONE_PACKET_SEND_LENGTH = 32;

	//遥控器和加密狗偏移
	public static final int REMOTE_FILE_BASE_ADDD = 0x8000;

	//设备地址
	public static final byte USB_DONGLE_UPDATE_ADDR = 2;
	public static final byte USB_REMOTE_UPDATE_ADDR = 3;
	
	//存放升级包的文件夹名称
	private static final String USB_UPDATE_FILE_PATH = "UsbUpdate";

    private static final String systemPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    //加密狗的升级包名
	private static final String USB_REMOTE_DONGLE_FILE_NAME = "usbupdate.bin";

	private String DeviceType = null;	
	private String pathString = "";
	private String NameString = "";
	/**
	 * Size of the image header in bytes. It also counts toward the bytes streamed, because
	 * GetDataAppUpdateFile and GetAppUpdatePercent add it to the parsed file length.
	 */
	private static final int FILE_HEAD_ONE_LENGTH = 60;	
	/**
	 * Indexes into OnePacketBuf of the class, length, destination, source and subclass bytes and
	 * of the payload start.
	 */
	private static final int LENGTH_BASE_BYTE = 5;
	private static final int CLASS_BASE_BYTE = 4;
	private static final int SOURCE_BASE_BYTE = 7;
	private static final int DESTIN_BASE_BYTE = 6;
	private static final int SUB_CLASS_BASE_BYTE = 8;
	private static final int PAYLOAD_BASE_ADDR = 9;	
	private static final String TAG = "UsbUpdate";

	private File myPath = null;
	private File myFile = null;
	private int mFileLeng;

	/**
	 * Header fields filled by AnalysisDongleFileHead and later copied into the download-info
	 * packet. The version gets two extra zero bytes, and the IC type keeps a zero fourth byte.
	 */
	private byte FileHeadOne_Flag[] = new byte[8];
	private byte FileHeadOne_Version[] = new byte[22];
	private byte FileHeadOne_IcType[] = new byte[4];
	/**
	 * 64 bytes: 32 firmware bytes plus room for the header, offset, count and checksum. A length
	 * byte of 0x3C puts the checksum at index 63, the last slot.
	 */
	private byte OnePacketBuf[] = new byte[ONE_PACKET_SEND_LENGTH + 32];
	/**
	 * Holds the whole loaded file. Its initial 10 bytes fall below the 100-byte floor that
	 * GetDataAppUpdateFile checks, so that method returns null until a file has been read.
	 */
	private byte mFileBuf[] = new byte[10];
	private int FileHeadOne_JumpAddr;
	private int FileHeadOne_ObjFlashAddr;
	private int FileHeadOne_FileAddVal;
	private int FileHeadOne_FileLeng;
	private int FileHeadOne_HeadAdd;
	private byte FileHeadOne_FileTypeOk;
	private long FileHeadOne_BaseFileAddr;
	Context context;

	public void otaFileSetChipType(String type) {
		DeviceType = type;
	}

	public String otaFileGetChipType() {
		return DeviceType;
	}

	public String GetupdateFilePath() {
		return NameString;
	}
	/**
	 * Runs cat /proc/mounts and takes the second space-separated field of each line as a mount
	 * point. It returns the UsbUpdate folder of the first readable, writable directory that
	 * contains one. Returns null if nothing matches or if any exception is thrown, including one
	 * from a line with fewer than two fields.
	 */
	private String getUsbMountPathList() {
		String UsbPath = null;
		do {
			Log.e(TAG, "Find the Usb update file.");

			Runtime runtime = Runtime.getRuntime();
			Process p = null;

			try {
				p = runtime.exec("cat /proc/mounts");
				BufferedInputStream inputStream = new BufferedInputStream(p.getInputStream());
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

				String line = "";
				while ((line = bufferedReader.readLine()) != null) {
					Log.d(TAG, line);

					String mount[] = TextUtils.split(line, " ");
					String mountDevPath = mount[1];

					File file = new File(mountDevPath);

					if (file.isDirectory() && file.canRead() && file.canWrite()) {
						Log.e(TAG, "Mount device:" + file.getAbsolutePath());

						String UpdatePath =
							new StringBuilder()
								.append(file.getAbsolutePath())
								.append(File.separator)
								.append(USB_UPDATE_FILE_PATH)
								.toString();

						File update_file = new File(UpdatePath);

						if (update_file.exists()) {
							UsbPath = UpdatePath;
							// Reading stops at the first match, so the order of lines in
							// /proc/mounts decides which device is used.
							break;
						}
					}

					if (p.waitFor() != 0) {
						if (p.exitValue() == 1) {
							Log.e(TAG, "Failed to perform the command.");
						}
					}
				}

				bufferedReader.close();
				inputStream.close();
			} catch (Exception e1) {
				Log.d(TAG, e1.toString());
				UsbPath = null;
			} finally {
				// destroy 也会关闭进程的输入流
				if (p != null)
					p.destroy();
			}
		} while(false);

		return UsbPath;
	}


	/*
	 *  The update path is chosen from a mounted USB device, the system folder or the app's files folder.
	 */
	private String FindUpdateFilePath(Context _context)
	{
		String path = getUsbMountPathList();

		if (path == null){
			path = "/system/etc/UsbUpdate";
			File tmpfilePath = new File(path);

			try
			{
				if (tmpfilePath.exists() == false)
				{
					// If this folder or the update file in it is absent, LoadOtaFile reports a
					// length of 0, so the remote load yields 0.
					path = 
						new StringBuilder(_context.getApplicationContext().getFilesDir().getAbsolutePath())
							.append(File.separator)
							.append(USB_UPDATE_FILE_PATH)
							.toString();
					Log.i(TAG, "Find the third upgrade path:" + path);
				}
				else
				{
					Log.i(TAG, "Find the second upgrade path:" + path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Log.i(TAG, "Find the first upgrade path:" + path);
		}

		return path;
	}

	/**
	 * Reads the whole file into a fresh mFileBuf with one read call, sizing it by available(), and
	 * returns that size. If opening the file throws, it returns 0 and leaves mFileBuf unchanged.
	 */
	private int ReadOadFile(String fileName)
	{
		int FileLen = 0;
	    
		FileInputStream fIn = null;
		
	    try
	    {
		    fIn = new FileInputStream(fileName);
		    FileLen = fIn.available();
			mFileBuf = new byte[FileLen];
			fIn.read(mFileBuf);
		    fIn.close(); //读取之后关闭文件
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    finally
		{
	    	if (fIn != null) {
				try {
					fIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    
	    return FileLen;
	}
	
	/**
	 * Records the folder and the full file name; the full name is what GetupdateFilePath returns.
	 * Returns 0 when the file does not exist, and in that case any mFileBuf from an earlier load
	 * stays in place.
	 */
	private int LoadOtaFile(Context _context, String path, String fileName)
	{
		context = _context;
		
		pathString = path; 
		NameString = new StringBuilder()
						.append(pathString)
						.append(File.separator)
						.append(fileName)
						.toString();
		Log.i(TAG, "Ota file:" + NameString);
		myPath = new File(pathString);
		myFile = new File(NameString);
		mFileLeng = 0;
		
		if (myFile.exists())
		{
			Log.i(TAG, "Successfully open file.");
			mFileLeng = ReadOadFile(NameString);
			Log.i(TAG, "File length:" + String.format("%d", mFileLeng));
		}
		else
		{
			Log.i(TAG, "The specified file does not exist.");
		}
		
		return mFileLeng;
	}

	/**
	 * Takes the folder from HidOldOrNewSend.path instead of searching for it. A file over 100
	 * bytes returns its length only if the header at offset 0 passes, otherwise 0. A shorter
	 * file's length is returned as read.
	 */
	public int LoadUsbDongleUpdateFile(Context _context)
	{
		String filePath = HidOldOrNewSend.path;
		String fileName = USB_REMOTE_DONGLE_FILE_NAME;
		
		Log.i(TAG, "filePath:"+filePath);

		int fileLen = LoadOtaFile(_context, filePath, fileName);
		// The 100-byte floor keeps the 60-byte header copy in AnalysisDongleFileHead inside
		// mFileBuf.
		if (fileLen > (100))
		{            		
			// 文件头不是 *NANOIC* 时按没有升级文件处理
			fileLen = AnalysisDongleFileHead(0) ? fileLen : 0;
		}
		else
		{
			Log.i(TAG, "File length is too short.");
		}
		
		return fileLen;
	}
	
	/**
	 * Works like the dongle load, but the folder comes from FindUpdateFilePath and the header is
	 * expected at 0x8000. The file must therefore exceed 32868 bytes before the header is checked.
	 */
	public int LoadUsbRemoteUpdateFile(Context _context)
	{
		String filePath = FindUpdateFilePath(_context);
		String fileName = USB_REMOTE_DONGLE_FILE_NAME;		
		int fileLen = LoadOtaFile(_context, filePath, fileName);		
		
		if (fileLen > (100 + REMOTE_FILE_BASE_ADDD))
		{            		
			// 文件头不是 *NANOIC* 时按没有升级文件处理
			fileLen = AnalysisDongleFileHead(REMOTE_FILE_BASE_ADDD) ? fileLen : 0;
		}
		else
		{
			Log.i(TAG, "File length is too short.");
		}
		
		return fileLen;
	}

	/**
	 * Copies the 60 bytes at baseAddr and rejects them unless the first eight spell *NANOIC*. It
	 * then takes the version from bytes 8-27, the IC type from bytes 55-57, and reads the length,
	 * virtual start, physical start and jump address little-endian at bytes 28, 32, 36 and 40. The
	 * caller must ensure mFileBuf holds at least baseAddr + 60 bytes.
	 */
	private boolean AnalysisDongleFileHead(int baseAddr)
	{
		byte[] filehead = new byte[FILE_HEAD_ONE_LENGTH];
		int i = 0;
		
		for (i = 0; i < FILE_HEAD_ONE_LENGTH; i++)
		{
			filehead[i] = mFileBuf[i + baseAddr];
		}

		if  ((filehead[0] != '*') || (filehead[1] != 'N')
		|| (filehead[2] != 'A') || (filehead[3] != 'N')
		|| (filehead[4] != 'O') || (filehead[5] != 'I')
		|| (filehead[6] != 'C') || ((filehead[7]) != '*'))
		{
			Log.i(TAG, "File type Err.");
			return false;
		}
		
		for (i = 0; i < 8; i++)
		{
			FileHeadOne_Flag[i] = filehead[i];
		}

		for (i = 0; i < 20; i++)
		{
			FileHeadOne_Version[i] = filehead[i + 8];
		}
		FileHeadOne_Version[20] = 0;
		FileHeadOne_Version[21] = 0;
		
		for (i = 0; i < 3; i++)
		{
			FileHeadOne_IcType[i] = filehead[i + 55];
		}

		FileHeadOne_FileLeng = bytes2Int(filehead, 28);
		FileHeadOne_FileAddVal = bytes2Int(filehead, 32);  //virtual First address
		FileHeadOne_ObjFlashAddr = bytes2Int(filehead, 36);  //Physical First address.
		FileHeadOne_JumpAddr = bytes2Int(filehead, 40);
		Log.i(TAG, "Analysis file head one.");

		return true;
	}

	/**
	 * Assembles four bytes little-endian; masking each with 0xFF stops sign extension. Example:
	 * 0x10, 0x27, 0x00, 0x00 gives 0x2710 = 10000. A top byte of 0x80 or more yields a negative
	 * int.
	 */
	private int bytes2Int(byte b[], int offset)       
	{  
		int val;
		
    	val = b[offset + 0] & 0xFF;
    	val |= (b[offset + 1] & 0xFF) << 8;
    	val |= (b[offset + 2] & 0xFF) << 16;
    	val |= (b[offset + 3] & 0xFF) << 24;

    	return val;
	}
	
	/**
	 * Sums (length byte - 1) bytes starting at the class byte, index 4, and lets the byte sum
	 * wrap. For length 16 it sums indexes 4..18, and the caller stores the result at 19. For 0x3C
	 * (60) it sums 4..62 and the result goes to 63. Returns 0 if length + 4 would pass the end of
	 * the buffer.
	 */
	private byte GetDataBufCheckSum()
	{
		byte sum = 0;

		if ((OnePacketBuf.length <= 6) || (OnePacketBuf.length < (OnePacketBuf[LENGTH_BASE_BYTE] + 4)))
		{
			return sum;
		}

    	sum = 0;
    	for (int j = 0; j < (OnePacketBuf[LENGTH_BASE_BYTE] - 1); j++)
    	{
    		sum += OnePacketBuf[j + 4];
    	}

    	return sum;
	}

	//Step2.Read remote control and encrypt device.Version information.
	protected byte[] GetDataBufReadDeviceVersion(byte devAddr)
	{
		int i;

		for (i = 0; i < OnePacketBuf.length; i++)
		{
			OnePacketBuf[i] = 0;
		}

		// Bytes 0-3 form a fixed prefix. Byte 1 is 0x91 here and in the info, end and start
		// packets, and 0x90 in the reset and data packets.
		OnePacketBuf[0] = 'O';
		OnePacketBuf[1] = (byte)0x91;
		OnePacketBuf[2] = (byte)0x55;
		OnePacketBuf[3] = 0;
		OnePacketBuf[CLASS_BASE_BYTE] = (byte)0xF0;		
		OnePacketBuf[LENGTH_BASE_BYTE] = 16;
		OnePacketBuf[DESTIN_BASE_BYTE] = devAddr;		
		OnePacketBuf[SOURCE_BASE_BYTE] = 0;
		OnePacketBuf[SUB_CLASS_BASE_BYTE] = (byte)0x01;
		OnePacketBuf[PAYLOAD_BASE_ADDR] = 0;
			
		OnePacketBuf[OnePacketBuf[LENGTH_BASE_BYTE] + 3] = GetDataBufCheckSum();
        return OnePacketBuf;
	}

	// Reset device.
	public byte[] GetDataBufResetDevice(byte devAddr)
	{
		int i;

		for (i = 0; i < OnePacketBuf.length; i++)
		{
			OnePacketBuf[i] = 0;
		}

		OnePacketBuf[0] = 'O';
		OnePacketBuf[1] = (byte)0x90;
		OnePacketBuf[2] = (byte)0x55;
		OnePacketBuf[3] = 0;
		OnePacketBuf[CLASS_BASE_BYTE] = (byte)0xF0;		
		// A length of 0x3C makes the checksum cover the buffer up to index 62 and land on index
		// 63.
		OnePacketBuf[LENGTH_BASE_BYTE] = 0X3C;
		OnePacketBuf[DESTIN_BASE_BYTE] = (byte)0x01;		
		OnePacketBuf[SOURCE_BASE_BYTE] = 0;
		OnePacketBuf[SUB_CLASS_BASE_BYTE] = (byte)0x03;
		OnePacketBuf[PAYLOAD_BASE_ADDR] = 0;
			
		OnePacketBuf[OnePacketBuf[LENGTH_BASE_BYTE] + 3] = GetDataBufCheckSum();
  
        return OnePacketBuf;
	}	

	//Notify equipment to upgrade.
	public byte[] GetDataBufDownloadAppInfo(byte devAddr)
	{
		int i;

		for (i = 0; i < OnePacketBuf.length; i++)
		{
			OnePacketBuf[i] = 0;
		}

		OnePacketBuf[0] = 'O';
		OnePacketBuf[1] = (byte)0x91;
		OnePacketBuf[2] = (byte)0x55;
		OnePacketBuf[3] = 0;
		OnePacketBuf[CLASS_BASE_BYTE] = (byte)0xF0;		
		OnePacketBuf[LENGTH_BASE_BYTE] = 0X3C;
		OnePacketBuf[DESTIN_BASE_BYTE] = devAddr;		
		OnePacketBuf[SOURCE_BASE_BYTE] = 0;
		OnePacketBuf[SUB_CLASS_BASE_BYTE] = (byte)0x02;
		// Bytes 9-16 hold a fixed eight-byte tag, followed by the 20 version bytes at 17-36. Bytes
		// 37-41 stay zero.
		OnePacketBuf[9] = 42;
		OnePacketBuf[10] = 78;
		OnePacketBuf[11] = 65;
		OnePacketBuf[12] = 78;
		OnePacketBuf[13] = 79;
		OnePacketBuf[14] = 73;
		OnePacketBuf[15] = 67;
		OnePacketBuf[16] = 42;
		
		for (int n = 0; n < 20; n++)
		{
			OnePacketBuf[PAYLOAD_BASE_ADDR + 8 + n] = FileHeadOne_Version[n];
		}

		// The length, virtual address and flash address follow little-endian from index 42, and
		// the IC type fills 54-56; the parsed jump address is not sent. Without a successful
		// header parse these hold zeros or values from an earlier parse.
		OnePacketBuf[42] = (byte)(FileHeadOne_FileLeng & 0xFF);
		OnePacketBuf[43] = (byte)((FileHeadOne_FileLeng >> 8) & 0xFF);
		OnePacketBuf[44] = (byte)((FileHeadOne_FileLeng >> 16) & 0xFF);
		OnePacketBuf[45] = (byte)((FileHeadOne_FileLeng >> 24) & 0xFF);
		OnePacketBuf[46] = (byte)(FileHeadOne_FileAddVal & 0xFF);
		OnePacketBuf[47] = (byte)((FileHeadOne_FileAddVal >> 8) & 0xFF);
		OnePacketBuf[48] = (byte)((FileHeadOne_FileAddVal >> 16) & 0xFF);
		OnePacketBuf[49] = (byte)((FileHeadOne_FileAddVal >> 24) & 0xFF);
		OnePacketBuf[50] = (byte)(FileHeadOne_ObjFlashAddr & 0xFF);
		OnePacketBuf[51] = (byte)((FileHeadOne_ObjFlashAddr >> 8) & 0xFF);
		OnePacketBuf[52] = (byte)((FileHeadOne_ObjFlashAddr >> 16) & 0xFF);
		OnePacketBuf[53] = (byte)((FileHeadOne_ObjFlashAddr >> 24) & 0xFF);
		OnePacketBuf[54] = FileHeadOne_IcType[0];
		OnePacketBuf[55] = FileHeadOne_IcType[1];
		OnePacketBuf[56] = FileHeadOne_IcType[2];
			
		OnePacketBuf[OnePacketBuf[LENGTH_BASE_BYTE] + 3] = GetDataBufCheckSum();
        
		return OnePacketBuf;
	}				
 
	/**
	 * Scales the bytes sent against the header plus the image and reaches at most 98 once
	 * everything is sent. Example: a 940-byte image gives 1000 bytes to send, and 500 sent yields
	 * 500*98/1000 = 49. Returns 0 unless the parsed length is over 100.
	 */
	public int GetAppUpdatePercent(int haveSendLen)
	{
		int per = 0;

		if (FileHeadOne_FileLeng > 100)
		{
			int needsend = FileHeadOne_FileLeng + FILE_HEAD_ONE_LENGTH;

			per = (haveSendLen * 98) / needsend;
		}

		return per;
	}        

	/**
	 * Number of firmware bytes carried per data packet, by which the caller's sent count advances.
	 */
	public int GetDataOneUsbPacketLen()
	{
	    return ONE_PACKET_SEND_LENGTH;
	}

	// Transmit firmware in packets of ONE_PACKET_SEND_LENGTH bytes.
	public byte[] GetDataAppUpdateFile(int HaveSendLen, byte devAddr, int baseAddr)
	{
		int i;

		for (i = 0; i < OnePacketBuf.length; i++)
		{
			OnePacketBuf[i] = 0;
		}

		OnePacketBuf[0] = 'O';
		OnePacketBuf[1] = (byte)0x90;
		OnePacketBuf[2] = (byte)0x55;
		OnePacketBuf[3] = 0;
		OnePacketBuf[CLASS_BASE_BYTE] = (byte)0xF0;		
		OnePacketBuf[LENGTH_BASE_BYTE] = 0X3C;
		OnePacketBuf[DESTIN_BASE_BYTE] = (byte)0x01;		
		OnePacketBuf[SOURCE_BASE_BYTE] = 0;
		OnePacketBuf[SUB_CLASS_BASE_BYTE] = (byte)0x04;
		
		// Payload bytes 9-12 echo HaveSendLen little-endian, byte 13 holds the count of bytes
		// carried, and the data fills bytes 14-45.
		OnePacketBuf[PAYLOAD_BASE_ADDR + 0] = (byte)(HaveSendLen & 0xFF);
		OnePacketBuf[PAYLOAD_BASE_ADDR + 1] = (byte)((HaveSendLen >> 8) & 0xFF);
		OnePacketBuf[PAYLOAD_BASE_ADDR + 2] = (byte)((HaveSendLen >> 16) & 0xFF);
		OnePacketBuf[PAYLOAD_BASE_ADDR + 3] = (byte)((HaveSendLen >> 24) & 0xFF);
		
		// The stream includes the 60-byte header, since the data is read from mFileBuf starting at
		// baseAddr, where the header sits. Example: a 1000-byte image gives 1060 bytes to send,
		// and at HaveSendLen 1056 the count byte is 4.
		int NeedSendLen = FileHeadOne_FileLeng + FILE_HEAD_ONE_LENGTH;

		if (NeedSendLen > HaveSendLen)
		{
			if ((NeedSendLen - HaveSendLen) >= ONE_PACKET_SEND_LENGTH)
			{
				OnePacketBuf[PAYLOAD_BASE_ADDR + 4] = ONE_PACKET_SEND_LENGTH;
			}
			else
			{
				OnePacketBuf[PAYLOAD_BASE_ADDR + 4] = (byte)((NeedSendLen - HaveSendLen) & 0xFF);				
			}
			
			// Returns null before any file is loaded, because mFileBuf starts at only 10 bytes.
			if (mFileBuf.length < (100))
			{
				return null;
			}

			for (i = 0; i < ONE_PACKET_SEND_LENGTH; i++)
			{
				// Slots past NeedSendLen are zero-filled. An index beyond mFileBuf is logged, and
				// that slot keeps the zero from the initial clear.
				if ((HaveSendLen + i) <= NeedSendLen)
				{
					int addr = HaveSendLen + i;

					try
					{						
						OnePacketBuf[i + PAYLOAD_BASE_ADDR + 4 + 1] = mFileBuf[addr + baseAddr];
					}					
					catch (Exception e)
					{
						Log.i(TAG, "Get update file packet err.");
					}					
				}
				else
				{
					OnePacketBuf[i + PAYLOAD_BASE_ADDR + 4 + 1] = 0;
				}
			}

			OnePacketBuf[OnePacketBuf[LENGTH_BASE_BYTE] + 3] = GetDataBufCheckSum();	        
			return OnePacketBuf;
		}
		else
		{
			// Null here means HaveSendLen has reached the header plus image length, so there is
			// nothing left to send.
			OnePacketBuf[PAYLOAD_BASE_ADDR + 4] = 0;
			return null;
	        }   
	}	

	// End of transmission.
	public byte[] GetDataBufDownloadAppEnd(byte devAddr)
	{
		// Uses the same length-16 layout as the version query, with subclass 0x05.
		int i;

		for (i = 0; i < OnePacketBuf.length; i++)
		{
			OnePacketBuf[i] = 0;
		}

		OnePacketBuf[0] = 'O';
		OnePacketBuf[1] = (byte)0x91;
		OnePacketBuf[2] = (byte)0x55;
		OnePacketBuf[3] = 0;
		OnePacketBuf[CLASS_BASE_BYTE] = (byte)0xF0;		
		OnePacketBuf[LENGTH_BASE_BYTE] = 16;
		OnePacketBuf[DESTIN_BASE_BYTE] = devAddr;		
		OnePacketBuf[SOURCE_BASE_BYTE] = 0;
		OnePacketBuf[SUB_CLASS_BASE_BYTE] = (byte)0x05;
		OnePacketBuf[PAYLOAD_BASE_ADDR] = 0;
			
		OnePacketBuf[OnePacketBuf[LENGTH_BASE_BYTE] + 3] = GetDataBufCheckSum();
        
		return OnePacketBuf;
	}        

	// Inform the device to start performing updates.
	public byte[] GetDataBufStarUpdate(byte devAddr)
	{
		// Uses the same length-16 layout as the version query, with subclass 0x07.
		int i;

		for (i = 0; i < OnePacketBuf.length; i++)
		{
			OnePacketBuf[i] = 0;
		}

		OnePacketBuf[0] = 'O';
		OnePacketBuf[1] = (byte)0x91;
		OnePacketBuf[2] = (byte)0x55;
		OnePacketBuf[3] = 0;
		OnePacketBuf[CLASS_BASE_BYTE] = (byte)0xF0;		
		OnePacketBuf[LENGTH_BASE_BYTE] = 16;
		OnePacketBuf[DESTIN_BASE_BYTE] = devAddr;		
		OnePacketBuf[SOURCE_BASE_BYTE] = 0;
		OnePacketBuf[SUB_CLASS_BASE_BYTE] = (byte)0x07;
		OnePacketBuf[PAYLOAD_BASE_ADDR] = 0;
			
		OnePacketBuf[OnePacketBuf[LENGTH_BASE_BYTE] + 3] = GetDataBufCheckSum();
        
		return OnePacketBuf;
	}

	//Step1.Read remote control adapter version information.
	protected byte[] GetDataBufReadRemoteVersion()
	{
		// Same as GetDataBufReadDeviceVersion, but the destination is fixed to
		// USB_REMOTE_UPDATE_ADDR.
		int i;

		for (i = 0; i < OnePacketBuf.length; i++)
		{
			OnePacketBuf[i] = 0;
		}

		OnePacketBuf[0] = 'O';
		OnePacketBuf[1] = (byte)0x91;
		OnePacketBuf[2] = (byte)0x55;
		OnePacketBuf[3] = 0;
		OnePacketBuf[CLASS_BASE_BYTE] = (byte)0xF0;		
		OnePacketBuf[LENGTH_BASE_BYTE] = 16;
		OnePacketBuf[DESTIN_BASE_BYTE] = USB_REMOTE_UPDATE_ADDR;		
		OnePacketBuf[SOURCE_BASE_BYTE] = 0;
		OnePacketBuf[SUB_CLASS_BASE_BYTE] = (byte)0x01;
		OnePacketBuf[PAYLOAD_BASE_ADDR] = 0;
			
		OnePacketBuf[OnePacketBuf[LENGTH_BASE_BYTE] + 3] = GetDataBufCheckSum();

        return OnePacketBuf;
	}

}
