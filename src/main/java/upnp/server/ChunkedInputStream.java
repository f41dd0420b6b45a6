/*
 * Decodes HTTP/1.1 chunked transfer coding from the wrapped stream. It reads each hexadecimal size
 * line, serves that many data bytes, and at the zero-size chunk gathers the trailer lines into
 * lowercase names and values before reporting end of stream. chunkRemaining carries the bytes left
 * in the current chunk from one read call to the next.
 */
package upnp.server;

import bytes.ByteArrayBuilder;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Vector;

public final class ChunkedInputStream extends FilterInputStream
{
	
	public final byte singleByte[] = new byte[1];
	public int chunkRemaining;
	public Vector<String> trailerNames;
	public Vector<String> trailerValues;
	
	public ChunkedInputStream(DataInputStream _in) {
		super(_in);
	}

	@Override
	public int read() throws IOException {
		// The mask maps the byte to 0..255, so a data byte of 0xFF is not confused with the -1
		// that means end of stream.
		return read(singleByte, 0, singleByte.length) != -1 ? singleByte[0] & 0xFF : -1;
	}

	@Override
	public int read(byte b[], int off, int len) throws IOException {
		// A new size line is read only once the previous chunk is used up. The CRLF that follows
		// chunk data comes back as an empty line and is skipped, so "1a\r\n" then parses to 26.
		if (chunkRemaining == 0) {
			String lengthLine = null;
			lengthLine = readLine();
			if (lengthLine.equals(""))
				lengthLine = readLine();

			try {
				chunkRemaining = Integer.parseInt(lengthLine.trim(), 16);
			} catch (NumberFormatException nfex) {
				throw new IOException("malformed chunk (" + lengthLine + ")");
			}
			if (chunkRemaining < 0)
				throw new IOException("malformed chunk (" + lengthLine + ")");
			// A zero size is the terminal chunk. Trailer lines are read until an empty line, and
			// lines without a colon are ignored.
			if (chunkRemaining == 0) {
				trailerNames = new Vector();
				trailerValues = new Vector();
				while (true) {
					String line = readLine();
					int length = line.length();
					if (length == 0)
						break;
					int i = line.indexOf(':', 0);
					if (i != -1) {
						String name = line.substring(0, i);
						name = name.toLowerCase(Locale.getDefault());
						
						String value = line.substring(i + 1).trim();
						trailerNames.addElement(name.toLowerCase(Locale.getDefault()));
						trailerValues.addElement(value);
					}
				}
			}
			if (chunkRemaining == 0)
				return -1;
		}
		
		// Reads never cross a chunk boundary. A short read leaves the rest of the chunk for the
		// next call.
		int readLen = (int) Math.min(chunkRemaining, len);
		int numberRead = in.read(b, off, readLen);
		if (numberRead != -1)
			chunkRemaining -= numberRead;
		return numberRead;
		
	}
	
	/**
	 * Reads one byte at a time up to LF, and throws EOFException at end of stream. It drops the LF
	 * and any CR just before it, and decodes the rest as UTF-8. For example, "A\r\n" has count 2
	 * at the LF, and bytes[1] is CR, so it returns "A". A bare LF returns "".
	 */
	public String readLine() throws IOException
	{
		ByteArrayBuilder bytesBuilder = new ByteArrayBuilder(1);
		bytesBuilder.capacity = 1024;
		bytesBuilder.buffer = new byte[1024];
        int count = 0x0;

        while(true) {
           int next = in.read();
           if (next == -1)
              throw new EOFException("unexpected end of chunked stream");
           byte b = (byte)next;
           int size = bytesBuilder.size;
           int capacity = bytesBuilder.capacity;
           // double the buffer once it is full
           if (size >= capacity) {
              int newCapacity = capacity * 2;
              if (newCapacity >= size) {
                 bytesBuilder.capacity = newCapacity;
                 byte[] grown = new byte[newCapacity];
                 System.arraycopy((byte[]) bytesBuilder.buffer, 0, grown, 0, size);
                 bytesBuilder.buffer = grown;
              }
           }
           byte[] buffer = (byte[]) bytesBuilder.buffer;
           int position = bytesBuilder.size;
           buffer[position] = b;
           bytesBuilder.size = position + 1;

           if (b == 0xA) {// if b = LF
              byte[] bytes = bytesBuilder.toByteArray();
              int length = bytes.length;
              if (count == 0)
                 return "";
              if (bytes[count - 1] == 0xD)
                 return new String(bytes, 0, count - 1, StandardCharsets.UTF_8);
              return new String(bytes, 0, count,  StandardCharsets.UTF_8);
           }
           count = count+1;

        }
	}
}
