/*
 * Records a video stream and an audio stream into two temporary files on external storage, then
 * hands both paths to the native Streamtomp4.writemp4 to build one MP4 file. A session starts with
 * initMP4Writer, which picks fresh temp paths and opens both streams. writevideoframe and
 * writeaudioframe then append raw frames, and WriteMP4 closes the streams, converts the files and
 * deletes the temp files. Frameindex counts video frames across the session and is also stamped
 * into the audio header, so that header records how many video frames came before the first audio
 * frame.
 */
package com.mp4.maker;

import android.util.Log;

import com.stream.Streamtomp4;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP4make {
	
	/**
	 * Both temp names share one millisecond timestamp so a session's video and audio files pair
	 * up: a timestamp T gives /sdcard/tempvideoT.mp4 and /sdcard/tempaudioT.mp4. Returns false if
	 * either stream cannot be opened; a failure on the video stream returns before the audio file
	 * is touched.
	 */
	public boolean initMP4Writer()
	{
		boolean bSucc = true;
		long temptime = System.currentTimeMillis();
		this.tempvideoFilePath = "/sdcard/tempvideo"+temptime+".mp4";
		this.tempaudioFilePath = "/sdcard/tempaudio"+temptime+".mp4";
		this.Frameindex = 0;
		this.isfirstaudio = true;
		// Any leftover file with the same name is deleted first, because the streams below open in
		// append mode and would otherwise add onto old data.
		File file = new File(tempvideoFilePath);
		if(file.exists())
		{
			file.delete();
		}		
		try {
			tempvideoFileOutputStream = new FileOutputStream(tempvideoFilePath,true);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return false;
		}
		file = new File(tempaudioFilePath);
		if(file.exists())
		{
			file.delete();
		}		
		try {
			tempaudioFileOutputStream = new FileOutputStream(tempaudioFilePath,true);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			bSucc = false;
		}
		return bSucc;
	}
	
	/**
	 * Frameindex is incremented even when no video stream is open, so getMP4FrameSize counts calls
	 * rather than frames actually written.
	 */
	public void writevideoframe(byte[] frame) throws IOException
	{
		if(tempvideoFileOutputStream != null)
		{
			tempvideoFileOutputStream.write(frame);
			tempvideoFileOutputStream.flush();
		}
		Frameindex++;
	}

	public void writeaudioframe(byte[] frame) throws IOException
	{
		if(tempaudioFileOutputStream != null)
		{
			// The header goes out once per session, before the first audio frame; initMP4Writer sets
			// isfirstaudio back to true for each new session.
			if(isfirstaudio)
			{
				// header: 8-byte media type tag, stream parameters, reserved bytes
				byte[]  iMediaType = new byte[8];
				byte[] ucReserve = new byte[12];
				iMediaType[0] = 'a';
				iMediaType[1] = 'u';
				iMediaType[2] = 'd';
				iMediaType[3] = 'i';
				iMediaType[4] = 'o';				
				// The last three tag bytes depend on audioencodeid: 10 gives "pcm", 11 "71a", 17
				// "71u", 18 "726" and 14 "aac"; any other id also gets "pcm".
				if(audioencodeid == 10)
				{
					iMediaType[5] = 'p';
					iMediaType[6] = 'c';
					iMediaType[7] = 'm';
				}
				else if(audioencodeid == 11)
				{
					iMediaType[5] = '7';
					iMediaType[6] = '1';
					iMediaType[7] = 'a';					
				}	
				else if(audioencodeid == 17)
				{
					iMediaType[5] = '7';
					iMediaType[6] = '1';
					iMediaType[7] = 'u';					
				}	
				else if(audioencodeid == 18)
				{
					iMediaType[5] = '7';
					iMediaType[6] = '2';
					iMediaType[7] = '6';					
				}
				else if(audioencodeid == 14)
				{
					iMediaType[5] = 'a';
					iMediaType[6] = 'a';
					iMediaType[7] = 'c';					
				}
				else 
				{
					iMediaType[5] = 'p';
					iMediaType[6] = 'c';
					iMediaType[7] = 'm';
				}
				tempaudioFileOutputStream.write(iMediaType);
				// Six values follow, each converted by OWSPUtil.BigEdition: two zeros, the sample
				// rate from initAudioParam, a 1, the length of this first frame, and the number of
				// video frames written so far; the 12 reserved bytes after them are all zero.
				tempaudioFileOutputStream.write(OWSPUtil.BigEdition(0));
				tempaudioFileOutputStream.write(OWSPUtil.BigEdition(0));
				tempaudioFileOutputStream.write(OWSPUtil.BigEdition(audiosamplerate));
				tempaudioFileOutputStream.write(OWSPUtil.BigEdition(1));
				tempaudioFileOutputStream.write(OWSPUtil.BigEdition(frame.length));
				tempaudioFileOutputStream.write(OWSPUtil.BigEdition(Frameindex));
				tempaudioFileOutputStream.write(ucReserve);
				isfirstaudio = false;
			}
			
			tempaudioFileOutputStream.write(frame);
			tempaudioFileOutputStream.flush();
		}
	}

	public int getMP4FrameSize()
	{
		return this.Frameindex;
	}
	
	/**
	 * Stores the parameters used by the next audio header, so call it before the session's first
	 * writeaudioframe; otherwise the header carries sample rate 0 and the tag for id 0, which is
	 * "pcm".
	 */
	public boolean initAudioParam(int encodeid,int samplerate,int bytesize)
	{
		this.audioencodeid = encodeid;
		this.audiosamplerate = samplerate;
		this.audioframesize = bytesize;
		return true;
	}
	
	
	/**
	 * Any exception is caught and yields false, including a NullPointerException when
	 * initMP4Writer was never called and a failure inside the native call. On success both streams
	 * are closed, so a new session needs initMP4Writer again.
	 */
	public boolean WriteMP4(String mp4filename)
	{
		boolean writeok = false;
		
		try {
			//audio
			tempaudioFileOutputStream.close();

			
			//video
			tempvideoFileOutputStream.close();
			File file = new File(tempvideoFilePath);
			// If the video temp file is gone, the native converter is not called and the audio
			// temp file stays on disk.
			if(!file.exists())
			{
				Log.e("WriteMP4 but have not exists","tmpfile is "+tempvideoFilePath+" mp4file is "+mp4filename);
				return writeok;
			}
			Streamtomp4.writemp4(tempvideoFilePath,tempaudioFilePath,mp4filename);
			Log.e("WriteMP4","tmpfile is "+tempvideoFilePath+" mp4file is "+mp4filename);
			// Both temp files are deleted once the MP4 is written.
			file.delete();
			new File(tempaudioFilePath).delete();
			// Counting restarts at zero so the next session's frame count and audio header start
			// fresh.
			Frameindex = 0;
		} catch (Exception e) {
			e.printStackTrace();
			return writeok;
		}
		writeok = true;
		isfirstaudio = true;
		return writeok;
	}
	
	FileOutputStream tempvideoFileOutputStream = null;
	FileOutputStream tempaudioFileOutputStream = null;
	
	String tempvideoFilePath = "";
	String tempaudioFilePath = "";
	int Frameindex = 0;
	
	int audioencodeid = 0;
	int audiosamplerate = 0;
	int audioframesize = 0;
	boolean isfirstaudio = true;
	

}
