package com.belrofen.OfficeJerk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes reads through and counts the bytes read or skipped, so ContentLoader can report how far
 * it is through a zip download while a ZipInputStream reads from this stream.
 */
public class CountingInputStream extends FilterInputStream {
  private long totalBytesRead = 0;

  public CountingInputStream(InputStream in) {
    super(in);
  }

  @Override
  public int read() throws IOException {
    int b = super.read();
    if (b != -1) {
      totalBytesRead++;
    }
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int n = super.read(b, off, len);
    if (n > 0) {
      totalBytesRead += n;
    }
    return n;
  }

  @Override
  public long skip(long n) throws IOException {
    long skipped = super.skip(n);
    totalBytesRead += skipped;
    return skipped;
  }

  public long getTotalBytesRead() {
    return totalBytesRead;
  }
}
