/*
 * Builds the byte packets sent to a networked video device (login, device query, PTZ, video
 * request with a CRC-32 checksum, ticket) and demultiplexes the MPEG program-stream bytes that
 * come back into frames for the player. cmsDemuxDataWrite is fed successive blocks: it locates
 * start codes through FindNextStart and gathers each packet into cpOut. Once a packet is complete,
 * it uses cmsGetPts to find the payload and timestamp, then enqueues non-audio payloads on
 * zsxwSource.PlayerCore.mPacket. Parsing state lives in static fields, so it carries across calls
 * and is shared by all instances; cmsDemuxReset clears it. SetParam must run before GetSeeVideo or
 * cmsDemuxDataWrite, both of which read zsxwSource.
 */
package com.Player.Source;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ZsxwSourceDemux {
	/** 源对象*/
	static ZsxwSource zsxwSource = null;
	static boolean	FormatInfoExist	= false;
	static boolean	IFrameExist	= false;
	/** NAL单元类型定义*/
	public static final int NAL_SEI		= 6;		///< Supplemental enhancement information (SEI) sections
	public static final int NAL_SPS		= 7;		///< Sequence parameter set
	public static final int NAL_PPS		= 8;		///< Picture parameter set
	public static final int NAL_AU_DELIMITER = 9;		///< Access Unit Delimiter
	public static final int NAL_SLICE		= 1;		///< Slice
	public static final int NAL_SLICE_DPA	= 2;		///< Slice data partition A
	public static final int NAL_SLICE_DPB	= 3;		///< Slice data partition B
	public static final int NAL_SLICE_DPC	= 4;		///< Slice data partition C
	public static final int NAL_SLICE_IDR	= 5;		///< IDR slice
	
	/** Demuxer define*/
	public static final int CMSMAXFRAMESIZE = 0x24000;   //max frame size
	/** cms head sign length*/
	public static final int CMSFHEXTLEN		= 14;
	/** cpBuf 数据用*/
	public static int cbReq = (-1);
	/**
	 * Number of tail bytes saved in cpBuf at the end of the previous block; they are joined to the
	 * front of the next block.
	 */
	public static int remBytes = 0;
	/**
	 * Bit 0 set means incoming packet bytes are discarded; a newly found start code clears it, and
	 * an overflow of cpOut sets it again.
	 */
	public static int	chanSkip = 1;
	/**
	 * Flag word for the packet being assembled: 0x40000000 marks it complete, 0x80000000 (written
	 * as -2147483648 below) marks an audio stream, bit 0 a key NAL type.
	 */
	public static int	chanInfo = 0;
	public static int	FrameTime = 0;
	public static byte[] cpBuf = new byte[CMSMAXFRAMESIZE*2];
	/**
	 * Accumulates the headers and PES bytes of one packet until its completion flag is seen;
	 * outSize is the fill level.
	 */
	public static byte[] cpOut = new byte[CMSMAXFRAMESIZE];
	/** 输出数据大小*/
	public static int	outLimit = CMSMAXFRAMESIZE;
	public static int	outSize = 0;

	/** i Frame filter related*/
	public static final int CMS_ALIGN_SIZE		= 64;
	public static final int CMS_ALIGN_MASK		= (CMS_ALIGN_SIZE-1);
	public static final int PAGESIZE		= 8192;				//8k

	/** I帧过滤模式定义*/
	public static final int IFRAME_MASK		= 0x00400000;
	public static final int IFRAME_OFF		= 0x00000000;
	public static final int IFRAME_FORWARD	= 0x00000001;
	public static final int IFRAME_BACKWARD	= 0x00000002;

	public static int	IFrameMode = IFRAME_OFF;
	public static int	Skip2IFrame = (-1);
	public static final int FILTER_RESET_MODE = 1;
	public static final int REC_DATA_MODE = 2;
	public static int	ResetMode = 0;
	public static int	DataMode = 0;

	public static int SpecialPES = 0;
	/**
	 * One-element holder for the last frame timestamp in microseconds, updated in place by
	 * cmsGetPts.
	 */
	public static long [] FramePts = new long[1];
	public static int dataOutPara = 0;
	/**
	 * Counts consecutive loop passes in cmsDemuxDataWrite with 1 to 29 bytes left; kept across
	 * calls.
	 */
	public static int DeadCircleIndex = 0;
	public static int lasttnSize = 0;
	
	boolean CamFlag;
	boolean isExit;
	boolean loginFlag;
	Thread thread = null;
	private boolean iBlnFirstTicket = true;		// 是否是第一次发送票据
	
	public static int count =0;
	public static int SChannel = 0;
	
	public void SetParam(ZsxwSource _obj)
	{
		zsxwSource = _obj;
	}
	
	/**
	 * Returns the low `bits` bits of ref in reversed order, with higher bits dropped; for example
	 * Reflect(0x03, 8) sets bits 7 and 6 and returns 0xC0.
	 */
	public int Reflect(int ref,byte bits)
	{ 
		int value = 0; 
		int bitCount = bits&0xff;
		// Swap bit 0 for bit 7 
		// bit 1 for bit 6, etc. 
		for(int i = 1; i < (bitCount + 1); i++) 
		{ 
			if((ref & 1)==1){
				value |= 1 << (bits - i); 
			}
			ref >>= 1; 
		}
		return value; 	 
	}
	
	/**
	 * Lookup table for the reflected (least significant bit first) CRC-32, filled by cmsCrcInit on
	 * the first cmsCrcGet call.
	 */
	static int[] gCRC32Table = new int[256];
	static int gInitFlag = 0;
	
	/**
	 * Each entry reflects the index into the top byte, runs eight most-significant-bit-first
	 * division steps with the CRC-32 polynomial, then reflects all 32 bits, which gives the usual
	 * byte-at-a-time table for the reflected algorithm.
	 */
	public int cmsCrcInit()
	{
		int ulPolynomial = 0x04c11db7;
	    for(int i = 0; i <= 0xFF; i++ )
        {
        	gCRC32Table[i]=Reflect(i, (byte) 8) << 24;
        	for (int j=8;j>0;j--)
        	{
        		gCRC32Table[i] = ((gCRC32Table[i] & 0x80000000)!=0 ? ulPolynomial : 0)^ (gCRC32Table[i] << 1);
        	}
        	
            gCRC32Table[i] = Reflect(gCRC32Table[i], (byte) 32);
        }
		
		return 0;
	}
	
	public int cmsCrcGet(byte[] puchMsg,int usBufSize)
    {
        int crc = 0xFFFFFFFF;
        
        if(gInitFlag == 0)
        {
        	gInitFlag = 1;
        	cmsCrcInit();
        }            

        int len =usBufSize;

        for(int i=0;len-- != 0;i++){
            // The mask acts as an unsigned shift, since >> on a negative int copies the sign bit;
            // the low byte of crc XOR the input byte selects the table entry.
            crc = ((crc >> 8) & 0x00FFFFFF) ^ gCRC32Table[(crc ^ puchMsg[i]) & 0xff];
        }

        // Starting from all ones and inverting at the end gives the standard CRC-32, so the nine
        // ASCII bytes "123456789" yield 0xCBF43926; a size of 0 returns 0.
        return ~crc;
    }
	
	
	/*Int转化为bytes*/
	public byte[] intArrayTobyteArray(int[] intArray){
		// Packs each int least significant byte first, so {0x11223344} becomes 44 33 22 11; an
		// empty input gives an empty array.
		byte[] byteArray = new byte[intArray.length*4];
		int intArraylen = intArray.length;
		int byteArraylen = byteArray.length;
		//判断两个数组的长度，byteArray = new byte[intArray.length*4]
		if (intArraylen == 0 || byteArraylen == 0 || intArraylen*4 != byteArraylen){
			return byteArray;
		}
		for (int i = 0; i < intArraylen; i++) {
			byteArray[i*4+0] = (byte) (intArray[i]&0xff);
			byteArray[i*4+1] = (byte) ((intArray[i]>>8)&0xff);
			byteArray[i*4+2] = (byte) ((intArray[i]>>16)&0xff);
			byteArray[i*4+3] = (byte) ((intArray[i]>>24)&0xff);
		}
		return byteArray;
	}
	
	/**
	 * 功能：设置设备的上下左右，光圈远近等等
	 * Ptzcmd 操作的命令，DChannel通道号
	 * */
	public byte[] Getptzcontrol(byte Ptzcmd,int DChannel) throws IOException{
		byte [] buffa = null;
		try {
		ByteArrayOutputStream Byte_Out = new ByteArrayOutputStream();
		DataOutputStream Data_Out = new DataOutputStream(Byte_Out);
		
		ZS_cmsPTZ_tag tmpPTZdata = new ZS_cmsPTZ_tag();
		byte activeChanel;

		// The device numbers channels from 1, so UI channel 0 is sent as 1.
		activeChanel = (byte) (DChannel+1);

		tmpPTZdata.nCommandId = 0X47;
		tmpPTZdata.nChannel = activeChanel;
		tmpPTZdata.nPTZStep = 1;
		tmpPTZdata.nSize = 3;
		tmpPTZdata.reserve = 0;

		// 此处换算一下，根据UI的命令码和设备的命令码对照复制
		if (Ptzcmd == 9)
			tmpPTZdata.nSubCommandId = 1;
		else if (Ptzcmd == 10)
			tmpPTZdata.nSubCommandId = 2;
		else if (Ptzcmd == 11)
			tmpPTZdata.nSubCommandId = 3;
		else if (Ptzcmd == 12)
			tmpPTZdata.nSubCommandId = 4;
		else if (Ptzcmd == 6)
			tmpPTZdata.nSubCommandId = 7;
		else if (Ptzcmd == 5)
			tmpPTZdata.nSubCommandId = 8;
		else if (Ptzcmd == 7)
			tmpPTZdata.nSubCommandId = 5;
		else if (Ptzcmd == 8)
			tmpPTZdata.nSubCommandId = 6;
		else if (Ptzcmd == 13)
			tmpPTZdata.nSubCommandId = 9;
		else if (Ptzcmd == 14)
			tmpPTZdata.nSubCommandId = 10;
		else if (Ptzcmd == 0)
			tmpPTZdata.nSubCommandId = 17;

		//将数组的内容转化为byte流，然后输出
		Data_Out.write(tmpPTZdata.nCommandId);
		// Write order fixes the wire layout: command, sub-command, size, channel, step, reserve. A
		// UI code with no mapping above leaves nSubCommandId at the tag's default. The caught
		// runtime exceptions make the method return null, while IOException propagates.
		Data_Out.write(tmpPTZdata.nSubCommandId);
		Data_Out.write(Utility.IntShort2byteArray(tmpPTZdata.nSize));
		Data_Out.write(tmpPTZdata.nChannel);
		Data_Out.write(tmpPTZdata.nPTZStep);
		Data_Out.write(tmpPTZdata.reserve);
		buffa = Byte_Out.toByteArray();
		} catch (IndexOutOfBoundsException e) {
			System.err.println(e.getMessage());
		} catch (ArrayStoreException e1) {
			System.err.println(e1.getMessage());
		} catch (NullPointerException e1) {
			System.err.println(e1.getMessage());
		}

		return buffa;
	}
	
	/**
	 * 通道登录请求
	 */
	public byte[] do_channel_requestlogin(int DChannel) throws IOException
	{
		 return null;
	}
	/**
	 * 组织登录请求
	 */
	public byte[] getLoginRequest(int password)
	{
		// Builds the 8-byte login packet: command and sub-command bytes, then payload size 4 as a
		// little-endian 16-bit value in bytes 2 and 3 (data[2]=4, data[3]=0), then the password
		// converted by Utility.htonl.
		ZS_cmsLogin_tag			cmsLogin = new ZS_cmsLogin_tag();
		// 组织登录用数据包
		//nCommandId、nSubCommandId、nSize、nPwd
		cmsLogin.nCommandId = (byte)0x45;
		cmsLogin.nSubCommandId = (byte)0x01;
		cmsLogin.nSize = (short)4;
		cmsLogin.nPwd = password;
		byte[] data = new byte[8];
		
		data[0] = cmsLogin.nCommandId;
		data[1] = cmsLogin.nSubCommandId;
		data[3] = (byte)((cmsLogin.nSize>>8)&0xff);
		data[2] = (byte)(cmsLogin.nSize&0xff);
		//把int密码按网络字节序分解成四个byte
		int value = cmsLogin.nPwd;
		byte[] temp = Utility.htonl(value);
		for (int i = 4; i < 8; i++) 
		{
			data[i] = temp[i-4];
		}
		
		return data;
	}
	
	/**
	 * 取得设备信息
	 */
	public byte[] GetZSDeviceRequest()
	{
		// Header-only request of four bytes: command, sub-command and a zero payload size in
		// little-endian order.
		ZS_cmsGetDvrSysInfo_tag cmdGetDvrInfo = new ZS_cmsGetDvrSysInfo_tag();

		cmdGetDvrInfo.nCommandId = (byte) 0x46;
		cmdGetDvrInfo.nSubCommandId = (byte)0x03;
		cmdGetDvrInfo.nSize = 0;
		byte[] acData = new byte[4];
		acData[0] = cmdGetDvrInfo.nCommandId;
		acData[1] = cmdGetDvrInfo.nSubCommandId;
		acData[3] = (byte)((cmdGetDvrInfo.nSize>>8)&0xff);
		acData[2] = (byte)(cmdGetDvrInfo.nSize&0xff);

		return acData;
	}
	
	/**
	 * 向IPC传送要播放的视频信息
	 * */
	public byte[] GetSeeVideo(int password,int ChannelID) {
		byte[] azData = null;
		try {
	        ByteArrayOutputStream Byte_Out = new ByteArrayOutputStream();
			DataOutputStream Data_Out = new DataOutputStream(Byte_Out);

		// Sixteen ints: fifteen request fields followed by a checksum over them.
		int[] tRequest = new int[16];
		
		//	字节序转换
		tRequest[0] = 0xDBFACE03;					//nCmdId
		tRequest[1] = Utility.Int2inthtonl(password);		//nPasscode
		// The channel is sent as a one-bit mask, so ChannelID 2 gives 1<<2 = 4 before the
		// byte-order conversion.
		tRequest[2] = Utility.Int2inthtonl(1<<ChannelID);	//nChannel
		tRequest[3] = Utility.Int2inthtonl(3);			//nType
		// Reads player settings through zsxwSource; if SetParam was not called, the
		// NullPointerException is caught below and null is returned.
		tRequest[4] = Utility.Int2inthtonl(zsxwSource.PlayerCore.VideoQuality);		//nQuality
		tRequest[5] = Utility.Int2inthtonl(0);			//nReserved1
		// Frame rate is sent multiplied by ten, so 25 becomes 250.
		tRequest[6] = Utility.Int2inthtonl(zsxwSource.PlayerCore.FrameRate*10);		//wReserved2&nFrameRate
		tRequest[7] = 0;								//nReserved3	
		tRequest[8] = 0;								//nReserved4
		tRequest[9] = 0;								//nReserved5	
		tRequest[10] = 0;								//nReserved6
		tRequest[11] = 0;								//nReserved7	
		tRequest[12] = 0;								//nReserved8
		tRequest[13] = 0;								//nReserved9	
		tRequest[14] = 0;								//nReserved10
		
		// The CRC covers the first 60 bytes, which are the fifteen fields packed least significant
		// byte first; the checksum slot, still 0 here, is left out.
		int tCheckSum = cmsCrcGet(intArrayTobyteArray(tRequest), 60);
		
		tRequest[15] = tCheckSum; 
		Log.e("tCheckSum", "tCheckSum is:"+Integer.toHexString(tCheckSum));

		// All sixteen ints, checksum last, are written in order through
		// Utility.IntShort2byteArray; any caught exception leaves azData null.
		Data_Out.write(Utility.IntShort2byteArray(tRequest[0]));//nCmdId
		Data_Out.write(Utility.IntShort2byteArray(tRequest[1]));	//nPasscode
		Data_Out.write(Utility.IntShort2byteArray(tRequest[2]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[3]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[4]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[5]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[6]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[7]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[8]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[9]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[10]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[11]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[12]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[13]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[14]));
		Data_Out.write(Utility.IntShort2byteArray(tRequest[15]));
		
		//转化出来的byte流以byte[]的形式返回
		azData = Byte_Out.toByteArray();
			
		} catch (IndexOutOfBoundsException e) {
			System.err.println(e.getMessage());
		} catch (ArrayStoreException e1) {
			System.err.println(e1.getMessage());
		} catch (NullPointerException e1) {
			System.err.println(e1.getMessage());
		} catch (IOException e2) {
			System.err.println(e2.getMessage());
		}
		return azData;
	}
	
	/**
	 * 发送票据
	 */
	public byte[] DoSendTicket()
	{
		byte[] acData;
		
		// The first call on an instance builds an 8-byte ticket with a 4-byte payload; every later
		// call builds only a 4-byte header with size 0.
		if (iBlnFirstTicket)
		{
			ZS_cmsTicket_tag cmdTicket;
			
			cmdTicket = new ZS_cmsTicket_tag();
			
			// 首次票据格式
			acData = new byte[8];
			acData[0] = (byte) 0x0D;
			acData[1] = 0x00; 
			cmdTicket.nSize = 4;
			acData[3] = (byte)((cmdTicket.nSize>>8)&0xff);
			acData[2] = (byte)(cmdTicket.nSize&0xff);
			acData[7] = 0x00;
			acData[6] = 0x00;
			acData[5] = 0x00;
			acData[4] = 0x3C;
			
			// The flag is per instance, unlike the static demux state, so a new instance sends the
			// long form again.
			iBlnFirstTicket = false;
		}
		else
		{
			ZS_cmsTicketOther_tag cmdTicket;
			
			cmdTicket = new ZS_cmsTicketOther_tag();
			cmdTicket.nCommandId = (byte)0x0D;
			cmdTicket.nSubCommandId = (byte)0x00;
			cmdTicket.nSize = 0;
			acData = new byte[4];
			acData[0] = cmdTicket.nCommandId;
			acData[1] = cmdTicket.nSubCommandId;
			acData[3] = (byte)((cmdTicket.nSize>>8)&0xff);
			acData[2] = (byte)(cmdTicket.nSize&0xff);
		}
		
		return acData;
	}
	
	public static int B2I(byte b)
	{
		 // Operator precedence makes this 0xFF & (b + 0x100), which equals b & 0xFF, so the result
		 // is the unsigned value 0..255; byte -1 gives 255.
		 return (0xFF & b +  0x100) % 0x100;
	}
	/**
	 * Scans for a 00 00 01 start code followed by a pack header (0xBA), system header (0xBB),
	 * stream map (0xBC) or audio/video stream id (0xC0 to 0xEF). It returns how many of the
	 * piBufSize bytes remain from the match onward, or 0 if none was found. When the header bytes
	 * are in the array, it sets ponpOff and ponpSize so that their sum is the packet's total
	 * length; otherwise they keep their previous values.
	 */
	public static int FindNextStart(byte[] picpBlock,int piBufSize, int[] ponpOff, int[] ponpSize)
	{
		
		if (picpBlock.length >= 4)
		 {
			 int tbChar0 = B2I(picpBlock[0]);
			 int tbChar1 = B2I(picpBlock[1]);
			 int tbChar2 = B2I(picpBlock[2]);
			 int tbChar3 = B2I(picpBlock[3]);
			 int tnHDLen;
			 
			 int picpBlockindex = 0;
			 // Slides a four-byte window one byte at a time, and each step uses up one byte of
			 // piBufSize.
			 while (piBufSize>0 && ((tbChar0!=0) || (tbChar1!=0) ||(tbChar2!=1) || (((tbChar3 != 186) && (tbChar3!=187) && (tbChar3!=188)) && ((tbChar3 < 192) || (tbChar3 > 239)))))
	         {
				 tbChar0 = tbChar1;
	           	 tbChar1 = tbChar2;
	           	 tbChar2 = tbChar3;
	           	 if (picpBlockindex+4<picpBlock.length)
	           		tbChar3 = B2I(picpBlock[picpBlockindex+4]);
	           	 
	           	 piBufSize--;
	           	 
	           	 picpBlockindex ++;
	         }
			 
			 
			// Parse header information
			if ( tbChar3 == 186)
			{
				if (picpBlock.length >picpBlockindex+13)
				{
					// Pack header: 14 fixed bytes plus the stuffing count in the low three bits of
					// byte 13, e.g. 14 + 2 = 16; it carries no payload.
					ponpOff[0] = 14 + (B2I(picpBlock[picpBlockindex+13])&7);

					ponpSize[0] = 0;
				}
				
			}
			else if ((tbChar3 == 187)||(tbChar3 == 188))
			{
				if (picpBlock.length  >picpBlockindex+5)
				{
					// System header or stream map: 6 header bytes plus the 16-bit length held in
					// bytes 4 and 5.
					ponpOff[0] = 6 + (B2I(picpBlock[picpBlockindex+4])<<8|B2I(picpBlock[picpBlockindex+5]));

					ponpSize[0] = 0;
				}
				
			}
			else if ((tbChar3 >= 192) && (tbChar3 <= 239))
			{
				if (picpBlock.length  >picpBlockindex+8)
				{
					int lenHigh = 0;
					int lenLow = 0;
					int headerDataLen = 0;
					if (picpBlockindex+4 < picpBlock.length)
						lenHigh = B2I(picpBlock[picpBlockindex+4]);
					if (picpBlockindex+5 < picpBlock.length)
						lenLow = B2I(picpBlock[picpBlockindex+5]);
					if (picpBlockindex+8 < picpBlock.length)
						headerDataLen = B2I(picpBlock[picpBlockindex+8]);
					// The caller uses only the sum of offset and size. For example, length 1000
					// and header data length 5 give offset 9+14=23 and size 1000-14-3=983. They
					// sum to 1006: the 6-byte prefix plus the 1000 bytes the length field counts.
					tnHDLen = 9 + headerDataLen;
					ponpOff[0] = 9 + tnHDLen;
	
					ponpSize[0] = 	 (lenHigh<<8|lenLow)
							 - tnHDLen - 3;
				}
				

			}
		 }
		return piBufSize;
	}
	
	/**
	 * Takes one assembled packet of pPSSize[0] bytes. It skips a pack header, a system header and
	 * a stream map when each is present at the current position, in that order, then parses the
	 * audio/video PES header that follows. It returns the payload offset and rewrites pPSSize[0]
	 * as the payload length, setting pStreamID[0] and pPts[0] as well. If the offset would reach
	 * the size, it returns 0 and leaves pPSSize unchanged. pBuf must hold 14 bytes past each
	 * position read.
	 */
	public static int cmsGetPts(byte  []pBuf, int []pPSSize, int []pStreamID, long []pPts)
	{
		
		int	tnExtraLen = 0;
		int	tnHeadLen;
		int	tnPacketLen;

		int	tnOff = 0;
		int	tnOff0;
		int	tPSSize = pPSSize[0];
		

		int  pBufindex = 0;
		
		// Skip all system headers
		int tbChar0 = B2I(pBuf[pBufindex+0]);
		int tbChar1 = B2I(pBuf[pBufindex+1]);
		int tbChar2 = B2I(pBuf[pBufindex+2]);
		int tbChar3 = B2I(pBuf[pBufindex+3]);
		
		int tbChar4 = B2I(pBuf[pBufindex+4]);
		int tbChar5 = B2I(pBuf[pBufindex+5]);
		
		int tbChar8 = B2I(pBuf[pBufindex+8]);
		int tbChar13 = B2I(pBuf[pBufindex+13]);

		if ((14 + tnOff < tPSSize) &&
			(tbChar0 == 0) && (tbChar1 == 0) && (tbChar2 == 1) && (tbChar3 == 186))
		{
			tnPacketLen = 14 + (tbChar13&7);
			tnOff +=tnPacketLen;
			pBufindex +=tnPacketLen;
		}
		
		tbChar0 = B2I(pBuf[pBufindex+0]);
		tbChar1 = B2I(pBuf[pBufindex+1]);
		tbChar2 = B2I(pBuf[pBufindex+2]);
		tbChar3 = B2I(pBuf[pBufindex+3]);
		
		tbChar4 = B2I(pBuf[pBufindex+4]);
		tbChar5 = B2I(pBuf[pBufindex+5]);
		tbChar13 = B2I(pBuf[pBufindex+13]);
		
		if ((6 + tnOff < tPSSize) &&
			(tbChar0 == 0) && (tbChar1 == 0) && (tbChar2 == 1) && (tbChar3 == 187))
		{
			tnPacketLen = 6 + (tbChar4<<8|tbChar5);
			tnOff +=tnPacketLen;
			pBufindex +=tnPacketLen;
		}
		
		tbChar0 = B2I(pBuf[pBufindex+0]);
		tbChar1 = B2I(pBuf[pBufindex+1]);
		tbChar2 = B2I(pBuf[pBufindex+2]);
		tbChar3 = B2I(pBuf[pBufindex+3]);
		
		tbChar4 = B2I(pBuf[pBufindex+4]);
		tbChar5 = B2I(pBuf[pBufindex+5]);
		if ((6 + tnOff < tPSSize) &&
			(tbChar0 == 0) && (tbChar1 == 0) && (tbChar2 == 1) && (tbChar3 == 188))
		{
			tnPacketLen = 6 + (tbChar4<<8|tbChar5);
			tnOff +=tnPacketLen;
			pBufindex +=tnPacketLen;
		}
		
		tbChar0 = B2I(pBuf[pBufindex+0]);
		tbChar1 = B2I(pBuf[pBufindex+1]);
		tbChar2 = B2I(pBuf[pBufindex+2]);
		tbChar3 = B2I(pBuf[pBufindex+3]);
		
		tbChar4 = B2I(pBuf[pBufindex+4]);
		tbChar5 = B2I(pBuf[pBufindex+5]);
		
		tbChar8 = B2I(pBuf[pBufindex+8]);
		tbChar13 = B2I(pBuf[pBufindex+13]);
		if ((14 + tnOff < tPSSize) &&
			(tbChar0 == 0) && (tbChar1 == 0) &&(tbChar2 == 1) &&
			(((tbChar3 & 0xFF) >= 0xC0) && ((tbChar3 & 0xFF) <= 0xDF) ||
			((tbChar3 & 0xFF) >= 0xE0) && ((tbChar3 & 0xFF) <= 0xEF)))
		{
			pStreamID[0] = tbChar3;
			tnPacketLen = (tbChar4<<8|tbChar5);
			tnHeadLen = 9 + tbChar8;
			
			// Bit 7 of byte 7 is the PTS-present flag.
			if ((pBuf[pBufindex+7] & 0x80)!= 0)
			{
				// Reassembles the 33-bit PTS from bytes 9 to 13, dropping the marker bit of each
				// part.
				long tPts =
					((long)(pBuf[pBufindex+9] & 14)<<29) |
					 (B2I(pBuf[pBufindex+10])<<22) |
					((B2I(pBuf[pBufindex+11])&254)<<14) |
					 (B2I(pBuf[pBufindex+12])<<7) |
					((tbChar13&254)>>1);

				// Converts 90 kHz ticks to microseconds: 90000 ticks become 1,000,000.
				pPts[0] = tPts*100/9;
			}
			else
			{
				// Without a PTS, the previous value advances by 40000 microseconds, one frame at
				// 25 per second.
				pPts[0] += 40000;
			}

			tnOff +=tnHeadLen;
			pBufindex +=tnHeadLen;
			
			// tnOff0 keeps the payload offset of the first PES; the loop below moves only tnOff
			// and pBufindex.
			tnOff0 = tnOff;
			
			// Skip all system headers in case of some multiplexer make
			// invalid streams -- Headers that splitted
			while (tnPacketLen >= 65500)
			{
				// A length field of 65500 or more is taken as a packet continued in further PES
				// packets. Each pass steps past the current payload, checks for another
				// audio/video start code, and adds that header's length to tnExtraLen. It stops at
				// the size limit, the array end, or anything else.
				tnHeadLen -= 6;
				tnOff += tnPacketLen - tnHeadLen;
				if ((tnOff + 9 >= tPSSize) || (pBufindex + tnPacketLen - tnHeadLen + 9 > pBuf.length))
				{
					break;
				}

				pBufindex +=tnPacketLen - tnHeadLen;
				
				//Confirm there are headers
				if ((pBuf[pBufindex+0] != 0) || (pBuf[pBufindex+1] != 0) ||
					(pBuf[pBufindex+2] != 1) ||
					((B2I(pBuf[pBufindex+3]) < 0xC0) || (B2I(pBuf[pBufindex+3])> 0xEF)))
				{
					break;
				}

				int tSysLen = 9 + B2I(pBuf[pBufindex+8]);
				if (tnOff + tSysLen >= tPSSize)
				{
					// A continuation header that reaches past the size truncates the packet where
					// that header starts.
					tPSSize = tnOff;
					break;
				}

				tnExtraLen +=tSysLen;
				tnPacketLen = (B2I(pBuf[pBufindex+4])<<8|B2I(pBuf[pBufindex+5]));
				tnHeadLen = 9 + B2I(pBuf[pBufindex+8]);

				pBufindex +=tSysLen + tnHeadLen;
			}
		}
		else
		{
			pPts[0] += 40000;
			tnOff0 = tnOff;
		}
			
		// Payload length is what remains after the leading headers and any continuation headers;
		// size 1006 with offset 23 and no extras gives 983.
		if (tnOff0 + tnExtraLen < tPSSize)
		{
			pPSSize[0] = tPSSize - tnOff0 - tnExtraLen;
		}
		else
		{
			tnOff0 = 0;	
		}
			
		return tnOff0;
	}
	
	/**
	 * 通过协议头，视频/音频数据开始码的方法来查找视音频内容
	 */
	public int cmsDemuxDataWrite(byte[] picpBlock, int piSize) {
		int tnRet = 0;
		int[] tnStreamID = new int[1];
		int[] tnOff = new int[1];
		int[] tnStreamSize = new int[1];
		int[] tnSVMSize = new int[1];
		int tnSize;
		int picpBlockIndex = 0;
		int	tnDataSize;
		
		int	tbChar0;
		int	tbChar1;
		int	tbChar2;
		int	tbChar3;
		tnStreamSize[0] = 0;
		
		
		// tnSize counts unconsumed bytes from picpBlockIndex; joining the saved tail lets a start
		// code split across two blocks be found.
		tnSize = piSize + remBytes;
		if (remBytes > 0)
		{
			// 上次剩余的数据接在本块前面
			byte[] tnJoined = new byte[tnSize];
			System.arraycopy(cpBuf, 0, tnJoined, 0, remBytes);
			System.arraycopy(picpBlock, 0, tnJoined, remBytes, piSize);
			picpBlock = tnJoined;
			remBytes = 0;
		}
		byte[] tcpBuf = picpBlock;
		// Working copies of the static state, written back before the normal returns so the next
		// block resumes here. cbReq -1 means scan for a start code, 0 means a header must begin at
		// the current position, and a positive value is the number of bytes still owed to the
		// current packet.
		int tSkip2IFrame = Skip2IFrame;
		int	tcbReq = cbReq;
		int	tchanInfo = chanInfo;
		
		// Runs while more than the 14 held-back bytes remain or a packet still owes bytes, and
		// stops when the player thread flag drops.
		while (((tnSize > CMSFHEXTLEN) || ((tcbReq > 0) & (tnSize > 0))) &&(zsxwSource.PlayerCore.ThreadisTrue)){
			//死循环处理
			if ((tnSize > 0)&&(tnSize < 30))
			{
				// More than 20 consecutive passes with 1 to 29 bytes left count as no progress, so
				// state is reset and the rest of the block is dropped.
				DeadCircleIndex ++;
				Log.e("cmsDemuxDataWrite", "tnSize is:"+tnSize);
				if (DeadCircleIndex > 20)
				{
					cmsDemuxReset();
					return 0;
				}
			}
			else
			{
				DeadCircleIndex = 0;
			}

			lasttnSize = tnSize;
				
			if (tcbReq > 0)											// 等待NFrameLen指定的数据
			{
				// Takes min(tnSize, tcbReq); 500 owed with 300 available takes 300 and leaves 200
				// owed.
				if (tnSize > tcbReq){
					tnDataSize = tcbReq;
				}
				else{
					tnDataSize = tnSize;
				}
				tcbReq -= tnDataSize;

				// Once nothing more is owed, the packet is complete and flagged for output.
				if (tcbReq == 0)
				{
					tchanInfo |= 0x40000000;
				}
			}
			else													// 未取得结束标志
			{
				if (tcbReq == 0){									// 如果出现Header错误，则需要确认帧头
					
					if (tcpBuf.length >picpBlockIndex+3)
					{
						tbChar0 = B2I(tcpBuf[picpBlockIndex+0]);
						tbChar1 = B2I(tcpBuf[picpBlockIndex+1]);
						tbChar2 = B2I(tcpBuf[picpBlockIndex+2]);
						tbChar3 = B2I(tcpBuf[picpBlockIndex+3]);
					}
					else
					{
						tbChar0 = 0;
						tbChar1 = 0;
						tbChar2 = 0;
						tbChar3 = 0;
					}
					// No start code where a header was expected: fall back to scanning and set bit
					// 0 of Skip2IFrame. The continue re-enters the loop with tcbReq -1.
					if ((tbChar0 != 0) || (tbChar1 != 0) ||	(tbChar2 != 1) ||
						(((tbChar3 != 186) && (tbChar3!=187) && (tbChar3!=188)) && ((tbChar3 < 192) || (tbChar3 > 239)))){
						tcbReq = -1;
						tSkip2IFrame |= 1;
						continue;
					}
				}
				
				// The last 14 bytes are kept out of the scan, so any header found has its first 14
				// bytes inside this block.
				byte[] tempbuf = new byte[tnSize-CMSFHEXTLEN];
				System.arraycopy(picpBlock,picpBlockIndex,tempbuf,0,tnSize-CMSFHEXTLEN);
				
				int tnLeftSize;
				
				tnLeftSize = FindNextStart(tempbuf, tnSize-CMSFHEXTLEN, tnOff, tnStreamSize);
				
				// No start code found: only the last 14 bytes are kept, and they carry into the
				// next call only if one of them is zero, since a start code begins with zeros.
				if (tnLeftSize == 0)
				{
					picpBlockIndex = picpBlockIndex + tnSize-CMSFHEXTLEN;
					if (tcpBuf.length >picpBlockIndex + 13)
					{
						int temp0 = tcpBuf[picpBlockIndex + 0];
						int temp1 = tcpBuf[picpBlockIndex + 1];
						int temp2 = tcpBuf[picpBlockIndex + 2];
						int temp3 = tcpBuf[picpBlockIndex + 3];
						int temp4 = tcpBuf[picpBlockIndex + 4];
						int temp5 = tcpBuf[picpBlockIndex + 5];
						int temp6 = tcpBuf[picpBlockIndex + 6];
						int temp7 = tcpBuf[picpBlockIndex + 7];
						int temp8 = tcpBuf[picpBlockIndex + 8];
						int temp9 = tcpBuf[picpBlockIndex + 9];
						int temp10 = tcpBuf[picpBlockIndex + 10];
						int temp11 = tcpBuf[picpBlockIndex + 11];
						int temp12 = tcpBuf[picpBlockIndex + 12];
						int temp13 = tcpBuf[picpBlockIndex + 13];
						if((temp0==0)||
								(temp1==0)||
								(temp2==0)||(temp3==0)||
								(temp4==0)||(temp5==0)||
								(temp6==0)||(temp7==0)||
								(temp8==0)||(temp9==0)||
								(temp10==0)||(temp11==0)||
								(temp12==0)||(temp13==0))
						{
							System.arraycopy(picpBlock,picpBlockIndex,cpBuf,0,CMSFHEXTLEN);
							remBytes = CMSFHEXTLEN;
						}
					}
					
					// Save all temporary data					
					cbReq = tcbReq;
					Skip2IFrame = tSkip2IFrame;
					chanInfo = tchanInfo;
					return 0;
				}
				
				// Moves to the start code found; tnSize becomes the number of bytes from there to
				// the block end.
				picpBlockIndex = picpBlockIndex + tnSize-tnLeftSize-CMSFHEXTLEN;
				tnSize = tnLeftSize + CMSFHEXTLEN;

				SpecialPES = 0;				// No special handles
				tchanInfo = 0;
				if (tnStreamSize[0] < 0)
					tnStreamSize[0] = 0;
				// Total bytes of this header or packet, from FindNextStart's offset plus size.
				tnSVMSize[0] = tnStreamSize[0]+tnOff[0] ;
				if (tnSVMSize[0] == 0xFFFFF)
					tnSVMSize[0] = 0;
				
				// A new start code re-enables copying after an overflow discard.
				chanSkip = 0;

				// If the whole packet is present, it is consumed now. Only packets with payload
				// are flagged complete, so pack and system headers build up in cpOut ahead of the
				// PES that follows. Otherwise the bytes here are taken and the rest is owed: a
				// 1006-byte packet with 400 available owes 606.
				if (tnSize >= tnSVMSize[0])
				{
					tcbReq = 0;
					tnDataSize  = tnSVMSize[0];
					if (tnStreamSize[0] > 0)
					{
						tchanInfo |= 0x40000000;
					}
				}
				else
				{
					tcbReq = tnSVMSize[0] - tnSize;
					tnDataSize = tnSize;
				}
			}
	
			if (((chanSkip & 1) == 0) && (tnDataSize != 0))
			{
				// A frame larger than cpOut drops what was gathered and skips input until the next
				// start code.
				if (outSize + tnDataSize > cpOut.length)
				{
					// 超出帧缓冲长度，丢弃该帧剩余数据
					outSize = 0;
					chanSkip = 1;
					tchanInfo &= 0x3FFFFFFF;
				}
				else if (picpBlock.length >=picpBlockIndex+tnSize)
				{
					System.arraycopy(picpBlock,picpBlockIndex,cpOut,outSize,tnDataSize);
					outSize = outSize + tnDataSize;
				}
				
				// A complete packet with payload: find its payload and timestamp in cpOut.
				if (((0x40000000 & tchanInfo) >0) && (SpecialPES==0))//0x40000000标志是否通道1-1结束标志
				{
					tchanInfo &= 0x3FFFFFFF;//结束标志后置位
					tnSVMSize[0]  = outSize;
					
					int tnExtraLen = cmsGetPts(cpOut,tnSVMSize, tnStreamID, FramePts);
					// Stream ids 0xC0 to 0xDF set the audio flag, which keeps the packet from
					// being queued.
					if ((tnStreamID[0] >= 0xC0) && (tnStreamID[0] <= 0xDF))//AUDIO:标志
					{
						tchanInfo |= -2147483648;
					}
					//VIDEO: NAL类型5(IDR)、7(SPS)、8(PPS)
					if ((picpBlock.length  >tnExtraLen + 4 + picpBlockIndex) && (B2I(tcpBuf[tnExtraLen + 3 + picpBlockIndex])
													>= 0xE0) && (B2I(tcpBuf[tnExtraLen + 3 + picpBlockIndex]) <= 0xEF))
					{
						if ((((B2I(tcpBuf[tnExtraLen + 4 + picpBlockIndex])) & 0x1F) == NAL_SLICE_IDR)
							|| (((B2I(tcpBuf[tnExtraLen + 4 + picpBlockIndex])) & 0x1F) == NAL_SPS)
							|| (((B2I(tcpBuf[tnExtraLen + 4 + picpBlockIndex])) & 0x1F) == NAL_PPS))//0x1F=0x00011111
							tchanInfo |= 1;
					}
					
					if ((-2147483648&tchanInfo) == 0)
					{
						try {
							// Copies the payload out of cpOut, because cpOut is reused for the
							// next packet.
							TSourceFrame mFrame = new TSourceFrame();
							mFrame.iData =new byte[tnSVMSize[0]];
							System.arraycopy(cpOut, tnExtraLen, mFrame.iData, 0, tnSVMSize[0]);
							mFrame.iLen = tnSVMSize[0];
							// The frame carries the constant 25, not FramePts. Framekind is 1 when
							// the fifth payload byte has NAL type SPS or PPS; a payload shorter
							// than five bytes throws, which is caught below.
							mFrame.iPTS = 25;
							//判断是否为关键帧
							if (((((int)mFrame.iData[4]) & 0x1F) == NAL_SPS)||((((int)mFrame.iData[4]) & 0x1F) == NAL_PPS))
								mFrame.Framekind = 1;
							else
								mFrame.Framekind = 0;
							// Blocks this thread while 100 or more frames are queued, polling
							// every 20 ms, until the queue drains or the player thread flag drops.
							while((zsxwSource.PlayerCore.mPacket.size() >= 100)&&(zsxwSource.PlayerCore.ThreadisTrue))
							{
								Thread.sleep(20);
							}
							zsxwSource.PlayerCore.mPacket.enQueue(mFrame);
						} catch (Exception e) {
							e.printStackTrace();
							// Any failure here, an interrupted sleep included, puts the source
							// into state -9.
							zsxwSource.SetSourceState(-9);
						}
					}
					
					// Clearing outSize restarts cpOut for the next packet, whether or not this one
					// was queued.
					outSize = 0;		// Must set to 0
					tchanInfo &= ~1;	// Reset data change information
					tchanInfo &= 0x7FFFFFFF;	// Reset audio denote
				}
			}
			picpBlockIndex = picpBlockIndex + tnDataSize;
			tnSize -= tnDataSize;
		}
		// Leftover bytes carry into the next call only if they contain a zero byte, since any
		// start code begins with one; otherwise they are discarded.
		int tnLeftSize = 0;
		for(; tnLeftSize< tnSize; tnLeftSize++)
		{
			if ((tcpBuf.length>picpBlockIndex+tnLeftSize)&&(tcpBuf[picpBlockIndex+tnLeftSize] == 0))
				break;
		}
		if (tnLeftSize < tnSize)
		{
			if ((picpBlock.length >=picpBlockIndex +tnSize) && (tnSize <= cpOut.length))
			{
				System.arraycopy(picpBlock,picpBlockIndex,cpBuf,0,tnSize);
			}
			remBytes = tnSize;
			
			
		}
		
		// Persists the working state for the next block.
		cbReq = tcbReq;
		Skip2IFrame = tSkip2IFrame;
		chanInfo = tchanInfo;

		// Every return path of this method gives 0.
		return tnRet;
	}
	/*
	 * 重置变量
	 */
	public void cmsDemuxReset(){
		// Setting cbReq to -1 makes the next block be scanned for a start code rather than treated
		// as the continuation of a packet.
		cbReq = -1;
		remBytes = 0;
		chanSkip = 1;
		chanInfo = 0;
		FrameTime = 0;
		FramePts[0] = 0;
		// 防止死循环
		DeadCircleIndex = 0;
	}
}
