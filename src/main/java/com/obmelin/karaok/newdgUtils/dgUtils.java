package com.obmelin.karaok.newdgUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.karaok.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class dgUtils {
	
	
	
	/**
	 * Copies the bundled asset UsbUpdate/usbupdate.bin into <files dir>/UsbUpdate/usbupdate.bin.
	 * It creates the UsbUpdate folder first, and one mkdir is enough because the files directory
	 * itself already exists. Returns false when the copy failed.
	 */
	public static boolean CopyOtaFileToData(Context context){
		String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath()+ File.separator +"UsbUpdate";
		File file = new File(filePath);
		if(!file.exists())
			file.mkdir();
		String dataPath = context.getApplicationContext().getFilesDir()+ File.separator + "UsbUpdate" + File.separator + "usbupdate.bin";				
		String apkPath = "UsbUpdate"+ File.separator + "usbupdate.bin";
		
		return CopyAssetFileToData(context, apkPath, dataPath);
		
	}
	
	/**
	 * Failures are printed and give false.
	 */
	private static boolean CopyAssetFileToData(Context context,String apkPath,String dataPath){		
		boolean copied = false;
		InputStream myInput = null;
    	FileOutputStream myOutput = null;
    	try {    
    		
    		File f = new File(dataPath);
    		if(f.isFile()&&f.exists()){
    			try {
    				f.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		
    		File outfile = new File(dataPath);
    		myInput = context.getAssets().open(apkPath); 	
            int length = myInput.available();    

            // The loop reads until -1, so the copy does not rely on available() reporting the
            // whole asset size; the buffer is only sized from it.
            byte[] buffer = new byte[length+100];
            myOutput = new FileOutputStream(outfile);
            
            int tmpLength=0;
            
            while ((tmpLength = myInput.read(buffer)) != -1) { 
            	myOutput.write(buffer,0,tmpLength);
            } 
            System.out.println("==copy update file to data success==");
            myOutput.flush();
            copied = true;
        } catch (Exception e) 
        {            
            e.printStackTrace();
        } finally{
        	if(myInput != null)
				try {
					myInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	if(myOutput != null)
        		try {
        			myOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	if(!copied)
        		System.out.println("==copy update file to data fail==");	
		}
		return copied;
    }

	
	/**
	 * Returns "" when the file cannot be opened or read, because the exception is caught. Text
	 * longer than 24 characters is cut to characters 8..22, so a 30-character text gives a
	 * 15-character result; shorter text is returned whole.
	 */
	public static String readServerDongleVersion(Context context){		
		System.out.println("read server dongle Version method");
		String serversionDongle = "";
		File file = new File(Constant.AppFilePath.dongleUpdateFilePath+"usbupdate.bin");
		// This check only logs; for a directory the open below still throws and "" is returned.
		if(file.isDirectory()){
			System.out.println(" thi file doesn't not exist");
		}
		
		try (FileInputStream fin = new FileInputStream(file)) {
			int length = fin.available();  
			byte [] buffer = new byte[length];  
			fin.read(buffer);     
			serversionDongle = EncodingUtils.getString(buffer, "UTF-8"); 
			
			System.out.println("=readServerDongleVersion=server bin version length ="+serversionDongle.length());
			if(TextUtils.isEmpty(serversionDongle) || serversionDongle==null){
				serversionDongle = "";
			}else{
				if(serversionDongle.length() > 24){
					serversionDongle = serversionDongle.substring(8,23);
				 }
			}
		} catch (IOException e) {
			System.out.println("server bin version read fail");
		}
		
		return serversionDongle;
	}
	
	
	public static void LogShell(String shellType,byte[] bytes){
		System.out.println("=shellType="+shellType);
		String shellStr = "";
		for (int i = 0; i < bytes.length; i++) {
			// Masking stops sign extension, so byte 0xAB becomes "ab" rather than "ffffffab".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
	        if(hex.length() == 1)
	        	hex = '0' + hex;
	        shellStr = shellStr +" "+ hex;		
		}
		System.out.println("=shellStr="+shellStr);
	}
	
	 /**
	  * Reads up to max_len bytes from index as characters and stops at the first zero byte. The
	  * length is clamped to the buffer end, and an index at or past the end yields "".
	  */
	 public static String GetByteCharString(byte[] buf,int index,int max_len)
	  {
	    String tmp = "";
	    if(index<buf.length)
	    {
	    	if((index+max_len)>buf.length)
	    		max_len = buf.length - index;
		    for(int i=0;i<(max_len);i++)
		    {
		    	if(buf[i+index]==0x00)
		    		break;
		    	tmp += String.format("%c", buf[i+index] & 0xFF);
		    }
	    }
	    return tmp;
	  }
	
	 /*
	  * 获取字符串
	  */
	 public static String GetByteString(byte[] buf,int index,int max_len)
		  {
		    // Same bounds as GetByteCharString, but each byte becomes "xx,". {0x01,0xAB,0x00}
		    // gives "01,ab,", so zero bytes never show.
		    String tmp = "";
		    if(index<buf.length)
		    {
		    	if((index+max_len)>buf.length)
		    		max_len = buf.length - index;
			    for(int i=0;i<(max_len);i++)
			    {
			    	if(buf[i+index]==0x00)
			    		break;
			    	tmp += String.format("%02x,", buf[i+index]);
			    }
		    }
		    return tmp;
		  }
	 
	 /*
	  * 获取字符串
	  */
	 public static String GetByteString(byte[] buf,int len)
	  {
	    // Unlike the overload above, zero bytes are included and len is clamped to the array
	    // length.
	    String tmp = "";
	    if(len>buf.length)
	    {
	    	len = buf.length;
	    }
	    for(int i=0;i<len;i++)
	    {
	    	tmp += String.format("%02x,", buf[i]);
	    }
	    return tmp;
	  }

	 /*
	  * 获取字符串
	  */
	  public static String bytesToHexString(byte[] src){   
		    StringBuilder stringBuilder = new StringBuilder();   
		    // Null or empty input returns null, not "".
		    if (src == null || src.length <= 0) 
		        return null;  
		    for (int i = 0; i < src.length; i++) {   
		        int v = src[i] & 0xFF;   
		        String hv = Integer.toHexString(v);   
		        if (hv.length() < 2) {   
		            stringBuilder.append(0);   
		        }   
		        stringBuilder.append(hv);   
		    }   
		    return stringBuilder.toString();   
		}   
	  
	  /*
	   * 获取字符串数组
	   */
	  public static String[] bytesToHexStrings(byte[] src){   
		    String[] hexStrings = null;
		    // Null or empty input returns null, not an empty array.
		    if (src == null || src.length <= 0) 
		        return null;  
		    hexStrings = new String[src.length];
		    for (int i = 0; i < src.length; i++) {   
		        int v = src[i] & 0xFF;   
		        String hv = Integer.toHexString(v);   
		        if (hv.length() < 2) {  
		        	hv = "0" + hv;
		        }   
		        hexStrings[i] = hv;   
		    }   
		    return hexStrings;   
	 }   

	  public void byteToInt(byte ff)
	  {
	  }
	  
	  
	  
	/**
	 * Splits the hex text of i into bytes starting from its right end, low byte first: 0x1234
	 * gives {0x34,0x12,0,0}. Text of odd length gets a leading 0, so 0x5 gives {0x05,0,0,0}. A
	 * negative i prints as eight two's-complement digits, so all four bytes are filled.
	 */
	public static byte[] GetLeijiaByte(int i){
		String ac=Integer.toHexString(i);
		if(ac.length()%2 != 0)
			ac = "0" + ac;
		int len = ac.length();
		 byte[] barray = new byte[4];
		 for(int index=1;index<len;index+=2){
			    byte b = (byte) ((Character.digit(ac.charAt(len - 1 - index), 16) << 4)
                          + Character.digit(ac.charAt(len - 1 - index + 1), 16));
		    	 barray[(index-1)/2] =b;
		     }
		 Log.d("Utils", "count："+GetByteString(barray,1));  
		 return barray;	  
	  }
	 
	
	 /**
	  * Adds bytes[start] through bytes[end] inclusive, so end is the last index, not a count.
	  * The low byte of the sum goes to bytes[index]. Bytes are signed, but the low byte still
	  * equals the unsigned one: 0xF0 + 0x20 is -16 + 32 = 16, written 0x10, same as 0x110 & 0xFF.
	  * Null input returns a new 64-byte array with no sum.
	  */
	 public static byte[] setSumResult(byte[] bytes,int start,int end,int index){
		
		 if(bytes != null){
			 int sum = 0;
			 for (int j =start; j <= end; j++) {
					sum = sum+bytes[j];
			}
			 byte[] b = GetLeijiaByte(sum);
			 bytes[index] = b[0];
		 }else{
			 bytes = new byte[64];
		 }
		return bytes;
	  }
	 
}
