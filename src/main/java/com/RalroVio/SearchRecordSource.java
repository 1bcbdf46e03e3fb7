/*
 * Runs one record-file search against a device over TCP and turns the reply into FileInfoSearchRet
 * entries. Source_Start connects, sends a single request built by doOwspSearchRequest, and starts
 * a thread running ReciveThreadProcessing that copies socket bytes into mQueue. After each read,
 * Notify cuts complete length-prefixed packets out of the queue and passes each to
 * doSearchResponse, which replaces recordVideoArray and count. Callers poll getRecordVideoArray
 * and getIndex; Source_Stop clears ThreadisTrue so the receive loop ends, and then closes the
 * socket.
 */
package com.RalroVio;

import android.util.Log;

import com.Player.Source.ArrayQueue;
import com.Player.Source.Utility;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SearchRecordSource {

	/**
	 * Notify reads packet_length as covering the four sequence bytes plus the TLV that follows
	 * them.
	 */
	final class OwspPacketHeader {
		int packet_length;
		// 包长度
		int packet_seq;
	}

	final class TLV_Header {
		short tlv_type;
		// 类型
		short tlv_len;
		// 长度
	}

	/**
	 * Fields in the order doSearchResponse decodes them: 2+2+1+1+2+4 = 12 bytes after the 4-byte
	 * TLV header.
	 */
	final class TLV_SearchResponse {
		short result;
		// 返回结果
		short wReserve;
		byte argType;
		byte reserve;
		// 保留
		short totalCount;
		int argSize;
	}

	private static final short TLV_T_RECORDFILE_SEARCH_ANSWER = 0x4B;
	private static final short TLV_T_RECORDFILE_SEARCH_REQUEST = 0x4A;

	Socket socket;
	DataOutputStream dos = null;
	DataInputStream dis = null;
	private int iSendPacketSeq = 0;
	/**
	 * Receive buffer filled by the reader thread and drained by Notify. Its free space (size minus
	 * length) must exceed the 8196-byte read buffer before another read is tried.
	 */
	public ArrayQueue mQueue = new ArrayQueue(128 * 1024);
	public ArrayQueue mQueuecmd = new ArrayQueue(128 * 1024);
	/**
	 * Keeps the receive loop running; Source_Start sets it just before starting the thread, and
	 * Source_Stop clears it.
	 */
	private boolean ThreadisTrue = false;
	/**
	 * Counts idle passes of the receive loop; every successful read and Source_Stop reset it.
	 */
	private int checkconnection = 0;
	/**
	 * Empty until an answer arrives, and null after an answer without records, so callers must
	 * handle both cases.
	 */
	private FileInfoSearchRet[] recordVideoArray = new FileInfoSearchRet[0];
	/**
	 * Stays -1 until an answer with records arrives; then it holds the number of whole 148-byte
	 * records decoded.
	 */
	private int count = -1; 
	private String address;
	private int port;
	public Runnable doReciveThreadProcessing = new Runnable() {
		public void run() {
			try {
				ReciveThreadProcessing();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	public SearchRecordSource(String address, int port) {
		this.address = address;
		this.port = port;
	}

	/**
	 * Builds the request as a header (length 40, next sequence number), a TLV header of type 0x4A
	 * with length 32, and then the search fields, start date and time, and end date and time in
	 * that order. Any exception returns null, which Network_Send then turns into a failure.
	 */
	public byte[] doOwspSearchRequest(TLV_SearchRequest search) {
		ByteArrayOutputStream byte_Out;
		try {
			byte_Out = new ByteArrayOutputStream();
			DataOutputStream data_Out = new DataOutputStream(byte_Out);

			OwspPacketHeader owsp_hdr = new OwspPacketHeader();
			TLV_Header tlv_hdr = new TLV_Header();
			// The sequence number grows with every request built and is not reset when
			// Source_Start reconnects.
			owsp_hdr.packet_seq = iSendPacketSeq++;
			owsp_hdr.packet_length = 40;
			data_Out.write(Utility.htonl(owsp_hdr.packet_length));
			data_Out.write(Utility.IntShort2byteArray(owsp_hdr.packet_seq));

			tlv_hdr.tlv_type = TLV_T_RECORDFILE_SEARCH_REQUEST;
			tlv_hdr.tlv_len = 32;
			data_Out.write(Utility.IntShort2byteArray(tlv_hdr.tlv_type));
			data_Out.write(Utility.IntShort2byteArray(tlv_hdr.tlv_len));

			
			data_Out.write(search.getSearchType());
			data_Out.write(search.getFiletype());
			data_Out.write(search.getReserve1());
			data_Out.write(search.getReserve0());

			data_Out.write(Utility.IntShort2byteArray(search.getIndexStart()));
			data_Out.write(Utility.IntShort2byteArray(search.getCountOfPage()));
			data_Out.write(Utility.IntShort2byteArray(search.getChannelMask32()));
			data_Out.write(Utility.IntShort2byteArray(search.getStartDate().m_year));
			
			data_Out.write(search.getStartDate().m_month);
			data_Out.write(search.getStartDate().m_day);

			data_Out.write(search.getStartTime().m_hour);
			data_Out.write(search.getStartTime().m_minute);
			data_Out.write(search.getStartTime().m_second);
			data_Out.write(search.getStartTime().m_microsecond);

			Log.d("EndDate", search.getEndDate().m_year+"-"
							+ search.getEndDate().m_month + "-"
							+ search.getEndDate().m_day);

			data_Out.write(Utility.IntShort2byteArray(search.getEndDate().m_year));
			data_Out.write(search.getEndDate().m_month);
			data_Out.write(search.getEndDate().m_day);

			data_Out.write(search.getEndTime().m_hour);
			data_Out.write(search.getEndTime().m_minute);
			data_Out.write(search.getEndTime().m_second);
			data_Out.write(search.getEndTime().m_microsecond);
			data_Out.write(Utility.IntShort2byteArray(search.getArgSize()));
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return null;
		}

		return byte_Out.toByteArray();
	}

	/**
	 * Returns false if connecting or sending throws; in that case no receive thread is started.
	 */
	public synchronized boolean Source_Start(TLV_SearchRequest search) {
		boolean result = true;
		try {
			Source_Stop();
			// Stopping first closes any earlier socket and gives the old receive loop time to see
			// the cleared flag before a new connection replaces the streams.
			Thread.sleep(300);
			socket = new Socket();
			// Connection attempts give up after 12 seconds.
			socket.connect(new InetSocketAddress(address, port), 12000);
			dos = new DataOutputStream(socket.getOutputStream());
			dis = new DataInputStream(socket.getInputStream());
			Network_Send(
					TLV_T_RECORDFILE_SEARCH_REQUEST,
					search
					);
			// Must be set before the thread starts, because the loop exits at once while the flag
			// is false.
			ThreadisTrue = true;
			Thread.sleep(200);
			Thread t = new Thread(doReciveThreadProcessing);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public synchronized void Source_Stop() {
		try {
			ThreadisTrue = false;
			// The receive loop sleeps 30 ms per pass, so this wait lets it see the cleared flag
			// before the socket is closed.
			Thread.sleep(100);
			checkconnection = 0;
			Log.d("TCP", "disconnect");
			CloseConn();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void CloseConn() {
		try {
			try {
				// Closes only a connected, still open socket; socket is set to null in every case.
				if (socket != null) {
					if (socket.isConnected()) {
						if (!socket.isClosed()) {
							socket.close();
						}
					}
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
			socket = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void Network_Send(int type,TLV_SearchRequest search) {
		switch (type) {
		case TLV_T_RECORDFILE_SEARCH_REQUEST:
			try {
				byte[] packet = doOwspSearchRequest(search);
				int length = packet.length;
				Log.d("SEARCH_REQUEST", "length is:" + length);
				dos.write(packet, 0, length);
				dos.flush();

			} catch (Exception e) {
				e.printStackTrace();
				// Rethrowing lets Source_Start catch the failure and return false, including the
				// case where the request bytes are null.
				throw new RuntimeException(e);
			}
			break;
		default:
			break;
		}
	}

	public void ReciveThreadProcessing() throws InterruptedException {
		try {
			boolean running = true;
			// left is the free space in mQueue and is recomputed after every read.
			int left = mQueue.size() - mQueue.length();
			byte[] buffer = new byte[8196];
			while (running && ThreadisTrue) {
				if (dis.available() > 0 && (left > buffer.length)) {
					int Readdatasize = dis
							.read(buffer, 0, buffer.length);

					Log.d("ReciveThreadProcessing", "disvideo.read length:"
							+ Readdatasize);
					if (Readdatasize > 0) {
						checkconnection = 0;
						running = mQueue.enqueue(buffer, Readdatasize);
						Notify();
					}

					left = mQueue.size() - mQueue.length();
				} else {
					checkconnection++;
					// With the 30 ms sleep per pass, 250 idle passes take at least about 7.5
					// seconds.
					if (checkconnection >= 250) {
						checkconnection = 0;
						// 长时间无数据时试读一个字节：读到流尾说明对方已断开
						socket.setSoTimeout(1);
						try {
							// A 1 ms timeout turns the probe into a quick check. End of stream
							// (-1) or a full queue stops the loop, while a timeout only means the
							// peer is idle, so the loop keeps running.
							running = dis.read(buffer, 0, 1) >= 0 && mQueue.enqueue(buffer, 1);
						} catch (SocketTimeoutException e) {
						}
					}
				}
				Thread.sleep(30);
			}
			// Reached once the flag is cleared, the peer closes, or enqueue fails.
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void Notify() throws Exception {
		int len;
		int j;
		try {
			int bytes_left = mQueue.length();
			// At least 9 bytes are needed before a packet is tried: 4 length bytes, 4 sequence
			// bytes and some body.
			while (bytes_left > 8) {
				byte[] bytes = new byte[4];
				// The first byte dequeued goes into bytes[3], so the four length bytes are
				// reversed before ByteArrayToint decodes them.
				for (j = 3; j >= 0; j--) {
					bytes[j] = mQueue.dequeue();
				}
				len = Utility.ByteArrayToint(bytes);
				if (len > mQueue.length()) {
					// When the rest of the packet has not arrived yet, the length bytes are pushed
					// back and the next read tries again.
					mQueue.GotoBack(4);
					return;
				}
				for (j = 0; j < 4; j++) {
					bytes[j] = mQueue.dequeue();
				}
				// The length includes the four sequence bytes just discarded; a length of 40
				// leaves a 36-byte TLV for doSearchResponse.
				len = len - 4;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(mQueue.dequeue(len));
				doSearchResponse(out.toByteArray());
				bytes_left = mQueue.length();
				Log.d("Demux", "bytes left:" + bytes_left);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doSearchResponse(byte[] data) {
		int i;
		int iInc = 0;
		TLV_SearchResponse tlv_v_search = new TLV_SearchResponse();
		TLV_Header tlv_hdr = new TLV_Header();
		tlv_hdr.tlv_type = Utility.decodeShort(data, iInc, 2);
		iInc += 2;
		tlv_hdr.tlv_len = Utility.decodeShort(data, iInc, 2);
		iInc += 2;
		// Packets of any other type are ignored and leave the earlier results in place.
		if (tlv_hdr.tlv_type == TLV_T_RECORDFILE_SEARCH_ANSWER) {
			tlv_v_search.result = Utility.decodeShort(data, iInc, 2);
			iInc += 2;
			tlv_v_search.wReserve = Utility.decodeShort(data, iInc, 2);
			iInc += 2;
			tlv_v_search.argType = Utility.decodeByte(data, iInc, 1);
			iInc += 1;
			tlv_v_search.reserve = Utility.decodeByte(data, iInc, 1);
			iInc += 1;
			tlv_v_search.totalCount = Utility.decodeShort(data, iInc, 2);
			iInc += 2;
			tlv_v_search.argSize = Utility.decodeInt(data, iInc, 4);
			iInc += 4;
			Log.d("\u9644\u4ef6\u957f\u5ea6", "\u9644\u4ef6\u957f\u5ea6\u4e3a:" + tlv_v_search.argSize);
			if(tlv_v_search.argType == 1 && tlv_v_search.argSize > 0)
			{
				// Limits the stated argSize to the bytes actually present after the 16-byte fixed
				// part.
				int argSize = Math.min(tlv_v_search.argSize, data.length - iInc);
				// Each record takes 148 bytes: size 4, type 4, channel 4, name 128, six time bytes
				// and 2 reserve bytes. An argSize of 300 gives 2 records, and the last 4 bytes are
				// ignored.
				count = argSize/148;
				recordVideoArray = new FileInfoSearchRet[count];
				for(i = 0; i < count; i++)
				{
					recordVideoArray[i] = new FileInfoSearchRet();		
					recordVideoArray[i].setFileSize(Utility.decodeInt(data, iInc,
							4));
					iInc += 4;
					recordVideoArray[i].setRecType(Utility.decodeInt(data, iInc, 4));
					iInc += 4;

					recordVideoArray[i].setChannel(Utility.decodeInt(data, iInc, 4));
					iInc += 4;
					//去掉文件名称
					iInc += 128;
					recordVideoArray[i].setStart_hour(Utility.decodeByte(data, iInc, 1));
					iInc += 1;
					recordVideoArray[i].setStart_min(Utility.decodeByte(data, iInc, 1));
					iInc += 1;
					recordVideoArray[i].setStart_sec(Utility.decodeByte(data, iInc, 1));
					iInc += 1;
					recordVideoArray[i].setEnd_hour(Utility.decodeByte(data, iInc, 1));
					iInc += 1;
					recordVideoArray[i].setEnd_min(Utility.decodeByte(data, iInc, 1));
					iInc += 1;
					recordVideoArray[i].setEnd_sec(Utility.decodeByte(data, iInc, 1));
					iInc += 1;
					recordVideoArray[i].setReserve(Utility.decodeArray(data, iInc, 2));
					iInc += 2;
					Log.d("\u5f55\u50cf\u6587\u4ef6\u540d\u79f0","\u5f55\u50cf\u6587\u4ef6\u540d\u79f0\u4e3a:"+ recordVideoArray[i].getFileName());

				}
				
			}
			else {
				// An answer without records clears the array to null but leaves count unchanged.
				recordVideoArray = null;
			}
		}
	}

	// 返回得到的录像信息
	public FileInfoSearchRet[] getRecordVideoArray() {
		return recordVideoArray;
	}



	public int getIndex() {
		return count;
	}

}
