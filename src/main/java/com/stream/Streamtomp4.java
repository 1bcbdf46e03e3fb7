/*
 * Holds the native MP4 writer and loads its libraries once, when the class is first used. The
 * static block checks /proc/cpuinfo through IsArmv6Cpu: on an ARMv6 CPU it loads only the
 * Streamtomp4 library, otherwise ffmpeg followed by Streamtomp4, retrying Streamtomp4 alone if
 * that fails. writemp4 is the native entry that combines a video file and an audio file into an
 * MP4 file.
 */
package com.stream;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Streamtomp4 {
	public static boolean isloadh264 = false;

	public int streamwritemp4(String videofile,String audiofile,String mp4file){
		return writemp4(videofile,audiofile,mp4file);
	}
	
	/**
	 * Returns true only when a Processor line names an ARM CPU and the architecture number found
	 * is 6; on a read error the values gathered so far still decide the result.
	 */
	public static boolean IsArmv6Cpu(){
		String cpuname = null;		
		int cpuindex = 0;
		
		try {	
			 InputStream is = new FileInputStream("/proc/cpuinfo");
			 InputStreamReader ir = new InputStreamReader(is);			 
			 BufferedReader br = new BufferedReader(ir);
			 try {
				 String nameProcessor = "Processor";	
				 String nameFeatures = "Features";
				 String nameModel = "model name";
				 String nameCpuFamily = "cpu family";	
	         
				 while (true) {
					 String line = br.readLine();
					 if (line == null)
						 break;
					 String[] pairs = line.split(":");
					 // Lines with no colon, or with more than one, are skipped, since the split
					 // must yield exactly a key and a value.
					 if (pairs.length != 2)
						 continue;
	            	
					 String key = pairs[0].trim();
					 String val = pairs[1].trim();
	           
					 if (key.compareTo(nameProcessor) == 0) {
						 String digits = "";
						 // indexOf returns -1 when "ARMv" is missing, so the scan then starts at
						 // index 3. Digits are gathered up to the first non-digit, e.g.
						 // "ARMv6-compatible processor" yields "6" and cpuindex 6.
						 int index = val.indexOf("ARMv") + 4;
						 for (int i = index; i < val.length(); i++) {
							 String digit = val.charAt(i) + "";	                        
							 if (digit.matches("\\d")) {
								 digits += digit;
							 } else {
		                        break;
							 }	                       
						 }
						 Log.e("Phone Cpu", "Cpu Name is " + val);
						 cpuname = "ARM";
		                
						 if (digits.length() != 0)
							 cpuindex = Integer.parseInt(digits);
		               
					 } else if (key.compareToIgnoreCase(nameFeatures) == 0) {		                
						 if (val.contains("neon")) {
						 }
					 } else if (key.compareToIgnoreCase(nameModel) == 0) {
						 if (val.contains("Intel")) {
								cpuname = "INTEL";
						 }
					 } else if (key.compareToIgnoreCase(nameCpuFamily) == 0) {
						 // A later cpu family line overwrites the number from the Processor line.
						 // A non-numeric value throws, which ends the read through the catch below
						 // after the finally block closes the readers.
						 cpuindex = Integer.parseInt(val);
					 }
				 }
			 } finally {	          
				 br.close();
				 ir.close();
				 is.close();
		     }
		} catch (Exception e) {
			 e.printStackTrace();
		}
		if(cpuname != null){
			Log.e("cpuname \n", "cpuname is " + cpuname + " NO. is " + cpuindex);
			if ("ARM".equals(cpuname) && cpuindex == 6)
				return true;
		}        
		
		return false;
	}
	
    static
    {
		if(isloadh264 == false)
		{
			try {
				if(IsArmv6Cpu()){
					Log.e("user armv6 old decordlib \n", "user armv6 old decordlib \n");
					System.loadLibrary("Streamtomp4");
				}
				else{
					Log.e("user armv7 new decordlib \n", "user armv7 new decordlib start \n");
				
					System.loadLibrary("ffmpeg");
					System.loadLibrary("Streamtomp4");
					
					Log.e("user armv7 new ok........ \n", "user armv7 new ok.... \n");
				}
				
				isloadh264 = true;
			}catch (UnsatisfiedLinkError ulink) {
				ulink.printStackTrace();
				// fall back to loading the library on its own
				Log.e("have no new decord \n", "have no new decord user old decordlib again \n");
				// If this load also fails, the UnsatisfiedLinkError escapes the static block and
				// the class cannot be initialized.
				System.loadLibrary("Streamtomp4");
				isloadh264 = true;
			}
			
		}
		else
		{
			Log.e("have load decordlib \n", "have load decordlib \n");
		}		
    }
    public static final native int writemp4(String whavefile,String whavefile2,String whavefile3);
	
}
