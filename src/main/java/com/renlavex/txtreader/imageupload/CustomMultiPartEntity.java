/*
 * A multipart HTTP entity that reports upload progress. writeTo wraps the destination stream in
 * CountingOutputStream, which forwards each write and then passes the running byte total to
 * ProgressListener. Each writeTo call wraps a fresh counter starting at zero, so totals do not
 * carry across calls.
 */
package com.renlavex.txtreader.imageupload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public CustomMultiPartEntity(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary,
			final Charset charset, ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	public static interface ProgressListener {
		void transferred(long num);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		/**
		 * The listener receives this cumulative total, not the size of each write. Example: writes
		 * of 100 and then 50 bytes report 100 and then 150.
		 */
		private long transferred;

		public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException {
			out.write(buffer, offset, length);
			this.transferred += length;
			// The count is updated only after the underlying write returns, so a write that throws
			// is not counted.
			this.listener.transferred(this.transferred);
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}

	}

}
