/*
 * Holds one fixed-layout UDP message and converts it both ways. toByteArray packs the fields in
 * this order: a little-endian int command, zero-padded byte fields for ID (33), name (33), current
 * SSID (33), server IP (16), expected SSID (33) and RTSP IP (16), then the little-endian ints
 * verified and streaming. The byte[] constructor stores a received buffer, and parseFrame reads it
 * back in the same order. Setters fill the text fields from strings, and getters read them back up
 * to the first zero byte.
 */
package com.talranex.common.network.wifi;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class DataStruct
{
	/**
	 * The byte[] constructor replaces this buffer with the caller's array.
	 */
	byte[] recv = new byte[2048];
	public int cmd; 
	public byte[] iPadID = new byte[33]; 
	public byte[] iPadName = new byte[33]; 
	public byte[] curApSSID = new byte[33]; 
	public byte[] serverIP = new byte[16]; 
	public byte[] expApSSID = new byte[33]; 
	public byte[] rtspIP = new byte[16]; 
	public int verified; 
	public int streaming; 
	
	public DataStruct() 
	{ 

	}
	/**
	 * Copies only the ID and name, so the command, SSIDs, addresses and flags keep their defaults.
	 */
	public DataStruct(DataStruct t) 
	{ 
		System.arraycopy(t.iPadID, 0, iPadID, 0, 33);
		System.arraycopy(t.iPadName, 0, iPadName, 0, 33);
	}
	public DataStruct(byte[] chData) 
	{ 
		recv = chData;
		parseFrame();
	}
	
	/**
	 * Copies the UTF-8 bytes cut to the 33-byte field. A 32-character ASCII GUID fits with room
	 * for a zero byte, while toStr never reads past 32 bytes.
	 */
	public void setiPadID(String str) {
		byte[] d = str.getBytes(Charset.forName("UTF-8"));
		System.arraycopy(d, 0, iPadID, 0, Math.min(d.length, iPadID.length));
	}
	
	public void setiPadName(String str) {
		byte[] d = str.getBytes(Charset.forName("UTF-8"));
		System.arraycopy(d, 0, iPadName, 0, Math.min(d.length, iPadName.length));
	}
	
	public void setCurApSSID(String str) {
		byte[] d = str.getBytes(Charset.forName("UTF-8"));
		System.arraycopy(d, 0, curApSSID, 0, Math.min(d.length, curApSSID.length));
	}
	
	public void setServerIP(String str) {
		byte[] d = str.getBytes(Charset.forName("UTF-8"));
		System.arraycopy(d, 0, serverIP, 0, Math.min(d.length, serverIP.length));
	}
	
	public void setExpApSSID(String str) {
		byte[] d = str.getBytes(Charset.forName("UTF-8"));
		System.arraycopy(d, 0, expApSSID, 0, Math.min(d.length, expApSSID.length));
	}
	
	public void setRtspIP(String str) {
		byte[] d = str.getBytes(Charset.forName("UTF-8"));
		System.arraycopy(d, 0, rtspIP, 0, Math.min(d.length, rtspIP.length));
	}

	public byte[] toByteArray() {
		// 4 + 33 + 33 + 33 + 16 + 33 + 16 + 4 + 4 = 176 bytes, with index advancing by each
		// field's width.
		byte[] res = new byte[176];
		byte[] temp = null;
		int index = 0;
		temp = toLH(cmd);
		System.arraycopy(temp, 0, res, index, 4);
		index += 4;
		System.arraycopy(iPadID, 0, res, index, 33);
		index += 33;
		System.arraycopy(iPadName, 0, res, index, 33);
		index += 33;
		System.arraycopy(curApSSID, 0, res, index, 33);
		index += 33;
		System.arraycopy(serverIP, 0, res, index, 16);
		index += 16;
		System.arraycopy(expApSSID, 0, res, index, 33);
		index += 33;
		System.arraycopy(rtspIP, 0, res, index, 16);
		index += 16;
		temp = toLH(verified);
		System.arraycopy(temp, 0, res, index, 4);
		index += 4;
		temp = toLH(streaming);
		System.arraycopy(temp, 0, res, index, 4);
		
		return res;
	}	
	
	public String getExpSSID()
	{
		return toStr(expApSSID, 0, 32);
	}
	
	public String getServerIP()
	{
		// The 32-byte cap exceeds this 16-byte field, so the array length ends the scan instead.
		return toStr(serverIP, 0, 32);
	}
	public String getRTSPIP()
	{
		return toStr(rtspIP, 0, 32);
	}
	public String getIpadID()
	{
		return toStr(iPadID, 0, 32);
	}
	public void parseFrame()
	{       
        
		// If the buffer is shorter than the frame, readInt throws EOFException, which is printed,
		// and the fields read before it keep their new values.
		try {
			InputStream in_withcode = new ByteArrayInputStream(recv);
            DataInputStream dis = new DataInputStream(in_withcode);
            // readInt decodes big-endian, so swapping the bytes gives the little-endian value that
            // toByteArray writes. For example, bytes 01 00 00 00 read as 0x01000000 and come back
            // as 1.
            cmd = int_EndianBigtoLittle(dis.readInt());  
            dis.read(iPadID);
            dis.read(iPadName);
            dis.read(curApSSID);
            dis.read(serverIP);
            dis.read(expApSSID);
            dis.read(rtspIP);
            System.out.println("cmd " + cmd);
            System.out.println("ipad id " + this.toStr(iPadID, 0, 32));
            System.out.println("ipad name " + this.toStr(iPadName, 0, 32));
            System.out.println("ssid " + this.toStr(curApSSID, 0, 32));
            verified = int_EndianBigtoLittle(dis.readInt());
            System.out.println("verified " + verified);
            streaming =  int_EndianBigtoLittle(dis.readInt());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	private String toStr(byte[] val, int point, int maxLen) {
		int len = 0;
		// Stops at the first zero byte, at maxLen, or at the array end, so {'a','b',0,...} gives
		// "ab". The String is built with the platform default charset.
		for(len = 0; ((len + point) < val.length) && (len < maxLen) && (val[len + point] != 0); len++);
		byte[] t = new byte[len];
		System.arraycopy(val, point, t, 0, len);
		
		return new String(t);
	}

	private byte[] toLH(int n) {  
		byte[] b = new byte[4];  
		// Least significant byte first, so 258 becomes {2, 1, 0, 0}.
		b[0] = (byte) (n & 0xff);  
        b[1] = (byte) (n >> 8 & 0xff);  
        b[2] = (byte) (n >> 16 & 0xff);  
        b[3] = (byte) (n >> 24 & 0xff);  
		return b;        
	}  
	
	private static int int_EndianBigtoLittle(int sourcesInt) {  
        byte[] src = new byte[4];  
        src[0] = (byte) ((sourcesInt >> 24) & 0xFF);  
        src[1] = (byte) ((sourcesInt >> 16) & 0xFF);  
        src[2] = (byte) ((sourcesInt >> 8) & 0xFF);  
        src[3] = (byte) (sourcesInt & 0xFF);  
        
        int dest = 0;  
        int b0 = (src[0] & 0xFF);
        int b1 = (src[1] & 0xFF) << 8;  
        int b2 = (src[2] & 0xFF) << 16;  
        int b3 = (src[3] & 0xFF) << 24;  
        dest = b0 | b1 | b2 | b3;  
        return dest ;  
	}  
	/**
	 * Adds up to four bytes from start, least significant first, each shifted by 8 times its
	 * position. The loop ends early when h holds fewer than four bytes.
	 */
	public int vtolh(byte[] h, int start) {
		int res = 0;
		for (int i = 0; i < h.length; i++)
		{
			if (i >= 4) break;
			res += (h[start + i] << (i * 8));
		}
		return res;
	}
}
