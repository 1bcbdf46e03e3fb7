/*
 * A plain holder with no checks: VodPreview reads it from StreamData.VODPlayInfo to connect, log
 * in and name the file to play.
 */
package com.obviVan;

import com.RalroVio.FileInfoSearchRet;

/**
 * The device and the recorded file chosen in VideoSearch for remote playback.
 */
public class VodPlayInfo {
	private String address;
	/**
	 * VodPreview treats a negative port, or an address without a dot, as a device reached through
	 * the NAT parser instead of directly.
	 */
	private int port;
	private String username;
	private String password;
	private FileInfoSearchRet fileInfoSearchRet;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public FileInfoSearchRet getFileInfoSearchRet() {
		return fileInfoSearchRet;
	}

	public void setFileInfoSearchRet(FileInfoSearchRet fileInfoSearchRet) {
		this.fileInfoSearchRet = fileInfoSearchRet;
	}
}
