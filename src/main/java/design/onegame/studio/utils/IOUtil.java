/*
 * Static helpers for moving text and bytes between files and streams. Text is read as UTF-8
 * through the InputStreamReader overload and written with the platform default charset. The
 * reading, collecting and copying loops check Thread.interrupted after each chunk. Most helpers
 * print errors rather than throw, signalling failure with false, "" or null where they return a
 * value, while copyStream and fillInputStreamTo let IOException reach the caller.
 */
package design.onegame.studio.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class IOUtil {

	/**
	 * Closing the writer also closes outputStream and flushes buffered text; the result reflects
	 * only write(), so a failure during that flush is printed but true is still returned.
	 */
	public static boolean writeOutputStream(String content, OutputStream outputStream) {
		OutputStreamWriter writer = new OutputStreamWriter(outputStream);
		boolean writed;
		try {
			writer.write(content);
			writed = true;
		} catch (IOException e) {
			e.printStackTrace();
			writed = false;
		}

		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writed;
	}

	/**
	 * Errors are printed, not thrown, and give false. With append false, the file is truncated
	 * before writing.
	 */
	public static boolean writeToFile(File file, byte[] data, boolean append) {
		FileOutputStream fileOutStream = null;
		boolean writed;
		try {
			fileOutStream = new FileOutputStream(file, append);
			fileOutStream.write(data);
			writed = true;
		} catch (Exception e) {
			e.printStackTrace();
			writed = false;
		}
		// If the constructor failed, fileOutStream is null and the exception from close is
		// swallowed by the empty catch.
		try {
			fileOutStream.close();
		} catch (Exception e) {
		}
		return writed;
	}

	public static void writeFile(String content, File file) {
		OutputStream outStream = null;
		try {
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			outStream = new FileOutputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		writeOutputStream(content, outStream);

		try {
			// writeOutputStream has already closed this stream, and a second close of a
			// FileOutputStream has no effect.
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing file gives "", the same result as an empty file.
	 */
	public static String readFile(File file) {
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			return readInputStream(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}
	/**
	 * read may return fewer bytes than asked, so it loops until dst is full or the stream ends;
	 * e.g. a 10-byte dst filled by reads of 4 then 6 stops at offset 10, while an early end leaves
	 * the remaining bytes untouched with no count returned.
	 */
	public static void fillInputStreamTo(final InputStream is, final byte[] dst) throws IOException{
		int needSize = dst.length;
		int offset = 0;
		while(true){
			int bytesReaded = is.read(dst, offset, dst.length - offset);
			if (bytesReaded == -1)
				break;
			offset += bytesReaded;
			if(needSize == offset)
				break;
		}
	}
	public static String readInputStream(InputStream inputStream){
		return readInputStream(inputStream, "UTF-8");
	}

	private static String readInputStream(InputStream inputStream, String encoding){
		try {
			return readInputStream(new InputStreamReader(inputStream, encoding));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String readInputStream(InputStreamReader streamReader) {
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(streamReader);
			StringBuilder strBuilder = new StringBuilder();

			final char[] cacheStr = new char[1024];
			while (true) {
				int strRed = bufferedReader.read(cacheStr);
				if (strRed == -1)
					break;
				// Thread.interrupted clears the flag, and the thrown InterruptedException falls
				// into the catch below, so an interrupted read returns "" like any other failure.
				if (Thread.interrupted())
					throw new InterruptedException();
				strBuilder.append(cacheStr, 0, strRed);
			}

			bufferedReader.close();

			return strBuilder.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (bufferedReader != null)
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
		}
	}
	
	public static byte[] getBytesFromFile(File file){
		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(file);
		}catch(FileNotFoundException e){
			e.printStackTrace();
			return null;
		}
		try{
			return getBytesFromInputStream(inputStream);
		}finally{
			try{
				inputStream.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	public static byte[] getBytesFromInputStream(InputStream inputStream){
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try{
			bis = new BufferedInputStream(inputStream);
			bos = new ByteArrayOutputStream();
		}catch(Exception e){
			e.printStackTrace();
			if(bos != null)
				try{bos.close();}catch(Exception ee){}
			if(bis != null)
				try{bis.close();}catch(Exception ee){}
			return null;
		}
		try{
			// Copies in 16 KB chunks; closing bis in the finally also closes the caller's
			// inputStream, and an interrupt or read error returns null.
			final byte[] buffer = new byte[16384];
			while(true){
				int len = bis.read(buffer);
				if(len == -1){
					break;
				}
				if(Thread.interrupted()){
					throw new InterruptedException();
				}
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				bos.close();
			}catch(Exception e){}
			try{
				bis.close();
			}catch(Exception e){}
		}
		return null;
	}

	public static void copyStream(InputStream is, OutputStream os) throws IOException, InterruptedException {
		copyStream(is, os, 16 * 1024);
	}

	/**
	 * Neither stream is closed here. bufferSize must be positive, and a chunk read just before an
	 * interrupt is detected is not written.
	 */
	public static void copyStream(InputStream is, OutputStream os, int bufferSize) throws IOException, InterruptedException {
		final byte[] buffer = new byte[bufferSize];
		while (true) {
			int len = is.read(buffer);
			if (-1 == len) {
				break;
			}
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			os.write(buffer, 0, len);
		}
	}
}
